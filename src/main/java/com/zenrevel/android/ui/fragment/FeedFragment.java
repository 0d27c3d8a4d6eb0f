/*
 * Shows a list made of featured events followed by a paged photo feed, and handles taps on its
 * items. onCreateView wires the list and adapter and starts a chain: getFeatureEvents loads the
 * featured events, then calls getFeed for the current page. Each non-empty page re-arms the
 * scroll-to-end listener, which advances page and calls getFeed again. An empty page removes that
 * listener. Pull-to-refresh resets page to 0 and clears the adapter before restarting the chain.
 * The adapter calls the FeedItemListener methods on taps, which open activities or toggle a like
 * and send it to the server.
 */
package com.zenrevel.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenrevel.android.ApiManager;
import com.zenrevel.android.R;
import com.zenrevel.android.ServerRequest;
import com.zenrevel.android.ui.activity.EventDetailActivity;
import com.zenrevel.android.ui.activity.ImageSlideActivity;
import com.zenrevel.android.ui.activity.PhotoCommentActivity;
import com.zenrevel.android.ui.activity.ProfileActivity;
import com.zenrevel.android.ui.activity.UsersLikesActivity;
import com.zenrevel.android.ui.adapter.FeedAdapter;
import com.zenrevel.android.ui.model.Event;
import com.zenrevel.android.ui.model.Feed;
import com.zenrevel.android.utils.AppUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The adapter is given this fragment as its FeedItemListener, so taps on feed rows come back to
 * the overrides below.
 */
public class FeedFragment extends Fragment implements FeedAdapter.FeedItemListener {


    private FeedAdapter adapter;

    private SuperRecyclerView list;

    @BindView(R.id.indicator)
    AVLoadingIndicatorView indicator;

    /**
     * Page index sent to the feed endpoint; it starts at Java's default 0, is set back to 0 on
     * refresh and goes up by one for each load-more callback.
     */
    private int page;

