/*
 * Lists the users who liked a photo. onCreate attaches an empty UsersAdapter so the list has an
 * adapter before data arrives. getphotolikers then posts the photo id from the intent extras and
 * shows a progress dialog. On reply it swaps in a new adapter built from the users array and shows
 * a no-results view when that array is empty.
 */
package com.zenrevel.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenrevel.android.R;
import com.zenrevel.android.ui.adapter.UsersAdapter;
import com.zenrevel.android.ui.model.User;
import com.zenrevel.android.utils.AppDialog;
import com.zenrevel.android.utils.AppUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UsersLikesActivity extends MyBaseActivity {
    @BindView(R.id.list)
    RecyclerView list;

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users_likes);
        ButterKnife.bind(this);

        showBackNavigation();

        list.setLayoutManager(new LinearLayoutManager(this));
        UsersAdapter adapter = new UsersAdapter(this, new ArrayList<>());
        list.setAdapter(adapter);

        getphotolikers();
    }

    public void getphotolikers () {
        JsonObject json = new JsonObject();
        json.addProperty("photo_id", getIntent().getExtras().getString("photo_id"));
        AppDialog.getInstance().showDialog(this);
        Ion.with(this).load("http://app.example/index.php/api_v2/events/getlikeusers")
                .setJsonObjectBody(json).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted (Exception e, JsonObject result) {
                // The dialog is dismissed before the response check, so it closes even when
                // AppUtils.isValidResponse rejects the result and the callback returns early.
                AppDialog.getInstance().dismissDialog();
                if (!AppUtils.isValidResponse(UsersLikesActivity.this, result))
                    return;
                Type type = new TypeToken<List<User>>() {
                }.getType();
                // This local list shadows the RecyclerView field, which is why the field is
                // reached through UsersLikesActivity.this below.
                List<User> list = new Gson().fromJson(result.get("users").getAsJsonArray(), type);
                UsersAdapter adapter = new UsersAdapter(UsersLikesActivity.this, list);
                UsersLikesActivity.this.list.setAdapter(adapter);
                // The no-results view is only ever made visible here; nothing in this class hides
                // it again.
                if(list.size() == 0){
                    findViewById(R.id.no_results).setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
