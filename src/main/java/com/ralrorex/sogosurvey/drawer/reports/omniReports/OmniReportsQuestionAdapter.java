/*
 * Binds each survey report question to one card in a RecyclerView, choosing from the question's
 * type code, sub type, rating scale type, group number and demographic field ID whether the card
 * shows a bar, pie, donut, gauge or word cloud chart, a data table, a grid of text responses or a
 * nested list of sub-questions. onBindViewHolder reads the ReportsQuestionObject at the position
 * and hands the holder to one draw or display method. The getDataFor helpers turn the answer list
 * into name/y point maps that the chart methods pass to the holder's HIChartView. The chart type
 * picked from the graph-type popup is written back to the question object, so later binds draw the
 * same type. When a chart has no points, the graph container's children are saved and swapped for
 * a no-response layout, and they are put back before the next chart with data is drawn.
 */
package com.ralrorex.sogosurvey.drawer.reports.omniReports;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.common.hichartsclasses.HIBar;
import com.highsoft.highcharts.common.hichartsclasses.HICSSObject;
import com.highsoft.highcharts.common.hichartsclasses.HIChart;
import com.highsoft.highcharts.common.hichartsclasses.HICredits;
import com.highsoft.highcharts.common.hichartsclasses.HIDataLabels;
import com.highsoft.highcharts.common.hichartsclasses.HIDial;
import com.highsoft.highcharts.common.hichartsclasses.HIEvents;
import com.highsoft.highcharts.common.hichartsclasses.HIExporting;
import com.highsoft.highcharts.common.hichartsclasses.HIGauge;
import com.highsoft.highcharts.common.hichartsclasses.HILabels;
import com.highsoft.highcharts.common.hichartsclasses.HILang;
import com.highsoft.highcharts.common.hichartsclasses.HILegend;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIPane;
import com.highsoft.highcharts.common.hichartsclasses.HIPie;
import com.highsoft.highcharts.common.hichartsclasses.HIPivot;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotBands;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIPoint;
import com.highsoft.highcharts.common.hichartsclasses.HIStyle;
import com.highsoft.highcharts.common.hichartsclasses.HITitle;
import com.highsoft.highcharts.common.hichartsclasses.HITooltip;
import com.highsoft.highcharts.common.hichartsclasses.HIWordcloud;
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis;
import com.highsoft.highcharts.core.HIChartView;
import com.highsoft.highcharts.core.HIFunction;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.listpopupwindow.PopupWindowMenuOptionsAdapter;
import com.ralrorex.sogosurvey.listpopupwindow.model.ListPopupItem;
import com.ralrorex.sogosurvey.objects.ReportsAnswerObject;
import com.ralrorex.sogosurvey.objects.ReportsQuestionObject;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.utils.ConstantValues;
import com.ralrorex.sogosurvey.utils.ItemClickListenerTextBoxResponses;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class OmniReportsQuestionAdapter extends RecyclerView.Adapter<OmniReportsQuestionAdapter.ReportsViewHolder> {

    Context context;
    SurveyObject surveyObject;
    private ArrayList<ReportsQuestionObject> chartDataList;
    /**
     * Name of the private field that PopupMenu is searched for by reflection in
     * showPopUpQuestionOptions; the object held in that field is then asked to show menu icons.
     */
    private String POPUP_CONSTANT = "mPopup";
    /**
     * Name of the method invoked with true on the object found through POPUP_CONSTANT; a lookup
     * that fails is caught, and the menu then shows without icons.
     */
    private String POPUP_FORCE_SHOW_ICON = "setForceShowIcon";

    /**
     * Shared with every nested sub-question adapter created in setupSubQuestionData, which
     * receives the listener set at the time of binding, so a listener set after a card is bound
     * does not reach that card's nested list.
     */
    private ItemClickListenerTextBoxResponses clickListener;
    /**
     * Should be called before the cards are bound: the show-all-responses click does nothing while
     * this is null, and nested adapters copy whatever value is current when they are created.
     */
    public void setClickListener(ItemClickListenerTextBoxResponses itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Holds every view a card can use. Only some are shown for a given question type, so the bind
     * path decides which layouts are visible, gone or replaced.
     */
    public class ReportsViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout rlShowDataTextViewLayout,rlMainBottomTableLayout,rlTableLayoutShowHide;
        LinearLayout llChartViewLayout,llRecyclerViewTextBoxLayout,llFullGraphData;
        TableLayout tableLayoutGraphData;
        RecyclerView recyclerView;
        HIChartView chartView;
        TextView tvQuestionNo,tvQuestionText, tvShowAllResponsesTextBox,
                tvShowData, tvLabelWeightedScore;

        ImageView ivGraphType;
        /**
         * Holds the original children of llFullGraphData while the no-response layout takes their
         * place. It is null whenever the original children are attached, and non-null only while
         * they are swapped out.
         */
        ArrayList<View> savedGraphChildren;

        public ReportsViewHolder(@NonNull View itemView) {
            super(itemView);

            llChartViewLayout = itemView.findViewById(R.id.ll_chartView);
            chartView = itemView.findViewById(R.id.hc);

            rlMainBottomTableLayout = itemView.findViewById(R.id.rl_mainBottomLayout);
            rlShowDataTextViewLayout = itemView.findViewById(R.id.rl_bottomTableLayout);
            rlTableLayoutShowHide = itemView.findViewById(R.id.rl_tableLayoutShowHide);
            llRecyclerViewTextBoxLayout = itemView.findViewById(R.id.ll_recyclerViewBoxLayout);
            llFullGraphData = itemView.findViewById(R.id.ll_graphData);
            tableLayoutGraphData = itemView.findViewById(R.id.tableLayout);
            recyclerView = itemView.findViewById(R.id.recyclerViewTextBox);

            tvQuestionNo = itemView.findViewById(R.id.tv_questionNo);
            tvQuestionText = itemView.findViewById(R.id.tv_questionText);
            tvShowAllResponsesTextBox = itemView.findViewById(R.id.tv_showAllResponses);
            tvShowData = itemView.findViewById(R.id.tv_showData);

            ivGraphType = itemView.findViewById(R.id.iv_graphType);

            tvLabelWeightedScore = itemView.findViewById(R.id.tv_labelWeightedScore);

            // Set once per holder rather than on each bind, so it reads the current adapter
            // position when clicked and passes that question object to the listener.
            tvShowAllResponsesTextBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (clickListener != null) {
                        int position = getAdapterPosition();
                        clickListener.onAllResponsesClick(position, chartDataList.get(position));
                    }
                }
            });

        }
    }

    /**
     * The list is kept by reference rather than copied, so changes the caller makes to it, and the
     * selected chart type written into its objects, are seen on the next bind.
     */
    public OmniReportsQuestionAdapter(Context context, SurveyObject surveyObject, ArrayList<ReportsQuestionObject> chartDataList) {
        setHasStableIds(true);

        this.context = context;
        this.surveyObject = surveyObject;
        this.chartDataList = chartDataList;
    }

    @NonNull
    @Override
    public OmniReportsQuestionAdapter.ReportsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself; the
        // parent is passed only so the layout's own layout parameters are honoured.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_omni_reports_question_list,viewGroup,false);
        return new ReportsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return chartDataList.size();
    }

    /**
     * Returns a distinct view type for each position. RecyclerView pools holders by view type, so
     * a holder built for one question is only rebound to that same position and never carries
     * another question's charts or swapped views.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Sets the question number and text, then runs the first branch whose type test matches, in
     * order: choice-style charts, rating charts, gauge, ranking bars, data table, sub-question
     * list, text box grid, demographic grid, or the fallback. Both click listeners are set on
     * every bind so they capture this bind's holder and position.
     */
    @Override
    public void onBindViewHolder(@NonNull ReportsViewHolder viewHolder, int position) {
        ReportsQuestionObject chartData = chartDataList.get(position);

        final ReportsViewHolder holder = viewHolder;

        String quesType = chartData.getQuesType();
        int quesSubType = chartData.getQuesSubType();
        int groupNo = chartData.getGroupNo();
        int demographicFieldID = chartData.getDemographicFieldID();

        String questionNo = chartData.getQuestTitle();
        String questionText = chartData.getQuesText();

        System.out.print("**** questionNo : "+questionNo);

        holder.tvQuestionNo.setText(questionNo);
        holder.tvQuestionText.setText(questionText);

        // The graph-type icon is hidden when the question object asks for it; several branches
        // below also hide it for types that have no chart choice.
        if(chartData.getIsHideGraphOption()){
            hideGraphTypeOption(holder);
        }else{
            holder.ivGraphType.setVisibility(View.VISIBLE);
        }

        // These five type codes always use the user-selectable chart, whatever their sub type,
        // because this branch is tested before the rating branch below.
        if(quesType.equalsIgnoreCase("R") || quesType.equalsIgnoreCase("C")
                || quesType.equalsIgnoreCase("L") || quesType.equalsIgnoreCase("HR")
                || quesType.equalsIgnoreCase("ML")){

            setSelectedGraph(holder, position);

        }else if(quesType.equalsIgnoreCase("RT") && quesSubType == 0
                || quesType.equalsIgnoreCase("RT") && quesSubType == 7
                || quesType.equalsIgnoreCase("RS") && chartData.getRatingScaleType() == 0
                || quesType.equalsIgnoreCase("RS") && chartData.getRatingScaleType() == 1
                || quesType.equalsIgnoreCase("RS") && chartData.getRatingScaleType() == 3
                || quesType.equalsIgnoreCase("RS") && chartData.getRatingScaleType() == 4
                || quesType.equalsIgnoreCase("R") && quesSubType == 2
                || quesType.equalsIgnoreCase("RT") && quesSubType == 7){

            // Only sub type 7 of RT shows a weighted score label, taken from the first cell of the
            // last table row; e.g. a last row of ["4.2", "..."] shows "4.2".
            if(quesType.equalsIgnoreCase("RT") && quesSubType == 7){
                String weightedScore = getWeightedScore(position);
                holder.tvLabelWeightedScore.setVisibility(View.VISIBLE);
                holder.tvLabelWeightedScore.setText(weightedScore);
            }

            setSelectedGraph(holder, position);

        }else if(quesType.equalsIgnoreCase("RS") && chartData.getRatingScaleType() == 2){
            // Rating scale type 2 is drawn as a single-needle gauge with no chart-type choice.
            drawGaugeChart(holder, position);

        }else if(quesType.equalsIgnoreCase("RK")){
            // Ranking questions always use the bar layout that has two x-axes, with the ranking
            // score on the right.
            drawHorizontalBarGraphForRanking(holder, position);

        }else if(quesType.equalsIgnoreCase("CS")){
            // The show-data toggle row is hidden and the table is shown at once, so the table
            // stays open on this card.
            holder.rlShowDataTextViewLayout.setVisibility(View.GONE);
            hideChartView(holder);
            hideGraphTypeOption(holder);
            displayTable(holder, position);
        }else if(quesType.equalsIgnoreCase("GQ")
                || quesType.equalsIgnoreCase("RW") && groupNo > 0 && demographicFieldID == 0
                || quesType.equalsIgnoreCase("GC") && groupNo > 0
                || quesType.equalsIgnoreCase("GD") && groupNo > 0
                || quesType.equalsIgnoreCase("RG") && groupNo > 0
                || quesType.equalsIgnoreCase("GR") && groupNo > 0
                || quesType.equalsIgnoreCase("SC") && groupNo > 0
                || quesType.equalsIgnoreCase("SR") && groupNo > 0
                || quesType.equalsIgnoreCase("T") && groupNo > 0 && demographicFieldID == 0){


            // Matches GQ questions and the listed grid-style types only when the question has a
            // group number; for example a T question with groupNo 3 and demographicFieldID 0 lands
            // here, while the same question with groupNo 0 falls to the text box branch below.
            setupSubQuestionData(holder, position);

        }else if(quesType.equalsIgnoreCase("T") && demographicFieldID == 0){
            // Only sub type 0 gets a word cloud above the responses; other text box sub types show
            // the responses grid with no chart.
            if(chartData.getQuesSubType() == 0){ //general textbox
                drawWordCloud(holder, position);
            }else{
                hideChartView(holder);
            }
            hideGraphTypeOption(holder);
            displayTextBoxGrid(holder, position);

        }else if (quesType.equalsIgnoreCase("T") && demographicFieldID > 0
                || quesType.equalsIgnoreCase("RW") && demographicFieldID > 0) {

            // Text or RW questions tied to a demographic field show their answers as grouped
            // demographic cards instead of a chart.
            hideGraphTypeOption(holder);
            hideChartView(holder);
            displayTextBoxDemographicsGrid(holder, position);
        }else{
            // A type combination that no branch above handles gets no chart, and its question text
            // is given a red background.
            hideChartView(holder);

            holder.tvQuestionText.setBackgroundColor(Color.RED);
        }

        // Opens the chart-type popup for this card; which entries it lists comes from the
        // question's bar, pie and donut flags.
        holder.ivGraphType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopUpQuestionOptions(view, holder, position);
            }
        });

        // Toggles the data table: when the table container is not visible the table is rebuilt
        // from the question data and shown, otherwise it is hidden and the button text goes back
        // to show.
        holder.tvShowData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(holder.rlTableLayoutShowHide.getVisibility() !=View.VISIBLE){
                    displayTable(holder, position);
                }else{
                    hideTableLayout(holder);
                }
            }
        });
    }

    /**
     * Returns the first cell of the last row of the question's table data. It needs at least one
     * row with at least one cell; an empty table list throws an index error here.
     */
    private String getWeightedScore(int position){
        ReportsQuestionObject chartData = chartDataList.get(position);

        ArrayList<ArrayList<String>> listTableData = chartData.getListTableData();

        ArrayList<String> totalRow = listTableData.get(listTableData.size()-1);

        return totalRow.get(0);
    }

    /**
     * Loads an empty option set into the chart before hiding its layout, so a chart left from
     * earlier drawing on this view is replaced.
     */
    private void hideChartView(OmniReportsQuestionAdapter.ReportsViewHolder holder){
        HIOptions options = new HIOptions();
        holder.chartView.setOptions(options);

        holder.llChartViewLayout.setVisibility(View.GONE);
    }

    /**
     * Mirror of the opening steps of displayTable: resets the button text to show-data and hides
     * the table container, leaving the table rows in place.
     */
    private void hideTableLayout(ReportsViewHolder holder){
        holder.tvShowData.setText(context.getResources().getString(R.string.reports_show_data));
        holder.rlTableLayoutShowHide.setVisibility(View.GONE);
    }

    private void hideGraphTypeOption(OmniReportsQuestionAdapter.ReportsViewHolder holder){
        holder.ivGraphType.setVisibility(View.GONE);
    }

    /**
     * Records the graph container's current children only the first time; a second no-data draw
     * finds the list already set and does not overwrite it with the no-response layout.
     */
    private void saveGraphChildren(OmniReportsQuestionAdapter.ReportsViewHolder holder){
        // Skipping this check would replace the saved original children with the no-response view
        // after two empty draws in a row, and they could not be restored.
        if(holder.savedGraphChildren == null){
            holder.savedGraphChildren = new ArrayList<>();
            for(int i=0; i<holder.llFullGraphData.getChildCount(); i++){
                holder.savedGraphChildren.add(holder.llFullGraphData.getChildAt(i));
            }
        }
    }

    /**
     * Does nothing when no children were saved, so drawing a chart with data on an untouched card
     * keeps its views as they are.
     */
    private void restoreGraphChildren(OmniReportsQuestionAdapter.ReportsViewHolder holder){
        if(holder.savedGraphChildren != null){
            // Removes the no-response layout before re-adding the saved children in their first
            // order.
            holder.llFullGraphData.removeAllViews();
            for(View child : holder.savedGraphChildren){
                holder.llFullGraphData.addView(child);
            }
            // Cleared so that a later empty draw saves the restored children again.
            holder.savedGraphChildren = null;
        }
    }

    /**
     * Builds a PopupMenu from the graph-types menu resource, shows only the chart types the
     * question allows, and on a pick redraws this card's chart and stores the chosen index (bar 0,
     * pie 1, donut 2) in the question object for setSelectedGraph to use on the next bind.
     */
    public void showPopUpQuestionOptions(View view, OmniReportsQuestionAdapter.ReportsViewHolder holder, int position){

        ReportsQuestionObject chartData = chartDataList.get(position);

        PopupMenu popup = new PopupMenu(context, view);

        // force the popup menu to show item icons
        try {
            // Walks the PopupMenu's declared fields for the one named by POPUP_CONSTANT, then
            // calls the POPUP_FORCE_SHOW_ICON method on its value so menu icons are drawn; any
            // reflection failure is caught and printed, and the menu still works without icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (POPUP_CONSTANT.equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    // Looks up the helper's class from its runtime name and gets the public
                    // one-boolean method by name.
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(POPUP_FORCE_SHOW_ICON, boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.menu_reports_graph_types, popup.getMenu());

        // menu items for the graph types
        MenuItem mi_barGraph = popup.getMenu().findItem(R.id.menu_horizontal_bar);
        MenuItem mi_pieGraph = popup.getMenu().findItem(R.id.menu_pie_chart);
        MenuItem mi_donutGraph = popup.getMenu().findItem(R.id.menu_donut_chart);

        // Each menu entry is visible only when the matching flag on the question object is true;
        // with all three flags false the popup has no entries.
        if(chartData.getIsHorizontalBarChart()){
            mi_barGraph.setVisible(true);
        }else {
            mi_barGraph.setVisible(false);
        }

        if(chartData.getIsPieChart()){
            mi_pieGraph.setVisible(true);
        }else{
            mi_pieGraph.setVisible(false);
        }

        if(chartData.getIsDonutChart()){
            mi_donutGraph.setVisible(true);
        }else{
            mi_donutGraph.setVisible(false);
        }

        // The listener is set after this call; selections still reach it because a user can only
        // pick an entry after this method has returned.
        popup.show();

        // The drawing call and the stored selection must stay paired: the stored index is what
        // setSelectedGraph reads when this card is bound again.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // Menu IDs are compared directly; any other ID draws nothing and leaves the stored
                // selection unchanged.
                switch (menuItem.getItemId()) {

                    case R.id.menu_horizontal_bar:

                        drawHorizontalBarGraph(holder, position);
                        chartData.setSelectedGraphPosition(0);

                        break;

                    case R.id.menu_pie_chart:

                        drawPieChart(holder, position);
                        chartData.setSelectedGraphPosition(1);


                        break;

                    case R.id.menu_donut_chart:

                        drawDonutGraph(holder, position);
                        chartData.setSelectedGraphPosition(2);

                        break;

                }
                // Returning false reports the click as not consumed, after the chart has already
                // been redrawn above.
                return false;
            }
        });

        popup.show();

    }

    private  ListPopupWindow createListPopupWindow(View anchor, int listItemWidth, List<ListPopupItem> list) {
        ListPopupWindow popUp = new ListPopupWindow(context);
        PopupWindowMenuOptionsAdapter adapter = new PopupWindowMenuOptionsAdapter(context, list);
        popUp.setAnchorView(anchor);
        popUp.setContentWidth(listItemWidth);
        popUp.setModal(false);
        popUp.setAdapter(adapter);

        return popUp;
    }



    private void setDynamicHeightToGraphHorizontalBar(OmniReportsQuestionAdapter.ReportsViewHolder holder, ArrayList<Object> graphData){

        int dpHeight = 50;

        if(graphData != null){
            dpHeight = graphData.size() * dpHeight; // 50 dp for each answer option

            final float scale = context.getResources().getDisplayMetrics().density;
            int pixHeight = (int) (dpHeight * scale + 0.5f);

            holder.chartView.getLayoutParams().height = pixHeight;
            holder.chartView.requestLayout();
        }
    }

    private int setDefaultHeightToGraph(OmniReportsQuestionAdapter.ReportsViewHolder holder){

        int pixHeight = 300;

        final float scale = context.getResources().getDisplayMetrics().density;
        pixHeight = (int) (pixHeight * scale + 0.5f);

        holder.chartView.getLayoutParams().height = pixHeight;
        holder.chartView.requestLayout();

        return pixHeight;
    }

    //====== Bar Graph ==========
    private void drawHorizontalBarGraphForRanking(final OmniReportsQuestionAdapter.ReportsViewHolder holder, int position){

        // The bar points come from getDataForGraphsRanking, while the axis labels below are built
        // from the same answer list with the same filter on 777777 and 999999, so the n-th label
        // lines up with the n-th bar; both filters must be changed together.
        ArrayList<Object> graphData = getDataForGraphsRanking(position);

        ReportsQuestionObject chartData = chartDataList.get(position);
        ArrayList<ReportsAnswerObject> listAnswers = chartData.getListAnswers();
        ArrayList<String> categories = new ArrayList<>();
        ArrayList<String> categoriesRanking = new ArrayList<>();
        ArrayList<Integer> percentageList = new ArrayList<>();

        // With no data the chart area is replaced by the no-response layout; this removes every
        // child of the graph container, chart included, until a chart with data is drawn again.
        if(graphData != null && graphData.size()>0){

            //question Answers
            if(listAnswers != null && listAnswers.size()>0) {
                // Absolute answer IDs are compared, so a negative ID is filtered the same way as
                // its positive value.
                for(int i=0; i<listAnswers.size(); i++){
                    // For each kept answer three parallel lists grow together: the answer text for
                    // the left axis, the ranking score for the right axis, and the rounded
                    // percentage.
                    int answerID = Math.abs(listAnswers.get(i).getAnswerID());

                    //skip the "Skipped" and "Total" rows
                    if(answerID != 777777 && answerID != 999999){
                        String answerText = listAnswers.get(i).getAnswerText();
                        String rankingScore = String.valueOf(listAnswers.get(i).getRankingScore());
                        int percentageWithDNA = (int) Math.round(listAnswers.get(i).getPercentageWithDNA());

                        categories.add(answerText);
                        categoriesRanking.add(rankingScore);
                        percentageList.add(percentageWithDNA);
                    }

                }
            }

            HIOptions options = new HIOptions();

            HIChart chart = new HIChart();
            chart.setType("bar");
            chart.setMarginLeft(60);
            chart.setMarginRight(50);
            chart.setMarginTop(10);
            chart.setMarginBottom(30);
            options.setChart(chart);

            HITitle title = new HITitle();
            title.setText("");
            options.setTitle(title);

            //=============Ranking Question Title + Ranking Position===============
            HICSSObject cssObject = new HICSSObject();
            cssObject.setTextAlign("right");
            cssObject.setTextOverflow("none");

            HILabels hiLabels = new HILabels();
            hiLabels.setUseHTML(true);
            hiLabels.setStyle(cssObject);

            // question text
            HIXAxis xAxis0 = new HIXAxis();
            xAxis0.setLabels(hiLabels);

            // Left axis labels are the answer texts, right aligned with no text overflow handling,
            // drawn as HTML.
            xAxis0.setCategories(categories);
            // xAxis[1] ranking text
            HIXAxis xAxis1 = new HIXAxis();
            // The second axis sits on the opposite side and is linked to axis 0, so it uses the
            // same scale and shows each answer's ranking score beside its bar.
            xAxis1.setOpposite(true);
            xAxis1.setCategories(categoriesRanking);
            xAxis1.setLinkedTo(0);

            //xAxis 0 for question + 1 for ranking
            ArrayList<HIXAxis> allXess = new ArrayList<>(Arrays.asList(xAxis0, xAxis1));
            // Index 0 is the answer axis and index 1 the ranking axis; setLinkedTo(0) above
            // depends on this order.
            options.setXAxis(allXess);
            //=============Ranking Question Title + Ranking Position===============

            HILabels hiLabels1 = new HILabels();
            // show percentage with percentage sign
            HIFunction strFunction = new HIFunction("function () { return Math.abs(this.value) + '%'; }");
            // The value axis is fixed at 0 to 100, and each tick label is shown as an absolute
            // value with a percent sign, e.g. 40 becomes "40%".
            hiLabels1.setFormatter(strFunction);

            final HIYAxis yAxis = new HIYAxis();
            yAxis.setMin(0);
            yAxis.setMax(100);
            yAxis.setTitle(title);
            yAxis.setLabels(hiLabels1);

            options.setYAxis(new ArrayList<HIYAxis>() {{
                add(yAxis);
            }});


            HILegend legend = new HILegend();
            legend.setEnabled(false);
            options.setLegend(legend);

            HICredits credits = new HICredits();
            credits.setEnabled(false);
            options.setCredits(credits);

            HIExporting exporting = new HIExporting();
            exporting.setEnabled(false);
            options.setExporting(exporting);

            HIBar bar = new HIBar();
            bar.setName("");
            // Each bar takes its own colour from the chart palette; the legend is off because the
            // single series has an empty name.
            bar.setColorByPoint(true);
            bar.setPointWidth(20);// bar size
            bar.setData(graphData);

            options.setSeries(new ArrayList<>(Arrays.asList(bar)));

            // Puts back any children that an earlier empty draw swapped out, so the chart view is
            // attached again before it is loaded with new options.
            restoreGraphChildren(holder);
            holder.chartView.setOptions(options);
            holder.chartView.reload();

        }else{

            // Inflated with a null parent, so the layout's root parameters are not applied; it is
            // added to the graph container after the original children are saved.
            View childLayout = LayoutInflater.from(context).inflate(R.layout.item_omni_reports_no_response, null);

            saveGraphChildren(holder);
            holder.llFullGraphData.removeAllViews();
            holder.llFullGraphData.addView(childLayout);
        }

    }

    /**
     * Draws the bar version of a choice-style question: sets the graph-type icon, gets name/y
     * points from getDataForHorizontalGraph, and either loads a bar chart into the holder's chart
     * view or swaps in the no-response layout when no points remain.
     */
    public void drawHorizontalBarGraph(final OmniReportsQuestionAdapter.ReportsViewHolder holder, int index){

        // The icon is set before the data check, so it shows the bar choice even when the card
        // ends up with the no-response layout.
        holder.ivGraphType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_reports_selected_horizontal));

        ArrayList<Object> graphData = getDataForHorizontalGraph(index);

        // An empty list happens when the question has no answers or all of them are summary rows;
        // e.g. answers with IDs 777777 and the average-rating ID only give zero points.
        if(graphData != null && graphData.size()>0){
            HIOptions options = new HIOptions();

            HIChart chart = new HIChart();
            chart.setType("bar");
            chart.setMarginLeft(60);
            chart.setMarginRight(30);
            chart.setMarginTop(10);
            chart.setMarginBottom(30);
            options.setChart(chart);

            HITitle title = new HITitle();
            title.setText("");
            options.setTitle(title);

            HITooltip tooltip = new HITooltip();
            // The concatenated format is "{series.name}<b>{point.y:.0f}%</b>": the series name is
            // empty, so the tooltip shows only the point's rounded percentage, e.g. 34%.
            tooltip.setPointFormat("{series."+"name}<b>{point.y:."+"0f}%" + "</b>");
            options.setTooltip(tooltip);

            HICSSObject cssObject = new HICSSObject();
            cssObject.setTextAlign("right");
            cssObject.setTextOverflow("none");

            HILabels hiLabels = new HILabels();
            hiLabels.setUseHTML(true);
            hiLabels.setStyle(cssObject);

            // question text
            final HIXAxis xAxis = new HIXAxis();
            xAxis.setLabels(hiLabels);

            // With a category axis each point's name entry is used as its label, so no category
            // list is set here.
            xAxis.setType("category");

            options.setXAxis(new ArrayList<HIXAxis>() {{ add(xAxis); }});

            HILabels hiLabels1 = new HILabels();

            // show percentage with percentage sign
            HIFunction strFunction = new HIFunction("function () { return Math.abs(this.value) + '%'; }");
            hiLabels1.setFormatter(strFunction);

            final HIYAxis yAxis = new HIYAxis();
            yAxis.setMin(0);
            yAxis.setMax(100);
            yAxis.setTitle(title);
            yAxis.setLabels(hiLabels1);

            options.setYAxis(new ArrayList<HIYAxis>() {{
                add(yAxis);
            }});


            HILegend legend = new HILegend();
            legend.setEnabled(false);
            options.setLegend(legend);

            HICredits credits = new HICredits();
            credits.setEnabled(false);
            options.setCredits(credits);

            HIExporting exporting = new HIExporting();
            exporting.setEnabled(false);
            options.setExporting(exporting);

            HIBar bar = new HIBar();
            bar.setName("");
            bar.setColorByPoint(true);
            bar.setPointWidth(20);// bar size
            bar.setData(graphData);

            options.setSeries(new ArrayList<>(Arrays.asList(bar)));

            // Same restore step as the other chart draws: without it a card that showed the
            // no-response layout would keep showing it after data arrived.
            restoreGraphChildren(holder);
            holder.chartView.setOptions(options);
            holder.chartView.reload();

        }else{

            View childLayout = LayoutInflater.from(context).inflate(R.layout.item_omni_reports_no_response, null);

            saveGraphChildren(holder);
            holder.llFullGraphData.removeAllViews();
            holder.llFullGraphData.addView(childLayout);
        }
    }

    /**
     * Reads the stored chart index and draws that chart; 0 and any value other than 1 or 2 give
     * the bar chart.
     */
    private void setSelectedGraph(OmniReportsQuestionAdapter.ReportsViewHolder holder, int position){

         int currentSelectedGraph = 0;

        // The starting value of 0 is always overwritten here by the question object's stored
        // selection.
        currentSelectedGraph = chartDataList.get(position).getSelectedGraphPosition();

        switch (currentSelectedGraph){
            case 0:
                drawHorizontalBarGraph(holder, position);
                break;
            case 1:
                drawPieChart(holder, position);
                break;
            case 2:
                drawDonutGraph(holder, position);
                break;
            default:
                drawHorizontalBarGraph(holder, position);
                break;
        }
    }

    /**
     * Hides the chart, graph-type icon and bottom table, and fills the card's RecyclerView with
     * one column of sub-question cards; when the sub-question list is null the list area is made
     * visible but left without an adapter.
     */
    private void setupSubQuestionData(OmniReportsQuestionAdapter.ReportsViewHolder holder, int position){

        holder.llRecyclerViewTextBoxLayout.setVisibility(View.VISIBLE);

        holder.llChartViewLayout.setVisibility(View.GONE);
        hideGraphTypeOption(holder);

        holder.rlMainBottomTableLayout.setVisibility(View.GONE);

        holder.tvQuestionText.setVisibility(View.VISIBLE);


        ReportsQuestionObject subQuestionObject = chartDataList.get(position);
        ArrayList<ReportsQuestionObject> chartData = subQuestionObject.getListSubQues();

        if(chartData != null){

            // A span count of 1 makes the grid a single vertical column, one sub-question per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);//spans size 1 - only 1 item in a row
            holder.recyclerView.setLayoutManager(gridLayoutManager);

            // The parent question object is passed along with its sub-questions, and a new adapter
            // is created on every bind of this card.
            OmniReportsSubQuestionAdapter adapter = new OmniReportsSubQuestionAdapter(context, surveyObject, subQuestionObject, chartData);
            holder.recyclerView.setHasFixedSize(true);
            holder.recyclerView.setAdapter(adapter);

            // Set after setAdapter; the nested adapter receives the listener value current at this
            // moment.
            adapter.setClickListener(this.clickListener);

        }

    }

    /**
     * Draws a pie for the question: the icon is set first, points come from
     * getDataForPieDonutGraph, which also drops slices that round to zero, and with no points the
     * no-response layout is swapped in.
     */
    private void drawPieChart(final OmniReportsQuestionAdapter.ReportsViewHolder holder, int position){

        holder.ivGraphType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_reports_selected_pie));

        // Zero-percent answers are already removed here, so the legend lists only answers that
        // appear as slices.
        ArrayList<Object> graphDataPie = getDataForPieDonutGraph(position);

        if(graphDataPie != null && graphDataPie.size() > 0){
            HIOptions options = new HIOptions();

            HIChart chart = new HIChart();
            chart.setType("pie");
            chart.setPlotBackgroundColor(null);
            chart.setPlotBorderWidth(null);
            options.setChart(chart);

            HITitle title = new HITitle();
            title.setText("");
            options.setTitle(title);

            HITooltip tooltip = new HITooltip();
            // Uses point.percentage, the slice's share of all shown slices, rather than the stored
            // value; e.g. two kept slices of y 40 and 40 each show 50%.
            tooltip.setPointFormat("{series."+"name}<b>{point.percentage:."+"0f}%"+"</b>");
            options.setTooltip(tooltip);

            HIPlotOptions plotOptions = new HIPlotOptions();

            HIPie pie = new HIPie();
            // Slices can be selected on tap with a pointer cursor; data labels are switched off,
            // so names appear only in the legend and tooltip.
            pie.setAllowPointSelect(true);
            pie.setCursor("pointer");

            HIDataLabels dataLabels = new HIDataLabels();
            dataLabels.setEnabled(false);
            ArrayList<HIDataLabels> arrayList = new ArrayList<>();
            arrayList.add(dataLabels);
            pie.setDataLabels(arrayList);

            pie.setShowInLegend(true);

            //==============code to disable click on legend===============
            HIEvents events = new HIEvents();
            // A legend click handler that returns false stops the click from hiding or showing
            // that slice.
            HIFunction toggleFun = new HIFunction("function () { return false; }");
            events.setLegendItemClick(toggleFun);

            HIPoint point = new HIPoint();
            point.setEvents(events);
            pie.setPoint(point);

            plotOptions.setPie(pie);
            options.setPlotOptions(plotOptions);


            HICredits credits = new HICredits();
            credits.setEnabled(false);
            options.setCredits(credits);

            HIExporting exporting = new HIExporting();
            exporting.setEnabled(false);
            options.setExporting(exporting);

            // Plot options above style every pie; this separate series object carries the data,
            // with an empty name so the tooltip shows only the percentage.
            HIPie pie2 = new HIPie();
            pie2.setName("");
            pie2.setData(graphDataPie);

            options.setSeries(new ArrayList<>(Arrays.asList(pie2)));

            restoreGraphChildren(holder);
            holder.chartView.setOptions(options);
            holder.chartView.reload();

        }else{

            View childLayout = LayoutInflater.from(context).inflate(R.layout.item_omni_reports_no_response, null);

            saveGraphChildren(holder);
            holder.llFullGraphData.removeAllViews();
            holder.llFullGraphData.addView(childLayout);
        }

    }

    /**
     * Same as drawPieChart except that the series sets an inner size, turning the pie into a ring,
     * and the chart type is set on the series rather than the chart.
     */
    private void drawDonutGraph(final OmniReportsQuestionAdapter.ReportsViewHolder holder, int position) {

        holder.ivGraphType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_reports_selected_donut));

        ArrayList<Object> graphDataPie = getDataForPieDonutGraph(position);

        if (graphDataPie != null && graphDataPie.size() > 0) {

            HIOptions options = new HIOptions();

            HIChart chart = new HIChart();
            chart.setPlotBackgroundColor(null);
            // Border width 0 where the pie chart passes null; either way no plot border is drawn.
            chart.setPlotBorderWidth(0);
            options.setChart(chart);

            HITitle title = new HITitle();
            title.setText("");
            options.setTitle(title);

            HITooltip tooltip = new HITooltip();
            tooltip.setPointFormat("{series." + "name}<b>{point.percentage:." + "0f}%" + "</b>");
            options.setTooltip(tooltip);

            HIPlotOptions plotOptions = new HIPlotOptions();

            HIPie pie = new HIPie();
            pie.setAllowPointSelect(true);
            pie.setCursor("pointer");

            HIDataLabels dataLabels = new HIDataLabels();
            dataLabels.setEnabled(false);
            ArrayList<HIDataLabels> arrayList = new ArrayList<>();
            arrayList.add(dataLabels);
            pie.setDataLabels(arrayList);

            pie.setShowInLegend(true);

            //==============code to disable click on legend===============
            HIEvents events = new HIEvents();
            HIFunction toggleFun = new HIFunction("function () { return false; }");
            events.setLegendItemClick(toggleFun);

            HIPoint point = new HIPoint();
            point.setEvents(events);
            pie.setPoint(point);

            plotOptions.setPie(pie);
            options.setPlotOptions(plotOptions);


            HICredits credits = new HICredits();
            credits.setEnabled(false);
            options.setCredits(credits);

            HIExporting exporting = new HIExporting();
            exporting.setEnabled(false);
            options.setExporting(exporting);

            HIPie pie2 = new HIPie();
            pie2.setType("pie");
            pie2.setName("");
            // An inner size of half the diameter cuts the centre out of each slice, giving the
            // donut shape.
            pie2.setInnerSize("50%");
            pie2.setData(graphDataPie);

            options.setSeries(new ArrayList<>(Arrays.asList(pie2)));

            restoreGraphChildren(holder);
            holder.chartView.setOptions(options);
            holder.chartView.reload();

        }else{

            View childLayout = LayoutInflater.from(context).inflate(R.layout.item_omni_reports_no_response, null);

            saveGraphChildren(holder);
            holder.llFullGraphData.removeAllViews();
            holder.llFullGraphData.addView(childLayout);
        }
    }

    /**
     * Draws a gauge from -100 to 100 whose needle and large centre label show one answer's
     * percentage. There is no graph-type choice, no restore of swapped children and no no-response
     * layout: an absent value leaves the gauge at 0.
     */
    private void drawGaugeChart(final OmniReportsQuestionAdapter.ReportsViewHolder holder, int position){

        double percentageWithDNA = 0.0;

        ReportsQuestionObject chartData = chartDataList.get(position);
        ArrayList<ReportsAnswerObject> listAnswers = chartData.getListAnswers();

        // Scans every answer except the last one for ID 555555 and keeps the percentage of the
        // last match; with no match the value stays 0.0. The list must not be null, or size()
        // throws.
        if(listAnswers.size() > 0){
            for(int i=0; i<listAnswers.size()-1; i++){
                if(listAnswers.get(i).getAnswerID() == 555555) {
                    percentageWithDNA = listAnswers.get(i).getPercentageWithDNA();
                }
            }
        }

        HIOptions options = new HIOptions();

        HIChart chart = new HIChart();
        chart.setType("gauge");
        chart.setPlotBorderWidth(0);
        options.setChart(chart);

        HITitle title = new HITitle();
        title.setText("");
        options.setTitle(title);

        HIPane pane = new HIPane();
        // The dial spans 260 degrees, from 130 degrees left of top to 130 degrees right of top.
        pane.setStartAngle(-130);
        pane.setEndAngle(130);

        // An empty background list removes the default pane background, leaving only the coloured
        // plot bands.
        pane.setBackground(new ArrayList<>(Arrays.asList()));
        options.setPane(pane);

        HIYAxis yAxis = new HIYAxis();
        // The axis covers -100 to 100, the range the three plot bands below split into red, orange
        // and green sections.
        yAxis.setMin(-100);
        yAxis.setMax(100);

        yAxis.setMinorTickWidth(0);
        yAxis.setTickPixelInterval(250);

        HILabels hiLabels = new HILabels();
        hiLabels.setY(25);
        HICSSObject cssObject = new HICSSObject();
        hiLabels.setStyle(cssObject);
        yAxis.setLabels(hiLabels);

        HITitle yAxisTitle = new HITitle();
        yAxisTitle.setText("20");
        yAxis.setTitle(yAxisTitle);


        // Band edges are -100, -31, 31 and 100; the label colour chosen further down uses the same
        // edges, so the two must change together.
        HIPlotBands range1 = new HIPlotBands();
        range1.setFrom(-100);
        range1.setTo(-31);
        range1.setThickness(26);
        range1.setColor(HIColor.initWithHexValue("D9534F"));


        HIPlotBands range2 = new HIPlotBands();
        range2.setFrom(-31);
        range2.setTo(31);
        range2.setThickness(26);
        range2.setColor(HIColor.initWithHexValue("F0AD4E"));


        HIPlotBands range3 = new HIPlotBands();
        range3.setFrom(31);
        range3.setTo(100);
        range3.setThickness(26);
        range3.setColor(HIColor.initWithHexValue("5CB85C"));

        yAxis.setPlotBands(new ArrayList<HIPlotBands>() {{ add(range1);add(range2);add(range3); }});
        options.setYAxis(new ArrayList<HIYAxis>() {{ add(yAxis); }});

        HIDial dial = new HIDial();
        dial.setRadius("90%");
        dial.setRearLength("-70%");
        dial.setBaseWidth(39);
        dial.setTopWidth(1);
        dial.setBackgroundColor(HIColor.initWithHexValue("FFFFFF"));

        HIPivot pivot = new HIPivot();
        pivot.setRadius(93);
        pivot.setBackgroundColor(HIColor.initWithHexValue("FFFFFF"));

        String dialRed = "D9534F";
        String dialOrange = "F0AD4E";
        String dialGreen = "5CB85C";

        String dataLabelsColor;

        // Picks the label colour of the band the value falls in, with lower edges inclusive: -31
        // is orange, 31 is green, 100 is green, and -50 is red.
        if(percentageWithDNA >= -100 && percentageWithDNA < -31){
            dataLabelsColor = dialRed;
        }else if(percentageWithDNA >= -31 && percentageWithDNA < 31){
            dataLabelsColor = dialOrange;
        }else if(percentageWithDNA >= 31 && percentageWithDNA <= 100){
            dataLabelsColor = dialGreen;
        }else{
            // A value outside -100 to 100, e.g. 150, gets a separate colour instead of a band
            // colour.
            dataLabelsColor = "ed0909";
        }

        final HIDataLabels dataLabels = new HIDataLabels();
        dataLabels.setY(-40);
        dataLabels.setBorderWidth(0);
        dataLabels.setUseHTML(true);
        dataLabels.setColor(HIColor.initWithHexValue(dataLabelsColor));
        // The label text is the value cast to int, which truncates toward zero: 45.7 shows "45"
        // and -45.7 shows "-45", while the needle itself uses the full double.
        dataLabels.setFormat(String.valueOf((int)percentageWithDNA));

        HIStyle hiStyle = new HIStyle();
        hiStyle.setFontSize("50px");
        dataLabels.setStyle(hiStyle);



        HIGauge gauge = new HIGauge();
        gauge.setName("");
        gauge.setEnableMouseTracking(false);
        gauge.setDial(dial);
        gauge.setPivot(pivot);

        // A single data point drives the needle position.
        gauge.setData(new ArrayList<>(Collections.singletonList(percentageWithDNA)));
        gauge.setDataLabels(new ArrayList<>(Collections.singletonList(dataLabels)));

        HIExporting exporting = new HIExporting();
        exporting.setEnabled(false);

        HICredits credits = new HICredits();
        credits.setEnabled(false);

        options.setSeries(new ArrayList<>(Collections.singletonList(gauge)));
        options.setExporting(exporting);
        options.setCredits(credits);

        holder.chartView.setOptions(options);
        holder.chartView.reload();
    }

    /**
     * Draws a word cloud from the question's prepared word list; an empty or null list hides the
     * chart instead. Any exception is caught and printed, leaving the chart as it was.
     */
    private void drawWordCloud(ReportsViewHolder holder, int position) {
        try{
            ReportsQuestionObject chartData = chartDataList.get(position);
            // The word list is used as given, so its entries must already be in the point form the
            // wordcloud series reads.
            if(chartData.getTextBoxWordCloudDataList() != null && chartData.getTextBoxWordCloudDataList().size() > 0){
                ArrayList<Object> words = chartData.getTextBoxWordCloudDataList();

                // The chart view must have the wordcloud plugin listed before options are loaded
                // and the view reloaded, or the wordcloud chart type is not available.
                holder.chartView.plugins = new ArrayList<>(Arrays.asList( "wordcloud" ) ); //initialize the chart view with the wordcloud plugin

                HIOptions options = new HIOptions();

                HIChart chart = new HIChart();
                chart.setType("wordcloud");
                options.setChart(chart);

                HITitle  title = new HITitle();
                title.setText("");
                options.setTitle(title);

                HIWordcloud wordcloud = new HIWordcloud();

                wordcloud.setName("Occurrences");
                wordcloud.setData(words);

                wordcloud.setMinFontSize(3);

                wordcloud.setEdgeWidth(0.2);

                HIExporting exporting = new HIExporting();
                exporting.setEnabled(false);
                options.setExporting(exporting);

                HICredits credits = new HICredits();
                credits.setEnabled(false);

                options.setCredits(credits);

                HILang lang = new HILang();
                lang.setThousandsSep(",");
                // Sets the thousands separator used when the chart formats numbers, for example
                // occurrence counts in tooltips.
                holder.chartView.lang = lang;

                holder.chartView.setOptions(options);
                // The series is set on the options object the chart view now holds, after
                // setOptions, so the wordcloud series is part of what reload draws.
                holder.chartView.getOptions().setSeries(new ArrayList<>(Arrays.asList(wordcloud)));
                holder.chartView.reload();

            }else {
                hideChartView(holder);
            }

        }catch (Exception e){
            // A failure anywhere above is only printed; the card keeps whatever chart state it had
            // before this call.
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the data table from scratch: a bold heading row of tableNoOfColumns cells, then one
     * row per entry of the table data, each styled by the answer ID at the same index in the
     * answer list.
     */
    private void displayTable(ReportsViewHolder holder, int position){

        holder.tvShowData.setText(context.getResources().getString(R.string.reports_hide_data));
        holder.rlTableLayoutShowHide.setVisibility(View.VISIBLE);

        // Earlier rows are removed first, so toggling the table open again does not add a second
        // copy.
        holder.tableLayoutGraphData.removeAllViews();

        ReportsQuestionObject chartData = chartDataList.get(position);

        ArrayList<ReportsAnswerObject> listAnswers = chartData.getListAnswers();

        // The heading list must have at least this many entries, and every data row needs an
        // answer at its own index, or get throws.
        int tableNoOfColumns = chartData.getTableNoOfColumns();

        ArrayList<String> listTableHeadings = chartData.getListTableHeadings();
        ArrayList<ArrayList<String>> listTableData = chartData.getListTableData();

        holder.tableLayoutGraphData.setBackgroundColor(ContextCompat.getColor(context, R.color.table_background));

        int rowMargin = 1;

        TableRow headingRow = new TableRow(context);
        // The heading row uses ID 100 and data rows use their index, so IDs can clash with a data
        // row at index 100 or with the cell IDs set below.
        headingRow.setId(100);
        // TableRow already define a static TableRow.LayoutParams class that extends LinearLayout.LayoutParams
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
        // One LayoutParams object is shared by all cells; a weight of 1 gives each cell an equal
        // share of the row width, and 1-pixel margins let the table background show as grid lines.
        layoutParams.setMargins(rowMargin, rowMargin, rowMargin, rowMargin);
        layoutParams.weight = 1;

        // Heading cells are counted by tableNoOfColumns, while data cells below are counted by
        // each row's own size, so rows can be wider or narrower than the heading.
        for (int j = 0; j < tableNoOfColumns; j++) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setBackgroundColor(Color.WHITE);

            TextView textView = new TextView(context);
            textView.setId(j);
            textView.setText(listTableHeadings.get(j));
            textView.setTextColor(ContextCompat.getColor(context, R.color.drawerBlackText));
            textView.setTextSize(14);
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            textView.setAlpha(0.80f);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);

            int pad = 25;
            // padding for the heading cell
            textView.setPadding(pad, pad, pad, pad);

            linearLayout.addView(textView);
            headingRow.addView(linearLayout, layoutParams);

        }

        // TableLayout converts these params to its own row params, so the row fills the table
        // width and wraps its content height.
        holder.tableLayoutGraphData.addView(headingRow, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Row i of the table data is paired with answer i of the answer list; the two lists must
        // be in the same order and the answer list at least as long.
        for (int i = 0; i < listTableData.size(); i++) {

            ArrayList<String> items = listTableData.get(i);

            TableRow tableRow = new TableRow(context);
            tableRow.setId(i);

            for (int j = 0; j < items.size(); j++) {

                String item = items.get(j);
                // Read once per cell rather than once per row; the value depends only on the row
                // index.
                int checkAnsId = Math.abs(listAnswers.get(i).getAnswerID());

                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setBackgroundColor(Color.WHITE);

                TextView textView = new TextView(context);
                textView.setId(j);
                textView.setTextSize(12);
                textView.setText(item);
                textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

                int pad = 25;
                // padding for the data cell
                textView.setPadding(pad, pad-10, pad-10, pad-10);
                textView.setTextColor(ContextCompat.getColor(context, R.color.drawerCharcoalGray));
                textView.setAlpha(0.50f);

                // limiting two lines and adding elipsis
                textView.setMaxLines(2);
                textView.setMinLines(2);
                textView.setEllipsize(TextUtils.TruncateAt.END);

                // Only the first column gets a fixed width of 400 pixels, giving the answer-text
                // column more room than the value columns.
                if(j==0){//check if first col then increase width
                    textView.setWidth(400);
                }

                // summary rows are bold; "not applicable" values are shown empty
                if(checkAnsId == 777777
                        || checkAnsId == ConstantValues.WEIGHTED_SCORE_ANS_ID
                        || checkAnsId == ConstantValues.AVERAGE_RATING_ANS_ID
                        || checkAnsId == ConstantValues.TOTAL_UNIQUE_RESPONSES_ANS_ID
                        || checkAnsId == ConstantValues.RATING_CSAT_CES_SCORE){
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    // In summary rows the cells are bold and a not-applicable marker is shown
                    // blank; rows with IDs 999999 or 555555 blank the marker but stay normal
                    // weight.
                    if(item.equalsIgnoreCase(ConstantValues.KEY_NOT_APPLICABLE)){
                        textView.setText("");
                    }
                }else if(checkAnsId == 999999 || checkAnsId == 555555){
                    if(item.equalsIgnoreCase(ConstantValues.KEY_NOT_APPLICABLE)) {
                        textView.setText("");
                    }
                }

                linearLayout.addView(textView);
                tableRow.addView(linearLayout, layoutParams);

            }

            holder.tableLayoutGraphData.addView(tableRow, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Shows up to six text responses in a two-column grid and, when the question has more than
     * six, a show-all link with the total; with no answers the grid area is replaced by the
     * no-response layout.
     */
    private void displayTextBoxGrid(ReportsViewHolder holder, int position){

        holder.llRecyclerViewTextBoxLayout.setVisibility(View.VISIBLE);
        holder.rlMainBottomTableLayout.setVisibility(View.GONE);


        ReportsQuestionObject chartData = chartDataList.get(position);

        if(chartData.getListAnswers() != null && chartData.getListAnswers().size() > 0){

            // Works on a copy, so trimming to six entries does not shorten the question object's
            // own answer list.
            ArrayList<ReportsAnswerObject> listAnswers = new ArrayList<>();
            listAnswers.addAll(chartData.getListAnswers());

            // With ten answers, indexes 6 to 9 are cleared and six remain.
            if(listAnswers.size() > 6)
                listAnswers.subList(6, listAnswers.size()).clear();//only show 6 values

            // Uses the separate total-response count, not the list size, so the link text can show
            // e.g. "(10)" while only six are listed; with six or fewer the link's visibility is
            // left as the layout set it.
            if(chartData.getTextBoxTotalResponse() > 6){
                String seeMoreText = context.getResources().getString(R.string.reports_show_all_responses);
                seeMoreText = seeMoreText.concat(" (" + chartData.getTextBoxTotalResponse() + ")");

                holder.tvShowAllResponsesTextBox.setVisibility(View.VISIBLE);
                holder.tvShowAllResponsesTextBox.setText(seeMoreText);
            }

            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);//spans size 2
            holder.recyclerView.setLayoutManager(gridLayoutManager);
            holder.recyclerView.setHasFixedSize(true);

            TextBoxShowAllResponsesAdapter adapter = new TextBoxShowAllResponsesAdapter(context, surveyObject, chartData, listAnswers);
            holder.recyclerView.setAdapter(adapter);

        }else{

            // This removes the RecyclerView from the container, so later binds of this holder
            // cannot show the grid again; view types tied to position keep such a holder on this
            // question only.
            View childLayout = LayoutInflater.from(context).inflate(R.layout.item_omni_reports_no_response, null);

            holder.llRecyclerViewTextBoxLayout.removeAllViews();
            holder.llRecyclerViewTextBoxLayout.addView(childLayout);
        }

    }

    /**
     * Demographic counterpart of displayTextBoxGrid: each entry is a list of answers for one
     * respondent, at most six entries are shown in a two-column grid, and the show-all link
     * follows the total-response count.
     */
    private void displayTextBoxDemographicsGrid(ReportsViewHolder holder, int position){

        holder.llRecyclerViewTextBoxLayout.setVisibility(View.VISIBLE);
        holder.rlMainBottomTableLayout.setVisibility(View.GONE);

        ReportsQuestionObject chartData = chartDataList.get(position);

        if(chartData.getListDemographicResponse() != null && chartData.getListDemographicResponse().size() > 0){

            ArrayList<ArrayList<ReportsAnswerObject>> listDemographicAnswers = new ArrayList<>();
            listDemographicAnswers.addAll(chartData.getListDemographicResponse());

            // The outer list is a copy, so trimming it leaves the question object's list intact;
            // the inner answer lists are shared, not copied.
            if(listDemographicAnswers.size() > 6)
                listDemographicAnswers.subList(6, listDemographicAnswers.size()).clear();//only show 6 values

            // The link appears only when the total-response count is above six, e.g. 8 gives a
            // link ending in "(8)".
            if(chartData.getTextBoxTotalResponse() > 6){
                String seeMoreText = context.getResources().getString(R.string.reports_show_all_responses);
                seeMoreText = seeMoreText.concat(""+ " (" + chartData.getTextBoxTotalResponse() + ")");

                holder.tvShowAllResponsesTextBox.setVisibility(View.VISIBLE);
                holder.tvShowAllResponsesTextBox.setText(seeMoreText);
            }

            TextBoxDemographicsAdapter adapterDemographic = new TextBoxDemographicsAdapter(context, surveyObject, chartData, listDemographicAnswers);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);//spans size 2
            holder.recyclerView.setLayoutManager(gridLayoutManager);
            holder.recyclerView.setHasFixedSize(true);

            holder.recyclerView.setAdapter(adapterDemographic);

        }else {

            View childLayout = LayoutInflater.from(context).inflate(R.layout.item_omni_reports_no_response, null);

            holder.llRecyclerViewTextBoxLayout.removeAllViews();
            holder.llRecyclerViewTextBoxLayout.addView(childLayout);

        }
    }

    /**
     * Builds one name/y map per answer for bar charts, skipping summary rows; y is the rounded
     * percentage, e.g. 33.5 gives 34 and 33.4 gives 33. An exception stops the loop and returns
     * the points built so far.
     */
    private ArrayList<Object> getDataForHorizontalGraph(int position){

        // Never returns null: callers get an empty list when the question has no usable answers.
        ArrayList<Object> graphData = new ArrayList<>();

        try{

            ReportsQuestionObject chartData = chartDataList.get(position);
            ArrayList<ReportsAnswerObject> listAnswers = chartData.getListAnswers();

            //question Answers
            if(listAnswers != null && listAnswers.size()>0) {
                for(int i=0; i<listAnswers.size(); i++){
                    HashMap<String, Object> hmAnswer = new HashMap<>();

                    // Absolute values are compared, so an answer stored with a negative ID is
                    // filtered like the positive one.
                    int answerID = Math.abs(listAnswers.get(i).getAnswerID());

                    //not show summary rows such as "Skipped" or "Weighted Score"
                    if(answerID != 777777 && answerID != ConstantValues.RATING_CSAT_CES_SCORE
                            && answerID != ConstantValues.WEIGHTED_SCORE_ANS_ID && answerID != ConstantValues.AVERAGE_RATING_ANS_ID
                            && answerID != ConstantValues.TOTAL_UNIQUE_RESPONSES_ANS_ID){
                        String answerText = listAnswers.get(i).getAnswerText();

                        // Math.round rounds halves up and the long is narrowed to int; percentages
                        // lie well inside int range.
                        int percentageWithDNA = (int) Math.round(listAnswers.get(i).getPercentageWithDNA());

                        hmAnswer.put("name", answerText);
                        hmAnswer.put("y", percentageWithDNA);
                        graphData.add(hmAnswer);
                    }

                }
            }

        }catch (Exception e){
            // Only printed; the method still returns the partial list, so a bad answer later in
            // the list drops only itself and those after it.
            e.printStackTrace();
        }

        return graphData;
    }

    /**
     * Same points as getDataForHorizontalGraph but also drops answers whose rounded percentage is
     * 0, e.g. 0.4 rounds to 0 and gets no slice or legend entry, while 0.5 rounds to 1 and is
     * kept.
     */
    private ArrayList<Object> getDataForPieDonutGraph(int position){

        ArrayList<Object> graphData = new ArrayList<>();

        try{
            ReportsQuestionObject chartData = chartDataList.get(position);
            ArrayList<ReportsAnswerObject> listAnswers = chartData.getListAnswers();
            //question Answers
            if(listAnswers != null && listAnswers.size()>0) {
                for(int i=0; i<listAnswers.size(); i++){
                    HashMap<String, Object> hmAnswer = new HashMap<>();

                    int answerID = Math.abs(listAnswers.get(i).getAnswerID());
                    String answerText = listAnswers.get(i).getAnswerText();

                    // Rounding happens before the filter, so the zero test applies to the rounded
                    // value.
                    int percentageWithDNA = (int) Math.round(listAnswers.get(i).getPercentageWithDNA());
                    //not show summary rows such as "Skipped" or "Weighted Score", nor empty slices
                    if(answerID != 777777 && answerID != ConstantValues.RATING_CSAT_CES_SCORE
                            && answerID != ConstantValues.WEIGHTED_SCORE_ANS_ID && answerID != ConstantValues.AVERAGE_RATING_ANS_ID
                            && answerID != ConstantValues.TOTAL_UNIQUE_RESPONSES_ANS_ID && percentageWithDNA != 0){
                        hmAnswer.put("name", answerText);
                        hmAnswer.put("y", percentageWithDNA);
                        graphData.add(hmAnswer);
                    }

                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return graphData;
    }

    /**
     * Point list for ranking bars: only rows with absolute ID 777777 or 999999 are skipped, so
     * other summary IDs that the bar and pie helpers drop are kept here. Its filter must stay in
     * step with the label loop in drawHorizontalBarGraphForRanking.
     */
    private ArrayList<Object> getDataForGraphsRanking(int position){

        ArrayList<Object> graphData = new ArrayList<>();

        try{
            ReportsQuestionObject chartData = chartDataList.get(position);
            ArrayList<ReportsAnswerObject> listAnswers = chartData.getListAnswers();

            //question Answers
            if(listAnswers != null && listAnswers.size()>0) {
                for(int i=0; i<listAnswers.size(); i++){
                    HashMap<String, Object> hmAnswer = new HashMap<>();

                    // Order of the returned points follows the answer list, matching the order of
                    // the axis labels built from the same list.
                    int answerID = Math.abs(listAnswers.get(i).getAnswerID());

                    //skip the "Skipped" and "Total" rows
                    if(answerID != 777777 && answerID != 999999){
                        String answerText = listAnswers.get(i).getAnswerText();

                        int percentageWithDNA = (int) Math.round(listAnswers.get(i).getPercentageWithDNA());

                        hmAnswer.put("name", answerText);
                        hmAnswer.put("y", percentageWithDNA);
                        graphData.add(hmAnswer);
                    }

                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return graphData;
    }

    private String getFormatedNumberDouble(double value){
        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
        return formatter.format(value);
    }
}
