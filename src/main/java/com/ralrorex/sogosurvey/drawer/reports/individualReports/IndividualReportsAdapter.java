/*
 * Pages through individual survey responses, one page per AnalyzeResponseObject. Each page
 * inflates a layout that holds a RecyclerView and fills it with a
 * SubQuestNormalQuestWebCustAdapter built from that response's question list. The page's root View
 * is also the key the pager tracks, and isViewFromObject compares it by identity.
 */
package com.ralrorex.sogosurvey.drawer.reports.individualReports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.AnalyzeResponseObject;
import com.ralrorex.sogosurvey.objects.ReportsQuestionObject;

import java.util.ArrayList;

public class IndividualReportsAdapter extends PagerAdapter {

    /**
     * Overwritten by every instantiateItem, as are recyclerView and mLayoutManager, so all three
     * hold the most recently created page. Because ViewPager preloads neighbouring pages, that
     * need not be the page on screen.
     */
    public SubQuestNormalQuestWebCustAdapter adapterQuestionAnswerList;
    RecyclerView recyclerView;
    ArrayList<AnalyzeResponseObject> analyzeDetail;
    private Context context;
    LinearLayoutManager mLayoutManager;

    public IndividualReportsAdapter(Context context,  ArrayList<AnalyzeResponseObject> analyzeResponseObjectsList) {
        this.context = context;
        this.analyzeDetail = analyzeResponseObjectsList;
    }

    @Override
    public int getCount() {
        return analyzeDetail.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so
        // edits to the response list are redrawn.
        return POSITION_NONE;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching so the page can be added explicitly just below and removed
        // again in destroyItem.
        View view = inflater.inflate(R.layout.item_individual_responses_adapter, container, false);

        recyclerView = (RecyclerView)view.findViewById(R.id.lv_questionList);
        ArrayList<ReportsQuestionObject> listQuestAnswerByNode = analyzeDetail.get(position).getReportsQuestListWebIndv();
        adapterQuestionAnswerList = new SubQuestNormalQuestWebCustAdapter(listQuestAnswerByNode, context);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapterQuestionAnswerList);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
