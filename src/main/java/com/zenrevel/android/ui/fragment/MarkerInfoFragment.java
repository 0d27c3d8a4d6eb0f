/*
 * Shows an event's info window for a map marker and forwards its join and check-in taps to a
 * listener. getInstance records a position and the event as JSON. Each onResume calls updateData,
 * which takes the event at that position from MainActivity's eventList. updateData then fills in
 * the title, location, local start time and host, labels the buttons from the joined and
 * checked-in flags, and attaches the click handlers. The host must call setListner before either
 * button is tapped.
 */
package com.zenrevel.android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenrevel.android.R;
import com.zenrevel.android.ui.activity.EventDetailActivity;
import com.zenrevel.android.ui.activity.MainActivity;
import com.zenrevel.android.ui.model.Event;
import com.zenrevel.android.utils.AppUtils;

public class MarkerInfoFragment extends Fragment {

    /**
     * Receives both toggle actions, so it must be set before the user can tap add or check in.
     */
    private InfoMarkerListner listner;

    public void setListner(InfoMarkerListner listner ){
        this.listner = listner;
    }

    public static MarkerInfoFragment getInstance(int position, Event event){
        MarkerInfoFragment fragment = new MarkerInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data",new Gson().toJson(event));
        bundle.putInt("position",position);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void updateData(){
        final int position = getArguments().getInt("position");

        // The event comes from the host's list, so the host must be MainActivity and its eventList
        // must still hold an entry at position; edits made there show up on the next resume.
        final Event event = ((MainActivity) getActivity()).eventList.get(position);
        // Needs the inflated view; onResume calls this only after onCreateView has supplied one.
        final View infoWindow = getView();

        ((TextView)infoWindow.findViewById(R.id.event_title)).setText("Event: "+event.getTitle());
        ((TextView)infoWindow.findViewById(R.id.location)).setText("Location: "+event.getLocation());
        ((TextView)infoWindow.findViewById(R.id.start_time)).setText("Start Time: "+ AppUtils.UTCToLocalDate(event.getEvent_start()));
        ((TextView)infoWindow.findViewById(R.id.username)).setText("Hosted By: "+event.getUser_info().getUsername());

        // For the current user's own event both action buttons are hidden; the check-in label
        // below is still set but stays out of sight.
        if(event.getUser_id().equals(AppUtils.getMe().getId())) {
            infoWindow.findViewById(R.id.checkin).setVisibility(View.GONE);
            infoWindow.findViewById(R.id.btn_add_to_my_event).setVisibility(View.GONE);

        }else {
            if(event.has_joined){
                ((Button)infoWindow.findViewById(R.id.btn_add_to_my_event)).setText("Remove from My Events");
            }else {
                ((Button)infoWindow.findViewById(R.id.btn_add_to_my_event)).setText("Add to My Events");
            }
        }
        if(event.has_checkin){
            ((Button)infoWindow.findViewById(R.id.checkin)).setText("Checked In");
        }else {
            ((Button)infoWindow.findViewById(R.id.checkin)).setText("Check In");
        }

        infoWindow.findViewById(R.id.btn_add_to_my_event).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the button, the position and the event as captured at the last
                // updateData.
                listner.toggleAddToMyEvent((Button) infoWindow.findViewById(R.id.btn_add_to_my_event),position,event);
            }
        });

        infoWindow.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDetailActivity.showEventDetail(getContext(), event);
            }
        });

        infoWindow.findViewById(R.id.checkin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listner.toggleCheckIn((Button) infoWindow.findViewById(R.id.checkin),position,event);
            }
        });

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running on every resume keeps the labels in step with eventList after the user returns
        // from another screen.
        updateData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         return inflater.inflate(R.layout.view_marker_infowindow,container,false);
    }

    public interface InfoMarkerListner {
        void toggleAddToMyEvent(Button button, int position, Event event);
        void toggleCheckIn(Button button, int position, Event event);
    }
}
