/*
 * Shows an event's comments in a list, lets the user like a comment and lets the user post a new
 * comment from a dialog. Arguments carry the event id and an optional photo id, and the list
 * request, the like request and the post request all identify the current user. Likes update the
 * comment and its count in place from the server's has_like answer. A posted comment is appended
 * to the adapter and scrolled into view.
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
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenrevel.android.ApiManager;
import com.zenrevel.android.R;
import com.zenrevel.android.ui.activity.AppCoreActivity;
import com.zenrevel.android.ui.activity.MyBaseActivity;
import com.zenrevel.android.ui.adapter.MyCommentAdapter;
import com.zenrevel.android.ui.model.Comment;
import com.zenrevel.android.utils.AppDialog;
import com.zenrevel.android.utils.AppUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EventCommentFragment extends Fragment {
    /**
     * Argument key, also the JSON field name the requests use for the event.
     */
    public static final String EVENT_ID = "event_id";
    /**
     * Argument key and JSON field name at once, which is why it is passed straight to addProperty.
     */
    public static final String PHOTO_ID = "photo_id";
    private RecyclerView recyclerView;
    private MyCommentAdapter adapter;

    /**
     * Sets only the event id, so a fragment made here sends the photo id as JSON null.
     */
    public static EventCommentFragment newInstance(String event_id){
        EventCommentFragment fragment = new EventCommentFragment();
        Bundle args = new Bundle();
        args.putString(EVENT_ID, event_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_list, container, false);
        // Wires the @OnClick handler for the comment button.
        ButterKnife.bind(this,view);
        // The adapter starts empty and getEventComments below appends to it.
        adapter = new MyCommentAdapter(getContext(),new ArrayList<Comment>(),
                new MyCommentAdapter.onCommentListener() {
            @Override
            public void onLiked(final Comment comment, final int position) {
                JsonObject json = new JsonObject();
                json.addProperty("comment_id",comment.getId());
                json.addProperty("user_id", AppUtils.getMe().getId());

                // The server answers whether the comment is now liked, and the local state follows
                // that answer rather than assuming a toggle.
                ApiManager.post(getContext(), "eventCommentLiked", json, new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if(AppUtils.isValidResponse(getContext(),result)){
                            // The count moves by one with the answer, so a comment at 4 likes
                            // becomes 5 when has_like is true and 3 when it is false.
                            boolean has_like = result.get("has_like").getAsBoolean();
                            comment.liked = has_like;
                            if(has_like){
                                comment.setLiked_count(comment.getLiked_count()+1);
                            }else{
                                comment.setLiked_count(comment.getLiked_count()-1);
                            }
                            // Refreshes only the row at the position the adapter reported for the
                            // tap.
                            adapter.update(comment,position);
                            Toast.makeText(getContext(),result.get("message").getAsString(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        Context context = view.getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerView.setAdapter(adapter);
        // Comments load once per view creation, since nothing else here calls this method.
        getEventComments();

        return view;
    }

    /**
     * Opens a dialog with its own cancel and post buttons, and only those buttons close it.
     */
    @OnClick(R.id.btnComment)
    public void onCommentClick() {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.view_make_comment,null);

        // With auto-dismiss off, the dialog stays open until cancel or a successful post calls
        // dismiss.
        final MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                .customView(view, false)
                .autoDismiss(false)
                .show();

        view.findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.comment_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // the text field lives in the dialog's layout, not in the clicked button
                EditText editText = (EditText)view.findViewById(R.id.comment_text);
                // An empty field keeps the dialog open and marks the field, while any other text,
                // even spaces, is posted.
                if(editText.getText().toString().equals("")){
                    editText.setError("Comment text is required.");
                }else{
                    // The progress dialog appears and the input dialog closes before the request
                    // goes out.
                    AppDialog.getInstance().showDialog(getActivity());
                    dialog.dismiss();

                    JsonObject json = new JsonObject();
                    json.addProperty("user_id",AppUtils.getMe().getId());
                    json.addProperty("event_id",getArguments().getString(EVENT_ID));
                    // PHOTO_ID is null when the fragment was made by newInstance, and Gson stores
                    // that as JSON null.
                    json.addProperty(PHOTO_ID,getArguments().getString(PHOTO_ID));
                    json.addProperty("comment",editText.getText().toString());

                    ApiManager.post(getActivity(), "auth/eventComment", json, new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // The progress dialog is closed before the attached check, so it
                            // closes even if the fragment has left its activity.
                            AppDialog.getInstance().dismissDialog();
                            // Stops here when the fragment is no longer attached, because
                            // everything below needs its activity and views.
                            if(!isAdded()){
                                return;
                            }
                            ((AppCoreActivity)getActivity()).trackEvent("Event","Event_Comment","Event_Comment");
                            Type listType = new TypeToken<Comment>() {}.getType();
                            // The response holds the single saved comment under "results".
                            Comment comment = new Gson().fromJson(result.get("results").getAsJsonObject(), listType);
                            adapter.addComment(comment);
                            // Scrolls to the last row, which is the comment just added.
                            recyclerView.smoothScrollToPosition(adapter.getItemCount()-1);
                            // The success message appears only under a MyBaseActivity.
                            if(getActivity() instanceof MyBaseActivity){
                                ((MyBaseActivity)getActivity()).showSuccessMessage(result.get("message").getAsString());
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Posts event_id, the optional photo_id and the current user id, so the server can report
     * per-user like state.
     */
    public void getEventComments(){

        JsonObject json = new JsonObject();
        json.addProperty("event_id",getArguments().getString(EVENT_ID));
        json.addProperty(PHOTO_ID,getArguments().getString(PHOTO_ID));
        json.addProperty("user_id", AppUtils.getMe().getId());

        Ion.with(this)
                .load("http://api.example/index.php/api_v2/events/geteventcomments")
                .setJsonObjectBody(json)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if(AppUtils.isValidResponse(getContext(),result)){
                            Type listType = new TypeToken<List<Comment>>() {}.getType();
                            List<Comment> comments = new Gson().fromJson(result.get("results").getAsJsonArray(), listType);
                            // Appends the returned comments to whatever the adapter already holds.
                            adapter.addMoreComments(comments);
                        }
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
