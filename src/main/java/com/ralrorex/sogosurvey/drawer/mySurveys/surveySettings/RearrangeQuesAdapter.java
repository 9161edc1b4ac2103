/*
 * Feeds a GestureAdapter whose items are a mix of question objects, header strings and other
 * objects that act as dividers. getItemViewType picks the row kind from each item's class, and
 * onCreateViewHolder inflates the matching holder, so the two must stay in step. Question rows
 * show their text and a rounded badge colored by question type. Headers hide their top divider
 * only when they are the first item.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.surveySettings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.QuestionObject;
import com.thesurix.gesturerecycler.GestureAdapter;

public class RearrangeQuesAdapter extends GestureAdapter {
    private final Context mContext;
    /**
     * These view type codes link getItemViewType to onCreateViewHolder.
     */
    public final int VIEW_HEADER = 0;
    public final int VIEW_ROW = 1;
    public final int VIEW_DIVIDER = 2;

    int qNo = 1;
    int cNo = 1;

    public RearrangeQuesAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any code other than VIEW_ROW or VIEW_HEADER is built as a divider holder.
        if (viewType == VIEW_ROW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rearrange_ques_adapter, parent, false);
            return new QuestionViewHolder(view);
        } else if (viewType == VIEW_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rearrange_ques_adapter_header, parent, false);
            return new QuestionHeaderViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_divider_item, parent, false);
            return new QuestionDividerViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // getItem returns an Object, and it is cast only after the holder type has been checked.
        final Object item = getItem(position);

        if(holder instanceof QuestionViewHolder){
            final QuestionViewHolder fs = (QuestionViewHolder)holder;
            // The base class bind runs only for question rows, which are the only rows that can be
            // dragged.
            super.onBindViewHolder(fs, position);
            QuestionObject questionObject = (QuestionObject) item;

            // The literal two-character sequence backslash-n is replaced with the platform line
            // separator, so "Age\\nGender" shows on two lines.
            fs.tvQuesText.setText(questionObject.getQuesText().replace("\\n",System.getProperty("line.separator")));
            fs.tvQuesNo.setText(questionObject.getQuesTitle());
            // The number shows white over the colored badge.
            fs.tvQuesNo.setTextColor(Color.WHITE);

            // The badge background is rebuilt on every bind with a 10px corner radius and a fill
            // taken from getQuestionTypeColor.
            PaintDrawable solid = new PaintDrawable(getQuestionTypeColor(questionObject));
            solid.setCornerRadius(10f);
            fs.tvQuesNo.setBackground(solid);
        }
        else if(holder instanceof QuestionHeaderViewHolder){
            QuestionHeaderViewHolder fs = (QuestionHeaderViewHolder)holder;
            String headerText = (String)item;

            fs.tvHeaderText.setText(headerText);
            // Only the header at position 0 hides its divider; every later header shows one.
            if(position == 0){
                fs.viewDivider.setVisibility(View.GONE);
            }else{
                fs.viewDivider.setVisibility(View.VISIBLE);
            }
        }
        else {
            // Divider rows bind no data; the cast only confirms the holder kind.
            QuestionDividerViewHolder fs = (QuestionDividerViewHolder)holder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a String item becomes VIEW_HEADER, a QuestionObject becomes VIEW_ROW, and any
        // other class becomes VIEW_DIVIDER.
        Object item = getItem(position);
        if(item instanceof QuestionObject)
            return VIEW_ROW;
        else if(item instanceof String)
            return VIEW_HEADER;
        else
            return VIEW_DIVIDER;
    }

    /**
     * The default color covers type T with subtype 0 and any type code not listed. Type T with
     * subtype 1 or 2 and each other listed code get their own color. Matching ignores case, so
     * "rs" selects the RS color.
     */
    private int getQuestionTypeColor(QuestionObject questionObject) {
        String color = "#FB9150";
        questionObject.getQuesType();
        if (questionObject.getQuesType().equalsIgnoreCase("T") && questionObject.getQuesSubType().equalsIgnoreCase("0")) {
            color = "#FB9150";
        } else if (questionObject.getQuesType().equalsIgnoreCase("T")
                && (questionObject.getQuesSubType().equalsIgnoreCase("1") || questionObject.getQuesSubType().equalsIgnoreCase("2"))) {
            color = "#B97A57";
        } else if (questionObject.getQuesType().equalsIgnoreCase("RS")) {
            color = "#6498CE";
        } else if (questionObject.getQuesType().equalsIgnoreCase("R")) {
            color = "#FBC95A";
        } else if (questionObject.getQuesType().equalsIgnoreCase("C")) {
            color = "#98C892";
        } else if (questionObject.getQuesType().equalsIgnoreCase("L")) {
            color = "#5BB3B4";
        } else if (questionObject.getQuesType().equalsIgnoreCase("GQ")) {
            color = "#C693C6";
        } else if (questionObject.getQuesType().equalsIgnoreCase("CM")) {
            color = "#EE5E64";
        }
        return Color.parseColor(color);
    }

    /**
     * Wraps the text in an HTML font tag, so the text "Q1" with the color "#6498CE" gives <font
     * color=#6498CE>Q1</font>.
     */
    private String getColoredSpanned(String text, String color) {
        String input = "<font color=" + color + ">" + text + "</font>";
        return input;
    }
}
