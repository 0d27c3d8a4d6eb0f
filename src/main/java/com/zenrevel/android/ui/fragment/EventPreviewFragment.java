/*
 * Shows one event as a preview card. The fragment is given only a list position and looks the
 * event up in the hosting MainActivity's eventList when its view is created. It then fills the
 * bound views with the title, address, posting user's name, start and end dates, poster and avatar
 * images. Tapping the avatar or name opens that user's profile, and tapping the poster or title
 * opens the event detail screen. Afterwards it posts the event and current user ids to a rating
 * endpoint, and the asynchronous reply writes the rate and voter count into event_rate and sets
 * the five star images through adjustRate.
 */
package com.zenrevel.android.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.zenrevel.android.R;
import com.zenrevel.android.ServerRequest;
import com.zenrevel.android.ui.activity.EventDetailActivity;
import com.zenrevel.android.ui.activity.MainActivity;
import com.zenrevel.android.ui.activity.ProfileActivity;
import com.zenrevel.android.ui.model.Event;
import com.zenrevel.android.utils.AppUtils;
import com.koushikdutta.async.future.FutureCallback;

public class EventPreviewFragment extends Fragment {

    /**
     * Set only inside onCreateView's MainActivity branch and null otherwise, which is why the
     * profile listener checks it before use.
     */
    private Event event;
    @BindView(R.id.ivProfile)
    ImageView ivProfile;

    @BindView(R.id.event_image)
    ImageView event_image;

    @BindView(R.id.ivProfile_rank)
    ImageView ivProfile_rank;

