/*
 * Lists the followers or the followings of one user, chosen by the arguments that newInstance
 * stores. onCreateView sets up an empty adapter and makes the first request. Pull-to-refresh
 * repeats that request. getFollowFollowing picks the endpoint and the empty-state text from the
 * type, posts the user id, and on a valid reply parses the "response" array into User objects. It
 * then shows the empty view if there are none and hands the list to the adapter.
 */
package com.zenrevel.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenrevel.android.R;
import com.zenrevel.android.ui.adapter.UsersAdapter;
import com.zenrevel.android.ui.model.User;
import com.zenrevel.android.utils.AppUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A fragment listing the followers or followings of a user.
 */
public class FollowFollowingFragment extends Fragment {

    /**
     * Argument keys used by newInstance and read back in getFollowFollowing.
     */
    public static final String USER_ID = "user_id";
    public static final String TYPE = "type";
    @BindView(R.id.empty_records)
    ScrollView empty_records;
    @BindView(R.id.empty_records_text)
    TextView empty_records_text;
    private RecyclerView recyclerView;
    private UsersAdapter adapter;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipe_refresh;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FollowFollowingFragment() {
    }

    /**
     * The values go into the fragment's arguments, which the framework restores when it re-creates
     * the fragment through the empty constructor.
     */
    @SuppressWarnings("unused")
    public static FollowFollowingFragment newInstance(String user_id, String type) {
        FollowFollowingFragment fragment = new FollowFollowingFragment();
        Bundle args = new Bundle();
        args.putString(USER_ID, user_id);
        args.putString(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_users_list, container, false);


        ButterKnife.bind(this, view);

        // The adapter starts with an empty list and is filled only when a valid response arrives.
        adapter = new UsersAdapter(getContext(), new ArrayList<>());


        // Set the adapter
        Context context = view.getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);


        // Reads getArguments(), so the fragment must have been created with arguments, as
        // newInstance does.
        getFollowFollowing();


        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFollowFollowing();
            }
        });

        return view;
    }

    public void getFollowFollowing() {


        String API_PATH;
        // A missing type counts as "followers"; any other value selects followings. For example,
        // type "following" loads getmyfollowings and sets the text "No Following".
        if (getArguments().getString(TYPE, "followers").equals("followers")) {
            API_PATH = "https://app-server.example/index.php/api_v2/users/getmyfollowers";
            empty_records_text.setText("No Followers");
        } else {
            API_PATH = "https://app-server.example/index.php/api_v2/users/getmyfollowings";
            empty_records_text.setText("No Following");
        }

        JsonObject object = new JsonObject();
        object.addProperty("user_id", getArguments().getString(USER_ID));

        Ion.with(this)
                .load(API_PATH)
                .setJsonObjectBody(object)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                        // The refresh spinner is stopped before the validity check, so it stops on
                        // failures too.
                        swipe_refresh.setRefreshing(false);

                        // If the response is not valid, the list and the empty view keep their
                        // previous state.
                        if (AppUtils.isValidResponse(getContext(), result)) {
                            Type listType = new TypeToken<List<User>>() {
                            }.getType();
                            List<User> users = new Gson().fromJson(result.get("response").getAsJsonArray(), listType);


                            // The empty view is shown or hidden on every valid response, so a
                            // refresh that returns users hides an empty view shown earlier.
                            if (users.size() == 0) {
                                empty_records.setVisibility(View.VISIBLE);
                            } else {
                                empty_records.setVisibility(View.GONE);
                            }

                            adapter.setmValues(users);


                        }


                    }
                });

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

}
