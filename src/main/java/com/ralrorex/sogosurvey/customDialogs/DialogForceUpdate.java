/*
 * Shows a full-screen update notice that cannot be cancelled, with a fixed header, a message from
 * the caller and a single button. The button opens the app's store listing, built from the running
 * package name, and then closes the dialog, so it is the only way out.
 */
package com.ralrorex.sogosurvey.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;

public class DialogForceUpdate extends Dialog implements
        View.OnClickListener {

    public Context activity;
    public Button btnOk;
    public TextView tvHeader, tvSubText;
    /**
     * Passed in at construction and placed into the sub text view in onCreate.
     */
    String message;

    public DialogForceUpdate(Context activity, String message) {
        super(activity);

        this.activity = activity;
        this.message = message;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // With back and outside touches disabled, the OK button is the user's only choice.
        setCancelable(false);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.TOP);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Resize the dialog to the full display size
        Display display = ((WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        this.getWindow().setLayout(width, height);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_force_update);
        btnOk = (Button) findViewById(R.id.btn_Ok_force_update);
        tvHeader = (TextView) findViewById(R.id.tv_response_force_update_header);
        tvSubText = (TextView) findViewById(R.id.tv_response_force_update_sub_text);

        btnOk.setOnClickListener(this);
        // The header always comes from resources; only the sub text varies per caller.
        tvHeader.setText(activity.getString(R.string.dialog_header_update_available));
        tvSubText.setText(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Ok_force_update:
                // The listing address ends with "?id=" followed by the package name, so a package
                // "a.b" opens the listing for "a.b"; whichever installed app handles that address
                // takes the ACTION_VIEW intent.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                // Dismissed right after launching, so the notice is gone when the user returns.
                dismiss();
                break;
            default:
                break;
        }
    }
}
