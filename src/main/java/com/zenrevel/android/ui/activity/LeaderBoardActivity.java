/*
 * Leaderboard screen with one tab per category fetched from the server, plus a leading "Top Users"
 * tab. onCreate loads the categories, prepends that synthetic category and hands the list to
 * CategoryStatePagerAdapter, which builds one CategoryLeaderBoard fragment per page and takes tab
 * titles from category names. Each fragment requests the users for its category id when its view
 * is created and again on pull-to-refresh, then shows them in a UsersAdapter or shows an
 * empty-state view. The help menu item opens LeaderboardHelp.
 */
package com.zenrevel.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import com.zenrevel.android.ui.adapter.UsersAdapter;
import com.zenrevel.android.ui.model.Category;
import com.zenrevel.android.ui.model.User;
import com.zenrevel.android.utils.AppUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LeaderBoardActivity extends MyBaseActivity {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        ButterKnife.bind(this);
        // Tabs appear only after this request succeeds; until then the pager has no adapter and
        // shows nothing.
        Ion.with(this)
                .load("http://app-server.example/index.php/api_v2/events/getcategories")
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // On a failed response the pager stays empty and the request is not
                        // retried.
                        if (AppUtils.isValidResponse(LeaderBoardActivity.this, result)) {
                            Type type = new TypeToken<List<Category>>() {
                            }.getType();
                            // Categories are read from "results" here, while the users and levels
                            // endpoints are read from "response".
                            List<Category> list = new Gson().fromJson(result.get("results").getAsJsonArray(), type);
                            Category category = new Category();
                            category.setId("top_users");
                            category.setName("Top Users");
                            // Inserted at index 0 so it becomes the first tab; for example, server
                            // categories [Music, Sports] give tabs Top Users, Music, Sports. Its
                            // id "top_users" is sent to the users endpoint like any real category
                            // id.
                            list.add(0, category);
                            CategoryStatePagerAdapter pagerAdapter = new CategoryStatePagerAdapter(getSupportFragmentManager(), list);
                            viewPager.setAdapter(pagerAdapter);
                            tabLayout.setupWithViewPager(viewPager);
                        }
                    }
                });
        showBackNavigation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_leaderboard, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_help) {
            startActivity(new Intent(LeaderBoardActivity.this, LeaderboardHelp.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fragment listing the users of one category; it reads "category_id" from its arguments, so it
     * should be created through getInstance.
     */
    public static class CategoryLeaderBoard extends Fragment {

        @BindView(R.id.list)
        RecyclerView recyclerView;
        @BindView(R.id.empty_records)
        View empty_records;
        @BindView(R.id.swipe_refresh)
        SwipeRefreshLayout swipe_refresh;

        /**
         * The id travels in the arguments bundle, which the framework keeps when it recreates the
         * fragment.
         */
        public static CategoryLeaderBoard getInstance(String category_id) {
            Bundle bundle = new Bundle();
            bundle.putString("category_id", category_id);
            CategoryLeaderBoard categoryLeaderBoard = new CategoryLeaderBoard();
            categoryLeaderBoard.setArguments(bundle);
            return categoryLeaderBoard;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_users_list, container, false);
            ButterKnife.bind(this, view);
            ((TextView) empty_records.findViewById(R.id.empty_records_text)).setText("No users.");
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // This lookup finds the same view as the bound field, which the request callback uses
            // to stop the spinner.
            SwipeRefreshLayout swipe_refresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
            swipe_refresh.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            getUsers();
                        }
                    }
            );
            // Initial load; each pull-to-refresh repeats it.
            getUsers();
            return view;
        }

        /**
         * Each call builds a fresh adapter and replaces the old one, so results replace the list
         * rather than being merged.
         */
        public void getUsers() {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("category_id", getArguments().getString("category_id"));
            ServerRequest.doRequest(getContext(),
                    jsonObject,
                    "http://app-server.example/index.php/api_v2/users/getCategoryLeaderBoardUsers",
                    new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // The spinner stops on every outcome, including errors, before the
                            // result is checked.
                            swipe_refresh.setRefreshing(false);
                            // Errors, null results and bodies without "response" leave the current
                            // list and empty view exactly as they were.
                            if (e != null || result == null || !result.has("response")) {
                                return;
                            }
                            Type type = new TypeToken<List<User>>() {
                            }.getType();
                            List<User> users = new Gson().fromJson(result.get("response").getAsJsonArray(), type);
                            UsersAdapter adapter = new UsersAdapter(getContext(), users);
                            adapter.setShow_number_indicator(true);
                            recyclerView.setAdapter(adapter);
                            // The empty view is shown only for an empty array; for example, []
                            // shows it, while two users hide it.
                            if (users.size() == 0)
                                empty_records.setVisibility(View.VISIBLE);
                            else
                                empty_records.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Maps pager index n to categoryList entry n for both the fragment and the tab title. The
     * state variant of the pager adapter destroys off-screen fragments and keeps their saved
     * state.
     */
    public static class CategoryStatePagerAdapter extends FragmentStatePagerAdapter {
        private List<Category> categoryList = new ArrayList<>();

        /**
         * The list is stored, not copied, and replaces the empty default; only the enclosing
         * activity can build this adapter.
         */
        private CategoryStatePagerAdapter(FragmentManager fm, List<Category> categoryList) {
            super(fm);
            this.categoryList = categoryList;
        }

        @Override
        public Fragment getItem(int position) {
            return CategoryLeaderBoard.getInstance(categoryList.get(position).getId());
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return categoryList.get(position).getName();
        }

        @Override
        public int getCount() {
            return categoryList.size();
        }
    }
}
