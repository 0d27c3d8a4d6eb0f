/*
 * Pages through event previews, one fragment per event in the list held by MainActivity. The
 * context must be a MainActivity. The list is read by reference, so the page count follows that
 * list's current size, and each page is created from its index alone.
 */
package com.zenrevel.android.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenrevel.android.ui.activity.MainActivity;
import com.zenrevel.android.ui.fragment.EventPreviewFragment;
import com.zenrevel.android.ui.model.Event;

import java.util.List;

public class EventPreviewViewPager extends FragmentStatePagerAdapter {

    private List<Event> events;

    public EventPreviewViewPager(Context context, FragmentManager fm) {

        super(fm);
        events = ((MainActivity)context).eventList;

    }

    @Override
    public Fragment getItem(int pos) {

        return EventPreviewFragment.getInstance(pos);
    }

    @Override
    public int getCount() {
        return events.size();
    }
}
