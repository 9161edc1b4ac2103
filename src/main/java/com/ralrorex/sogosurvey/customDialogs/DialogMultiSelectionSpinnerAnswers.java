package com.ralrorex.sogosurvey.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.reports.filterOmniReports.AdapterMultiSelectionSpinnerAnswers;
import com.ralrorex.sogosurvey.interfaces.FilterConditions;
import com.ralrorex.sogosurvey.objects.OmniFilterAnswerData;
import com.ralrorex.sogosurvey.utils.OnCheckBoxCheckedChangeListener;

import java.util.ArrayList;

/**
 * Checkbox list of a filter question's answer options. OK hands the list, with its checked flags,
 * to the hosting FilterConditions screen; Cancel puts back the flags the list had when it opened.
 */
public class DialogMultiSelectionSpinnerAnswers extends Dialog implements View.OnClickListener {

    private Context context;
    private ArrayList<OmniFilterAnswerData> listAnswers;
    private boolean[] checkedAtOpen;

    public DialogMultiSelectionSpinnerAnswers(Context context, ArrayList<OmniFilterAnswerData> listAnswers) {
        super(context);
        this.context = context;
        this.listAnswers = listAnswers;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set before the host sizes the window; set in onCreate it would shrink the window to its content.
        setContentView(R.layout.dialog_multi_selection_spinner_answers);

        checkedAtOpen = new boolean[listAnswers.size()];
        for (int i = 0; i < listAnswers.size(); i++) {
            checkedAtOpen[i] = listAnswers.get(i).getIsChecked();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView_answerOptions);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        AdapterMultiSelectionSpinnerAnswers adapter = new AdapterMultiSelectionSpinnerAnswers(context, listAnswers);
        adapter.setOnMultiChoiceClickListener(new OnCheckBoxCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, int position, boolean isChecked) {
                if (position != RecyclerView.NO_POSITION) {
                    listAnswers.get(position).setIsChecked(isChecked);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        TextView tvOk = (TextView) findViewById(R.id.tv_okBtn);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancelBtn);
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_okBtn:
                ((FilterConditions) context).displaySelectedAnsOptions(listAnswers);
                dismiss();
                break;
            case R.id.tv_cancelBtn:
                // The list shares its answer objects with the host, so the flags are restored.
                for (int i = 0; i < listAnswers.size(); i++) {
                    listAnswers.get(i).setIsChecked(checkedAtOpen[i]);
                }
                ((FilterConditions) context).clearSelectedAnsOptions();
                dismiss();
                break;
        }
    }
}
