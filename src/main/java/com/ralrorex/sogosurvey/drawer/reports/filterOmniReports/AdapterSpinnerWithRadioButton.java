/*
 * Supplies spinner rows for a list of QuestionObject, each showing the question's text in the
 * radio-button row layout. The count comes from the list passed in, and getView inflates a fresh
 * row on every call without reusing convertView.
 */
package com.ralrorex.sogosurvey.drawer.reports.filterOmniReports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.QuestionObject;

import java.util.ArrayList;

public class AdapterSpinnerWithRadioButton extends ArrayAdapter<QuestionObject> {
    LayoutInflater flater;
    ArrayList<QuestionObject> listQuestions;

    public AdapterSpinnerWithRadioButton(Context context, ArrayList<QuestionObject> list) {
        // The layout passed here is only ArrayAdapter's default; the rows this class draws come
        // from its own getView.
        super(context, android.R.layout.simple_list_item_1, list);

        flater = LayoutInflater.from(context);
        listQuestions = list;
    }

    @Override
    public int getCount() {
        return listQuestions.size();
    }

    @Override
    public QuestionObject getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowview = flater.inflate(R.layout.item_spinner_adapter_with_radio_button, null);
        TextView tvTitle = (TextView) rowview.findViewById(R.id.tv_title);
        tvTitle.setText(listQuestions.get(position).getQuesText());
        return rowview;
    }
}
