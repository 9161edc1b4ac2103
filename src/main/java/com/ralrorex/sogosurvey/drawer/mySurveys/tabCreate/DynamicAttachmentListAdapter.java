/*
 * Supplies list rows that each show one attachment text in the current template's colours. getView
 * reuses a recycled row when there is one, finds its views through a ViewHolder kept in the view's
 * tag, and then applies the text and the colours again. The colours come from
 * Application.templateDetails each time a row is bound, so it must be set before the list is
 * drawn.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.tabCreate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.utils.Application;

import java.util.ArrayList;

public class DynamicAttachmentListAdapter extends BaseAdapter {

    ArrayList<String> items;
    String isEditable;
    private LayoutInflater li;

    private Context context;

    /**
     * The list is kept by reference, so changes the caller makes to it show up after the list is
     * redrawn.
     */
    public DynamicAttachmentListAdapter(Context Context, String isEdittable, ArrayList<String> itemsArray) {
        li = (LayoutInflater) Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = Context;
        isEditable = isEdittable;
        items = itemsArray;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        DynamicAttachmentListAdapter.ViewHolder holder;

        // A new row is inflated and gets a holder only when there is nothing to recycle; after
        // that, the holder is taken from the tag.
        if (v == null) {
            v = li.inflate(R.layout.item_dynamic_attachment, null);
            holder = new DynamicAttachmentListAdapter.ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (DynamicAttachmentListAdapter.ViewHolder) v.getTag();
        }

        // "</br>" tags become newlines, and the two characters backslash and n become the platform
        // line separator; for example, "A</br>B\\nC" is shown on three lines.
        String itemText = items.get(position).replace("</br>", "\n");
        itemText = itemText.replace("\\n", System.getProperty("line.separator"));
        holder.tvAttachmentText.setText(itemText);

        // Dynamic Colors
        int loadeColor = Color.parseColor(Application.templateDetails.getSymbolColor());
        int whiteColor = ContextCompat.getColor(context, R.color.white);
        // The icon is always drawn white, whatever the template says, and sits on the background
        // coloured with the symbol colour below.
        holder.ivAttachmentIcon.setColorFilter(whiteColor, PorterDuff.Mode.SRC_IN);

        holder.tvAttachmentText.setTextColor(Color.parseColor(Application.templateDetails.getAnsTextColor()));

        // The shape is set again on every bind, before the cast, so the background is always that
        // drawable; the cast requires it to be a GradientDrawable.
        holder.rlAttachmentTextLayout.setBackground(context.getDrawable(R.drawable.bg_round_left_side));
        GradientDrawable drawable = (GradientDrawable) holder.rlAttachmentTextLayout.getBackground();
        drawable.setColor(Color.parseColor(Application.templateDetails.getAnsBackgroundColor()));

        holder.rlAttachmentBackground.setBackgroundColor(loadeColor);

        return v;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index, not the string, so callers of getItem get an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //INNER CLASS
    private class ViewHolder {
        TextView tvAttachmentText;
        ImageView ivAttachmentIcon;
        RelativeLayout rlAttachmentTextLayout;
        RelativeLayout rlAttachmentBackground;

        public ViewHolder(View v) {
            tvAttachmentText = (TextView) v.findViewById(R.id.tv_attachmentText);
            ivAttachmentIcon = (ImageView) v.findViewById(R.id.iv_attachmentIcon);
            rlAttachmentTextLayout = (RelativeLayout) v.findViewById(R.id.rl_attachmentText);
            rlAttachmentBackground = (RelativeLayout) v.findViewById(R.id.rl_attachmentBackground);

            Log.v("Height", "Layout " + tvAttachmentText.getHeight());
        }
    }

}
