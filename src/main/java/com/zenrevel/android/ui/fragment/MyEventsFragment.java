/*
 * Loads events from the server when its view is created and fills a list with them. The factory
 * methods store the ids and filters in the arguments bundle, and getMyEvents turns them into
 * request fields. updateEvent and remove let the host change rows in place after its own actions.
 */
package com.zenrevel.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.wang.avi.AVLoadingIndicatorView;
import com.zenrevel.android.R;
import com.zenrevel.android.ServerRequest;
import com.zenrevel.android.listener.OnEventClickListener;
import com.zenrevel.android.ui.adapter.MyEventsRecyclerViewAdapter;
import com.zenrevel.android.ui.model.Event;
import com.zenrevel.android.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The events of user_id, seen by status_user_id: upcoming ones, past ones (past_event), or all of
 * them. Row taps go to the hosting activity, which must be an OnEventClickListener.
 */
public class MyEventsFragment extends Fragment {

    private MyEventsRecyclerViewAdapter adapter;

    /**
     * Null ids are allowed; the request then falls back to the signed-in user's id.
     */
    public static MyEventsFragment newInstance(String user_id, String status_user_id, boolean past) {
        MyEventsFragment fragment = new MyEventsFragment();
        Bundle args = new Bundle();
        args.putString("user_id", user_id);
        args.putString("status_user_id", status_user_id);
        args.putBoolean("past_event", past);
        fragment.setArguments(args);
        return fragment;
    }

    public static MyEventsFragment newInstanceAllEvents(String user_id, String status_user_id) {
        MyEventsFragment fragment = newInstance(user_id, status_user_id, false);
        // Adds a flag on top of newInstance's bundle; it wins over past_event, which is left
        // false.
        fragment.getArguments().putBoolean("all_events", true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events_list, container, false);
        view.findViewById(R.id.fab).setVisibility(View.GONE);
        Context context = view.getContext();
        // The host activity must implement OnEventClickListener, or this cast throws.
        adapter = new MyEventsRecyclerViewAdapter(new ArrayList<Event>(), (OnEventClickListener) getActivity());
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        getMyEvents(view);
        return view;
    }

    private void getMyEvents(final View view) {
        final AVLoadingIndicatorView indicator = (AVLoadingIndicatorView) view.findViewById(R.id.indicator);
        indicator.show();
        // Without arguments every value falls back to a default: the signed-in user's id and
        // upcoming events.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        JsonObject request = new JsonObject();
        request.addProperty("user_id", args.getString("user_id", AppUtils.getMe().getId()));
        request.addProperty("status_user_id", args.getString("status_user_id", AppUtils.getMe().getId()));
        // Maps the filters to one field: all_events sends an empty string, otherwise past gives
        // "1" and upcoming "0". For example, newInstance(id, id, true) sends "1", while
        // newInstanceAllEvents sends "".
        request.addProperty("past_event", args.getBoolean("all_events") ? "" : args.getBoolean("past_event") ? "1" : "0");
        ServerRequest.doRequest(getActivity(), request, "http://api.example/index.php/api_v2/events/getmyevents", new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // Hidden before any check, so the spinner stops even when the response is rejected
                // or the fragment is gone.
                indicator.hide();
                // A detached fragment has no context or visible list, so a late response is
                // ignored.
                if (!isAdded() || !AppUtils.isValidResponse(getContext(), result))
                    return;
                List<Event> events = new Gson().fromJson(result.get("results").getAsJsonArray(), new TypeToken<List<Event>>() {
                }.getType());
                adapter.setValues(events);
                // The empty-state view shows only after a valid response with zero events.
                view.findViewById(R.id.no_results).setVisibility(events.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Both need onCreateView to have run, since the adapter is created there; positions are
     * adapter positions.
     */
    public void updateEvent(Event event, int position) {
        adapter.update(event, position);
    }

    public void remove(int position) {
        adapter.removeItem(position);
    }
}
