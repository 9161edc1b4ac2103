/*
 * Binds ProjectFilterData rows (title, icon and checkbox) for the filter screen. A row tap flips
 * the row's checkbox and reports the position and new state to the registered listener. The
 * adapter never writes checked state back to the list itself, so the listener must update the
 * data, or the next rebind restores the old state.
 */
package com.ralrorex.sogosurvey.drawer.myProjectDashboard.dashboardFilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.ProjectFilterData;
import com.ralrorex.sogosurvey.utils.OnCheckBoxCheckedChangeListener;

import java.util.ArrayList;

public class WebFilterAdapter extends RecyclerView.Adapter<WebFilterAdapter.ViewHolder> {

    Context context;
    /**
     * This is the caller's own list object, so changes made here or by the caller show up in both
     * places.
     */
    ArrayList<ProjectFilterData> listFilterData;
    ArrayList<String> checkedListIds = new ArrayList<>();

    private OnCheckBoxCheckedChangeListener checkedListener;


    public WebFilterAdapter(Context context, ArrayList<ProjectFilterData> listFilterData) {
        this.context = context;
        this.listFilterData = listFilterData;
    }

    public void setClickListener(OnCheckBoxCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_web_filter_adapter_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        //Setting data in Adapter Row
        ProjectFilterData filterData = listFilterData.get(i);

        String name = filterData.getTitle();
        int imageResId = filterData.getIcon();
        boolean isChecked = filterData.getIsChecked();

        viewHolder.tvTitle.setText(name);
        viewHolder.ivImage.setImageResource(imageResId);

        viewHolder.cbSelection.setChecked(isChecked);

        if (isChecked) {
            viewHolder.cbSelection.setChecked(true);
        } else {
            viewHolder.cbSelection.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return listFilterData.size();
    }

    /**
     * Clears and refills the shared list, which also changes the caller's list. Passing that same
     * list object leaves it empty, because the clear happens before the copy.
     */
    public void updateFilterList(ArrayList<ProjectFilterData> updatedList) {
        listFilterData.clear();
        listFilterData.addAll(updatedList);
        notifyDataSetChanged();
    }


    //Holder Class
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvTitle;
        CheckBox cbSelection;
        ImageView ivImage;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);

            cbSelection = (CheckBox) itemView.findViewById(R.id.cb_selection);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (checkedListener != null) {

                if (cbSelection.isChecked()) {
                    cbSelection.setChecked(false);
                } else {
                    cbSelection.setChecked(true);
                }

                // Reports the state after the flip, e.g. tapping a checked row sends false.
                checkedListener.onCheckedChanged(v, getAdapterPosition(), cbSelection.isChecked());
            }
        }
    }
}
