/*
 * A BaseAdapter for a popup list of survey filter choices. Each row shows the item's title, a
 * status icon chosen by the row's position, and a checkbox. Only the row at the position derived
 * from selectedItem is checked. getView inflates item_list_popup_window_filter_survey only when no
 * view is recycled, and caches the row's child views in a ViewHolder kept as the view's tag.
 * getSelectedItemPosition turns the selected string into 0–3 by matching it against the all,
 * active, edit and expired strings, so the check mark follows that fixed order and not the items'
 * titles.
 */
package com.ralrorex.sogosurvey.listpopupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.listpopupwindow.model.ListPopupItem;

import java.util.List;

public class PopupWindowFilterSurveyAdapter extends BaseAdapter {

    private Context context;
    private List<ListPopupItem> items;
    private String selectedItem;

    public PopupWindowFilterSurveyAdapter(Context context, List<ListPopupItem> items, String selectedItem) {
        this.context = context;
        this.items = items;
        this.selectedItem = selectedItem;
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
        // Every row reports id 0, so the ids never tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_list_popup_window_filter_survey, null);
            holder = new ViewHolder(view);
            convertView = view;
            // The holder is kept in the view's tag, so a recycled convertView reaches its child
            // views without another findViewById pass.
            view.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        holder.tvTitle.setText(getItem(position).getTitle());

        holder.ivImage.setImageResource(getImageDrawable(position));

        // The position is recomputed for each row from selectedItem and the context's strings, and
        // it has the same value for every row of one adapter.
        final int selectedItemPosition = getSelectedItemPosition();
        // Both branches set the checkbox because a recycled view may still carry the checked state
        // of the row it showed before.
        if (position == selectedItemPosition) {
            holder.cbSelection.setChecked(true);
        } else {
            holder.cbSelection.setChecked(false);
        }
        return convertView;
    }

    class ViewHolder {

        TextView tvTitle;
        ImageView ivImage;
        CheckBox cbSelection;

        ViewHolder(View view) {
            tvTitle = view.findViewById(R.id.tv_title);
            ivImage = view.findViewById(R.id.iv_image);
            cbSelection = view.findViewById(R.id.cb_selection);
        }
    }

    private int getSelectedItemPosition() {
        int selectedPosition = 0;
        // Null and the "all" string give 0, and so does a string matching none of the four, since
        // selectedPosition starts at 0. Example: if selectedItem equals the survey_status_edit
        // string, the result is 2 and only the third row is checked.
        if (selectedItem == null || selectedItem.equals(context.getString(R.string.all)))
            selectedPosition = 0;
        else if (selectedItem != null && selectedItem.equals(context.getString(R.string.survey_status_active)))
            selectedPosition = 1;
        else if (selectedItem != null && selectedItem.equals(context.getString(R.string.survey_status_edit)))
            selectedPosition = 2;
        else if (selectedItem != null && selectedItem.equals(context.getString(R.string.survey_status_expired)))
            selectedPosition = 3;
        return selectedPosition;
    }

    /**
     * Maps a row position to its icon: positions 1, 2 and 3 get the active, edit and expired
     * circle drawables. Position 0 and any position above 3 keep the id at 0, so setImageResource
     * receives 0 for those rows.
     */
    private int getImageDrawable(int position) {
        int imageDrawable = 0;
        switch (position) {
            case 0:
                break;
            case 1:
                imageDrawable = R.drawable.ic_filter_project_status_active_circle;
                break;
            case 2:
                imageDrawable = R.drawable.ic_filter_project_status_edit_circle;
                break;
            case 3:
                imageDrawable = R.drawable.ic_filter_project_status_expired_circle;
                break;
        }
        return imageDrawable;
    }
}
