/*
 * Shows a list of demographic fields, each as a title with a checkbox, and reports checkbox taps
 * to an optional listener. onBindViewHolder fills each row from the OptionObject at its position,
 * and the constructor flag decides whether the checkboxes respond to taps. ViewHolder forwards
 * each tap with the row's adapter position and picks the checked or unchecked callback from the
 * box's new state.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.gridControlActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.OptionObject;
import com.ralrorex.sogosurvey.utils.OnCheckboxCheckedListener;

import java.util.ArrayList;

public class DemographicsFieldAdapter extends RecyclerView.Adapter<DemographicsFieldAdapter.ViewHolder> {

    Context context;
    /**
     * Kept by reference; getItemCount reads its current size, so callers that change the list must
     * notify the adapter.
     */
    ArrayList<OptionObject> listDemographicData;
    boolean isCheckBoxEnabled;
    /**
     * Null until setCheckboxCheckedListener is called; taps are ignored while it is null.
     */
    private OnCheckboxCheckedListener checkedListener;

    public DemographicsFieldAdapter(Context context, ArrayList<OptionObject> listDemographicData, boolean isCheckBoxEnabled) {
        this.context = context;
        this.listDemographicData = listDemographicData;
        this.isCheckBoxEnabled = isCheckBoxEnabled;
    }

    public void setCheckboxCheckedListener(OnCheckboxCheckedListener listener) {
        checkedListener = listener;
    }

    @Override
    public DemographicsFieldAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_demographic_fields, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        OptionObject objOption = listDemographicData.get(position);
        holder.tvFieldText.setText(objOption.getDemographicsTitle());
        // The checked state always comes from the model, so a recycled row never keeps the
        // previous row's box state.
        holder.cbFieldChecked.setChecked(objOption.getIsDemographicsFieldChecked());

        // With false, the box is not clickable, so taps neither toggle it nor reach onClick.
        holder.cbFieldChecked.setClickable(isCheckBoxEnabled);

    }

    @Override
    public int getItemCount() {
        return listDemographicData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvFieldText;
        public CheckBox cbFieldChecked;

        public ViewHolder(View itemView) {
            super(itemView);

            tvFieldText = (TextView) itemView.findViewById(R.id.tv_demographicText);
            cbFieldChecked = (CheckBox) itemView.findViewById(R.id.cb_demographics);

            cbFieldChecked.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (checkedListener != null) {
                // The tap has already toggled the box, so isChecked reports the new state. Nothing
                // here writes it back to the OptionObject, so the listener must store it or a
                // rebind restores the old value. getAdapterPosition can be -1 while a row is being
                // removed.
                if (cbFieldChecked.isChecked()) {
                    checkedListener.onCheckBoxChecked(v, getAdapterPosition());
                } else {
                    checkedListener.onCheckBoxUnChecked(v, getAdapterPosition());
                }
            }
        }
    }
}
