/*
 * Binds one card per response for a demographics text-box report, where each response is a list of
 * question and answer pairs. A card shows at most the first three pairs as one-line rows built in
 * code, with a dots view when more pairs remain. Tapping a card opens
 * TextBoxSingleResponseCardActivity with that response's full list, the survey, the question and
 * isDemographics set to true. The adapter keeps the caller's outer list, so getItemCount follows
 * any changes the caller makes to it.
 */
package com.ralrorex.sogosurvey.drawer.reports.omniReports;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.ReportsAnswerObject;
import com.ralrorex.sogosurvey.objects.ReportsQuestionObject;
import com.ralrorex.sogosurvey.objects.SurveyObject;

import java.util.ArrayList;

public class TextBoxDemographicsAdapter extends RecyclerView.Adapter<TextBoxDemographicsAdapter.ViewHolder> {
    SurveyObject surveyObject;
    ReportsQuestionObject questionObject;
    /**
     * The outer list has one entry per response card. Each inner list holds that response's
     * question and answer pairs in display order.
     */
    ArrayList<ArrayList<ReportsAnswerObject>> listAllResponseAnsObj;
    Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llDemographicDynamicLayout;
        public CardView cardView;
        public TextView tvDotsMoreData;

        public ViewHolder(View v){
            super(v);
            llDemographicDynamicLayout=v.findViewById(R.id.ll_demographicDynamicLayout);
            cardView=v.findViewById(R.id.cardView);
            tvDotsMoreData=v.findViewById(R.id.tv_dotsMoreData);
        }
    }

    public TextBoxDemographicsAdapter(Context context, SurveyObject surveyObject, ReportsQuestionObject questionObject, ArrayList<ArrayList<ReportsAnswerObject>> listAllResponseAnsObj){
        this.context=context;
        this.surveyObject=surveyObject;
        this.questionObject=questionObject;
        this.listAllResponseAnsObj=listAllResponseAnsObj;
    }

    @NonNull
    @Override
    public TextBoxDemographicsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_omni_reports_recyclerview_demographics_row, parent, false);
        return new TextBoxDemographicsAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ArrayList<ReportsAnswerObject> listSingleResponseAns = listAllResponseAnsObj.get(position);
        // Caps the rows at three: 5 pairs give 3 rows and a visible dots view, 2 pairs give 2 rows
        // with the dots hidden, and an empty list gives no rows.
        int listSize = listSingleResponseAns.size() < 3 ? listSingleResponseAns.size() : 3;
        if (listSingleResponseAns.size() > 3) {
            holder.tvDotsMoreData.setVisibility(View.VISIBLE);
        }else {
            holder.tvDotsMoreData.setVisibility(View.GONE);
        }

        // Holders are recycled, so rows from an earlier binding are cleared before new ones are
        // added.
        holder.llDemographicDynamicLayout.removeAllViews();
        for (int i = 0; i < listSize; i++) {
            addTextView(holder, listSingleResponseAns.get(i).getTextBoxQuesText(), listSingleResponseAns.get(i).getTextBoxAnsText());
        }
        // The listener is replaced on each bind and captures this position's list, so a recycled
        // card opens the right response.
        holder.cardView.setOnClickListener(new View.OnClickListener(){

            public void onClick(View arg0) {
                Intent intent=new Intent(context, TextBoxSingleResponseCardActivity.class);
                // Passes the whole inner list, not only the three rows shown on the card.
                intent.putExtra("DemographicsAnswerObjectList", listSingleResponseAns);
                intent.putExtra("SurveyObject", surveyObject);
                intent.putExtra("ReportsQuestionObject", questionObject);
                intent.putExtra("isDemographics",true);
                context.startActivity(intent);
            }
        });
    }

    private void addTextView(ViewHolder holder, String question, String answer) {
        // Builds one horizontal row: the bold question, then the answer after a colon, each cut to
        // one line with an ellipsis.
        String answerWithSeparator = " : " + answer;

        // Create layout parameters with margins
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
               LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same params object is set on both TextViews. Margin and padding values are in
        // pixels, while setTextSize(14) is in sp.
        layoutParams.setMargins(0, 2, 0, 0);

        // Create a horizontal LinearLayout
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Create TextView for the question
        TextView tvQuestionText = new TextView(context);
        tvQuestionText.setText(question);
        tvQuestionText.setTextColor(ContextCompat.getColor(context, R.color.drawerCharcoalGray));
        tvQuestionText.setTextSize(14);
        tvQuestionText.setTypeface(tvQuestionText.getTypeface(), Typeface.BOLD);
        tvQuestionText.setPadding(2,2,2,2);
        tvQuestionText.setLayoutParams(layoutParams);
        tvQuestionText.setEllipsize(TextUtils.TruncateAt.END);
        tvQuestionText.setMaxLines(1);

        // Create TextView for the answer
        TextView tvAnswerText = new TextView(context);
        tvAnswerText.setText(answerWithSeparator);
        tvAnswerText.setTextColor(ContextCompat.getColor(context, R.color.drawerCharcoalGray));
        tvAnswerText.setTextSize(14);
        tvAnswerText.setPadding(2,2,2,2);
        tvAnswerText.setLayoutParams(layoutParams);
        tvAnswerText.setEllipsize(TextUtils.TruncateAt.END);
        tvAnswerText.setMaxLines(1);

        // Add TextViews to the horizontal LinearLayout
        linearLayout.addView(tvQuestionText);
        linearLayout.addView(tvAnswerText);

        // Add the horizontal LinearLayout to the holder's dynamic layout
        holder.llDemographicDynamicLayout.addView(linearLayout);
    }

    @Override
    public int getItemCount() {
        return listAllResponseAnsObj.size();
    }
}
