/*
 * Backs the nested list of sub-questions under a demographic question. Each row shows a label made
 * from the parent question number and the sub-question number written as letters, then the
 * sub-question text, then its answers in a further nested list from
 * NormalAnswerOptionsListWebAdapter, which uses the sub-question's own type code. A separator
 * follows every row except the last.
 */
package com.ralrorex.sogosurvey.drawer.reports.individualReports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.ReportsAnswerObject;
import com.ralrorex.sogosurvey.objects.ReportsQuestionObject;
import com.ralrorex.sogosurvey.utils.NestedListView;

import java.util.ArrayList;

public class SubQuestionListAnswerListCustAdapter extends BaseAdapter {
    private LayoutInflater li;
    private Context context;
    ArrayList<ReportsQuestionObject> items;
    int demoGraphicFieldID;
    String questType;

    public SubQuestionListAnswerListCustAdapter(Context context, ArrayList<ReportsQuestionObject> data, int demographicFieldID){
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.items = data;
        this.demoGraphicFieldID = demographicFieldID;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        // A row's first use inflates it and tags it with its holder; a recycled row gets the
        // holder back from the tag.
        if(convertView==null)	{
            row = li.inflate(R.layout.item_questsublist_webadapter, null);
            holder = new ViewHolder(row);
            row.setTag(holder);
        }else{
            holder=(ViewHolder)row.getTag();
        }

        ReportsQuestionObject question_object = items.get(position);
        // Overwritten on each bind, so this field holds the type of the last row drawn; the answer
        // adapter below reads the type straight from the question object.
        questType = question_object.getQuesType();
        // Question 3 with sub-question number 2 gives the label "3.b".
        holder.tv_sub_questionNo.setText(question_object.getQuesNo()+"."+ toAlphabetic(question_object.getSubquesNo()));

        holder.tv_quesText.setText(question_object.getQuesText());

        ArrayList<ReportsAnswerObject> listAnswerObj = question_object.getListAnswers();
        // A new answer adapter is set on every bind, so a recycled row does not show the previous
        // sub-question's answers.
        NormalAnswerOptionsListWebAdapter answerListAdapter = new NormalAnswerOptionsListWebAdapter(context, listAnswerObj, question_object.getQuesType(), question_object.getDemographicFieldID());
        holder.lv_answerOptions.setAdapter(answerListAdapter);

        // Visibility is set in both branches because rows are recycled; with three items only
        // position 2 hides its separator.
        if(position == items.size() - 1){
            holder.v_Seperator.setVisibility(View.GONE);
        }else{
            holder.v_Seperator.setVisibility(View.VISIBLE);
        }

        return row;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Turns a 1-based number into letters, the way spreadsheet columns are named: 1 gives "a", 26
     * gives "z", 27 gives "aa", 28 gives "ab" and 53 gives "ba".
     */
    public static String toAlphabetic(int i) {
        // A negative input gets a leading minus and recurses on -i-1, so -2 becomes "-" plus
        // toAlphabetic(1), which is "-a".
        if( i<0 ) {
            return "-"+toAlphabetic(-i-1);
        }

        // Each full 26 adds a leading letter, which comes from a recursive call on quot.
        int quot = (i-1)/26;
        int rem = (i-1)%26;
        // sub-question numbers start at 1, so 1 maps to 'a'
        char letter = (char)('a' + rem);
        if( quot == 0 ) {
            return ""+letter;
        } else {
            return toAlphabetic(quot) + letter;
        }
    }

    private class ViewHolder
    {
        public TextView tv_sub_questionNo, tv_quesText, tv_Answer;
        View v_Seperator;
        NestedListView lv_answerOptions;

        public ViewHolder(View row){
            tv_sub_questionNo= (TextView) row.findViewById(R.id.tv_subQuestionNo);
            tv_quesText= (TextView) row.findViewById(R.id.tv_subQuestion);
            tv_Answer= (TextView) row.findViewById(R.id.tv_answerText);
            v_Seperator= (View) row.findViewById(R.id.view_seperator);
            lv_answerOptions= (NestedListView) row.findViewById(R.id.lv_answerOptions);
        }
    }
}
