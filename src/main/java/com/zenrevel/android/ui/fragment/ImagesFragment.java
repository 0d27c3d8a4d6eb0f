/*
 * Shows a swipeable gallery of event photos. For each page it loads the poster's profile and the
 * like and comment counts from the server, and lets the user toggle a like. The outer fragment
 * receives three parallel lists (photo URLs, photo ids, creation times) and an event id through
 * its arguments. The inner ViewPagerAdapter turns each index into a page ImageFragment that
 * carries the matching entries. Each ImageFragment binds its views, fills in the image and
 * relative time in onCreateView, then in onViewCreated wires its buttons and posts a detail
 * request whose reply drives the rest of the page.
 */
package com.zenrevel.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenrevel.android.ApiManager;
import com.zenrevel.android.R;
import com.zenrevel.android.ServerRequest;
import com.zenrevel.android.ui.activity.PhotoCommentActivity;
import com.zenrevel.android.ui.activity.UsersLikesActivity;
import com.zenrevel.android.ui.model.User;
import com.zenrevel.android.utils.AppDialog;
import com.zenrevel.android.utils.AppUtils;
import com.zenrevel.android.view.RelativeTimeTextView;
import com.koushikdutta.async.future.FutureCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * Hosts the pager; entry i of images, ids and created describes the same photo, so the three lists
 * must stay aligned and equally long.
 */
