/*
 * Turns option objects into ranking rows for preview: each row has the option's label and a
 * spinner, styled from Application.templateDetails. getView reuses rows through a holder kept in
 * the row's tag, converts line-break markers in the label, and fills the spinner with a new
 * adapter holding only a hint string. It then sets the label's text colour and the row's rounded
 * background colour.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.tabCreate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.OptionObject;
import com.ralrorex.sogosurvey.utils.Application;

import java.util.ArrayList;
import java.util.List;

public class DynamicRankingListAdapter extends BaseAdapter {
    private LayoutInflater li;
    private Context context;

    ArrayList<OptionObject> items;

    public DynamicRankingListAdapter(Context context, ArrayList<OptionObject> items) {
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // The position itself is returned, not the option.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row's four child views. The drag handle is found, but its visibility is left as
     * the layout sets it.
     */
    private class ViewHolder {
        public LinearLayout llRankingDynamicRow;
        public TextView  tvRankingText;
        public Spinner spnRanking;
        public ImageView ivDragHandle;

        public ViewHolder(View v) {
            llRankingDynamicRow = v.findViewById(R.id.ll_dynamicRankingGroup);
            tvRankingText = v.findViewById(R.id.tv_createRankingAddOptionText);
            spnRanking = v.findViewById(R.id.spn_rankingControl);
            ivDragHandle = v.findViewById(R.id.iv_dragHandleRanking);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = li.inflate(R.layout.item_preview_ranking_adapter_row, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The label's id is reset to the row position each time the row is bound.
        holder.tvRankingText.setId(position);
        // "</br>" and the literal backslash-n both become line breaks, so "First</br>Choice" spans
        // two lines.
        String groupLabel = items.get(position).getOptionText()
                .replace("</br>", "\n")
                .replace("\\n", System.getProperty("line.separator"));
        holder.tvRankingText.setText(groupLabel);

        // The spinner list holds only the hint string from resources, so there is no rank to pick
        // in these rows. A new one-item adapter is built on every bind.
        List<String> spinnerValues = new ArrayList<String>();
        spinnerValues.add(context.getResources().getString(R.string.rank_spinner_hint));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, spinnerValues);
        holder.spnRanking.setAdapter(dataAdapter);

        int symbolColor = Color.parseColor(Application.templateDetails.getSymbolColor());
        // Colours are parsed from template strings, and Color.parseColor throws on a value it
        // cannot parse.
        holder.tvRankingText.setTextColor(Color.parseColor(Application.templateDetails.getAnsTextColor()));
        // A new background drawable is set first. The following cast needs it to be a
        // GradientDrawable so its fill colour can be changed.
        holder.llRankingDynamicRow.setBackground(context.getDrawable(R.drawable.bg_roundrect_create_edittext_border));

        GradientDrawable bg1 = (GradientDrawable) holder.llRankingDynamicRow.getBackground();
        bg1.setColor(Color.parseColor(Application.templateDetails.getAnsBackgroundColor()));

        return convertView;
    }
}
