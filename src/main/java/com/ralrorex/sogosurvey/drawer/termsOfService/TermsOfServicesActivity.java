package com.ralrorex.sogosurvey.drawer.termsOfService;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.utils.TextPageActivity;

/**
 * The terms of service, opened from the drawer.
 */
public class TermsOfServicesActivity extends TextPageActivity {

    public TermsOfServicesActivity() {
        super(R.string.terms_of_service, R.string.terms_of_service_text);
    }
}
