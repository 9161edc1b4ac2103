/*
 * Supplies list rows for a checkbox question's options, each with a checkbox, the option text and
 * a delete icon. The isEditable string picks either editable single-line fields with the delete
 * icon shown, or multi-line read-only fields. getView reuses recycled rows through a ViewHolder in
 * the view's tag and on every bind applies the text, the mode and the colours from
 * Application.templateDetails again.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.tabCreate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.OptionObject;
import com.ralrorex.sogosurvey.utils.Application;

import java.util.ArrayList;

public class DynamicCheckboxListAdapter extends BaseAdapter {

    ArrayList<OptionObject> items;
    String isEditable;
    private LayoutInflater li;

    private Context context;

    /**
     * The option list is kept by reference; getCount and getView read whatever it holds at draw
     * time.
     */
    public DynamicCheckboxListAdapter(Context Context, String isEdittable, ArrayList<OptionObject> itemsArray) {
        li = (LayoutInflater) Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = Context;
        isEditable = isEdittable;
        items = itemsArray;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        DynamicCheckboxListAdapter.ViewHolder holder;

        if (v == null) {
            v = li.inflate(R.layout.item_dynamic_checkbox_row, null);
            holder = new DynamicCheckboxListAdapter.ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (DynamicCheckboxListAdapter.ViewHolder) v.getTag();
        }

        // Only "EditEnable", in any letter case, turns on editing; any other value, such as an
        // empty string, gives the read-only mode. A null value throws here.
        if (isEditable.equalsIgnoreCase("EditEnable")) {
            holder.etCheckboxText.setSingleLine(true);
            holder.etCheckboxText.setEnabled(true);
            holder.ivDeleteOption.setVisibility(View.VISIBLE);
        } else {
            holder.etCheckboxText.setSingleLine(false);
            holder.etCheckboxText.setEnabled(false);
            // INVISIBLE rather than GONE keeps the icon's space, so the text lines up the same way
            // in both modes.
            holder.ivDeleteOption.setVisibility(View.INVISIBLE);
        }
        // The text field's view id is replaced with the row position, so it follows the row the
        // view shows now; the holder keeps its own reference to the field, so the layout id is not
        // needed again.
        holder.etCheckboxText.setId(position);

        // Same conversion as the other dynamic rows: "</br>" becomes a newline and a literal
        // backslash-n becomes the line separator.
        String itemText = items.get(position).getOptionText().replace("</br>", "\n");
        itemText = itemText.replace("\\n", System.getProperty("line.separator"));
        holder.etCheckboxText.setText(itemText);

        // Dynamic Colors
        int loadeColor = Color.parseColor(Application.templateDetails.getSymbolColor());
        // Tints the checkbox with the template's symbol colour; parseColor throws if that string
        // is not a colour.
        holder.cbCreateCheckboxAddOption.setButtonTintList(ColorStateList.valueOf(loadeColor));
        holder.etCheckboxText.setTextColor(Color.parseColor(Application.templateDetails.getAnsTextColor()));

        // The shape is set again before the cast, so the background is a GradientDrawable when its
        // fill is set to the answer background colour.
        holder.rlCheckboxDynamicRow.setBackground(context.getDrawable(R.drawable.bg_roundrect_create_edittext_border));
        GradientDrawable drawable = (GradientDrawable) holder.rlCheckboxDynamicRow.getBackground();
        drawable.setColor(Color.parseColor(Application.templateDetails.getAnsBackgroundColor()));

        return v;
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

    //INNER CLASS
    private class ViewHolder {
        public RelativeLayout rlCheckboxDynamicRow;
        public EditText etCheckboxText;
        public CheckBox cbCreateCheckboxAddOption;
        public ImageView ivDeleteOption, ivDragHandle;

        public ViewHolder(View v) {
            rlCheckboxDynamicRow = (RelativeLayout) v.findViewById(R.id.rl_dynamicCheckbox);
            etCheckboxText = (EditText) v.findViewById(R.id.et_createCheckboxAddOptionText);
            cbCreateCheckboxAddOption = (CheckBox) v.findViewById(R.id.cb_createCheckboxAddOption);
            ivDeleteOption = (ImageView) v.findViewById(R.id.iv_deleteCheckboxOption);
            ivDragHandle = (ImageView) v.findViewById(R.id.iv_dragHandleCheckbox);
            // The drag handle is hidden on every row, whatever the mode.
            ivDragHandle.setVisibility(View.GONE);
        }
    }

}
