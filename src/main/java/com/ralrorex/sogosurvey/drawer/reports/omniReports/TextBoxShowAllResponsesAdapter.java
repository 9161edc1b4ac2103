/*
 * Binds a flat list of textbox answers into clickable cards, each showing the participant's serial
 * number and answer text. Answers longer than 15 characters also show a "more" indicator. Tapping
 * a card opens TextBoxSingleResponseCardActivity with that answer, the survey and the question,
 * with the demographics flag set to false so it takes the single-answer path.
 */
package com.ralrorex.sogosurvey.drawer.reports.omniReports;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.ReportsAnswerObject;
import com.ralrorex.sogosurvey.objects.ReportsQuestionObject;
import com.ralrorex.sogosurvey.objects.SurveyObject;

import java.util.ArrayList;

public class TextBoxShowAllResponsesAdapter extends RecyclerView.Adapter<TextBoxShowAllResponsesAdapter.ViewHolder> {

    /**
     * The caller's list reference itself, so changes the caller makes appear after a notify call.
     */
    ArrayList<ReportsAnswerObject> listAnsObj;
    Context context;
    SurveyObject surveyObject;
    ReportsQuestionObject questionObject;

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public CardView cardView;
        public TextView tvParticipantID, tvAnswerText, tvDotsMoreData;
        public LinearLayout linearLayout;

        public ViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.cardView);
            tvParticipantID = (TextView) v.findViewById(R.id.tv_participantID);
            tvAnswerText = (TextView) v.findViewById(R.id.tv_answerText);
            tvDotsMoreData = (TextView) v.findViewById(R.id.tv_dotsMoreData);
            linearLayout = (LinearLayout) v.findViewById(R.id.relativeLayout);
        }
    }

    public TextBoxShowAllResponsesAdapter(Context context, SurveyObject surveyObject, ReportsQuestionObject questionObject, ArrayList<ReportsAnswerObject> listAnsObj) {
        this.context = context;
        this.surveyObject = surveyObject;
        this.questionObject = questionObject;
        this.listAnsObj = listAnsObj;
    }

    @Override
    public TextBoxShowAllResponsesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_omni_reports_recyclerview_textbox_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item is captured as final so the click listener opens the answer bound at this
        // position.
        final ReportsAnswerObject item = listAnsObj.get(position);

        // For example, serial number 42 gives the participant label followed by a space and "42".
        String participantText = context.getString(R.string.textbox_participant_id) + " " + String.valueOf(item.getTextBoxResponseSerialNo());
        String textBoxAnsText = item.getTextBoxAnsText();
        holder.tvParticipantID.setText(participantText);

        // Only shows that the answer is long, for example 16 characters or more. The full text is
        // still set below, and the layout decides how much of it appears.
        if (textBoxAnsText.length() > 15) {
            holder.tvDotsMoreData.setVisibility(View.VISIBLE);
        } else {
            holder.tvDotsMoreData.setVisibility(View.GONE);
        }
        holder.tvAnswerText.setText(textBoxAnsText);

        // The listener is replaced on every bind, so a recycled card never opens a previous item.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent singleResponseCardIntent = new Intent(context, TextBoxSingleResponseCardActivity.class);
                // These extra keys match the ones TextBoxSingleResponseCardActivity reads in
                // onCreate.
                singleResponseCardIntent.putExtra("TextBoxAnswerObject", item);
                singleResponseCardIntent.putExtra("SurveyObject", surveyObject);
                singleResponseCardIntent.putExtra("ReportsQuestionObject", questionObject);
                singleResponseCardIntent.putExtra("isDemographics", false);
                context.startActivity(singleResponseCardIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The item count follows the shared list's current size.
        return listAnsObj.size();
    }
}
