/*
 * Lets the user search for a location by typing and returns the chosen one to the calling
 * activity. Each text change calls searchLocation, which first cancels pending requests on the
 * default Ion instance. It then either clears the list for empty text, or posts the text to the
 * search endpoint and swaps the Gson-parsed "response" array into the shared
 * LocationSearchAdapter. Tapping a row calls back into onLocationSelected, which hides the
 * keyboard, puts the Location as JSON in the "location" extra, sets RESULT_OK and finishes.
 */
package com.zenrevel.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenrevel.android.R;
import com.zenrevel.android.ServerRequest;
import com.zenrevel.android.ui.model.Location;
import com.zenrevel.android.utils.AppUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LocationSearchActivity extends MyBaseActivity {

    /**
     * Created once in onCreate and reused; each search replaces its list and calls
     * notifyDataSetChanged instead of building a new adapter.
     */
    private LocationSearchAdapter searchAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        showBackNavigation();

        searchAdapter = new LocationSearchAdapter(this);

        EditText searchView = (EditText) findViewById(R.id.search_view);

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Fires on every change, deletions included, so one search is started per keystroke.
            // The whole current text is passed, not just the changed part.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchLocation(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(searchAdapter);
    }

    /**
     * Takes the full current text and needs it to be non-null. Empty text is handled locally
     * without a server call.
     */
    public void searchLocation(final String s) {

        //Cancel all old requests
        Ion.getDefault(this).cancelAll();

        // Clearing the field, for example by deleting the last character, empties the list at once
        // instead of asking the server with blank text.
        if (s.length() == 0) {
            searchAdapter.setList(new ArrayList<Location>());
            searchAdapter.notifyDataSetChanged();
        } else {

            JsonObject param = new JsonObject();
            // The request body is a single "search" property; typing "Par" sends {"search":"Par"}.
            param.addProperty("search", s);

            ServerRequest.doRequest(this, param, "https://app-server.example/index.php/api_v2/users/searchLocation", new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    // On an error or no reply, the previous results stay on screen unchanged.
                    if (e != null || result == null) {
                        return;
                    }
                    Type type = new TypeToken<List<Location>>() {}.getType();
                    List<Location> list = new Gson().fromJson(result.get("response").getAsJsonArray(), type);
                    searchAdapter.setList(list);
                    searchAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Reached from the adapter's row click listener with the tapped entry.
     */
    public void onLocationSelected(Location location) {
        AppUtils.hideKeyboard(this, false);

        Intent intent = new Intent();
        // The Location travels as a Gson JSON string under "location", so the caller has to parse
        // that string back into a Location with Gson.
        intent.putExtra("location", new Gson().toJson(location));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The context is used only to route row clicks. Clicks reach onLocationSelected only when that
     * context is a LocationSearchActivity; otherwise they do nothing.
     */
    public class LocationSearchAdapter extends RecyclerView.Adapter<LocationSearchAdapter.LocationVH> {

        private List<Location> list = new ArrayList<Location>();
        private Context context;

        public LocationSearchAdapter(Context context) {
            this.context = context;
        }

        public void setList(List<Location> list) {
            this.list = list;
        }

        @Override
        public LocationVH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LocationVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_textview, parent, false));
        }

        @Override
        public void onBindViewHolder(final LocationVH holder, int position) {

            ((TextView) holder.itemView.findViewById(R.id.textView)).setText(list.get(position).getCity() + ", " + list.get(position).getCountry());

            // The listener is set again on each bind, replacing the previous one. It reads
            // holder.getAdapterPosition() at click time rather than the bound position, so a row
            // that moved after binding still picks its current entry.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof LocationSearchActivity)
                        ((LocationSearchActivity) context).onLocationSelected(list.get(holder.getAdapterPosition()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class LocationVH extends RecyclerView.ViewHolder {
            public LocationVH(View itemView) {
                super(itemView);
            }
        }
    }
}
