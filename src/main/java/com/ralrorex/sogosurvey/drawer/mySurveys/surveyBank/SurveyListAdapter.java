/*
 * Shows the survey bank as a RecyclerView list in which each row displays a survey's name,
 * question count, completion time and logo. A tap on a row goes to the optional ItemClickListener
 * with the row's adapter position. The row's options icon opens a popup menu built by
 * showPopUpQuestionOptions. Preview and copy choices in that menu are handed back to the owning
 * SurveyListActivity. Copy is refused with a snackbar when the stored hibernate type is Report.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.surveyBank;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.utils.ItemClickListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SurveyListAdapter extends RecyclerView.Adapter<SurveyListAdapter.ViewHolder> {

    SurveyListActivity context;
    ArrayList<SurveyObject> listSurvey;
    private ItemClickListener clickListener;
    /**
     * The reflection loop in showPopUpQuestionOptions matches this name against the PopupMenu's
     * declared field names to reach its helper object.
     */
    private String POPUP_CONSTANT = "mPopup";
    /**
     * Name of the helper method that is looked up and invoked with true on the object found
     * through POPUP_CONSTANT.
     */
    private String POPUP_FORCE_SHOW_ICON = "setForceShowIcon";
    /**
     * Assigned again on every copy click, just before the hibernate setting is read.
     */
    SharedPreferences prefs;

    // data is passed into the constructor
    public SurveyListAdapter(SurveyListActivity context, ArrayList<SurveyObject> listSurvey) {
        // The activity is kept rather than a plain Context because the popup actions call its
        // copy, preview and snackbar methods.
        this.context = context;
        // The caller's list itself is stored, so binding reads whatever that list holds when a row
        // is bound.
        this.listSurvey = listSurvey;
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    // inflates the row layout from xml when needed
    @Override
    public SurveyListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_survey_bank_survey_list, parent, false);
        return new SurveyListAdapter.ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(SurveyListAdapter.ViewHolder viewHolder, final int position) {
        final SurveyObject surveyObject = listSurvey.get(position);

        viewHolder.tvSurveyName.setText(surveyObject.getSurveyName());
        viewHolder.tvTotalQuestions.setText(surveyObject.getTotalQuestionCount());
        viewHolder.tvCompletionTime.setText(surveyObject.getCompletionTime());

        // Glide fetches the logo from its URL and sets it on the image view when the load
        // finishes, so the bind does not wait for the network.
        Glide.with(context).load(surveyObject.getSurveyLogoURL()).into(viewHolder.ivSurveyImage);

        // The listener is set again on every bind, so a recycled row opens the menu for the
        // position it was last bound to.
        viewHolder.ivSurveyOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopUpQuestionOptions(viewHolder, position);
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return listSurvey.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvSurveyName, tvTotalQuestions, tvCompletionTime;
        public ImageView ivSurveyImage, ivSurveyOptions;

        public ViewHolder(View itemView) {
            super(itemView);
            tvSurveyName = itemView.findViewById(R.id.tv_surveyName);
            tvTotalQuestions = itemView.findViewById(R.id.tv_totalQuestions);
            tvCompletionTime = itemView.findViewById(R.id.tv_completionTime);
            ivSurveyImage = itemView.findViewById(R.id.iv_surveyImage);
            ivSurveyOptions = itemView.findViewById(R.id.iv_option);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, row taps are ignored; otherwise the listener gets the clicked
            // view and the holder's current adapter position.
            if (clickListener != null) clickListener.onClick(view, getAdapterPosition());
        }
    }

    /**
     * Method for showing popup for each survey.
     */
    public void showPopUpQuestionOptions(ViewHolder viewholder, int position) {
        // The survey is read once here, and both menu actions receive this same object.
        final SurveyObject surveyObject = listSurvey.get(position);

        PopupMenu popup = new PopupMenu(context, viewholder.ivSurveyOptions, Gravity.END);
        try {
            // force the popup to show menu icons via reflection
            Field[] fields = popup.getClass().getDeclaredFields();
            // The loop stops at the first declared field whose name matches; if none matches,
            // nothing is changed and the menu is built as usual.
            for (Field field : fields) {
                if (POPUP_CONSTANT.equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    // The method is looked up on the helper's runtime class, so it resolves
                    // against whatever class the PopupMenu actually holds.
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(POPUP_FORCE_SHOW_ICON, boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            // Any reflection failure is only printed, and the code goes on to inflate and show the
            // menu.
            e.printStackTrace();
        }

        MenuInflater inflater = popup.getMenuInflater();
        // The menu must be inflated before findItem can return its entries.
        inflater.inflate(R.menu.menu_survey_bank, popup.getMenu());
        MenuItem menu_preview = popup.getMenu().findItem(R.id.menu_preview);
        MenuItem menu_copy = popup.getMenu().findItem(R.id.menu_copy);
        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_copy:
                        prefs = context.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
                        // If the key is missing, the value is "Normal", which lets copying go
                        // ahead.
                        String hibernateEnabled = prefs.getString("HibernateType", "Normal");
                        // The comparison ignores case, so "report" also blocks copying.
                        if (!hibernateEnabled.equalsIgnoreCase("Report")) {
                            // Returning true marks the click as handled, but only on this branch.
                            context.createCopyOfSurvey(surveyObject);
                            return true;
                        } else {
                            // The blocked copy falls through to the break and so returns false.
                            context.showSnackbarErrorMsg(context.getResources().getString(R.string.hibernate_report_only));
                        }
                        break;

                    case R.id.menu_preview:
                        context.previewSurvey(surveyObject);
                        break;
                }
                // Preview and any unmatched item ids also return false.
                return false;
            }
        });
        popup.show();
    }
}
