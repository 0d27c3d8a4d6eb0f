/*
 * Shows comments in a RecyclerView, one fragment_comment row per Comment, with the author's
 * picture, rank, text, name, posted time and, unless turned off, a like button with its count. The
 * adapter keeps the list it was given and changes it in place through addComment, addMoreComments
 * and update, each of which then notifies the RecyclerView so rows rebind. Taps on the like button
 * go to the onCommentListener with the comment and its current position, while taps on the name or
 * picture open the author's profile. disableLike does not notify, so it must be called before rows
 * are bound for all of them to hide the like controls.
 */
package com.zenrevel.android.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrevel.android.R;
import com.zenrevel.android.ui.activity.ProfileActivity;
import com.zenrevel.android.ui.model.Comment;
import com.zenrevel.android.utils.AppUtils;
import com.zenrevel.android.view.RelativeTimeTextView;

import java.util.List;

public class MyCommentAdapter extends RecyclerView.Adapter<MyCommentAdapter.ViewHolder> {

    /**
     * Holds the same list object passed to the constructor, so edits made here and by the caller
     * act on one list.
     */
    private final List<Comment> mValues;
    private final onCommentListener mListener;
    private Context context;
    /**
     * Set only by disableLike and never reset; when true, bound rows hide the like button and its
     * count.
     */
    private boolean disable_like = false;

    public MyCommentAdapter(Context context, List<Comment> items, onCommentListener listener) {
        this.context = context;
        mValues = items;
        mListener = listener;
    }

    /**
     * Appends after the current last comment, then rebinds the whole list rather than only the new
     * rows.
     */
    public void addMoreComments(List<Comment> comments) {
        mValues.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Kept on the holder because the click handlers read it when clicked, so a recycled row
        // acts on the comment it shows now, not the one it showed when the handler was made.
        holder.mItem = mValues.get(position);
        AppUtils.loadUserImage(holder.ivProfile.getContext(), holder.mItem.getUser_info().getProfile_url(), holder.ivProfile);
        AppUtils.loadUserRankInfo(holder.mItem.getUser_info(), (ImageView) holder.mView.findViewById(R.id.ivProfile_rank));
        holder.comment.setText(mValues.get(position).getComment());
        holder.username.setText(mValues.get(position).getUser_info().getUsername());

        if (!disable_like) {
            if (mValues.get(position).liked) {
                holder.doLike.setImageDrawable(ContextCompat.getDrawable(holder.doLike.getContext(), R.drawable.heart));
            } else {
                holder.doLike.setImageDrawable(ContextCompat.getDrawable(holder.doLike.getContext(), R.drawable.heart_outline));
            }

            holder.doLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the index stays right after
                    // rows above were inserted; it is RecyclerView.NO_POSITION (-1) if the row is
                    // being removed.
                    mListener.onLiked(holder.mItem, holder.getAdapterPosition());
                }
            });

            // Singular only for exactly one: a count of 1 gives "1 like", 0 gives "0 likes", 3
            // gives "3 likes".
            String post_string = " like";
            if (mValues.get(position).getLiked_count() != 1) {
                post_string += "s";
            }
            holder.liked_count.setText(mValues.get(position).getLiked_count() + post_string);
        } else {
            holder.doLike.setVisibility(View.GONE);
            holder.liked_count.setVisibility(View.GONE);
        }

        holder.relativeTimeTextView.setReferenceTime(AppUtils.UTCLocalDate(holder.mItem.getCreated_at()));

        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile opens only when a listener was given, although the listener itself
                // is not called for this tap.
                if (null != mListener) {
                    ProfileActivity.showProfile(context, holder.mItem.getUser_id());
                }
            }
        });

        holder.ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    ProfileActivity.showProfile(context, holder.mItem.getUser_id());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Appends one comment and notifies only that last row, so existing rows are not rebound.
     */
    public void addComment(Comment comment) {
        mValues.add(comment);
        notifyItemInserted(mValues.size() - 1);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView username;
        private final View mView;
        private final ImageButton doLike;
        private final ImageView ivProfile;
        private final TextView comment;
        private final TextView liked_count;
        private final TextView liked;
        private RelativeTimeTextView relativeTimeTextView;
        private Comment mItem;

        private ViewHolder(View view) {
            super(view);
            mView = view;
            relativeTimeTextView = view.findViewById(R.id.timeago);
            doLike = view.findViewById(R.id.doLike);
            liked_count = view.findViewById(R.id.liked_count);
            liked = view.findViewById(R.id.liked);
            ivProfile = view.findViewById(R.id.ivProfile);
            username = view.findViewById(R.id.username);
            comment = view.findViewById(R.id.comment);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + comment.getText() + "'";
        }
    }

    /**
     * Replaces the comment at pos, for example after its like state changed; pos must be in
     * 0..size-1 or List.set throws.
     */
    public void update(Comment item, int pos) {
        mValues.set(pos, item);
        notifyDataSetChanged();
    }

    public void disableLike() {
        disable_like = true;
    }

    /**
     * Implemented by the screen that owns the list; it decides what a like does and can then call
     * update with the changed comment and the same pos.
     */
    public interface onCommentListener {
        void onLiked(Comment item, int pos);
    }
}