public class ImagesFragment extends Fragment {
    CircleIndicator indicator;
    ViewPagerAdapter adapter;
    private ViewPager viewPager;
    /**
     * These start empty, so getEventImage and getEventImageID return null if called before
     * onCreateView replaces them with the argument lists.
     */
    private List<String> images=new ArrayList<>();
    private List<String> created=new ArrayList<>();
    private List<String> ids=new ArrayList<>();
    private String event_id;
    /**
     * Packs the lists and the start page into the arguments bundle so they survive fragment
     * re-creation; position 2, for example, opens the pager on the third photo.
     */
    public static ImagesFragment getImagesFragment(String event_id,ArrayList<String> ids,ArrayList<String> data,ArrayList<String> created,int position)
    {
        ImagesFragment imagesFragment=new ImagesFragment();
        Bundle bundle=new Bundle();
        bundle.putStringArrayList("data",data);
        bundle.putStringArrayList("ids",ids);
        bundle.putStringArrayList("created",created);
        bundle.putString("event_id",event_id);
        bundle.putInt("position",position);
        imagesFragment.setArguments(bundle);
        return imagesFragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.image_viewpager,container,false);
        // From here on the lists are the ones read from the bundle, and removeCurrent later
        // shortens them in place.
        images=getArguments().getStringArrayList("data");
        ids=getArguments().getStringArrayList("ids");
        event_id=getArguments().getString("event_id");
        created=getArguments().getStringArrayList("created");
        viewPager =  view.findViewById(R.id.viewpager);
        indicator = view.findViewById(R.id.indicator);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Attached after setAdapter so the indicator is bound to a pager that already has its
        // pages.
        indicator.setViewPager(viewPager);
        // A missing position defaults to 0, the first photo.
        viewPager.setCurrentItem(getArguments().getInt("position",0));
        return view;
    }

    /**
     * Returns the URL of the photo on screen, or null once the list is empty, for example after
     * every photo has been removed.
     */
    public String getEventImage() {
        if(images.size()>0){
            return images.get(viewPager.getCurrentItem());
        }
        return null;
    }

    /**
     * Same rule as getEventImage, but reads the photo id from the parallel ids list at the current
     * pager index.
     */
    public String getEventImageID() {
        return ids.size()>0?ids.get(viewPager.getCurrentItem()):null;
    }

    /**
     * The current item does not change between the three removals, so all remove the same index.
     */
    public void removeCurrent() {
        ids.remove(viewPager.getCurrentItem());
        images.remove(viewPager.getCurrentItem());
        created.remove(viewPager.getCurrentItem());
        // Setting the adapter again makes the pager ask getCount anew, so with three photos and
        // one removed it shows two pages.
        viewPager.setAdapter(adapter);
        // Rebinding the indicator brings its dots in line with the new page count.
        indicator.setViewPager(viewPager);
    }

    /**
     * One page of the gallery; what it shows comes from its own arguments and from the detail
     * reply, not from the outer fragment's lists.
     */
    public static class ImageFragment extends Fragment {

        /**
         * The keys written here are the ones read back in onCreateView and onViewCreated: the URL
         * goes under data and the id under photo_id.
         */
        public static ImageFragment getInstance(String url,String id,String created,String event_id) {
            ImageFragment imageFragment = new ImageFragment();
            Bundle args = new Bundle();
            args.putString("data", url);
            args.putString("created", created);
            args.putString("photo_id", id);
            args.putString("event_id", event_id);
            imageFragment.setArguments(args);
            return imageFragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.view_imageview, container, false);
            // Fills the @BindView fields below through ImagesFragment$ImageFragment_ViewBinding;
            // they stay null until this runs, and onViewCreated, which runs afterwards, depends on
            // them.
            ButterKnife.bind(this, view);
            PhotoView iv = (PhotoView) view.findViewById(R.id.imageView);
            Log.v("url",getArguments().getString("data",""));
            Log.v("Image =>",getArguments().getString("data",""));

            // An absent data argument becomes an empty string here rather than null.
            AppUtils.loadImage(getActivity(),getArguments().getString("data",""),iv);
            RelativeTimeTextView timeAgo=(RelativeTimeTextView) view.findViewById(R.id.timeago);
            // The created string is passed through AppUtils.getTimestap, and the result becomes
            // the view's reference time.
            timeAgo.setReferenceTime(AppUtils.getTimestap(getArguments().getString("created")));
            return view;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Final copies so the click listeners and request callbacks below can capture them.
            final String photo_id = getArguments().getString("photo_id");
            final String event_id = getArguments().getString("event_id");
            // The comment button and the comment count both open PhotoCommentActivity with the
            // same extras; the like count opens UsersLikesActivity instead.
            view.findViewById(R.id.comment_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PhotoCommentActivity.class);
                    intent.putExtra("photo_id", photo_id);
                    intent.putExtra("event_id", event_id);
                    // Started from the activity, so the result for request code 100 goes to the
                    // activity's onActivityResult, not to this fragment.
                    getActivity().startActivityForResult(intent, 100);
                }
            });

            like_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), UsersLikesActivity.class);
                    intent.putExtra("photo_id", photo_id);
                    intent.putExtra("event_id", event_id);
                    getActivity().startActivityForResult(intent, 100);
                }
            });


            comment_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PhotoCommentActivity.class);
                    intent.putExtra("photo_id", photo_id);
                    intent.putExtra("event_id", event_id);
                    getActivity().startActivityForResult(intent, 100);
                }
            });

            // This body is sent with the detail request and reused unchanged as the body of every
            // like toggle.
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("photo_id", photo_id);
            jsonObject.addProperty("event_id", event_id);
            jsonObject.addProperty("user_id", AppUtils.getMe().getId());

            // The reply fills the header, the like icon and both counts, and only then attaches
            // the like button's listener, so the button does nothing until a valid reply arrives.
            ServerRequest.doRequest(getContext(), jsonObject, "https://events-api.example/index.php/api_v2/events/photo_detail", new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, final JsonObject result) {
                    // The reply may arrive after the page has been swiped away or destroyed, so
                    // views and getContext are touched only while the fragment is added.
                    if (isAdded()) {
                        if(AppUtils.isValidResponse(getContext(),result)) {
                            // The user block is optional; when it is missing or JSON null, the
                            // user_info row keeps the visibility set in its layout.
                            if (result.has("user")&&!result.get("user").isJsonNull()) {
                                // TypeToken hands Gson the target type; for a plain class this
                                // gives the same result as User.class.
                                Type eventType = new TypeToken<User>() {
                                }.getType();
                                User user = new Gson().fromJson(result.get("user").getAsJsonObject(), eventType);
                                username.setText(user.getUsername());
                                AppUtils.loadUserImage(ivProfile.getContext(), user.getProfile_url(), ivProfile);
                                AppUtils.loadUserRankInfo(user, ivProfile_rank);
                                account_type.setText(AppUtils.getAccountType(user.getAccount_type()));
                                user_info.setVisibility(View.VISIBLE);
                            }
                            // The icon is filled when the current user already likes the photo,
                            // and outlined otherwise.
                            if (result.get("has_like").getAsBoolean()) {
                                doLike.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.heart));
                            } else {
                                doLike.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.heart_outline));
                            }
                        } else {
                            // An invalid reply leaves the counts and the like listener unset.
                            return;
                        }
                        int like = result.get("like_count").getAsInt();
                        // Singular is used only for exactly 1, so 1 gives "1 like" while 0 and 2
                        // give "0 likes" and "2 likes".
                        String countWord = like == 1 ? " like" : " likes";
                        like_count.setText(like + countWord);
                        // The like variable is reused for the comment count: 1 gives "1 comment"
                        // and 3 gives "3 comments".
                        like = result.get("comment_count").getAsInt();
                        countWord = like == 1 ? " comment" : " comments";
                        comment_count.setText(result.get("comment_count").getAsInt() + countWord);

                        doLike.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is shown before posting and dismissed first thing in
                                // the callback, even when the fragment is no longer added.
                                AppDialog.getInstance().showDialog(getActivity());
                                ApiManager.post(getContext(), "eventPhotoLiked", jsonObject, new FutureCallback<JsonObject>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonObject response) {
                                        AppDialog.getInstance().dismissDialog();
                                        if (isAdded()) {
                                            // The count starts from the cached value in result,
                                            // not from the text on screen, and the response's
                                            // has_like decides the direction; a cached 4 becomes 5
                                            // when has_like is true and 3 when it is false.
                                            int like = result.get("like_count").getAsInt();
                                            if (AppUtils.isValidResponse(getContext(), response)) {
                                                String p = " like";
                                                if (response.get("has_like").getAsBoolean()) {
                                                    like = like + 1;
                                                    p = like == 1 ? " like" : " likes";
                                                    like_count.setText(like + p);
                                                    doLike.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.heart));
                                                } else {
                                                    like = like - 1;
                                                    p = like == 1 ? " like" : " likes";
                                                    like_count.setText(like + p);
                                                    doLike.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.heart_outline));

                                                }
                                                // keep the cached count in step for the next toggle
                                                result.addProperty("like_count", like);
                                                // The server's message is shown only for a valid
                                                // response; an invalid one changes neither the count
                                                // nor the icon.
                                                Toast.makeText(getContext(), response.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }

        /**
         * Package-visible rather than private, because ImagesFragment$ImageFragment_ViewBinding in
         * this package assigns and clears them directly.
         */
        @BindView(R.id.comment_count)
        TextView comment_count;
        @BindView(R.id.doLike)
        ImageButton doLike;
        @BindView(R.id.account_type)
        TextView account_type;
        @BindView(R.id.ivProfile_rank)
        ImageView ivProfile_rank;
        @BindView(R.id.username)
        TextView username;
        @BindView(R.id.ivProfile)
        ImageView ivProfile;
        @BindView(R.id.like_count)
        TextView like_count;
        @BindView(R.id.user_info)
        LinearLayout user_info;
    }
    /**
     * A non-static inner class, so getItem and getCount read the outer fragment's current lists
     * and event_id.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a fresh page from the same index of all three lists; a position past the end
            // of ids or created would throw.
            return ImageFragment.getInstance(images.get(position),ids.get(position),created.get(position),event_id);
        }

        @Override
        public int getCount() {
            // The page count follows images alone, so ids and created must be at least as long.
            return images.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The page titles are the photo URLs.
            return images.get(position);
        }
    }

}
