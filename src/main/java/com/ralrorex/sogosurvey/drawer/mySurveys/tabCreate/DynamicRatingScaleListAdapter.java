/*
 * Turns option objects into rating-scale rows, each showing a label number and an EditText whose
 * hint is the option text, in an editable or read-only mode chosen by a string flag. getView
 * reuses rows through a holder kept in the row's tag and applies the mode. It uses the EditText's
 * view id to remember which position the field last showed, and clears typed text when a recycled
 * row moves to a different position.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.tabCreate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.OptionObject;

import java.util.ArrayList;

public class DynamicRatingScaleListAdapter extends BaseAdapter {
    private LayoutInflater li;
    private Context context;

    /**
     * Only "EditEnable", ignoring case, makes rows editable; null throws in getView.
     */
    String isEditable;
    ArrayList<OptionObject> items;

    public DynamicRatingScaleListAdapter(Context context, String isEditable, ArrayList<OptionObject> items) {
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
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        public TextView tvLabelNoRatingScale;
        public EditText etScaleRatingText;

        public ViewHolder(View v) {
            tvLabelNoRatingScale = v.findViewById(R.id.tv_labelNoRatingScale);
            etScaleRatingText = v.findViewById(R.id.et_createRatingScaleAddOptionText);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = li.inflate(R.layout.item_dynamic_rating_scale_row, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isEditable.equalsIgnoreCase("EditEnable")) {
            holder.etScaleRatingText.setSingleLine(true);
            holder.etScaleRatingText.setEnabled(true);
        } else {
            holder.etScaleRatingText.setSingleLine(false);
            holder.etScaleRatingText.setEnabled(false);
        }
        // The label number is turned into text with String.valueOf before setText, so its value is
        // shown rather than read as a resource id.
        holder.tvLabelNoRatingScale.setText(String.valueOf(items.get(position).getLabelNo()));
        // The id holds the position this field last showed. For example, a row that showed
        // position 2 and is reused for position 7 has 2 != 7, so its text is cleared before the id
        // becomes 7.
        if (holder.etScaleRatingText.getId() != position) {
            holder.etScaleRatingText.setText("");
        }
        holder.etScaleRatingText.setId(position);
        // The option text is shown only as a hint, so it appears only while the field is empty.
        String labelText = items.get(position).getOptionText();
        holder.etScaleRatingText.setHint(labelText);

        return convertView;
    }
}
