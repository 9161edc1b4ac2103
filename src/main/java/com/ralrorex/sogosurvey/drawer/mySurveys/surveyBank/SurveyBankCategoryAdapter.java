/*
 * Shows survey-bank categories as grid cells. Each cell gets a background drawable resource, a
 * title, a survey-count text and an icon that Glide loads from a URL. Taps on a cell are
 * forwarded, with the cell's adapter position, to the listener given through setClickListener, if
 * one has been set.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.surveyBank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.SurveyCategoryObject;
import com.ralrorex.sogosurvey.utils.ItemClickListener;

import java.util.ArrayList;

public class SurveyBankCategoryAdapter extends RecyclerView.Adapter<SurveyBankCategoryAdapter.ViewHolder> {

    Context context;
    ArrayList<SurveyCategoryObject> listCategory;
    private ItemClickListener clickListener;

    /**
     * Keeps the caller's list reference rather than a copy, so getItemCount and binding always
     * read the caller's current contents.
     */
    public SurveyBankCategoryAdapter(Context context, ArrayList<SurveyCategoryObject> listCategory) {
        this.context = context;
        this.listCategory = listCategory;
    }

    /**
     * Optional. Until a listener is set, taps on cells are ignored by the null check in onClick.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //Attach layout with RecyclerView
        View view = LayoutInflater.from(context).inflate(R.layout.item_survey_bank_category_gridview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // RecyclerView only asks for positions below getItemCount, so this index is within the
        // list.
        SurveyCategoryObject surveyCategoryObject = listCategory.get(position);

        //set data in UI
        holder.rlMainLayout.setBackgroundResource(surveyCategoryObject.getCategoryBackgroundDrawable());
        holder.tvCategoryTitle.setText(surveyCategoryObject.getCategoryTitle());
        holder.tvTotalSurveys.setText(surveyCategoryObject.getTotalSurveys());
        // DiskCacheStrategy.ALL keeps both the downloaded and the resized image on disk, so
        // rebinding a recycled cell can reuse the icon instead of downloading it again.
        Glide.with(context)
                .load(surveyCategoryObject.getCategoryIconURL())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.ivCategoryIcon);
    }

    @Override
    public int getItemCount() {
        return listCategory.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView ivCategoryIcon;
        public TextView tvCategoryTitle, tvTotalSurveys;
        public RelativeLayout rlMainLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            //assign all UI components
            ivCategoryIcon = (ImageView) itemView.findViewById(R.id.iv_categoryIcon);
            tvCategoryTitle = (TextView) itemView.findViewById(R.id.tv_categoryName);
            tvTotalSurveys = (TextView) itemView.findViewById(R.id.tv_totalSurveys);
            rlMainLayout = (RelativeLayout) itemView.findViewById(R.id.rl_mainLayout);

            // The whole cell is the click target, and the holder acts as its own listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // Passes the holder's current adapter position, which the activity uses to index
                // the same list the adapter shows.
                clickListener.onClick(view, getAdapterPosition());
            }
        }
    }
}
