/*
 * Fills one row view per option of the given list, showing the row number, the option text and a
 * disabled amount box, and colours each row from the shared Application.templateDetails. The
 * adapter keeps a reference to the given list, so getCount and getView see later changes to it.
 * getView stores the row's child views in a ViewHolder set as the row's tag, so a recycled row
 * skips the lookups.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.tabCreate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.OptionObject;
import com.ralrorex.sogosurvey.utils.Application;

import java.util.ArrayList;

/**
 * Shows numeric-allocation options: the row number, the option text and the box where a
 * respondent enters an amount. An option with id "0" is the total row, which has no number. When
 * isEditable is "EditEnable" (any case), the option text can be edited.
 */
public class DynamicNAListAdapter extends BaseAdapter {
    private LayoutInflater li;
    private Context context;

    /**
     * Must not be null, because getView calls equalsIgnoreCase on it for every row.
     */
    String isEditable;
    ArrayList<OptionObject> items;

    public DynamicNAListAdapter(Context context, String isEditable, ArrayList<OptionObject> items) {
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.isEditable = isEditable;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the OptionObject.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the four child views of one inflated row, so a recycled row needs no findViewById
     * calls.
     */
    private class ViewHolder {
        public RelativeLayout rlNADynamicRow;
        public TextView tvLabelNo;
        public EditText etOptionText;
        public EditText etAmount;

        public ViewHolder(View v) {
            rlNADynamicRow = v.findViewById(R.id.rl_dynamicNAPreviewGroup);
            tvLabelNo = v.findViewById(R.id.tv_NAPreviewLabelNo);
            etOptionText = v.findViewById(R.id.et_NAPreviewOptionText);
            etAmount = v.findViewById(R.id.et_NAPreviewAmount);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = li.inflate(R.layout.item_preview_numeric_allocation_adapter_row, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its ViewHolder from the branch above. Every field
            // below is set again because the row may still show another option.
            holder = (ViewHolder) convertView.getTag();
        }
        OptionObject option = items.get(position);
        // The id is compared as a string, so an option with a null id is treated as a numbered
        // row.
        boolean isTotalRow = "0".equals(option.getOptionId());

        holder.etOptionText.setEnabled(isEditable.equalsIgnoreCase("EditEnable") && !isTotalRow);
        // The amount box only shows where the answer goes; the preview takes no input.
        holder.etAmount.setEnabled(false);
        // Rows are numbered from 1 by list position, so position 2 shows "3". The total row gets
        // an empty label, so a recycled row does not keep an old number.
        holder.tvLabelNo.setText(isTotalRow ? "" : String.valueOf(position + 1));
        // Both the literal "</br>" tag and the two-character sequence backslash-n become real line
        // breaks before display.
        holder.etOptionText.setText(option.getOptionText()
                .replace("</br>", "\n")
                .replace("\\n", System.getProperty("line.separator")));

        // Color.parseColor throws on a colour string it cannot parse. Application.templateDetails
        // must therefore be set before the list is shown.
        int ansTextColor = Color.parseColor(Application.templateDetails.getAnsTextColor());
        holder.tvLabelNo.setTextColor(ansTextColor);
        holder.etOptionText.setTextColor(ansTextColor);
        // The cast on the next line holds only while this drawable resource is a shape, which
        // inflates as a GradientDrawable.
        holder.rlNADynamicRow.setBackground(context.getDrawable(R.drawable.bg_roundrect_create_edittext_border));
        GradientDrawable bg = (GradientDrawable) holder.rlNADynamicRow.getBackground();
        bg.setColor(Color.parseColor(Application.templateDetails.getAnsBackgroundColor()));

        return convertView;
    }
}
