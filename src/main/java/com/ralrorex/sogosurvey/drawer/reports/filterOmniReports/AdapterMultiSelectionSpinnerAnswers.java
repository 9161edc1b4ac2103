/*
 * Shows one checkbox row per filter answer in a RecyclerView and passes each tick change to a
 * listener the caller supplies. Binding copies each OmniFilterAnswerData's text and checked flag
 * onto its row. Changes travel back only through the listener, which gets the row's adapter
 * position, so the caller is the one that updates the model.
 */
package com.ralrorex.sogosurvey.drawer.reports.filterOmniReports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.OmniFilterAnswerData;
import com.ralrorex.sogosurvey.utils.CheckBoxCustom;
import com.ralrorex.sogosurvey.utils.OnCheckBoxCheckedChangeListener;

import java.util.ArrayList;

public class AdapterMultiSelectionSpinnerAnswers extends RecyclerView.Adapter<AdapterMultiSelectionSpinnerAnswers.ViewHolder> {

    Context context;
    ArrayList<OmniFilterAnswerData> listAnswersObjData;
    /**
     * May stay null. It is read at the moment of each change, so setting it through
     * setOnMultiChoiceClickListener after rows already exist still takes effect.
     */
    OnCheckBoxCheckedChangeListener onCheckBoxCheckedChangeListener;

    public AdapterMultiSelectionSpinnerAnswers(Context context, ArrayList<OmniFilterAnswerData> listAnswersObjData){
        this.context = context;
        this.listAnswersObjData=listAnswersObjData;
    }


    public void setOnMultiChoiceClickListener(OnCheckBoxCheckedChangeListener optionCheckedListener) {
        onCheckBoxCheckedChangeListener = optionCheckedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinner_adapter_answers_checkbox, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The checked state is written from the model on every bind, whether true or false,
        // because a recycled row would otherwise keep the previous answer's tick.
        final OmniFilterAnswerData optionData = listAnswersObjData.get(position);
        final String optionText = optionData.getValueText();
        final boolean isChecked = optionData.getIsChecked();
        holder.tvTitle.setText(optionText);
        if(isChecked){
            holder.cbSelect.setChecked(true,false);
        }else{
            holder.cbSelect.setChecked(false,false);
        }

    }

    @Override
    public int getItemCount() {
        return listAnswersObjData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvTitle;
        CheckBoxCustom cbSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView)itemView.findViewById(R.id.tv_title);
            cbSelect = (CheckBoxCustom)itemView.findViewById(R.id.cb_select);
            // Registered once per holder rather than once per bind, so it reads getAdapterPosition
            // when the change happens. That value can be RecyclerView.NO_POSITION (-1) while the
            // row is being removed or laid out, and a listener that indexes the answer list must
            // allow for it.
            cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (onCheckBoxCheckedChangeListener != null) {
                        onCheckBoxCheckedChangeListener.onCheckedChanged(buttonView, getAdapterPosition(), isChecked);
                    }
                }
            });
        }

    }
}
