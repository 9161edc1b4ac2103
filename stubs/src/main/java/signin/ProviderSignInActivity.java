// Stand-in for the Google and Facebook sign-in pages: asks for the email and name and returns them; the tokens the provider stand-ins make carry them.
package signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class ProviderSignInActivity extends Activity {

    /** Request extra: the provider's name, shown in the title. The result holds the request's extras plus these. */
    public static final String EXTRA_PROVIDER = "provider";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_NAME = "name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stub_sign_in);
        ((TextView) findViewById(R.id.tv_stubSignInTitle))
                .setText(getString(R.string.stub_sign_in_title, getIntent().getStringExtra(EXTRA_PROVIDER)));
        EditText email = findViewById(R.id.et_stubSignInEmail);
        EditText name = findViewById(R.id.et_stubSignInName);
        findViewById(R.id.btn_stubSignInContinue).setOnClickListener(v -> {
            if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()) {
                email.setError(getString(R.string.stub_sign_in_invalid_email));
            } else if (TextUtils.isEmpty(name.getText().toString().trim())) {
                name.setError(getString(R.string.stub_sign_in_name_required));
            } else {
                setResult(RESULT_OK, new Intent().putExtras(getIntent())
                        .putExtra(EXTRA_EMAIL, email.getText().toString().trim())
                        .putExtra(EXTRA_NAME, name.getText().toString().trim()));
                finish();
            }
        });
    }

    /** The provider's lasting id for the account with this email. */
    public static String accountId(String email) {
        return UUID.nameUUIDFromBytes(email.toLowerCase().getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** A provider token for the account: its claims (sub, name, and email when shared), base64 encoded. */
    public static String token(String provider, String email, String name, boolean shareEmail) {
        try {
            JSONObject claims = new JSONObject().put("sub", accountId(email)).put("name", name);
            if (shareEmail) {
                claims.put("email", email);
            }
            return provider + "." + Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The claims of a token made by token(), or null when it is not one. */
    public static JSONObject claims(String token) {
        try {
            String payload = token.substring(token.indexOf('.') + 1);
            return new JSONObject(new String(Base64.decode(payload, Base64.URL_SAFE), StandardCharsets.UTF_8));
        } catch (RuntimeException | JSONException e) {
            return null;
        }
    }
}
