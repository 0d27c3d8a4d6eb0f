/*
 * Lists users as adapter_user_item rows with picture, rank, optional account type and name, and
 * opens a user's profile when a row is tapped. Two flags add optional parts: a 1-based position
 * number, and a guest count taken from RSVP check-ins. A points area shows the level badge and
 * points when the user has level info, only the points when just points exist, and is hidden
 * otherwise. The flag setters do not notify, so they belong before the list is shown, or rows
 * already bound change only when rebound.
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

public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.ViewHolder> {

    private List<User> mValues = new ArrayList<>();
    private Context context;
    /**
     * Both default to false, so unless set, rows show neither a position number nor a guest count.
     */
    private boolean show_number_indicator, guest_indicator;

    public UsersAdapter(Context context, List<User> list) {
        this.context = context;
        mValues = list;
    }

    public void setShow_number_indicator(boolean show_number_indicator) {
        this.show_number_indicator = show_number_indicator;
    }

    public void setGuest_indicator(boolean guest_indicator) {
        this.guest_indicator = guest_indicator;
    }

    /**
     * Swaps the list reference and rebinds every row.
     */
    public void setmValues(List<User> list) {
        mValues = list;
        notifyDataSetChanged();
    }

    /**
     * Appends users and rebinds all rows, so position numbers continue from the existing count.
     */
    public void addMoreComments(List<User> comments) {
        mValues.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_user_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);

        // Example: the row at position 2 shows "3". The GONE branch is needed because a recycled
        // row may still be showing a number.
        if (show_number_indicator) {
            holder.itemView.findViewById(R.id.view_level).setVisibility(View.VISIBLE);
            ((TextView) holder.itemView.findViewById(R.id.level_id)).setText(String.valueOf(position + 1));
        } else {
            holder.itemView.findViewById(R.id.view_level).setVisibility(View.GONE);
        }

        // Needs both the flag and more than one check-in; 0 or 1 check-ins means no guests, so the
        // label is hidden.
        if (guest_indicator && holder.mItem.getRsvp_checkins() > 1) {
            holder.mView.findViewById(R.id.guests).setVisibility(View.VISIBLE);
            // one check-in is the user; the rest are guests
            int guests = holder.mItem.getRsvp_checkins() - 1;

            // Example: 3 check-ins give 2 guests and "+2 Guests"; 2 check-ins give 1 guest and "+1
            // Guest".
            if (guests > 1) {
                ((TextView) holder.mView.findViewById(R.id.guests)).setText("+" + guests + " Guests");
            } else {
                ((TextView) holder.mView.findViewById(R.id.guests)).setText("+" + guests + " Guest");
            }
        } else {
            holder.mView.findViewById(R.id.guests).setVisibility(View.GONE);
        }

        AppUtils.loadUserImage(holder.ivProfile.getContext(), holder.mItem.getProfile_url(), holder.ivProfile);
        AppUtils.loadUserRankInfo(holder.mItem, (ImageView) holder.mView.findViewById(R.id.ivProfile_rank));
        // Visibility is set in both branches because a recycled row may still carry the other
        // state from the user it showed before.
        if (mValues.get(position).getAccount_type() != null) {
            holder.type.setVisibility(View.VISIBLE);
            holder.type.setText(AppUtils.getAccountType(mValues.get(position).getAccount_type()));
        } else
            holder.type.setVisibility(View.GONE);
        holder.username.setText(mValues.get(position).getUsername());

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileActivity.showProfile(context, holder.mItem.getId());
            }
        });

        // Three cases: level info shows badge and points, points alone show only the points,
        // neither hides the whole area.
        if (holder.mItem.getLevel_info() != null) {
            holder.mView.findViewById(R.id.budge_view).setVisibility(View.VISIBLE);
            holder.ivProfile_badge.setVisibility(View.VISIBLE);
            AppUtils.loadImage(holder.ivProfile_badge.getContext(), holder.mItem.getLevel_info().getImage(), holder.ivProfile_badge);
            ((TextView) holder.mView.findViewById(R.id.points)).setText(holder.mItem.getPoints() + " Points");
        } else if (holder.mItem.getPoints() != null) {
            // The badge is hidden here because a recycled row may still show one from a user with
            // level info.
            holder.ivProfile_badge.setVisibility(View.GONE);
            ((TextView) holder.mView.findViewById(R.id.points)).setText(holder.mItem.getPoints() + " Points");
            holder.mView.findViewById(R.id.budge_view).setVisibility(View.VISIBLE);
        } else {
            holder.mView.findViewById(R.id.budge_view).setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView username;
        private final View mView;
        private final TextView type;
        private final ImageView ivProfile, ivProfile_badge;
        private User mItem;


        private ViewHolder(View view) {
            super(view);
            mView = view;
            ivProfile_badge = (ImageView) view.findViewById(R.id.ivProfile_badge);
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
