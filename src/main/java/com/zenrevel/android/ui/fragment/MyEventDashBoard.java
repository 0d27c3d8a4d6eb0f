/*
 * Switches the current user's event list between current and past events under two tab buttons.
 * loadFragment puts a MyEventsFragment in the child container, tagged with its class's simple
 * name. getMyEventsFragment finds it by that tag, so updateEvent and remove can forward changes to
 * whichever list is showing. The selected button is painted colorPrimaryDark and the other
 * colorPrimary.
 */
package com.zenrevel.android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrevel.android.R;
import com.zenrevel.android.ui.model.Event;
import com.zenrevel.android.utils.AppUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class MyEventDashBoard extends Fragment {


    public MyEventDashBoard() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_event_dashboard,container,false);
        view.findViewById(R.id.current_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For current events both user ids are the signed-in user and the past flag is
                // false.
                loadFragment(MyEventsFragment.newInstance(AppUtils.getMe().getId(),AppUtils.getMe().getId(),false));
                view.findViewById(R.id.past_btn).setBackgroundColor(ContextCompat.getColor(getContext(),R.color.colorPrimary));
                view.findViewById(R.id.current_btn).setBackgroundColor(ContextCompat.getColor(getContext(),R.color.colorPrimaryDark));
            }
        });
        // The starting state shows current events with the current button highlighted, and it is
        // set again on each view creation.
        view.findViewById(R.id.current_btn).setBackgroundColor(ContextCompat.getColor(getContext(),R.color.colorPrimaryDark));
        loadFragment(MyEventsFragment.newInstance(AppUtils.getMe().getId(),AppUtils.getMe().getId(),false));
        view.findViewById(R.id.past_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.current_btn).setBackgroundColor(ContextCompat.getColor(getContext(),R.color.colorPrimary));
                view.findViewById(R.id.past_btn).setBackgroundColor(ContextCompat.getColor(getContext(),R.color.colorPrimaryDark));
                // Built by hand rather than through newInstance, with past_event true and the
                // signed-in user's id under both keys.
                MyEventsFragment myEventsFragment=new MyEventsFragment();
                Bundle bundle=new Bundle();
                bundle.putBoolean("past_event",true);
                bundle.putString("user_id",AppUtils.getMe().getId());
                bundle.putString("status_user_id",AppUtils.getMe().getId());
                myEventsFragment.setArguments(bundle);
                loadFragment(myEventsFragment);
            }
        });
        return view;
    }

    public void loadFragment(Fragment fragment)
    {
        // replace removes the previous list, and both tabs share one tag, so the tag finds at most
        // one MyEventsFragment; commit runs later, so a lookup right after may still see the old
        // fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.container_fragment,fragment,fragment.getClass().getSimpleName()).commit();
    }

    public MyEventsFragment getMyEventsFragment() {
        Fragment fragment= getChildFragmentManager().findFragmentByTag(MyEventsFragment.class.getSimpleName());
        // Returns null before the first transaction has run, or when the tag belongs to a fragment
        // of another type.
        if(fragment!=null&&fragment instanceof  MyEventsFragment)
        {
                return (MyEventsFragment) fragment;
        }
        return null;
    }

    public void updateEvent(Event event, int position) {
        MyEventsFragment myEventsFragment=getMyEventsFragment();
        // When no list is showing, the update is dropped; remove below follows the same rule.
        if(myEventsFragment!=null)
        {
            myEventsFragment.updateEvent(event,position);
        }
    }

    public void remove(int position) {
        MyEventsFragment myEventsFragment=getMyEventsFragment();
        if(myEventsFragment!=null)
        {
            myEventsFragment.remove(position);
        }
    }
}
