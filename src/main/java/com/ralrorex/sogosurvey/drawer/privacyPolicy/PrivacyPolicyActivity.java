package com.ralrorex.sogosurvey.drawer.privacyPolicy;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.utils.TextPageActivity;

/**
 * The privacy policy, opened from the drawer.
 */
public class PrivacyPolicyActivity extends TextPageActivity {

    public PrivacyPolicyActivity() {
        super(R.string.privacy_policy, R.string.privacy_policy_text);
    }
}
