/*
 * Shows a maintenance notice that back and outside taps cannot close. It reuses the force-update
 * layout, with the maintenance header and the message passed in. OK is the only way out: it
 * dismisses the dialog and then finishes every activity below it that shares its affinity.
 */
package com.ralrorex.sogosurvey.customDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;

/**
 * Tells that the service is under maintenance; OK closes the app.
 */
public class DialogMaintenance extends Dialog implements View.OnClickListener {

    /**
     * This is typed as Context but has to be an Activity, because onClick casts it before calling
     * finishAffinity. Any other Context throws ClassCastException on that tap.
     */
    public Context activity;
    public Button btnOk;
    public TextView tvHeader, tvSubText;
    String message;

    public DialogMaintenance(Context activity, String message) {
        super(activity);
        this.activity = activity;
        this.message = message;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together with setCancelable(false), this leaves OK as the only way to close the notice.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The layout draws its own full-screen backdrop
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same views as the force-update notice: header, message and OK
        setContentView(R.layout.dialog_force_update);
        btnOk = findViewById(R.id.btn_Ok_force_update);
        tvHeader = findViewById(R.id.tv_response_force_update_header);
        tvSubText = findViewById(R.id.tv_response_force_update_sub_text);

        btnOk.setOnClickListener(this);
        // The header comes from resources, while the sub text is the message given to the
        // constructor. This message may be null, in which case the field shows empty.
        tvHeader.setText(activity.getString(R.string.dialog_header_maintenance));
        tvSubText.setText(message);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_Ok_force_update) {
            // The dialog is dismissed first, so its window is gone before finishAffinity finishes
            // the host activity and those below it in the task.
            dismiss();
            ((Activity) activity).finishAffinity();
        }
    }
}
