/*
 * Drawer page where the user types feedback and hands it to an email app. Send trims the text and
 * rejects an empty message with a snackbar. Otherwise it builds a mailto intent to the support
 * address from resources, with subject and text as extras, and offers it through a chooser. The
 * field is then cleared. The fragment must be hosted by MainActivity, because its title is set
 * through a cast.
 */
package com.ralrorex.sogosurvey.drawer.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.main.MainActivity;
import com.ralrorex.sogosurvey.utils.Utils;

/**
 * The feedback page of the drawer: the typed feedback is sent by email to support.
 */
public class FeedbackFragment extends Fragment {

    private EditText etFeedback;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is final because the click handler uses it as the anchor for the snackbar.
        final View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.nav_feedback));

        etFeedback = rootView.findViewById(R.id.et_feedback);
        Button btnSend = rootView.findViewById(R.id.btn_sendFeedback);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String feedback = etFeedback.getText().toString().trim();
                // Trimming comes first, so a message of spaces only counts as empty and nothing is
                // sent.
                if (Utils.isEmpty(feedback)) {
                    Snackbar.make(rootView, getString(R.string.enter_feedback), Snackbar.LENGTH_LONG).show();
                    return;
                }
                // ACTION_SENDTO with a mailto: URI limits the choices to apps that handle email
                // addresses.
                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email)));
                email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
                email.putExtra(Intent.EXTRA_TEXT, feedback);
                startActivity(Intent.createChooser(email, getString(R.string.nav_feedback)));
                // The field is cleared as soon as the chooser is started, whether or not an email
                // is actually sent.
                etFeedback.setText("");
            }
        });
        return rootView;
    }
}
