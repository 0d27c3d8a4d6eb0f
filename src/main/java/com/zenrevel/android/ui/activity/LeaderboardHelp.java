/*
 * Help screen listing the leaderboard levels fetched from the server. Each row shows its rank
 * number, image, name, points and an optional description. onCreate sets up the RecyclerView and
 * requests all levels with an empty JSON body; the callback parses "response" into LevelInfoBean
 * objects and sets a LeaderBoardAdapter. A menu item opens LeaderboardPointsHelp.
 */
package com.zenrevel.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenrevel.android.R;
import com.zenrevel.android.ServerRequest;
import com.zenrevel.android.ui.model.LevelInfoBean;
import com.zenrevel.android.utils.AppUtils;
import com.koushikdutta.async.future.FutureCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LeaderboardHelp extends MyBaseActivity {

    @BindView(R.id.list)
    RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard_help);
        ButterKnife.bind(this);
        showBackNavigation();
        // The layout manager is set before the request so the list can render as soon as the
        // adapter arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ServerRequest.doRequest(LeaderboardHelp.this,
                new JsonObject(),
                "http://app-server.example/index.php/api_v2/users/getAllLevels",
                new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // On an error, a null result or a missing "response", the list stays empty
                        // and no message is shown.
                        if (e != null || result == null || !result.has("response")) {
                            return;
                        }
                        Type type = new TypeToken<List<LevelInfoBean>>() {
                        }.getType();
                        List<LevelInfoBean> list = new Gson().fromJson(result.get("response").getAsJsonArray(), type);
                        LeaderBoardAdapter adapter = new LeaderBoardAdapter(list);
                        recyclerView.setAdapter(adapter);
                    }
                });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_leaderboard_levels, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_points) {
            startActivity(new Intent(LeaderboardHelp.this, LeaderboardPointsHelp.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rows are bound by looking up child views on every bind instead of caching them in the
     * holder.
     */
    public static class LeaderBoardAdapter extends RecyclerView.Adapter<LeaderBoardAdapter.LeaderBoardVH> {

        private List<LevelInfoBean> list = new ArrayList<>();

        public LeaderBoardAdapter(List<LevelInfoBean> list) {
            this.list = list;
        }

        @Override
        public LeaderBoardVH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LeaderBoardVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_leaderboard_help_row, parent, false));
        }

        @Override
        public void onBindViewHolder(LeaderBoardVH holder, int position) {
            // A null or empty description is hidden. Both branches set visibility, because
            // recycled rows may carry the state of an earlier row.
            if (list.get(position).getDescription() != null && !list.get(position).getDescription().equals("")) {
                ((TextView) holder.itemView.findViewById(R.id.description)).setText(list.get(position).getDescription());
                holder.itemView.findViewById(R.id.description).setVisibility(View.VISIBLE);
            } else {
                holder.itemView.findViewById(R.id.description).setVisibility(View.GONE);
            }
            ((TextView) holder.itemView.findViewById(R.id.level_id)).setText(String.valueOf(position + 1));
            AppUtils.loadImage(((ImageView) holder.itemView.findViewById(R.id.level_image)).getContext(), list.get(position).getImage(), ((ImageView) holder.itemView.findViewById(R.id.level_image)));
            ((TextView) holder.itemView.findViewById(R.id.level_name)).setText(list.get(position).getName());
            ((TextView) holder.itemView.findViewById(R.id.level_point)).setText(list.get(position).getPoints() + " Points");
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * A plain holder: onBindViewHolder finds the row's child views each time.
         */
        public static class LeaderBoardVH extends RecyclerView.ViewHolder {

            public LeaderBoardVH(View itemView) {
                super(itemView);
            }
        }
    }
}