    public FeedFragment() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feeds, container, false);
        ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);


        list = (SuperRecyclerView) rootView.findViewById(R.id.list_feed);

        list.setLayoutManager(new LinearLayoutManager(getActivity()));


        adapter = new FeedAdapter(getActivity(), this);
        list.setAdapter(adapter);

        // The page is reset before clearing and reloading, so the restarted chain asks for page 0
        // again.
        list.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                adapter.clear();
                getFeatureEvents();
            }
        });



        // load data
        getFeatureEvents();

        return rootView;

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item from the menu passed in, so while this fragment shows, the menu has
        // no items.
        menu.clear();
    }


    /**
     * Called after each non-empty page, so it registers the listener again each time. The 10 is
     * the SuperRecyclerView threshold that decides how near the end of the list the callback
     * fires.
     */
    public void setupMoreListener(){

        list.setupMoreListener((overallItemsCount, itemsBeforeMore, maxLastVisiblePosition) ->
        {
            // The page is advanced before getFeed reads it. For example, after page 0 the next
            // request carries page 1.
            page += 1;

            getFeed();
        }, 10);
    }

    /**
     * Posts the user id to the featured-events endpoint and puts the parsed "results" array into
     * the adapter as Event objects. Only a successful response goes on to getFeed, so after a
     * failure the feed stays unloaded until a refresh.
     */
    public void getFeatureEvents(){

        JsonObject object = new JsonObject();
        object.addProperty("user_id", AppUtils.getMe().getId());

        ServerRequest.doRequest(getActivity(), object, "https://app-server.example/index.php/api_v2/events/getfeaturedevents", new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {

                // The response can arrive after the fragment has left its activity; returning here
                // keeps the indicator and adapter untouched.
                if (!isAdded()) {
                    return;
                }
                if (e != null || result == null) {
                    // On failure the indicator is hidden and nothing else changes.
                    indicator.setVisibility(View.GONE);
                    return;
                }
                Type listType = new TypeToken<List<Event>>(){}.getType();
                List<Event> events = new Gson().fromJson(result.get("results").getAsJsonArray(), listType);

                adapter.setFeature_events(events);
                adapter.notifyDataSetChanged();

                indicator.setVisibility(View.GONE);

                // Chaining the feed request here makes the feed load only after the featured
                // events have been handed to the adapter.
                getFeed();

            }
        });

    }



    // get events feed
    public void getFeed(){

        JsonObject object = new JsonObject();
        object.addProperty("user_id", AppUtils.getMe().getId());
        object.addProperty("page", page);

        ServerRequest.doRequest(getActivity(), object, "https://app-server.example/index.php/api_v2/events/feed", new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {

                // The response can arrive after the fragment has left its activity, so the adapter
                // and list are only touched while it is still added and the page has arrived.
                if(isAdded() && e == null && result != null) {
                    Type listType = new TypeToken<List<Feed>>() {
                    }.getType();
                    List<Feed> feeds = new Gson().fromJson(result.get("results").getAsJsonArray(), listType);

                    adapter.setFeeds(feeds);
                    adapter.notifyDataSetChanged();

                    // A page with items arms loading of the next one. A page with none stops it.
                    // For example, if page 3 comes back empty, scrolling no longer requests page
                    // 4. A refresh that returns items arms the listener again.
                    if (feeds.size() > 0) {
                        setupMoreListener();
                    } else {
                        // clear more listeners
                        list.removeMoreListener();
                    }
                }
            }
        });

    }

    @Override
    public void openEvent(String event_id) {

        EventDetailActivity.showEventDetail(getContext(), event_id);

    }

    /**
     * Toggles the like on the local Feed object first and updates the icon, then posts the like to
     * the server. The local change and the adapter update do not wait for or depend on the
     * response.
     */
    @Override
    public void onLike(View likeView, Feed feed, int position) {

        boolean has_like = feed.getPhoto().isHas_like();

        feed.getPhoto().setHas_like(!has_like);

        if(feed.getPhoto().isHas_like()){

            // Example: like_count 5 with has_like false becomes has_like true and count 6.
            feed.getPhoto().setLike_count(feed.getPhoto().getLike_count() + 1);

            ((ImageButton) likeView).setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.heart));

        }else{

            // The guard keeps the count from going below zero when unliking a photo whose count is
            // already 0.
            if(feed.getPhoto().getLike_count() > 0)
                feed.getPhoto().setLike_count(feed.getPhoto().getLike_count() - 1);

            ((ImageButton) likeView).setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.heart_outline));
        }

        JsonObject object = new JsonObject();
        object.addProperty("photo_id", feed.getPhoto().getId());
        object.addProperty("event_id", feed.getPhoto().getEvent_id());
        object.addProperty("user_id", AppUtils.getMe().getId());

        ApiManager.post(getContext(), "eventPhotoLiked", object, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject response) {

                // The server's "message" is shown only while the fragment is still added and
                // AppUtils.isValidResponse accepts the response.
                if((isAdded()) && AppUtils.isValidResponse(getContext(), response)){

                    Toast.makeText(getContext(), response.get("message").getAsString(), Toast.LENGTH_SHORT).show();

                }

            }
        });

        // Passes the changed Feed back to the adapter at the same position so the row reflects the
        // new count.
        adapter.updateFeed(position, feed);

    }

    @Override
    public void onLikeCounter(Feed feed) {
        Intent intent = new Intent(getContext(), UsersLikesActivity.class);
        intent.putExtra("photo_id", feed.getPhoto().getId());
        intent.putExtra("event_id", feed.getPhoto().getEvent_id());
        // Started through the activity, so the result for request code 100 reaches the activity's
        // onActivityResult rather than this fragment's. onCommentCounter uses the same code.
        getActivity().startActivityForResult(intent, 100);
    }

    @Override
    public void onCommentCounter(Feed feed) {

        Intent intent = new Intent(getContext(), PhotoCommentActivity.class);
        intent.putExtra("photo_id", feed.getPhoto().getId());
        intent.putExtra("event_id", feed.getPhoto().getEvent_id());
        getActivity().startActivityForResult(intent, 100);

    }

    @Override
    public void onPhotoClicked(Feed feed) {
        Intent intent = new Intent(getActivity(), ImageSlideActivity.class);
        intent.putExtra("photo_id_only", true);
        // With no photo on the feed item, nothing is started.
        if (feed.getPhoto() != null) {
            intent.putExtra("event_id", feed.getPhoto().getEvent_id());
            intent.putExtra("photo_id", feed.getPhoto().getId());
            startActivity(intent);
        }
    }

    @Override
    public void onProfileClicked(Feed feed) {
        ProfileActivity.showProfile(getActivity(), feed.getUser_info().getId());
    }
}
