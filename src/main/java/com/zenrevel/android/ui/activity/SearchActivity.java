/*
 * Runs a server search on every change of the text field and shows the decoded events in a list.
 * Each change cancels this activity's pending Ion requests before sending a new one, and an empty
 * query clears the list without any request. The activity is its own row listener, passed to the
 * adapter.
 */
package com.zenrevel.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.zenrevel.android.R;
import com.zenrevel.android.ServerRequest;
import com.zenrevel.android.listener.OnEventClickListener;
import com.zenrevel.android.ui.adapter.MyEventsRecyclerViewAdapter;
import com.zenrevel.android.ui.model.Event;
import com.zenrevel.android.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches events as the user types, like LocationSearchActivity does for cities. A row opens the
 * event page; its "more" button the event options.
 */
public class SearchActivity extends MyBaseActivity implements OnEventClickListener {

    private MyEventsRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the location-search layout; the hint set below relabels its field for events.
        setContentView(R.layout.activity_location_search);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        showBackNavigation();

        adapter = new MyEventsRecyclerViewAdapter(new ArrayList<Event>(), this);
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        EditText searchView = (EditText) findViewById(R.id.search_view);
        searchView.setHint("Search events");
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on each edit, deletions included, so typing sends one request per
                // character.
                searchEvents(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void searchEvents(String s) {
        // Runs before the empty check, so clearing the field also cancels what is pending under
        // this activity.
        Ion.getDefault(this).cancelAll(this);
        if (s.length() == 0) {
            adapter.setValues(new ArrayList<Event>());
            return;
        }
        JsonObject param = new JsonObject();
        // Sends the signed-in user's id with the text; AppUtils.getMe() must return a user here.
        param.addProperty("user_id", AppUtils.getMe().getId());
        param.addProperty("search", s);
        ServerRequest.doRequest(this, param, "http://api.example/index.php/api_v2/events/searchevents", new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // On an error or an invalid response the list keeps its previous rows.
                if (e == null && AppUtils.isValidResponse(SearchActivity.this, result)) {
                    // Expects a results array; Gson maps each element onto Event by field name.
                    List<Event> events = new Gson().fromJson(result.get("results").getAsJsonArray(), new TypeToken<List<Event>>() {
                    }.getType());
                    adapter.setValues(events);
                }
            }
        });
    }

    @Override
    public void onEventClick(Event event) {
        EventDetailActivity.showEventDetail(this, event);
    }

    @Override
    public void onMoreClicked(Event event, int position) {
        // Delegates to the option handling inherited from MyBaseActivity, passing the row position
        // along.
        handle_event_options(event, position);
    }
}
