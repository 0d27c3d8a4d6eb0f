/*
 * Fills one feed row's views from a Feed and sends taps on them to a FeedAdapter.FeedItemListener.
 * The constructor binds the view fields once. loadData then sets every text, image and click
 * listener for one item, replacing what an earlier item set, because each setter overwrites the
 * previous value. The body shows the event title as a tappable link that opens the event. The feed
 * type string decides whether the photo area is hidden, shows the event poster, or shows a photo
 * with like and comment counts. The share button builds a plain-text share intent naming the event
 * title.
 */
package com.zenrevel.android.ui.adapter.viewHolder;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.zenrevel.android.R;
import com.zenrevel.android.ui.adapter.FeedAdapter;
import com.zenrevel.android.ui.model.Feed;
import com.zenrevel.android.utils.AppUtils;
import com.zenrevel.android.view.RelativeTimeTextView;

public class FeedViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.ivProfile)
    ImageView ivProfile;
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.event_title)
    TextView event_title;
    @BindView(R.id.body)
    TextView body;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.doLike)
    ImageButton doLike;
    @BindView(R.id.like_count)
    TextView like_count;
    @BindView(R.id.comment_btn)
    ImageButton comment_btn;
    @BindView(R.id.comment_count)
    TextView comment_count;
    @BindView(R.id.action_share)
    ImageView action_share;
    @BindView(R.id.timeago)
    RelativeTimeTextView timeago;
    /**
     * Shown for feed types "1" and "2" and hidden for any other type.
     */
    @BindView(R.id.has_photo_mode)
    LinearLayout has_photo_mode;
    /**
     * Shown only for feed type "2", the case that also sets the like icon and the like and comment
     * counts.
     */
    @BindView(R.id.photo_options)
    LinearLayout photo_options;
    @BindView(R.id.ivProfile_rank)
    ImageView ivProfile_rank;

    public FeedViewHolder(View itemView) {
        super(itemView);
        // Fills the @BindView fields from itemView through FeedViewHolder_ViewBinding, and no
        // field is usable before this runs.
        ButterKnife.bind(this,itemView);
    }

    /**
     * Listener and feed are final so the anonymous click handlers below can capture them, and each
     * handler reports this exact feed item.
     */
    public void loadData(final Feed feed, final FeedAdapter.FeedItemListener listener) {

        AppUtils.loadUserImage(ivProfile.getContext(),feed.getUser_info().getProfile_url(),ivProfile);
        // The rank badge is driven by the same user info object as the avatar and name.
        AppUtils.loadUserRankInfo(feed.getUser_info(), ivProfile_rank);
        username.setText(feed.getUser_info().getUsername());
        // The username and the avatar both lead to onProfileClicked, so either can be tapped to
        // open the profile.
        username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onProfileClicked(feed);
            }
        });
        ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onProfileClicked(feed);
            }
        });
        comment_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCommentCounter(feed);
            }
        });

        doLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens rather than when the row is bound, so
                // it reflects where the holder sits at click time.
                listener.onLike(view,feed,getAdapterPosition());
            }
        });
        like_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLikeCounter(feed);
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPhotoClicked(feed);
            }
        });
        event_title.setText(feed.getEvent().getTitle());
        // The relative-time view counts from the value AppUtils.getTimestap derives from the
        // feed's creation field.
        timeago.setReferenceTime(AppUtils.getTimestap(feed.getCreated_on()));

        // The event title is appended to the body so that the title text is present in what the
        // link below is matched against.
        body.setText(feed.getBody()+feed.getEvent().getTitle());


        // The link matches the event title text inside the body and styles it orange and bold
        // without underline, and a tap passes the event id to openEvent.
        Link link =  new Link(feed.getEvent().getTitle())
                .setTextColor(Color.parseColor("#ff6e00"))
                .setUnderlined(false)
                .setBold(true)
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        listener.openEvent(feed.getEvent().getId());
                    }
                });

        // Applies the link to the text already set on body, so this must run after the setText
        // above.
        LinkBuilder.on(body)
                .addLink(link)
                .build();

        // Type "1" shows the event poster with no like or comment row, and type "2" shows the feed
        // photo with its like and comment row.
        if(feed.getF_type().equals("1") || feed.getF_type().equals("2")){
            has_photo_mode.setVisibility(View.VISIBLE);
            if(feed.getF_type().equals("1")){
                AppUtils.loadImage(image.getContext(),feed.getEvent().getPoster_image(),image);
                photo_options.setVisibility(View.GONE);
            }else{
                photo_options.setVisibility(View.VISIBLE);
                AppUtils.loadImage(image.getContext(),feed.getPhoto().getImage(),image);

                // The icon is a filled heart when the current user has liked the photo and an
                // outline otherwise.
                if(feed.getPhoto().isHas_like()){
                    doLike.setImageDrawable(ContextCompat.getDrawable(doLike.getContext(),R.drawable.heart));
                }else{
                    doLike.setImageDrawable(ContextCompat.getDrawable(doLike.getContext(),R.drawable.heart_outline));
                }

                int like_count_text = feed.getPhoto().getLike_count();
                String suf = "";
                // Picks the singular only for exactly one, so 1 gives "1 like" while 0 and 3 give
                // "0 likes" and "3 likes".
                if(like_count_text==1){
                   suf = " like";
                }else{
                    suf = " likes";
                }
                like_count.setText(like_count_text+suf);

                String suf_comment = "";
                // Same rule as likes, so 1 gives "1 comment" and 2 gives "2 comments".
                if(feed.getPhoto().getComment_count()==1){
                    suf_comment = " comment";
                }else{
                    suf_comment = " comments";
                }

                comment_count.setText(feed.getPhoto().getComment_count()+suf_comment);
            }
        }else{
            has_photo_mode.setVisibility(View.GONE);
        }

        action_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is built at tap time from the feed captured at bind time.
                String shareBody = "Hey, Check out this. '"+feed.getEvent().getTitle()+"', Event on Kompass App. https://play.google.com/store/apps/details?id=com.zenrevel.android";
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sharingIntent.setType("text/plain");
                // Wrapping the intent in a chooser lets the user pick the target app each time,
                // under the title "Share".
                view.getContext().startActivity(Intent.createChooser(sharingIntent, "Share"));
            }
        });
    }
}
