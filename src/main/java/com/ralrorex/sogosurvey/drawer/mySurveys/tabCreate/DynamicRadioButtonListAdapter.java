/*
 * Turns option objects into radio-button rows whose label is an EditText, in an editable or
 * read-only mode chosen by a string flag given at construction. getView reuses rows through a
 * holder kept in the row's tag. It applies the mode, writes the option text with line-break
 * markers converted, tints the radio button with the template's symbol colour, and paints the
 * label and row background from Application.templateDetails.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.OptionObject;
import com.ralrorex.sogosurvey.utils.Application;

import java.util.ArrayList;

public class DynamicRadioButtonListAdapter extends BaseAdapter {
    private LayoutInflater li;
    private Context context;

    /**
     * Only "EditEnable", in any letter case, turns on editing. Any other value gives read-only
     * rows, and null throws in getView.
     */
    String isEditable;
    ArrayList<OptionObject> items;

    public DynamicRadioButtonListAdapter(Context context, String isEditable, ArrayList<OptionObject> items) {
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
        // The position is returned in place of the option object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        public RelativeLayout rlRadioDynamicRow;
        public EditText etRadioText;
        public RadioButton rbCreateRadioAddOption;
        public ImageView ivDeleteOption;
        public ImageView ivDragHandle;

        public ViewHolder(View v) {
            rlRadioDynamicRow = v.findViewById(R.id.rl_dynamicRadioGroup);
            etRadioText = v.findViewById(R.id.et_createRadioAddOptionText);
            rbCreateRadioAddOption = v.findViewById(R.id.rb_createRadioAddOption);
            ivDeleteOption = v.findViewById(R.id.iv_deleteRadioOption);
            ivDragHandle = v.findViewById(R.id.iv_dragHandleRadio);
            // The drag handle is hidden once when the holder is built, so no row shows it.
            ivDragHandle.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = li.inflate(R.layout.item_dynamic_radio_row, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set all three properties, so a recycled row never keeps the previous row's
        // mode. INVISIBLE still keeps the delete icon's space in the layout.
        if (isEditable.equalsIgnoreCase("EditEnable")) {
            holder.etRadioText.setSingleLine(true);
            holder.etRadioText.setEnabled(true);
            holder.ivDeleteOption.setVisibility(View.VISIBLE);
        } else {
            // Read-only labels are multi-line, so long option text wraps instead of scrolling.
            holder.etRadioText.setSingleLine(false);
            holder.etRadioText.setEnabled(false);
            holder.ivDeleteOption.setVisibility(View.INVISIBLE);
        }

        // The EditText's id is set to the row position on every bind.
        holder.etRadioText.setId(position);
        // "</br>" becomes a newline and the literal backslash-n becomes the line separator, for
        // example "Yes</br>No" on two lines.
        String groupLabel = items.get(position).getOptionText()
                .replace("</br>", "\n")
                .replace("\\n", System.getProperty("line.separator"));
        holder.etRadioText.setText(groupLabel);

        int symbolColor = Color.parseColor(Application.templateDetails.getSymbolColor());
        // The radio button is tinted with the template's symbol colour; a colour string
        // Color.parseColor cannot read throws here.
        holder.rbCreateRadioAddOption.setButtonTintList(ColorStateList.valueOf(symbolColor));
        holder.etRadioText.setTextColor(Color.parseColor(Application.templateDetails.getAnsTextColor()));
        // A new drawable is set on each bind, and the cast below needs it to be a GradientDrawable
        // before it can take the answer background colour.
        holder.rlRadioDynamicRow.setBackground(context.getDrawable(R.drawable.bg_roundrect_create_edittext_border));

        GradientDrawable bg1 = (GradientDrawable) holder.rlRadioDynamicRow.getBackground();
        bg1.setColor(Color.parseColor(Application.templateDetails.getAnsBackgroundColor()));

        return convertView;
    }
}
