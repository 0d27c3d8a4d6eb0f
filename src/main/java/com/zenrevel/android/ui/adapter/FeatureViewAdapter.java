/*
 * Shows featured events as cards with a poster, title, location and local start time, and passes
 * taps on to an OnEventClickListener. The list given to the constructor or to setValues is used by
 * reference, not copied. The mutators differ in what they tell the view: update and removeItem
 * announce their change, setValues refreshes everything, and remove and add change only the list,
 * so the caller must notify.
 */
package com.zenrevel.android.ui.adapter;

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

public class FeatureViewAdapter extends RecyclerView.Adapter<FeatureViewAdapter.ViewHolder> {

    private List<Event> mValues = new ArrayList<>();
    private final OnEventClickListener mListener;
    private boolean show_more;

    public FeatureViewAdapter(List<Event> mValues, OnEventClickListener listener) {
        this.mValues = mValues;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_feature_event, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The bound event is stored in the holder so the click handlers read the event currently
        // shown in the row.
        holder.mItem = mValues.get(position);
        AppUtils.loadImage(holder.image.getContext(), holder.mItem.getPoster_image(), holder.image);
        holder.title.setText(holder.mItem.getTitle());
        holder.location.setText(holder.mItem.getLocation());
        holder.start_time.setText(AppUtils.UTCToLocalDate(holder.mItem.getEvent_start()));

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap is ignored when no listener was given.
                if (null != mListener) {

                    mListener.onEventClick(holder.mItem);
                }
            }
        });

        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more button reports the holder's current adapter position rather than the
                // position at bind time, so it stays correct after rows above it move.
                mListener.onMoreClicked(holder.mItem, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public void setValues(List<Event> mValues) {
        this.mValues = mValues;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mValues.remove(position);
    }

    public Event get(int position) {
        return mValues.get(position);
    }

    public void add(int position, Event event) {
        mValues.add(position, event);
    }

    /**
     * Replaces the event at an existing position and rebinds only that row; the position must be
     * in 0..size-1.
     */
    public void update(Event event, int position) {
        mValues.set(position, event);
        notifyItemChanged(position);
    }

    /**
     * Removes one row and animates it. For example, removing index 2 of five rows leaves four,
     * with the old rows 3 and 4 shifted to 2 and 3.
     */
    public void removeItem(int position) {
        mValues.remove(position);
        notifyItemRemoved(position);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView image;
        public final TextView title;
        public final TextView location;
        final TextView start_time;
        public final View more;
        public Event mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            more = view.findViewById(R.id.more);
            start_time = (TextView) view.findViewById(R.id.start_time);
            image = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
            location = (TextView) view.findViewById(R.id.location);

        }

        @Override
        public String toString() {
            return super.toString() + " '" + location.getText() + "'";
        }
    }
}
