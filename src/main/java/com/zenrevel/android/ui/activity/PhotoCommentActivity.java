/*
 * Hosts EventPhotoCommentFragment for the event and photo ids given as intent extras. When the
 * intent carries force_navigation, back opens ImageSlideActivity for the same photo.
 */
package com.zenrevel.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zenrevel.android.R;
import com.zenrevel.android.ui.fragment.EventPhotoCommentFragment;

public class PhotoCommentActivity extends MyBaseActivity
{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_slide);
        showBackNavigation();

        // Both ids come from the launching intent's extras, which must be present.
        String event_id = getIntent().getExtras().getString("event_id");
        String photo_id = getIntent().getExtras().getString("photo_id");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, EventPhotoCommentFragment.newInstance(event_id, photo_id), EventPhotoCommentFragment.class.getSimpleName()).commit();
    }

    @Override
    public void onBackPressed() {
        // Normal back behaviour unless force_navigation is present. In that case
        // ImageSlideActivity opens with the same ids and photo_id_only set, and this activity
        // finishes so it is not left underneath.
        if(!getIntent().hasExtra("force_navigation") || getIntent().getExtras()==null)
            super.onBackPressed();
        else
        {
            Intent slide = new Intent(PhotoCommentActivity.this, ImageSlideActivity.class);
            slide.putExtra("photo_id_only", true);
            slide.putExtra("force_navigation", true);
            slide.putExtra("photo_id", getIntent().getExtras().getString("photo_id"));
            slide.putExtra("event_id", getIntent().getExtras().getString("event_id"));
            startActivity(slide);
            finish();
        }
    }
}
