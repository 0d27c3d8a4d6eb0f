/*
 * Lists featured events in a RecyclerView, starting from an empty adapter. The column count from
 * the arguments gives a linear list for 1 or less and a grid otherwise. On view creation it shows
 * a loading indicator and posts the current user's id to the featured-events endpoint. The reply's
 * "results" array is parsed into Event objects that replace the adapter's contents, and the
 * no-results text is shown when that list is empty. The host must implement OnEventClickListener,
 * which onAttach stores and the adapter receives. Other callers can replace, update or remove rows
 * through the public methods.
 */
package com.zenrevel.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenrevel.android.R;
import com.zenrevel.android.ServerRequest;
import com.zenrevel.android.listener.OnEventClickListener;
import com.zenrevel.android.ui.adapter.MyEventsRecyclerViewAdapter;
import com.zenrevel.android.ui.model.Event;
import com.zenrevel.android.utils.AppUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FeaturedEventsFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    @BindView(R.id.no_results)
    TextView no_results;
    /**
     * Stays 1, a single-column list, when no arguments are set.
     */
    private int mColumnCount = 1;
    private OnEventClickListener mListener;
    private RecyclerView recyclerView;
    @BindView(R.id.indicator)
    AVLoadingIndicatorView indicator;
    private MyEventsRecyclerViewAdapter adapter;

    public FeaturedEventsFragment() {
    }

    public static FeaturedEventsFragment newInstance(int columnCount) {
        FeaturedEventsFragment fragment = new FeaturedEventsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events_list, container, false);
        ButterKnife.bind(this, view);
        // The shared events-list layout has a floating button, which this screen hides.
        view.findViewById(R.id.fab).setVisibility(View.GONE);
        // mListener is already set because onAttach runs before onCreateView. The list stays empty
        // until the request returns.
        adapter = new MyEventsRecyclerViewAdapter(new ArrayList<Event>(), mListener);

        Context context = view.getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        // newInstance(3) gives a three-column grid, while 0 or 1 gives a vertical list.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        recyclerView.setAdapter(adapter);
        getMyEvents();
        return view;
    }

    public void getMyEvents() {
        indicator.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", AppUtils.getMe().getId());
        ServerRequest.doRequest(getActivity(), jsonObject, "http://api.example/index.php/api_v2/events/getfeaturedevents", new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // The indicator is hidden before the checks, so it also stops on an error or an
                // empty reply. In that case the list keeps its current rows.
                indicator.hide();
                if (e != null || result == null || !result.has("results")) {
                    return;
                }
                // The anonymous TypeToken subclass keeps the generic List<Event> type for Gson,
                // which a plain List.class would lose to erasure.
                Type collectionType = new TypeToken<List<Event>>() {
                }.getType();
                List<Event> events = new Gson().fromJson(result.get("results").getAsJsonArray(), collectionType);
                adapter.setValues(events);
                if (events.size() == 0) {
                    no_results.setVisibility(View.VISIBLE);
                } else {
                    no_results.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Replaces the displayed rows with a list supplied by the caller, using the same empty-state
     * rule as the network path. records must not be null because size() is called on it.
     */
    public void showFilterRecords(List<Event> records) {
        adapter.setValues(records);
        if (records.size() == 0) {
            no_results.setVisibility(View.VISIBLE);
        } else {
            no_results.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener fails at attach time rather than on the first click.
        if (context instanceof OnEventClickListener) {
            mListener = (OnEventClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * position is an adapter position and is passed on without checks, as in remove below.
     */
    public void updateEvent( Event event, int position){
        adapter.update(event, position);
    }

    public void remove(int position) {
        adapter.removeItem(position);
    }
}
