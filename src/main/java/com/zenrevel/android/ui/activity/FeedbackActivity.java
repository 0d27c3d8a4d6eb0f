/*
 * Checks that the message is not blank, then posts it with the user's id to sendfeedback. On a
 * valid answer it shows the server's message as a toast and closes; otherwise the screen stays
 * open with the text still in the field.
 */
package com.zenrevel.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.zenrevel.android.R;
import com.zenrevel.android.ServerRequest;
import com.zenrevel.android.utils.AppDialog;
import com.zenrevel.android.utils.AppUtils;

/**
 * Sends the user's message to the team, then closes with the server's answer.
 */
public class FeedbackActivity extends MyBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setToolbarTitle("Send Feedback");
        showBackNavigation();
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText message = (EditText) findViewById(R.id.comment_text);
                // The check trims the text, so a message of only spaces, such as "   ", is refused
                // with an error on the field and nothing is sent.
                if (message.getText().toString().trim().equals("")) {
                    message.setError("Message is required.");
                    return;
                }
                // The progress dialog is dismissed in the callback before the answer is checked,
                // so it closes on failure too.
                AppDialog.getInstance().showDialog(FeedbackActivity.this);
                JsonObject request = new JsonObject();
                request.addProperty("user_id", AppUtils.getMe().getId());
                // The text is sent untrimmed, with any leading or trailing spaces kept as typed.
                request.addProperty("message", message.getText().toString());
                ServerRequest.doRequest(FeedbackActivity.this, request, "http://api.example/index.php/api_v2/users/sendfeedback", new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        AppDialog.getInstance().dismissDialog();
                        if (AppUtils.isValidResponse(FeedbackActivity.this, result)) {
                            Toast.makeText(FeedbackActivity.this, result.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                            // finish runs only after a valid answer, so a failed send leaves the
                            // user on the form to try again.
                            finish();
                        }
                    }
                });
            }
        });
    }
}
