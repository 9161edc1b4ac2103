/*
 * Lists the questions of one individual response in a RecyclerView, drawing each as one of three
 * row kinds. getItemViewType sorts each question by its sub-question list, onCreateViewHolder
 * turns that kind into a holder subclass, and onBindViewHolder picks its branch by the holder's
 * class. Normal rows put the answers into a nested list through NormalAnswerOptionsListWebAdapter.
 * Demographic rows nest a SubQuestionListAnswerListCustAdapter, which in turn nests one answer
 * adapter per sub-question. All three kinds inflate the same layout, so they differ only in what
 * binding writes.
 */
package com.ralrorex.sogosurvey.drawer.reports.individualReports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.ReportsQuestionObject;
import com.ralrorex.sogosurvey.utils.NestedListView;

import java.util.ArrayList;

public class SubQuestNormalQuestWebCustAdapter extends RecyclerView.Adapter<SubQuestNormalQuestWebCustAdapter.MyViewHolder> {

    /**
     * These values are returned by getItemViewType and matched in onCreateViewHolder, so the three
     * must stay distinct.
     */
    public final int KEY_NORMALLIST = 0;
    public final int KEY_DEMOGRAPHICLIST = 1;
    public final int KEY_EMPTY_VIEW = 2;

    Context mContext;
    /**
     * The empty list is replaced by the constructor's argument, which is kept by reference, so
     * changes made to the caller's list show up after a notify call.
     */
    ArrayList<ReportsQuestionObject> dataSet = new ArrayList<ReportsQuestionObject>();

