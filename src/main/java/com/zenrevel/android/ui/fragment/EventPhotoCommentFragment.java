package com.zenrevel.android.ui.fragment;

import android.os.Bundle;

/**
 * The comments of one photo of an event: EventCommentFragment with the photo's id, which its
 * requests then carry.
 */
public class EventPhotoCommentFragment extends EventCommentFragment {

    public static EventPhotoCommentFragment newInstance(String event_id, String photo_id) {
        EventPhotoCommentFragment fragment = new EventPhotoCommentFragment();
        Bundle args = new Bundle();
        args.putString(EVENT_ID, event_id);
        args.putString(PHOTO_ID, photo_id);
        fragment.setArguments(args);
        return fragment;
    }
}
