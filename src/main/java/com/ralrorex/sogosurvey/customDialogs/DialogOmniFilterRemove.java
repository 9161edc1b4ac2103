package com.ralrorex.sogosurvey.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.reports.omniReports.OmniReportsActivity;

/**
 * Asks before the applied report filter is removed; Remove hands over to the hosting
 * OmniReportsActivity, which deletes the filter and shows the unfiltered report.
 */
public class DialogOmniFilterRemove extends Dialog implements View.OnClickListener {

    private Context context;

    public DialogOmniFilterRemove(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_omni_filter_remove);

        TextView tvRemove = (TextView) findViewById(R.id.tv_removeFilterBtn);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancelBtn);
        tvRemove.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancelBtn:
                dismiss();
                break;
            case R.id.tv_removeFilterBtn:
                dismiss();
                // The icon must open a new filter again once the filter is gone.
                OmniReportsActivity activity = (OmniReportsActivity) context;
                activity.isFilterApplied = false;
                activity.deleteFilter();
                break;
        }
    }
}
