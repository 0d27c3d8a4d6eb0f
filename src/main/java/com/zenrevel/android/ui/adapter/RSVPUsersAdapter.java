/*
 * Lists users who sent an RSVP, numbering rows from 1 and showing picture, rank, account type,
 * RSVP name, age, gender and guest name. Rows whose RSVP status is "0" show accept and reject
 * buttons. Pressing one writes status "1" or "2" into that user in the list, tells the
 * OnRSVPItemListener, and rebinds the row, which then hides the buttons because the status is no
 * longer "0". Tapping elsewhere on the row opens that user's profile.
 */
package com.zenrevel.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrevel.android.R;
import com.zenrevel.android.ui.activity.ProfileActivity;
import com.zenrevel.android.ui.model.User;
import com.zenrevel.android.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class RSVPUsersAdapter extends RecyclerView.Adapter<RSVPUsersAdapter.ViewHolder> {

    private final OnRSVPItemListener listener;
    private Context context;
    /**
     * Replaced by the constructor's list; status changes from the buttons are written into the
     * user objects in this list.
     */
    private List<User> mValues = new ArrayList<>();

    public RSVPUsersAdapter(Context context, List<User> items, OnRSVPItemListener listener) {
        this.listener = listener;
        this.context = context;
        mValues = items;
    }

    /**
     * Swaps the whole list and rebinds every row, so row numbers restart from 1 for the new list.
     */
    public void setmValues(List<User> list) {
        mValues = list;
        notifyDataSetChanged();
    }

    /**
     * Appends users and rebinds all rows; numbering continues, so the first added user after 20
     * shows "21".
     */
    public void addMoreComments(List<User> comments) {
        mValues.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_rsvp_user_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        // A user with no profile URL gets no picture; the other views and click handlers below
        // are still set for that row.
        ((TextView) holder.mView.findViewById(R.id.order_no)).setText(String.valueOf(position + 1));
        if (holder.mItem.getProfile_url() != null) {
            AppUtils.loadUserImage(holder.ivProfile.getContext(), holder.mItem.getProfile_url(), holder.ivProfile);
        }
        AppUtils.loadUserRankInfo(holder.mItem, (ImageView) holder.mView.findViewById(R.id.ivProfile_rank));
        holder.type.setText(AppUtils.getAccountType(mValues.get(position).getAccount_type()));
        holder.username.setText(mValues.get(position).getRsvp_name());
        ((TextView) holder.mView.findViewById(R.id.age)).setText(holder.mItem.getAge() + " years Old");
        ((TextView) holder.mView.findViewById(R.id.gender)).setText("Gender: " + holder.mItem.getGender());

        // An empty guest name shows "-"; the value must not be null, since equals is called on it.
        if (holder.mItem.getGuest_name().equals("")) {
            ((TextView) holder.mView.findViewById(R.id.guest_name)).setText("Guest Name: " + "-");
        } else {
            ((TextView) holder.mView.findViewById(R.id.guest_name)).setText("Guest Name: " + holder.mItem.getGuest_name());
        }

        holder.mView.findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is written before notifyItemChanged so the rebind reads "1" and hides
                // the options; the position is taken at click time so a row that moved still
                // updates the right user.
                mValues.get(holder.getAdapterPosition()).setRsvp_status("1");
                listener.onRSVPAction(holder.mItem, true);
                notifyItemChanged(holder.getAdapterPosition());
            }
        });

        holder.mView.findViewById(R.id.btn_rejected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as accept, with "2" for rejected, which also hides the options on
                // rebind.
                mValues.get(holder.getAdapterPosition()).setRsvp_status("2");
                listener.onRSVPAction(holder.mItem, false);
                notifyItemChanged(holder.getAdapterPosition());
            }
        });

        // accept/reject options are only shown while the RSVP is still unanswered ("0")
        if (mValues.get(position).getRsvp_status().equals("0")) {
            holder.mView.findViewById(R.id.options_view).setVisibility(View.VISIBLE);
        } else {
            holder.mView.findViewById(R.id.options_view).setVisibility(View.GONE);
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileActivity.showProfile(context, holder.mItem.getId());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * isAccept is true after the accept button (status "1") and false after reject (status "2").
     */
    public interface OnRSVPItemListener {
        void onRSVPAction(User rsvpInfo, boolean isAccept);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView username;
        private final View mView;
        private final TextView type;
        private final ImageView ivProfile;
        private User mItem;

        private ViewHolder(View view) {
            super(view);
            mView = view;
            ivProfile = (ImageView) view.findViewById(R.id.ivProfile);
            username = view.findViewById(R.id.username);
            type = view.findViewById(R.id.type);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + username.getText() + "'";
        }
    }
}