    @BindView(R.id.username_full)
    TextView username_full;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.place_name)
    TextView place_name;

    @BindView(R.id.event_start_date)
    TextView event_start_date;

    @BindView(R.id.event_end_date)
    TextView event_end_date;

    /**
     * Null until onCreateView has bound the layout, so getCardView returns null if called earlier.
     */
    @BindView(R.id.mCardView)
    CardView mCardView;

    @BindView(R.id.event_rate)
    TextView event_rate;

    /**
     * Only the position goes into the arguments, under "_position", so it survives re-creation.
     * The Event itself is read later from MainActivity.eventList: getInstance(2) shows
     * eventList.get(2) as the list stands when the view is created.
     */
    public static EventPreviewFragment getInstance(final int position){
        EventPreviewFragment fragment=new EventPreviewFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("_position",position);
        fragment.setArguments(bundle);
        return fragment;
    }

    public CardView getCardView(){
        return mCardView;
    }

    /**
     * One listener is shared by the avatar and the username. It opens the profile for the event's
     * user id and does nothing while event is null.
     */
    OnClickListener showProfileClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (event != null) {
                ProfileActivity.showProfile(getActivity(), event.getUser_info().getId());
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_event_preview, container, false);
        ButterKnife.bind(this, view);

        // Without arguments, or under any other activity, the inflated layout is returned
        // unfilled, with no text, listeners or rate request.
        if(getArguments() != null && getActivity() instanceof MainActivity){
            int position=getArguments().getInt("_position",0);
            // get(position) throws IndexOutOfBoundsException if the list has shrunk below position
            // since getInstance was called.
            this.event = ((MainActivity)getActivity()).eventList.get(position);

            // Only the exact string "1" reveals the featured badge, and equals is called after the
            // null check. Null or any other value leaves the badge as the layout sets it.
            if (event.getFeatured() != null && event.getFeatured().equals("1")){
                view.findViewById(R.id.is_featured).setVisibility(View.VISIBLE);
            }
            // Passing the current typeface keeps its family and adds bold.
            title.setTypeface(title.getTypeface(), Typeface.BOLD);
            title.setText(event.getTitle());
            place_name.setText(event.getPlace_address());
            username_full.setText(event.getUser_info().getUsername());
            event_start_date.setText("Start: " + AppUtils.UTCToLocalDate(event.getEvent_start()));
            event_end_date.setText("End: " + AppUtils.UTCToLocalDate(event.getEvent_end()));
            AppUtils.loadImage(getContext(), this.event.getPoster_image(), event_image);

            AppUtils.loadUserImage(this.getContext(), this.event.getUser_info().getProfile_url(), ivProfile);
            AppUtils.loadUserRankInfo(this.event.getUser_info(), ivProfile_rank);

            ivProfile.setOnClickListener(showProfileClickListener);
            username_full.setOnClickListener(showProfileClickListener);

            // The poster and the title both open the detail screen with the same Event object held
            // in the field.
            event_image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventDetailActivity.showEventDetail(getActivity(), event);
                }
            });

            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventDetailActivity.showEventDetail(getActivity(), event);
                }
            });


            // The request body carries the event id and the signed-in user's id. AppUtils.getMe()
            // is dereferenced here, so it must return a user.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("event_id", this.event.getEvent_id());
            jsonObject.addProperty("user_id", AppUtils.getMe().getId());

            ServerRequest.doRequest(getActivity(), jsonObject, "http://api.example/index.php/api_v2/events/checkeventrate", new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    // A failed request or an empty reply leaves event_rate and the stars as they
                    // are.
                    if (e != null || result == null) {
                        return;
                    }
                    // The reply must contain "rate" and "voters": rate "3.5" with 12 voters shows
                    // "3.5 (12)", and adjustRate then fills three stars. The view passed on is the
                    // one inflated above, so the stars are found in this fragment's own layout.
                    event_rate.setText(result.get("rate").getAsString() + " (" + result.get("voters").getAsInt() + ")");
                    adjustRate(view, result.get("rate").getAsString());
                }
            });
        }

        return view;
    }

    /**
     * Maps a numeric rate string onto the star images start_1 to start_5 by whole-number bands:
     * below 1 none are filled, below 2 one, and so on, and 5 or more fills all five. So "4.9"
     * fills four, and "0.99" or a negative rate fills none. It returns early once the fragment is
     * no longer added, because the reply can arrive after the fragment has left its activity and
     * ContextCompat needs the activity. Float.valueOf throws NumberFormatException for a rate that
     * is not a number.
     */
    public void adjustRate(View view, String rate){
        if (!isAdded() || getActivity() == null) {
            return;
        }
        float rateInt = Float.valueOf(rate);
        // Every band sets all five images, so a later call with a new rate fully replaces the
        // earlier display.
        if (rateInt < 1){
            ((ImageView) view.findViewById(R.id.start_1)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star_uncheck));
            ((ImageView) view.findViewById(R.id.start_2)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star_uncheck));
            ((ImageView) view.findViewById(R.id.start_3)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star_uncheck));
            ((ImageView) view.findViewById(R.id.start_4)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star_uncheck));
            ((ImageView) view.findViewById(R.id.start_5)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star_uncheck));

        }else if (rateInt < 2){
            ((ImageView) view.findViewById(R.id.start_1)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star));
            ((ImageView) view.findViewById(R.id.start_2)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star_uncheck));
            ((ImageView) view.findViewById(R.id.start_3)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star_uncheck));
            ((ImageView) view.findViewById(R.id.start_4)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star_uncheck));
            ((ImageView) view.findViewById(R.id.start_5)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star_uncheck));

        }else if (rateInt < 3){
            ((ImageView) view.findViewById(R.id.start_1)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star));
            ((ImageView) view.findViewById(R.id.start_2)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star));
            ((ImageView) view.findViewById(R.id.start_3)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star_uncheck));
            ((ImageView) view.findViewById(R.id.start_4)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star_uncheck));
            ((ImageView) view.findViewById(R.id.start_5)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star_uncheck));
        }else if (rateInt < 4){
            ((ImageView) view.findViewById(R.id.start_1)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star));
            ((ImageView) view.findViewById(R.id.start_2)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star));
            ((ImageView) view.findViewById(R.id.start_3)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star));
            ((ImageView) view.findViewById(R.id.start_4)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star_uncheck));
            ((ImageView) view.findViewById(R.id.start_5)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star_uncheck));

        }else if (rateInt < 5){
            ((ImageView) view.findViewById(R.id.start_1)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star));
            ((ImageView) view.findViewById(R.id.start_2)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star));
            ((ImageView) view.findViewById(R.id.start_3)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star));
            ((ImageView) view.findViewById(R.id.start_4)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star));
            ((ImageView) view.findViewById(R.id.start_5)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star_uncheck));

        }else{
            ((ImageView) view.findViewById(R.id.start_1)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star));
            ((ImageView) view.findViewById(R.id.start_2)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star));
            ((ImageView) view.findViewById(R.id.start_3)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star));
            ((ImageView) view.findViewById(R.id.start_4)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star));
            ((ImageView) view.findViewById(R.id.start_5)).setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.star));

        }
    }
}
