/*
 * Shows a user's points per category along with their overall rank and total points. onCreate
 * reads the user id from the launching intent's extras and posts it to the server. In the callback
 * it parses the response array into CategoryPoint objects for the list adapter and fills the rank
 * and total labels. The adapter draws one row per item, loading the category and level images and
 * hiding the level image when an item has no level info.
 */
package com.zenrevel.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenrevel.android.R;
import com.zenrevel.android.ServerRequest;
import com.zenrevel.android.ui.model.CategoryPoint;
import com.zenrevel.android.utils.AppUtils;
import com.koushikdutta.async.future.FutureCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserCategoryPointsActivity extends MyBaseActivity {

    @BindView(R.id.list)
    RecyclerView recyclerView;

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_category_points);
        ButterKnife.bind(this);
        showBackNavigation();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        JsonObject json = new JsonObject();

        // The launching intent must carry extras that include a user_id string, since getExtras()
        // is used directly.
        json.addProperty("user_id", getIntent().getExtras().getString("user_id"));
        ServerRequest.doRequest(this, json, "http://app.example/index.php/api_v2/users/getUserPointByCategories",
                new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted (Exception e, JsonObject result) {
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds a List of CategoryPoint rather than plain maps from the response
                        // array.
                        Type type = new TypeToken<List<CategoryPoint>>(){}.getType();
                        List<CategoryPoint> list = new Gson().fromJson(result.get("response").getAsJsonArray(), type);
                        CategoryPointAdapter adapter = new CategoryPointAdapter(list);
                        recyclerView.setAdapter(adapter);
                        // The total label is shown in both branches below, and the rank object is
                        // read only when the rank field is non-null and has a rank key. For
                        // example, rank {rank: 3, total_points: 120} gives "Rank: 3" and "120
                        // Total Points", while a null rank gives "Rank: N/A" and "Total Points:
                        // 0".
                        findViewById(R.id.total_points).setVisibility(View.VISIBLE);
                        if (!result.get("rank").isJsonNull() && result.get("rank").getAsJsonObject().has("rank")) {
                            ((TextView) findViewById(R.id.rank)).setText("Rank: " + result.get("rank").getAsJsonObject().get("rank").getAsString());
                            ((TextView) findViewById(R.id.total_points)).setText(result.get("rank").getAsJsonObject().get("total_points") + " Total Points");
                        }
                        else {
                            ((TextView) findViewById(R.id.rank)).setText("Rank: N/A");
                            ((TextView) findViewById(R.id.total_points)).setText("Total Points: 0");
                        }
                    }
                });
        trackEvent("User", "User_Statistics", "User_Statistics");
    }

    public static class CategoryPointAdapter extends RecyclerView.Adapter<CategoryPointAdapter.CategoryPointVH> {

        public List<CategoryPoint> list = new ArrayList<>();

        public CategoryPointAdapter(List<CategoryPoint> list) {
            this.list = list;
        }

        @Override
        public CategoryPointVH onCreateViewHolder (ViewGroup parent, int viewType) {
            return new CategoryPointVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_user_category_point_row, parent, false));
        }

        @Override
        public void onBindViewHolder (CategoryPointVH holder, int position) {
            // Category images are thumbnails, fetched by appending the item's image name to the
            // upload path, while level images go through AppUtils.loadImage with the level info's
            // own image value.
            String image_url = "http://app.example/uploads/images/thumbnails/" + list.get(position).getImage();
            Glide.with(holder.category_image.getContext()).load(image_url).into(holder.category_image);
            holder.category_name.setText(list.get(position).getName());
            holder.level_point.setText(list.get(position).getPoints());
            holder.level_id.setText(list.get(position).getRank());
            // Rows are recycled, so visibility is set in both branches; without the else, a row
            // reused from an item that had level info would keep showing the old image.
            if (list.get(position).getLevel_info() != null) {
                holder.level_image.setVisibility(View.VISIBLE);
                AppUtils.loadImage(holder.level_image.getContext(), list.get(position).getLevel_info().getImage(), holder.level_image);
            }
            else
                holder.level_image.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount () {
            return list.size();
        }

        public static class CategoryPointVH extends RecyclerView.ViewHolder {
            @BindView(R.id.category_image)
            ImageView category_image;

            @BindView(R.id.category_name)
            TextView category_name;

            @BindView(R.id.level_id)
            TextView level_id;

            @BindView(R.id.level_image)
            ImageView level_image;

            @BindView(R.id.level_point)
            TextView level_point;

            public CategoryPointVH (View itemView) {
                super(itemView);
                // Fills the annotated fields from the inflated row through the matching view
                // binding class.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
