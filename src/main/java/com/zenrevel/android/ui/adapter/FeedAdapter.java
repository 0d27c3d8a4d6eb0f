/*
 * Builds a feed with one fixed header row of featured events, followed by one row per Feed item.
 * Adapter position 0 is the header, so feed positions are shifted by one: adapter position p shows
 * feeds[p-1]. The header holds a horizontal list backed by a FeatureViewAdapter, which
 * setFeature_events creates using the context as the event click listener. FeedViewHolder binds
 * the feed rows with the FeedItemListener.
 */
package com.zenrevel.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrevel.android.R;
import com.zenrevel.android.listener.OnEventClickListener;
import com.zenrevel.android.ui.adapter.viewHolder.FeedViewHolder;
import com.zenrevel.android.ui.model.Event;
import com.zenrevel.android.ui.model.Feed;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int view_type_feature = 1;
    private static final int view_type_feed = 2;
    private List<Feed> feeds = new ArrayList<>();
    private Context context;
    private FeedItemListener listener;
    private FeatureViewAdapter featureViewAdapter;

    public FeedAdapter(Context context, FeedItemListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void updateFeed(int position, Feed feed) {

        // Takes an adapter position, so position 3 updates feeds[2] and rebinds row 3; passing 0
        // would index -1 and throw.
        feeds.set(position - 1, feed);
        notifyItemChanged(position);

    }

    /**
     * Appends to the current feeds rather than replacing them, and sends no change notice itself.
     */
    public void setFeeds(List<Feed> feeds) {
        this.feeds.addAll(feeds);
    }

    public void clearItems() {
        feeds.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == view_type_feature) {
            return new FeatureViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_features_events_list, parent, false));
        } else {
            return new FeedViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_feed_item, parent, false));
        }
    }

    public void setFeature_events(List<Event> events) {
        // The context given to the constructor must implement OnEventClickListener, or this cast
        // throws ClassCastException.
        featureViewAdapter = new FeatureViewAdapter(events, ((OnEventClickListener) context));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FeatureViewHolder) {
            FeatureViewHolder feature_view_holder = (FeatureViewHolder) holder;
            feature_view_holder.load();
            // The featured-events label shows only when the featured adapter exists and holds
            // events. load runs first and attaches that adapter, which may still be null.
            if (featureViewAdapter != null && featureViewAdapter.getItemCount() > 0)
                feature_view_holder.featured_event.setVisibility(View.VISIBLE);
            else
                feature_view_holder.featured_event.setVisibility(View.GONE);
        } else if (holder instanceof FeedViewHolder) {
            FeedViewHolder feedViewHolder = (FeedViewHolder) holder;
            // position 0 is the featured events row
            feedViewHolder.loadData(feeds.get(position - 1), listener);
        }

    }

    @Override
    public int getItemCount() {
        // The extra one is the header row, so an empty feed still has one row.
        return feeds.size() + 1;
    }

    /**
     * Only asks for a full rebind and leaves the feeds list as it is, unlike clearItems.
     */
    public void clear() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return view_type_feature;
        else
            return view_type_feed;

    }

    public interface FeedItemListener {
        void onLike(View view, Feed feed, int position);

        void openEvent(String event_id);

        void onPhotoClicked(Feed feed);

        void onCommentCounter(Feed feed);

        void onProfileClicked(Feed feed);

        void onLikeCounter(Feed feed);
    }

    public class FeatureViewHolder extends RecyclerView.ViewHolder {
        RecyclerView list;
        TextView featured_event;

        public FeatureViewHolder(View itemView) {
            super(itemView);
            list = (RecyclerView) itemView.findViewById(R.id.list);
            featured_event = (TextView) itemView.findViewById(R.id.featured_event_);
        }

        void load() {
            // Runs on every bind of the header, giving its list a new horizontal layout manager
            // and the current featured adapter each time, so a later setFeature_events takes
            // effect on the next bind.
            list.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            list.setAdapter(featureViewAdapter);
        }
    }

}
