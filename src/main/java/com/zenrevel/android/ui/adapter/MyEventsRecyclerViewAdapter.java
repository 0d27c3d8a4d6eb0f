/*
 * Lists events as adapter_my_event rows showing the poster image, title, location and start time.
 * Tapping a row sends its event to OnEventClickListener.onEventClick, and the more button sends
 * the event with its current position to onMoreClicked. The backing list can be swapped with
 * setValues, emptied with clear, extended with loadMore, or edited by index. remove and add change
 * the list without notifying the RecyclerView, while removeItem, update and loadMore notify for
 * just the rows they touch.
 */
package com.zenrevel.android.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrevel.android.R;
import com.zenrevel.android.listener.OnEventClickListener;
import com.zenrevel.android.ui.model.Event;
import com.zenrevel.android.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MyEventsRecyclerViewAdapter extends RecyclerView.Adapter<MyEventsRecyclerViewAdapter.ViewHolder> {

    /**
     * The empty list is replaced by the constructor's list, so that caller-owned list is the one
     * every method edits.
     */
    private List<Event> mValues = new ArrayList<>();
    private final OnEventClickListener mListener;
    private boolean show_more;

    public MyEventsRecyclerViewAdapter(List<Event> items, OnEventClickListener listener) {
        mValues = items;
        mListener = listener;
    }


    public void clear() {
        mValues.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_event, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        AppUtils.loadImage(holder.image.getContext(), holder.mItem.getPoster_image(), holder.image);
        holder.title.setText(holder.mItem.getTitle());
        holder.location.setText(holder.mItem.getLocation());
        // The event's start value is passed through AppUtils.UTCToLocalDate and the returned text
        // is shown as is.
        holder.start_time.setText(AppUtils.UTCToLocalDate(holder.mItem.getEvent_start()));

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onEventClick(holder.mItem);
                }
            }
        });

        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at click time so it matches the list after earlier rows were
                // removed or inserted.
                mListener.onMoreClicked(holder.mItem, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Swaps in a new list reference; later edits act on this list, and the old one is no longer
     * touched.
     */
    public void setValues(List<Event> mValues) {
        this.mValues = mValues;
        notifyDataSetChanged();
    }

    /**
     * Changes the list only; the caller must notify the RecyclerView itself, or its rows fall out
     * of step with getItemCount.
     */
    public void remove(int pos) {
        mValues.remove(pos);
    }

    /**
     * With remove and add, lets a caller take out an event and later put the same object back at
     * the same index.
     */
    public Event get(int position) {
        return mValues.get(position);
    }

    /**
     * Like remove, this does not notify, so the caller follows it with a notify call such as
     * notifyItemInserted(position).
     */
    public void add(int position, Event mRecentlyDeletedItem) {
        mValues.add(position, mRecentlyDeletedItem);
    }

    public void update(Event event, int position) {
        mValues.set(position, event);
        notifyItemChanged(position);
    }

    public void removeItem(int viewHolderPosition) {
        mValues.remove(viewHolderPosition);
        notifyItemRemoved(viewHolderPosition);
    }

    /**
     * Notifies only the appended range: with 10 events and 5 new ones, rows 10 to 14 are announced
     * as inserted.
     */
    public void loadMore(List<Event> new_feeds) {
        int position = mValues.size();
        mValues.addAll(new_feeds);
        notifyItemRangeInserted(position, new_feeds.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View more;
        final TextView start_time;
        public final ImageView image;
        public final TextView title;
        public final TextView location;
        public final View mView;
        public Event mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            more = view.findViewById(R.id.more);
            start_time = view.findViewById(R.id.start_time);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            location = view.findViewById(R.id.location);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + location.getText() + "'";
        }
    }
}
