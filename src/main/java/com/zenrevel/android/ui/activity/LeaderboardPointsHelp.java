/*
 * Shows a list of point values and names fetched from the server. onCreate binds the RecyclerView
 * through ButterKnife and posts an empty JSON body to the action-points endpoint. When a reply
 * arrives, it converts the "response" array into EventPoint objects with Gson and hands them to a
 * new LeaderBoardAdapter. The adapter only reads the list it is given, and each row shows one
 * entry's points and name. Until the reply arrives the RecyclerView has no adapter and shows
 * nothing.
 */
package com.zenrevel.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenrevel.android.R;
import com.zenrevel.android.ServerRequest;
import com.zenrevel.android.ui.model.EventPoint;
import com.koushikdutta.async.future.FutureCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LeaderboardPointsHelp extends MyBaseActivity {

    @BindView(R.id.list)
    RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_leaderboard_help);

        // Binding has to come after setContentView, because recyclerView is looked up in the
        // inflated layout and stays null before that.
        ButterKnife.bind(this);

        showBackNavigation();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ServerRequest.doRequest(this, new JsonObject(), "https://app-server.example/index.php/api_v2/users/getActionPoints", new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // An error, an empty reply or a reply without a "response" key ends here without
                // setting an adapter, so the screen stays empty and no message is shown.
                if (e != null || result == null || !result.has("response")) {
                    return;
                }
                Type type = new TypeToken<List<EventPoint>>() {}.getType();
                List<EventPoint> list = new Gson().fromJson(result.get("response").getAsJsonArray(), type);
                // A new adapter is built from each reply rather than updating an existing one.
                LeaderBoardAdapter leaderBoardAdapter = new LeaderBoardAdapter(list);
                recyclerView.setAdapter(leaderBoardAdapter);
            }
        });
    }

    public static class LeaderBoardAdapter extends RecyclerView.Adapter<LeaderBoardAdapter.LeaderBoardVH> {

        /**
         * The empty list is replaced by the constructor argument, so getItemCount and binding
         * always read the list that was passed in.
         */
        private List<EventPoint> list = new ArrayList<EventPoint>();


        public LeaderBoardAdapter(List<EventPoint> list) {
            this.list = list;
        }

        @Override
        public LeaderBoardVH onCreateViewHolder(ViewGroup parent, int viewType) {
            LeaderBoardVH vh = new LeaderBoardVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_leaderboard_help_point_row, parent, false));
            return vh;
        }

        /**
         * Both TextViews are found by id on itemView at every bind. The points value goes through
         * String.valueOf before setText, and the name is set as is.
         */
        @Override
        public void onBindViewHolder(final LeaderBoardVH holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.level_id)).setText(String.valueOf(list.get(position).getPoints()));
            ((TextView) holder.itemView.findViewById(R.id.level_name)).setText(list.get(position).getName());

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Caches no child views, so onBindViewHolder has to look them up on itemView each time.
         */
        public static class LeaderBoardVH extends RecyclerView.ViewHolder {

            public LeaderBoardVH(View itemView) {
                super(itemView);
            }
        }
    }
}
