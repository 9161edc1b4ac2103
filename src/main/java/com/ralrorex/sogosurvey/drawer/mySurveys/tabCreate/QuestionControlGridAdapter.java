/*
 * Fills a grid of question-type cells from three parallel arrays: label text, icon resource ids
 * and background colour strings. The cell count comes from the label array alone, so the other two
 * arrays must be at least as long. Each getView call inflates a new cell.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.tabCreate;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;

public class QuestionControlGridAdapter extends BaseAdapter {
    String [] box_text;
    /**
     * Each adapter holds its own inflater, taken from its own context.
     */
    private LayoutInflater inflater = null;
    Context context;
    int[] grid_question_icons;
    /**
     * Colour strings are read by Color.parseColor, so they need a form it accepts, such as
     * "#RRGGBB".
     */
    String[] backColor;

    public QuestionControlGridAdapter(Context context, String[] box_text, int[] grid_question_icons,String[] backColor) {
        this.box_text = box_text;
        this.context = context;
        this.grid_question_icons = grid_question_icons;
        this.backColor = backColor;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return box_text.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the label.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored and a new cell is inflated each time, so the Holder is filled but
        // never stored as a tag.
        Holder holder = new Holder();
        View rowView;
            rowView = inflater.inflate(R.layout.items_control_list, null);
            holder.tv = rowView.findViewById(R.id.tv_itemboxtext);
            holder.r1Boxcolor = rowView.findViewById(R.id.r1_boxcolor);
            holder.iv_question_icons = rowView.findViewById(R.id.iv_question_icons);
            holder.tv.setText(box_text[position]);
            holder.iv_question_icons.setBackgroundResource(grid_question_icons[position]);
            // An unparseable colour string at this position throws IllegalArgumentException.
            holder.r1Boxcolor.setBackgroundColor(Color.parseColor(backColor[position]));

        return rowView;
    }

    public class Holder {
        TextView tv;
        RelativeLayout r1Boxcolor;
        ImageView iv_question_icons;

    }
}
