/*
 * Lists the users who checked in to an event, with a count and an empty-state view, in a
 * pull-to-refresh list. Arguments choose the mode: event_type "1", or no event_type, loads plain
 * check-ins, and "2" loads RSVP check-ins. In RSVP mode, isEventOwner decides whether the count
 * button opens the RSVP list or an RSVP button is shown to the user. Both loaders post the
 * event_id argument, parse the "response" array into users, update the count text and empty view,
 * and replace the adapter's rows. Pull-to-refresh and the check-in toggle callback rerun a loader.
 */
package com.zenrevel.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenrevel.android.R;
import com.zenrevel.android.ServerRequest;
import com.zenrevel.android.listener.OnCheckInListener;
import com.zenrevel.android.ui.activity.EventDetailActivity;
import com.zenrevel.android.ui.adapter.UsersAdapter;
import com.zenrevel.android.ui.model.User;
import com.zenrevel.android.utils.AppUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EventCheckInUsers extends Fragment implements OnCheckInListener{

    /**
     * Looked up by id in onCreateView rather than bound by annotation.
     */
    private RecyclerView recyclerView;
    @BindView(R.id.empty_records)
    ScrollView empty_records;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipe_refresh;
    @BindView(R.id.checked_In)
    Button checked_In;
    @BindView(R.id.btn_rsvp_now)
    Button btn_rsvp_now;
    private UsersAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_in_list, container, false);
        ButterKnife.bind(this,view);
        // Starts with an empty list, and the loaders replace its contents once a response arrives.
        adapter = new UsersAdapter(getContext(),new ArrayList<User>());

        Context context = view.getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerView.setAdapter(adapter);

        // Without arguments nothing is loaded and no button handlers are set, though the refresh
        // listener is still attached below.
        if(getArguments()!=null){
            // A missing event_type reads as "1", so plain check-ins are the default mode.
            if(getArguments().getString("event_type","1").equals("1")){
                getEventCheckIns();
            }else if(getArguments().getString("event_type","1").equals("2")){
                getEventRSVPCheckIns();
                // Owners get a handler on the count button that asks the hosting
                // EventDetailActivity to show the RSVP list, and nothing happens under any other
                // activity.
                if(getArguments().getBoolean("isEventOwner",false)){
                  checked_In.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View view) {
                          if(getActivity() instanceof EventDetailActivity){
                              ((EventDetailActivity)getActivity()).showRSVPList();
                          }
                      }
                  });
                }else{
                    // Non-owners see the RSVP button, which asks EventDetailActivity to run its
                    // RSVP check-in.
                    btn_rsvp_now.setVisibility(View.VISIBLE);
                    btn_rsvp_now.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(getActivity() instanceof EventDetailActivity){
                                ((EventDetailActivity)getActivity()).checkRSVPCheckIn();
                            }
                        }
                    });
                }
                // Only the RSVP mode replaces the empty-state text, so plain mode keeps the
                // layout's own text.
                TextView empty_records_text = (TextView)view.findViewById(R.id.empty_records_text);
                empty_records_text.setText("No RSVP CheckedIn.");
            }
        }

        // Refresh reruns the same loader the mode picked at creation, and each loader's callback
        // turns the spinner off.
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if(getArguments()!=null){
                    if(getArguments().getString("event_type","1").equals("1")){
                        getEventCheckIns();
                    }else if(getArguments().getString("event_type","1").equals("2")){
                        getEventRSVPCheckIns();
                    }
                }
            }
        });

        return view;
    }

    /**
     * Posts event_id, then counts RSVP check-ins and checks whether the current user is among the
     * returned users.
     */
    public void getEventRSVPCheckIns(){
        JsonObject json = new JsonObject();
        json.addProperty("event_id",getArguments().getString("event_id"));
        ServerRequest.doRequest(getActivity(),json, "http://api.example/index.php/api_v2/events/getEventRsvpChecks", new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // The spinner is stopped before the response is checked, so it stops even when the
                // response is rejected.
                swipe_refresh.setRefreshing(false);
                if(AppUtils.isValidResponse(getContext(),result)){

                    Type listType = new TypeToken<List<User>>() {}.getType();
                    List<User> resp = new Gson().fromJson(result.get("response").getAsJsonArray(),listType);

                    // Sums each user's RSVP check-in count rather than counting users, so users
                    // with 2 and 3 give "5 total RSVP checked in.".
                    int rsvpcheckins = 0;
                    String my_id = AppUtils.getMe().getId();
                    for(User u : resp){
                        rsvpcheckins+=u.getRsvp_checkins();
                        // If the current user is in the list, the RSVP button shows a done message
                        // and loses its click handler.
                        if(u.getId().equals(my_id)){
                            btn_rsvp_now.setText("You have RSVP'ed to this event");
                            btn_rsvp_now.setOnClickListener(null);
                        }
                    }
                    checked_In.setText(rsvpcheckins+" total RSVP checked in.");
                    // An empty list shows the empty-state view, and any user hides it again.
                    if(resp.size()==0){
                        empty_records.setVisibility(View.VISIBLE);
                    }else{
                        empty_records.setVisibility(View.GONE);
                    }
                    // The guest indicator is set before the rows are handed over.
                    adapter.setGuest_indicator(true);
                    adapter.setmValues(resp);
                }
            }
        });
    }

    /**
     * Posts event_id, and the shown count is the number of returned users, so three users give "3
     * total checked in.".
     */
    public void getEventCheckIns(){

        JsonObject json = new JsonObject();
        json.addProperty("event_id",getArguments().getString("event_id"));

        Ion.with(this)
                .load("http://api.example/index.php/api_v2/events/geteventchecks")
                .setJsonObjectBody(json)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        swipe_refresh.setRefreshing(false);
                        // Nothing on screen changes except the spinner when the response is
                        // rejected.
                        if(AppUtils.isValidResponse(getContext(),result)){

                            Type listType = new TypeToken<List<User>>() {}.getType();
                            List<User> resp = new Gson().fromJson(result.get("response").getAsJsonArray(),listType);

                            checked_In.setText(resp.size()+" total checked in.");
                            if(resp.size()==0){
                                empty_records.setVisibility(View.VISIBLE);
                            }else{
                                empty_records.setVisibility(View.GONE);
                            }
                            adapter.setmValues(resp);

                        }
                    }
                });
    }



    /**
     * A check-in toggle reloads through getEventCheckIns.
     */
    @Override
    public void onCheckInToggle() {
        getEventCheckIns();
    }
}
