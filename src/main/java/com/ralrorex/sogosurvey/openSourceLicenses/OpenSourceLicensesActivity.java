package com.ralrorex.sogosurvey.openSourceLicenses;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.utils.TextPageActivity;

/**
 * The licenses of the open source libraries the app uses, opened from the drawer.
 */
public class OpenSourceLicensesActivity extends TextPageActivity {

    public OpenSourceLicensesActivity() {
        super(R.string.open_source_licenses, R.string.open_source_licenses_text);
    }
}
