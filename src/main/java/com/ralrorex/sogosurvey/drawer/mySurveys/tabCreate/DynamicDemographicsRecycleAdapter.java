/*
 * Binds demographic options into RecyclerView rows that each show a title and one input chosen by
 * the option's demographics id. onBindViewHolder hides all three inputs and then shows the spinner
 * for ids "5" and "86", the date layout for "7", and the text box for any other id. The template's
 * colours from Application.templateDetails are applied on every bind.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.tabCreate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.OptionObject;
import com.ralrorex.sogosurvey.utils.Application;

import java.util.ArrayList;

public class DynamicDemographicsRecycleAdapter extends RecyclerView.Adapter<DynamicDemographicsRecycleAdapter.ViewHolder> {

    ArrayList<OptionObject> listDemographicData;
    Context context;

    public DynamicDemographicsRecycleAdapter(Context context, ArrayList<OptionObject> listDemographics) {
        this.context = context;
        this.listDemographicData = listDemographics;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the parent but without attaching, as RecyclerView adds the view itself
        // while the parent's layout params still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_preview_demographics_adapter_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OptionObject optionObject = listDemographicData.get(position);

        // The id must not be null, because equalsIgnoreCase is called on it; ids are compared as
        // strings, so "05" would not match "5".
        String demographicsId = optionObject.getDemographicsID();
        holder.tvTitle.setText(optionObject.getDemographicsTitle());

        holder.rlSpinnerLayout.setVisibility(View.GONE);
        holder.rlDateLayout.setVisibility(View.GONE);
        holder.etTextBox.setVisibility(View.GONE);
        if (demographicsId.equalsIgnoreCase("5") || demographicsId.equalsIgnoreCase("86")) {
            // All inputs are hidden first, and then only one is made visible. A recycled holder
            // therefore never keeps a layout made visible for an earlier row.
            holder.rlSpinnerLayout.setVisibility(View.VISIBLE);
            // A new adapter is set on every bind for a spinner row, so a recycled spinner never
            // keeps an earlier row's entries.
            setupSpinnerHint(holder);

        } else if (demographicsId.equalsIgnoreCase("7")) {
            holder.rlDateLayout.setVisibility(View.VISIBLE);

            // Only the date icon is tinted; parseColor throws if the symbol colour is not a valid
            // colour string.
            int loadedColor = Color.parseColor(Application.templateDetails.getSymbolColor());
            holder.ivDate.setColorFilter(loadedColor, PorterDuff.Mode.SRC_IN);
        } else {
            holder.etTextBox.setVisibility(View.VISIBLE);
        }

        // The title colour is set for every row type, on each bind.
        holder.tvTitle.setTextColor(Color.parseColor(Application.templateDetails.getQuesTextColor()));

    }

    /**
     * Fills the spinner with a single entry, the hint string, so the hint is the only thing the
     * dropdown can show.
     */
    private void setupSpinnerHint(ViewHolder holder) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(context.getResources().getString(R.string.demographics_spinner_hint));
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, arrayList);
        holder.spnDemographics.setAdapter(spinnerArrayAdapter);
    }

    @Override
    public int getItemCount() {
        // Reads the list size live, so the caller must notify the adapter after changing the list.
        return listDemographicData.size();
    }

    /**
     * Public and non-static so the adapter's generic type can name it; it holds every input view,
     * as any row may need any of them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;
        public EditText etTextBox;
        public RelativeLayout rlSpinnerLayout, rlDateLayout;
        public Spinner spnDemographics;
        public ImageView ivDate;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_titleDemographics);
            etTextBox = (EditText) itemView.findViewById(R.id.et_textBoxDemographics);
            rlSpinnerLayout = (RelativeLayout) itemView.findViewById(R.id.rl_spnLayoutDemographics);
            spnDemographics = (Spinner) itemView.findViewById(R.id.spn_demographics);
            rlDateLayout = (RelativeLayout) itemView.findViewById(R.id.rl_dateLayoutDemographics);
            ivDate = (ImageView) itemView.findViewById(R.id.iv_dateIcon);
        }
    }
}
