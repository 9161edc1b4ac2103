/*
 * Shows a full-screen, non-cancelable dialog that lists one two-column row per entry in the list
 * given to the constructor, with a close icon that dismisses it. onCreate inflates the layout and
 * then calls displayResponse, which builds each row in code and appends it to the container. Each
 * row's label and answer text is built only from the row index; the entries themselves are not
 * read.
 */
package com.ralrorex.sogosurvey.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.ReportsAnswerObject;

import java.util.ArrayList;

public class DialogReportsDisplayResponses extends Dialog implements View.OnClickListener{

    public Context context;
    ImageView ivCloseResponse;
    ArrayList<ReportsAnswerObject> listAnsObj;
    LinearLayout llDynamicDisplayResponse;


    /**
     * The list is kept by reference and only its size is used when building rows. The window is
     * made title-less, transparent, top-aligned, undimmed and screen-sized, and back and outside
     * touches cannot close it.
     */
    public DialogReportsDisplayResponses(Context context, ArrayList<ReportsAnswerObject> listAnsObj)
    {
        super(context);
        this.context=context;
        this.listAnsObj=listAnsObj;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setCancelable(false);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.TOP);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The default display's pixel size is passed to setLayout so the dialog covers the screen.
        Display display = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        getWindow().setLayout(width, height);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reports_display_responses);

        llDynamicDisplayResponse=(LinearLayout)findViewById(R.id.rl_displayResponse);
        ivCloseResponse=(ImageView)findViewById(R.id.iv_closeResponse);
        ivCloseResponse.setOnClickListener(this);

        // Rows are added only here, after setContentView, because the container exists only once
        // the layout is inflated.
        displayResponse();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_closeResponse:

                dismiss();
                break;
        }
    }

    private void displayResponse()
    {
        // one weighted layout shared by both cells of every row
        LinearLayout.LayoutParams lparamCell = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        // A width of 0 with weight 1 on both cells splits each row's width equally between label
        // and answer.
        lparamCell.weight=1;
        // An empty list adds no rows. Three entries give rows "Title 0"/"Answer 0" through "Title
        // 2"/"Answer 2".
        for(int i=0; i<listAnsObj.size(); i++)
        {
            // A new LinearLayout is horizontal by default, so the two cells sit side by side.
            LinearLayout row = new LinearLayout(context);


            TextView tvLabel=new TextView(context);
            // Both cells in a row receive the same id, the row index i.
            tvLabel.setId(i);
            tvLabel.setText("Title "+ i);
            tvLabel.setTextColor(ContextCompat.getColor(context, R.color.drawerCharcoalGray));
            tvLabel.setTextSize(14);
            tvLabel.setPadding(25,25,25,25);
            tvLabel.setLayoutParams(lparamCell);


            TextView tvAns=new TextView(context);
            tvAns.setId(i);
            tvAns.setText("Answer "+ i);
            tvAns.setTextSize(14);
            tvAns.setTextColor(ContextCompat.getColor(context, R.color.drawerBlackText));
            tvAns.setPadding(25,25,25,25);
            tvAns.setLayoutParams(lparamCell);

            row.addView(tvLabel);
            row.addView(tvAns);

            llDynamicDisplayResponse.addView(row);
        }
    }

}
