/*
 * Backs a popup menu list. getView inflates a row layout only when no recycled view is offered,
 * then sets the icon and title from the item at that position. getItem returns the ListPopupItem
 * itself rather than its position, so callers receive the entry directly.
 */
package com.ralrorex.sogosurvey.listpopupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.listpopupwindow.model.ListPopupItem;

import java.util.List;

/**
 * List adapter for popup menus: one row per item with its icon and title.
 */
public class PopupWindowMenuOptionsAdapter extends BaseAdapter {

    private Context context;
    private List<ListPopupItem> items;

    public PopupWindowMenuOptionsAdapter(Context context, List<ListPopupItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListPopupItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id moves with the item whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching applies the list's layout params and
            // leaves adding the row to the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_popup_window_menu_options, parent, false);
        }
        // The views are looked up on every bind because no holder is kept. A recycled row still
        // shows the new item, since both the icon and the title are set each time.
        ImageView ivImage = convertView.findViewById(R.id.iv_image);
        TextView tvTitle = convertView.findViewById(R.id.tv_title);
        ivImage.setImageResource(getItem(position).getIcon());
        tvTitle.setText(getItem(position).getTitle());
        return convertView;
    }
}
