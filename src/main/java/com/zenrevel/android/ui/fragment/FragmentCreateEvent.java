/*
 * Inflates the create-event layout and runs ButterKnife.bind on it; the class declares no bound
 * fields, so the view is returned as inflated.
 */
package com.zenrevel.android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.zenrevel.android.R;

public class FragmentCreateEvent extends Fragment {

    /**
     * Only delegates to the superclass; no state is restored here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_create_event, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }
}