    @Override
    public int getItemViewType(int position) {
        // A null sub-question list gives KEY_NORMALLIST and a non-empty one gives
        // KEY_DEMOGRAPHICLIST. A list that exists but is empty falls through to KEY_EMPTY_VIEW;
        // for example, null, size 3 and size 0 give 0, 1 and 2.
        ReportsQuestionObject question_object = dataSet.get(position);
        if(question_object.getListSubQues() != null ) {
            if (question_object.getListSubQues().size() > 0) {
                return KEY_DEMOGRAPHICLIST;
            }
        }else {
            return KEY_NORMALLIST;
        }
        return KEY_EMPTY_VIEW;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every kind uses the same layout; only the holder class differs, and that class is what
        // onBindViewHolder tests.
        if(viewType == KEY_NORMALLIST){

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_questans_list_web_layout, parent, false);
            return new NormalViewHolder(v);
        }else if(viewType == KEY_DEMOGRAPHICLIST){

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_questans_list_web_layout, parent, false);
            return new DemoGraphicViewHolder(v);
        }else{

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_questans_list_web_layout, parent, false);
            return new EmptyViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if(holder instanceof NormalViewHolder){
            ReportsQuestionObject question_object = dataSet.get(position);
            NormalViewHolder view_holder = (NormalViewHolder) holder;

            // Question number 4 shows as "Q.4", and any literal backslash-n pairs in the question
            // text become real line breaks.
            view_holder.tv_questionNo.setText("Q." + question_object.getQuesNo());
            view_holder.tv_Question.setText(question_object.getQuesText().replace("\\n",  System.getProperty("line.separator")));

            // When a question has no answers, the adapter is cleared so a recycled holder does
            // not show the previous question's answers.
            if(question_object.getListAnswers() != null && question_object.getListAnswers().size() > 0 ) {
                NormalAnswerOptionsListWebAdapter answerListAdapter = new NormalAnswerOptionsListWebAdapter(mContext, question_object.getListAnswers(), question_object.getQuesType(), question_object.getDemographicFieldID());
                view_holder.lv_answerOptions.setAdapter(answerListAdapter);
            } else {
                view_holder.lv_answerOptions.setAdapter(null);
            }
        }else if(holder instanceof DemoGraphicViewHolder){
            ReportsQuestionObject question_object = dataSet.get(position);
            DemoGraphicViewHolder view_holder = (DemoGraphicViewHolder) holder;

            view_holder.tv_questionNo.setText("Q." + question_object.getQuesNo());
            view_holder.tv_Question.setText(question_object.getQuesText().replace("\\n",  System.getProperty("line.separator")));

            // The sub-questions go into the same lv_answerOptions list that normal rows use for
            // their answers, so the demographic row reuses the normal row's widget.
            if(question_object.getListSubQues() != null ) {
                if (question_object.getListSubQues().size() > 0) {
                    SubQuestionListAnswerListCustAdapter subQuestionListAdapter = new SubQuestionListAnswerListCustAdapter(mContext, question_object.getListSubQues(), question_object.getDemographicFieldID());
                    view_holder.lv_answerOptions.setAdapter(subQuestionListAdapter);
                }
            }
        }else{
            // Only a placeholder label is written, into the question-number view; the other views
            // keep what the layout inflated.
            EmptyViewHolder view_holder = (EmptyViewHolder) holder;
            view_holder.tv_questionNo.setText("EMPTYView");
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public SubQuestNormalQuestWebCustAdapter(ArrayList<ReportsQuestionObject> listRecordList, Context context) {
        dataSet = listRecordList;
        mContext = context;
    }

    /**
     * Base holder that finds every widget of the shared row layout, so a row of any kind can be
     * bound through it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        protected TextView tv_Question,tv_questionNo;
        protected ImageView iv_profile_image;
        NestedListView lv_answerOptions;
        ListView lv_subQuestions;
        LinearLayout ll_normalQuestion;

        public MyViewHolder(View view) {
            super(view);

            this.tv_Question = (TextView) view.findViewById(R.id.tv_txtquestion);
            this.iv_profile_image = (ImageView) view.findViewById(R.id.profile_image);
            this.tv_questionNo = (TextView) view.findViewById(R.id.tv_questionNo);
            this.lv_answerOptions = (NestedListView) view.findViewById(R.id.lv_answerOptions);
            this.lv_subQuestions = (ListView) view.findViewById(R.id.lv_subQuestions);
            this.ll_normalQuestion=(LinearLayout) view.findViewById(R.id.ll_normalQuestion);
        }
    }

    /**
     * Used when the sub-question list exists but is empty. Like the other two subclasses, it
     * redeclares the base fields privately and looks up the same view IDs again, so both sets
     * point at the same widgets; a changed lookup must be changed in both places.
     */
    public class EmptyViewHolder extends MyViewHolder {

        private TextView tv_Question,tv_questionNo;
        private ImageView iv_profile_image;
        private NestedListView lv_answerOptions;
        private ListView lv_subQuestions;
        private LinearLayout lv_options, ll_normalQuestion;
        public EmptyViewHolder(View view) {
            super(view);

            this.tv_Question = (TextView) view.findViewById(R.id.tv_txtquestion);
            this.iv_profile_image = (ImageView) view.findViewById(R.id.profile_image);
            this.tv_questionNo = (TextView) view.findViewById(R.id.tv_questionNo);
            this.lv_answerOptions = (NestedListView) view.findViewById(R.id.lv_answerOptions);
            this.lv_subQuestions = (ListView) view.findViewById(R.id.lv_subQuestions);
            this.ll_normalQuestion=(LinearLayout) view.findViewById(R.id.ll_normalQuestion);
        }
    }

    /**
     * Used for questions with a non-empty sub-question list; binding fills its nested list with
     * sub-questions.
     */
    public class DemoGraphicViewHolder extends MyViewHolder {

        private TextView tv_Question,tv_questionNo;
        private ImageView iv_profile_image;
        private NestedListView lv_answerOptions;
        private ListView lv_subQuestions;
        private LinearLayout lv_options, ll_normalQuestion;
        public DemoGraphicViewHolder(View view) {
            super(view);

            this.tv_Question = (TextView) view.findViewById(R.id.tv_txtquestion);
            this.iv_profile_image = (ImageView) view.findViewById(R.id.profile_image);
            this.tv_questionNo = (TextView) view.findViewById(R.id.tv_questionNo);
            this.lv_answerOptions = (NestedListView) view.findViewById(R.id.lv_answerOptions);
            this.lv_subQuestions = (ListView) view.findViewById(R.id.lv_subQuestions);
            this.ll_normalQuestion=(LinearLayout) view.findViewById(R.id.ll_normalQuestion);
        }
    }

    /**
     * Used for questions whose sub-question list is null; binding fills its nested list with
     * answers, or clears it when there are none.
     */
    public class NormalViewHolder extends MyViewHolder {
        private TextView tv_Question,tv_questionNo;
        private ImageView iv_profile_image;
        private NestedListView lv_answerOptions;
        private ListView lv_subQuestions;
        private LinearLayout lv_options, ll_normalQuestion;
        public NormalViewHolder(View view) {
            super(view);

            this.tv_Question = (TextView) view.findViewById(R.id.tv_txtquestion);
            this.iv_profile_image = (ImageView) view.findViewById(R.id.profile_image);
            this.tv_questionNo = (TextView) view.findViewById(R.id.tv_questionNo);
            this.lv_answerOptions = (NestedListView) view.findViewById(R.id.lv_answerOptions);
            this.lv_subQuestions = (ListView) view.findViewById(R.id.lv_subQuestions);
            this.ll_normalQuestion=(LinearLayout) view.findViewById(R.id.ll_normalQuestion);
        }
    }
}
