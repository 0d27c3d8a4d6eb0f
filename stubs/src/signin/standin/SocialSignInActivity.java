// Stand-in for the Facebook and Google sign-in SDKs (sign-in services are not rebuilt here): a
// plain screen where the account's name and e-mail are entered. It returns them with an account
// id made from the provider and the e-mail, as a provider's SDK hands back a signed-in account.
package signin.standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SocialSignInActivity extends Activity {
    public static final String EXTRA_PROVIDER = "provider";
    public static final String EXTRA_ID = "account_id";
    public static final String EXTRA_NAME = "account_name";
    public static final String EXTRA_EMAIL = "account_email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String provider = getIntent().getStringExtra(EXTRA_PROVIDER);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Sign in with " + provider);
        layout.addView(title);
        final EditText name = new EditText(this);
        name.setHint("Name");
        layout.addView(name);
        final EditText email = new EditText(this);
        email.setHint("E-mail");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(email);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> {
            if (name.getText().length() == 0 || email.getText().length() == 0) {
                name.setError("Name and e-mail are required.");
                return;
            }
            Intent data = new Intent();
            data.putExtra(EXTRA_ID, provider + ":" + email.getText().toString().toLowerCase());
            data.putExtra(EXTRA_NAME, name.getText().toString());
            data.putExtra(EXTRA_EMAIL, email.getText().toString());
            setResult(RESULT_OK, data);
            finish();
        });
        layout.addView(signIn);
        setContentView(layout);
    }
}
