/*
 * Binds a list of sub-question report objects to rows. Each row shows a numbered title and,
 * depending on the question type and group number, shows one of three things: a Highcharts bar,
 * pie or donut chart; a word cloud with a two-column grid of text responses; or no chart. The
 * bound object's selected graph position decides which chart a bind draws. The popup menu updates
 * that position, so later binds redraw the same chart. The chart methods share each holder's graph
 * area and its saved children: an empty data set swaps the area's children for a no-response view,
 * and the next draw with data puts them back. The show-data link builds a table from the object's
 * headings and row data each time it is opened.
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
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.highsoft.highcharts.common.hichartsclasses.HIBar;
import com.highsoft.highcharts.common.hichartsclasses.HICSSObject;
import com.highsoft.highcharts.common.hichartsclasses.HIChart;
import com.highsoft.highcharts.common.hichartsclasses.HICredits;
import com.highsoft.highcharts.common.hichartsclasses.HIDataLabels;
import com.highsoft.highcharts.common.hichartsclasses.HIEvents;
import com.highsoft.highcharts.common.hichartsclasses.HIExporting;
import com.highsoft.highcharts.common.hichartsclasses.HILabels;
import com.highsoft.highcharts.common.hichartsclasses.HILang;
import com.highsoft.highcharts.common.hichartsclasses.HILegend;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIPie;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIPoint;
import com.highsoft.highcharts.common.hichartsclasses.HITitle;
import com.highsoft.highcharts.common.hichartsclasses.HITooltip;
import com.highsoft.highcharts.common.hichartsclasses.HIWordcloud;
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis;
import com.highsoft.highcharts.core.HIChartView;
import com.highsoft.highcharts.core.HIFunction;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.ReportsAnswerObject;
import com.ralrorex.sogosurvey.objects.ReportsQuestionObject;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.utils.ConstantValues;
import com.ralrorex.sogosurvey.utils.ItemClickListenerTextBoxResponses;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class OmniReportsSubQuestionAdapter extends RecyclerView.Adapter<OmniReportsSubQuestionAdapter.ReportsViewHolder> {

    public final int KEY_REPORT_VIEW = 0;
    public final int KEY_EMPTY_VIEW = 2;
    /**
     * May stay null; the show-all click checks it before calling.
     */
    private ItemClickListenerTextBoxResponses clickListener;
    /**
     * Holds the list passed in. Every position used by binding, drawing and the table indexes into
     * it, and the chosen chart is stored back on its elements.
     */
    private ArrayList<ReportsQuestionObject> chartDataList;
    Context context;
    SurveyObject surveyObject;
    ReportsQuestionObject questionObject;

    public OmniReportsSubQuestionAdapter(Context ctx, SurveyObject surveyObject, ReportsQuestionObject questionObject, ArrayList<ReportsQuestionObject> chartDataList) {
        // RecyclerView only allows this before the adapter has observers, so it must run before
        // the adapter is attached.
        setHasStableIds(true);
        this.context = ctx;
        this.surveyObject = surveyObject;
        this.questionObject = questionObject;
        this.chartDataList = chartDataList;
    }

    public void setClickListener(ItemClickListenerTextBoxResponses itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public ReportsViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflates against the parent for layout params without attaching; RecyclerView adds the
        // row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_omni_reports_question_list, parent, false);
        return new ReportsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; the row count is its size.
        return chartDataList.size();
    }

    public static String toAlphabetic(int i) {
        if( i<0 ) {
            // Negative input is mirrored around -1, so -3 becomes "-" plus toAlphabetic(2), giving
            // "-b".
            return "-"+toAlphabetic(-i-1);
        }

        int quot = (i-1)/26;
        int rem = (i-1)%26;
        // Maps 1 to 'a', 26 to 'z' and 27 to "aa"; 0 gives the character just before 'a'.
        // Example: 28 gives quot 1, rem 1, so toAlphabetic(1) plus 'b'.
        char letter = (char)('a' + rem);
        if( quot == 0 ) {
            return ""+letter;
        } else {
            // The earlier places are also encoded from 1 upward, as in spreadsheet column names.
            return toAlphabetic(quot) + letter;
        }
    }

    @Override
    public void onBindViewHolder(final ReportsViewHolder holder, final int position) {
        ReportsQuestionObject questionObject = chartDataList.get(position);
        String quesType = questionObject.getQuesType();
        int groupNo = questionObject.getGroupNo();

        // Question 3, sub-question 2 gives "3 b.", and the title is appended with no space, as "3
        // b.Title".
        String prefix1 = questionObject.getQuesNo() + " " + toAlphabetic(questionObject.getSubquesNo())+ ".";
        String quesTitle = prefix1 + questionObject.getQuestTitle();
        holder.tvQuestionText.setText(quesTitle);

        // The per-question flag decides whether the chart-type picker icon is shown; the text-box
        // branch below hides it again anyway.
        if (questionObject.getIsHideGraphOption()) {
            holder.ivGraphType.setVisibility(View.GONE);
        } else {
            holder.ivGraphType.setVisibility(View.VISIBLE);
        }

        // Show graph for grouped question types
        if (quesType.equalsIgnoreCase("GQ") || (quesType.equalsIgnoreCase("RW") && groupNo > 0) || (quesType.equalsIgnoreCase("GC") && groupNo > 0) ||
                (quesType.equalsIgnoreCase("GD") && groupNo > 0) || (quesType.equalsIgnoreCase("RG") && groupNo > 0) ||
                (quesType.equalsIgnoreCase("GR") && groupNo > 0) || (quesType.equalsIgnoreCase("SC") && groupNo > 0) ||
                (quesType.equalsIgnoreCase("SR") && groupNo > 0)) {

            // Draws whichever of bar, pie or donut was last picked for this question, defaulting
            // to bar.
            setSelectedGraph(holder, position);


        } else if (quesType.equalsIgnoreCase("T") && groupNo > 0) {

            // Subtype 0 enters the word-cloud path even without data, but drawWordCloud hides the
            // chart itself when its list is empty.
            if (questionObject.getQuesSubType() == 0 || (questionObject.getTextBoxWordCloudDataList() != null && questionObject.getTextBoxWordCloudDataList().size() > 0)) {
                drawWordCloud(holder, position);
            } else {
                hideChartView(holder);
            }
            // Text-box rows never offer a chart choice, and their responses go in the grid instead
            // of the data table.
            hideGraphTypeOption(holder);
            displayTextBoxGrid(holder, position);
        } else {

            // Any other type or group number gets no chart, and the title is marked with a green
            // background.
            hideChartView(holder);
            holder.tvQuestionText.setBackgroundColor(Color.GREEN);
        }

        // The position is captured at bind time, so the menu acts on the question this row was
        // bound to.
        holder.ivGraphType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopUpQuestionOptions(view, holder, position);
            }
        });

        // The current visibility of the table area decides whether a tap opens or closes it.
        holder.tvShowData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.rlTableLayoutShowHide.getVisibility() != View.VISIBLE) {
                    displayTable(holder, position);
                } else {
                    hideTableLayout(holder);
                }
            }
        });
    }

    //For Pop up menu
    private String POPUP_CONSTANT = "mPopup";
    /**
     * These names locate PopupMenu's internal helper and its icon-forcing method by reflection.
     */
    private String POPUP_FORCE_SHOW_ICON = "setForceShowIcon";

    /**
     * Shows only the chart types the question allows. A choice draws that chart at once and
     * records its index on the question.
     */
    public void showPopUpQuestionOptions(View view, final ReportsViewHolder holder, final int position) {
        final ReportsQuestionObject questionObject = chartDataList.get(position);

        PopupMenu popupMenu = new PopupMenu(context, view);
        // Only fields declared on PopupMenu's own class are searched. If the field or method is
        // missing, the exception is printed and the menu still opens, just without forced icons.
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (POPUP_CONSTANT.equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(POPUP_FORCE_SHOW_ICON, boolean.class);
                    // Makes the menu show its item icons.
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupMenu.getMenuInflater().inflate(R.menu.menu_reports_graph_types, popupMenu.getMenu());

        MenuItem barChartItem = popupMenu.getMenu().findItem(R.id.menu_horizontal_bar);
        MenuItem pieChartItem = popupMenu.getMenu().findItem(R.id.menu_pie_chart);
        MenuItem donutChartItem = popupMenu.getMenu().findItem(R.id.menu_donut_chart);

        // Each menu item's visibility follows the question's matching allow flag.
        if (questionObject.getIsHorizontalBarChart()) {
            barChartItem.setVisible(true);
        } else {
            barChartItem.setVisible(false);
        }

        if (questionObject.getIsPieChart()) {
            pieChartItem.setVisible(true);
        } else {
            pieChartItem.setVisible(false);
        }

        if (questionObject.getIsDonutChart()) {
            donutChartItem.setVisible(true);
        } else {
            donutChartItem.setVisible(false);
        }
        popupMenu.show();

        // The indexes 0, 1 and 2 stored here are the ones setSelectedGraph reads back when the row
        // is bound again.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_horizontal_bar:
                        drawHorizontalBarGraphForGrid(holder, position);
                        questionObject.setSelectedGraphPosition(0);
                        break;
                    case R.id.menu_pie_chart:
                        drawPieChart(holder, position);
                        questionObject.setSelectedGraphPosition(1);
                        break;
                    case R.id.menu_donut_chart:
                        drawDonutGraph(holder, position);
                        questionObject.setSelectedGraphPosition(2);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        popupMenu.show();
    }

    /**
     * Sets the bar icon first, even when there is no data. It then draws rounded percentages as
     * horizontal bars, or the no-response view when no bars remain after filtering.
     */
    private void drawHorizontalBarGraphForGrid(ReportsViewHolder holder, int position) {
        holder.ivGraphType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_reports_selected_horizontal));
        ArrayList<Object> list = getDataForHorizontalGraph(position);
        if (list != null && list.size() > 0) {
            HIOptions options = new HIOptions();
            HIChart chart = new HIChart();
            // Fixed pixel margins keep room for the category labels on the left.
            chart.setType("bar");
            chart.setMarginLeft(60);
            chart.setMarginRight(30);
            chart.setMarginTop(10);
            chart.setMarginBottom(30);
            options.setChart(chart);

            HITitle title = new HITitle();
            title.setText("");
            options.setTitle(title);

            final HITooltip tooltip = new HITooltip();
            // The series name is empty, so the tooltip shows only the value with no decimals, such
            // as "42%".
            tooltip.setPointFormat("{series.name}<b>{point.y:.0f}%</b>");
            options.setTooltip(tooltip);

            HICSSObject css = new HICSSObject();
            css.setTextAlign("right");
            css.setTextOverflow("none");
            // HTML labels are right aligned with no overflow handling, so long answer texts are
            // not cut with an ellipsis.
            final HILabels xAxisLabels = new HILabels();
            xAxisLabels.setUseHTML(true);
            xAxisLabels.setStyle(css);

            final HIXAxis xAxis = new HIXAxis();
            xAxis.setLabels(xAxisLabels);
            // A category axis takes each bar's label from the "name" key of its data map.
            xAxis.setType("category");
            options.setXAxis(new ArrayList<HIXAxis>() {{
                add(xAxis);
            }});

            HILabels yAxisLabels = new HILabels();
            // Tick labels show the absolute value with a percent sign, so 40 shows as "40%".
            HIFunction yAxisFormatter = new HIFunction("function () { return Math.abs(this.value) + '%'; }");
            yAxisLabels.setFormatter(yAxisFormatter);

            final HIYAxis yAxis = new HIYAxis();
            // The value axis is fixed from 0 to 100 because every bar is a percentage.
            yAxis.setMin(0);
            yAxis.setMax(100);
            // Reuses the empty title so the value axis has no caption.
            yAxis.setTitle(title);
            yAxis.setLabels(yAxisLabels);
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

            final HIBar bar = new HIBar();
            bar.setName("");
            // Each bar gets its own color, since the legend is disabled.
            bar.setColorByPoint(true);
            bar.setPointWidth(20);
            bar.setData(list);

            options.setSeries(new ArrayList<>(Arrays.asList(bar)));
            // Must run before the options are set: if an earlier empty draw had replaced the chart
            // with the no-response view, this puts the chart view back in the layout.
            restoreGraphChildren(holder);
            holder.chartView.setOptions(options);
            holder.chartView.reload();
        } else {
            // The no response view replaces every child of the graph area, including the chart,
            // until a chart with data is drawn again.
            View view = LayoutInflater.from(context).inflate(R.layout.item_omni_reports_no_response, null);
            // Saving has to come before removeAllViews, because it copies the children present at
            // that moment.
            saveGraphChildren(holder);
            holder.llFullGraphData.removeAllViews();
            holder.llFullGraphData.addView(view);
        }
    }

    /**
     * Draws a pie from the non-zero, non-summary percentages, or the no-response view when none
     * remain.
     */
    private void drawPieChart(ReportsViewHolder holder, int position) {
        holder.ivGraphType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_reports_selected_pie));
        ArrayList<Object> list = getDataForPieDonutGraph(position);
        if (list != null && list.size() > 0) {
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
            // point.percentage is each slice's share of the sum that Highcharts works out, not the
            // stored y. For example, values 30 and 10 show as 75% and 25%.
            tooltip.setPointFormat("{series.name}<b>{point.percentage:.0f}%</b>");
            options.setTooltip(tooltip);

            HIPlotOptions plotOptions = new HIPlotOptions();
            HIPie pie = new HIPie();
            pie.setAllowPointSelect(true);
            pie.setCursor("pointer");
            // Slices are listed in the legend instead of being labelled on the chart.
            pie.setShowInLegend(true);
            HIDataLabels dataLabels = new HIDataLabels();
            dataLabels.setEnabled(false);
            pie.setDataLabels(new ArrayList<Object>(Arrays.asList(dataLabels)));

            HIPoint point = new HIPoint();
            HIEvents events = new HIEvents();
            // Returning false from the legend click handler stops a click from hiding that slice.
            HIFunction legendItemClick = new HIFunction("function () { return false; }");
            events.setLegendItemClick(legendItemClick);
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

            final HIPie series1 = new HIPie();
            series1.setName("");
            series1.setData(list);
            options.setSeries(new ArrayList<>(Arrays.asList(series1)));
            restoreGraphChildren(holder);
            holder.chartView.setOptions(options);
            holder.chartView.reload();
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_omni_reports_no_response, null);
            saveGraphChildren(holder);
            holder.llFullGraphData.removeAllViews();
            holder.llFullGraphData.addView(view);
        }
    }

    /**
     * Uses the same data and legend setup as the pie, with the series drawn as a ring.
     */
    private void drawDonutGraph(ReportsViewHolder holder, int position) {
        holder.ivGraphType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_reports_selected_donut));
        ArrayList<Object> list = getDataForPieDonutGraph(position);

        if (list != null && list.size() > 0) {

            HIOptions options = new HIOptions();
            HIChart chart = new HIChart();
            chart.setPlotBackgroundColor(null);
            // A border width of 0 removes the plot border, where the pie passes null.
            chart.setPlotBorderWidth(0);
            options.setChart(chart);
            HITitle title = new HITitle();
            title.setText("");
            options.setTitle(title);

            HITooltip tooltip = new HITooltip();
            tooltip.setPointFormat("{series.name}<b>{point.percentage:.0f}%</b>");
            options.setTooltip(tooltip);

            HIPlotOptions plotOptions = new HIPlotOptions();
            HIPie pie = new HIPie();
            pie.setAllowPointSelect(true);
            pie.setCursor("pointer");
            pie.setShowInLegend(true);
            HIDataLabels dataLabels = new HIDataLabels();
            dataLabels.setEnabled(false);
            pie.setDataLabels(new ArrayList<Object>(Arrays.asList(dataLabels)));

            HIPoint point = new HIPoint();
            HIEvents events = new HIEvents();
            HIFunction legendItemClick = new HIFunction("function () { return false; }");
            events.setLegendItemClick(legendItemClick);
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

            HIPie series1 = new HIPie();
            // The chart object has no type here, so the series itself is set to pie.
            series1.setType("pie");
            series1.setName("");
            // An inner size of half the diameter cuts the hole that makes the pie a donut.
            series1.setInnerSize("50%");
            series1.setData(list);
            options.setSeries(new ArrayList<>(Arrays.asList(series1)));
            restoreGraphChildren(holder);
            holder.chartView.setOptions(options);
            holder.chartView.reload();
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_omni_reports_no_response, null);
            saveGraphChildren(holder);
            holder.llFullGraphData.removeAllViews();
            holder.llFullGraphData.addView(view);
        }
    }

    /**
     * Draws the question's prepared word-cloud data, or hides the chart when the list is null or
     * empty. Any exception is printed and leaves the chart as it was.
     */
    private void drawWordCloud(ReportsViewHolder holder, int position) {
        try {
            ReportsQuestionObject questionObject = chartDataList.get(position);
            if (questionObject.getTextBoxWordCloudDataList() != null && questionObject.getTextBoxWordCloudDataList().size() > 0) {
                ArrayList<Object> dataList = questionObject.getTextBoxWordCloudDataList();

                // The word-cloud series needs its plugin listed on the chart view before reload,
                // or that chart type is not available.
                holder.chartView.plugins = new ArrayList<>(Arrays.asList("wordcloud"));

                HIOptions options = new HIOptions();
                HIChart chart = new HIChart();
                chart.setType("wordcloud");
                options.setChart(chart);

                HITitle title = new HITitle();
                title.setText("");
                options.setTitle(title);

                HIWordcloud wordcloud = new HIWordcloud();
                wordcloud.setName("Occurrences");
                wordcloud.setData(dataList);
                // A small minimum font lets rare words still be placed.
                wordcloud.setMinFontSize(3);
                wordcloud.setEdgeWidth(0.2);

                HIExporting exporting = new HIExporting();
                exporting.setEnabled(false);

                HICredits credits = new HICredits();
                credits.setEnabled(false);

                options.setExporting(exporting);
                options.setCredits(credits);

                HILang hiLang = new HILang();
                // Numbers shown by the chart use a comma as the thousands separator.
                hiLang.setThousandsSep(",");
                holder.chartView.lang = hiLang;

                holder.chartView.setOptions(options);
                // The series is attached to the options object the view now holds, then reload
                // renders it.
                holder.chartView.getOptions().setSeries(new ArrayList<>(Arrays.asList(wordcloud)));
                holder.chartView.reload();
            } else {
                hideChartView(holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows up to six text responses in a two-column grid and hides the table section. With no
     * answers, it fills the area with the no-response view instead.
     */
    private void displayTextBoxGrid(ReportsViewHolder holder, int position) {
        holder.llRecyclerViewTextBoxLayout.setVisibility(View.VISIBLE);
        holder.rlMainBottomTableLayout.setVisibility(View.GONE);

        ReportsQuestionObject questionObject = chartDataList.get(position);

        if (questionObject.getListAnswers() != null && questionObject.getListAnswers().size() > 0) {
            ArrayList<ReportsAnswerObject> listBoxAnswers = new ArrayList<>();
            // Copying keeps the trim below from shortening the question's own answer list.
            listBoxAnswers.addAll(questionObject.getListAnswers());

            if (listBoxAnswers.size() > 6) {
                // Clearing the sub-list removes every entry from index 6 onward; for example, 10
                // answers leave indexes 0 to 5.
                listBoxAnswers.subList(6, listBoxAnswers.size()).clear();
            }

            // The show-all link depends on the reported total, not the list size, and its text
            // shows that total in brackets.
            if (questionObject.getTextBoxTotalResponse() > 6) {
                String showAllResponses = context.getResources().getString(R.string.reports_show_all_responses) + " (" + questionObject.getTextBoxTotalResponse() + ")";
                holder.tvShowAllResponsesTextBox.setVisibility(View.VISIBLE);
                holder.tvShowAllResponsesTextBox.setText(showAllResponses);
            }

            // Two columns, so six responses fill three rows.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
            holder.recyclerView.setLayoutManager(gridLayoutManager);
            holder.recyclerView.setHasFixedSize(true);
            TextBoxShowAllResponsesAdapter adapter = new TextBoxShowAllResponsesAdapter(context, surveyObject, questionObject, listBoxAnswers);
            holder.recyclerView.setAdapter(adapter);
        } else {
            // The grid area's children, including its RecyclerView, are replaced; nothing here
            // saves them for later restoring, unlike the chart area.
            View view = LayoutInflater.from(context).inflate(R.layout.item_omni_reports_no_response, null);
            holder.llRecyclerViewTextBoxLayout.removeAllViews();
            holder.llRecyclerViewTextBoxLayout.addView(view);
        }

    }

    /**
     * Clears the chart with empty options and collapses its wrapper layout.
     */
    private void hideChartView(ReportsViewHolder holder) {
        HIOptions options = new HIOptions();
        holder.chartView.setOptions(options);
        holder.llChartViewLayout.setVisibility(View.GONE);
    }

    private void hideGraphTypeOption(ReportsViewHolder holder) {
        holder.ivGraphType.setVisibility(View.GONE);
    }

    /**
     * Only takes a snapshot when none is held. Repeated empty draws therefore keep the original
     * chart children instead of saving the no-response view.
     */
    private void saveGraphChildren(ReportsViewHolder holder) {
        if (holder.savedGraphChildren == null) {
            holder.savedGraphChildren = new ArrayList<>();
            for (int i = 0; i < holder.llFullGraphData.getChildCount(); i++) {
                holder.savedGraphChildren.add(holder.llFullGraphData.getChildAt(i));
            }
        }
    }

    /**
     * Does nothing unless a snapshot exists. Otherwise it drops the current views, re-adds the
     * saved ones in order, and clears the snapshot so the next empty draw saves afresh.
     */
    private void restoreGraphChildren(ReportsViewHolder holder) {
        if (holder.savedGraphChildren != null) {
            holder.llFullGraphData.removeAllViews();
            for (View child : holder.savedGraphChildren) {
                holder.llFullGraphData.addView(child);
            }
            holder.savedGraphChildren = null;
        }
    }

    /**
     * Resets the link text and collapses the table; the rows stay until the next open rebuilds
     * them.
     */
    private void hideTableLayout(ReportsViewHolder holder) {
        holder.tvShowData.setText(context.getResources().getString(R.string.reports_show_data));
        holder.rlTableLayoutShowHide.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the whole table on each open. It gives a header row of column headings, then one
     * row per entry of the question's table data.
     */
    private void displayTable(ReportsViewHolder holder, int position) {
        holder.tvShowData.setText(context.getResources().getString(R.string.reports_hide_data));
        holder.rlTableLayoutShowHide.setVisibility(View.VISIBLE);
        holder.tableLayoutGraphData.removeAllViews();

        ReportsQuestionObject questionObject = chartDataList.get(position);
        ArrayList<ReportsAnswerObject> listAnswers = questionObject.getListAnswers();
        // The headings list must have at least this many entries, or the header loop throws
        // IndexOutOfBoundsException.
        int tableNoOfColumns = questionObject.getTableNoOfColumns();
        ArrayList<String> listTableHeadings = questionObject.getListTableHeadings();
        ArrayList<ArrayList<String>> listTableData = questionObject.getListTableData();

        // The colored table background shows through the 1-pixel margins around white cells,
        // drawing the grid lines.
        holder.tableLayoutGraphData.setBackgroundColor(ContextCompat.getColor(context, R.color.table_background));
        final TableRow headingRow = new TableRow(context);
        headingRow.setId(100);
        TableRow.LayoutParams params = new TableRow.LayoutParams();
        params.setMargins(1, 1, 1, 1);
        // One shared params object gives every cell weight 1, so columns share the row width
        // equally.
        params.weight = 1;
        for (int i = 0; i < tableNoOfColumns; i++) {
            LinearLayout layout = new LinearLayout(context);
            layout.setBackgroundColor(Color.WHITE);
            TextView view = new TextView(context);
            view.setId(i);
            view.setText(listTableHeadings.get(i));
            view.setTextColor(ContextCompat.getColor(context, R.color.drawerBlackText));
            view.setTextSize(14);
            view.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            view.setAlpha(0.8f);
            view.setTypeface(view.getTypeface(), Typeface.BOLD);
            view.setPadding(25, 25, 25, 25);
            layout.addView(view);
            headingRow.addView(layout, params);
        }
        holder.tableLayoutGraphData.addView(headingRow, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Data rows
        for (int j = 0; j < listTableData.size(); j++) {
            ArrayList<String> singleRowData = listTableData.get(j);
            final TableRow singleRow = new TableRow(context);
            singleRow.setId(j);

            for (int k = 0; k < singleRowData.size(); k++) {
                String value = singleRowData.get(k);
                // Data row j is matched to answer j by index, so the answers list must be at least
                // as long as the table data. The absolute value lets negative IDs match the same
                // cases.
                int answerID = Math.abs(listAnswers.get(j).getAnswerID());
                LinearLayout layout = new LinearLayout(context);
                layout.setBackgroundColor(Color.WHITE);
                TextView view = new TextView(context);
                view.setId(k);
                view.setTextSize(12);
                view.setText(value);
                view.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                view.setPadding(25, 15, 15, 15);
                view.setTextColor(ContextCompat.getColor(context, R.color.drawerCharcoalGray));
                view.setAlpha(0.5f);
                // A fixed two-line height with an end ellipsis keeps all data rows the same
                // height.
                view.setMaxLines(2);
                view.setMinLines(2);
                view.setEllipsize(TextUtils.TruncateAt.END);

                // Set width of the first column of the table
                if (k == 0) {
                    // Only the first column gets a fixed width of 400 pixels for the answer label.
                    view.setWidth(400);
                }

                // Rows for 777777 and the listed ConstantValues summary IDs are bold, and a
                // not-applicable value in them is shown blank.
                if (answerID == 777777 || answerID == ConstantValues.WEIGHTED_SCORE_ANS_ID || answerID == ConstantValues.AVERAGE_RATING_ANS_ID || answerID == ConstantValues.TOTAL_UNIQUE_RESPONSES_ANS_ID || answerID == ConstantValues.RATING_CSAT_CES_SCORE) {
                    view.setTypeface(view.getTypeface(), Typeface.BOLD);
                    if (value.equalsIgnoreCase(ConstantValues.KEY_NOT_APPLICABLE)) {
                        view.setText("");
                    }
                } else if (answerID == 999999) {
                    if (value.equalsIgnoreCase(ConstantValues.KEY_NOT_APPLICABLE)) {
                        view.setText("");
                    }
                }

                layout.addView(view);
                singleRow.addView(layout, params);

            }
            holder.tableLayoutGraphData.addView(singleRow, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Maps the stored index to a chart: 0 bar, 1 pie, 2 donut. Any other value also draws the bar
     * chart.
     */
    private void setSelectedGraph(ReportsViewHolder holder, int position) {
        int selectedPosition = chartDataList.get(position).getSelectedGraphPosition();
        switch (selectedPosition) {
            case 0:
                drawHorizontalBarGraphForGrid(holder, position);
                break;
            case 1:
                drawPieChart(holder, position);
                break;
            case 2:
                drawDonutGraph(holder, position);
                break;
            default:
                drawHorizontalBarGraphForGrid(holder, position);
        }
    }

    //To get data for Horizontal Bar Graph
    private ArrayList<Object> getDataForHorizontalGraph(int position) {

        // Builds one map per answer with "name" as the answer text and "y" as the rounded
        // percentage, skipping 777777 and the summary IDs. Zero values are kept as empty bars. An
        // exception returns whatever was collected before it.
        ArrayList<Object> dataList = new ArrayList<>();

        try {
            ArrayList<ReportsAnswerObject> listAnswers = chartDataList.get(position).getListAnswers();
            if (listAnswers != null && listAnswers.size() > 0) {
                for (int a = 0; a < listAnswers.size(); a++) {
                    HashMap<Object, Object> dataMap = new HashMap<>();
                    int answerID = Math.abs(listAnswers.get(a).getAnswerID());
                    if (answerID != 777777 && answerID != ConstantValues.RATING_CSAT_CES_SCORE && answerID != ConstantValues.WEIGHTED_SCORE_ANS_ID && answerID != ConstantValues.AVERAGE_RATING_ANS_ID && answerID != ConstantValues.TOTAL_UNIQUE_RESPONSES_ANS_ID) {
                        String label = listAnswers.get(a).getAnswerText();

                        // Math.round rounds halves up, so 33.5 becomes 34 and 33.4 becomes 33.
                        Integer data = (int) Math.round(listAnswers.get(a).getPercentageWithDNA());
                        dataMap.put("name", label);
                        dataMap.put("y", data);
                        dataList.add(dataMap);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    //To get data for Pie and Donut Graph
    private ArrayList<Object> getDataForPieDonutGraph(int position) {

        // Same points as the bar data, except that any answer rounding to 0 is also dropped. For
        // example, 0.4% is left out, so if every answer rounds to 0, the pie or donut shows the
        // no-response view.
        ArrayList<Object> dataList = new ArrayList<>();

        try {
            ArrayList<ReportsAnswerObject> listAnswers = chartDataList.get(position).getListAnswers();
            if (listAnswers != null && listAnswers.size() > 0) {
                for (int a = 0; a < listAnswers.size(); a++) {
                    HashMap<Object, Object> dataMap = new HashMap<>();
                    int answerID = Math.abs(listAnswers.get(a).getAnswerID());
                    String label = listAnswers.get(a).getAnswerText();
                    Integer data = (int) Math.round(listAnswers.get(a).getPercentageWithDNA());
                    if (answerID != 777777 && answerID != ConstantValues.RATING_CSAT_CES_SCORE && answerID != ConstantValues.WEIGHTED_SCORE_ANS_ID && answerID != ConstantValues.AVERAGE_RATING_ANS_ID && answerID != ConstantValues.TOTAL_UNIQUE_RESPONSES_ANS_ID && data != 0) {

                        dataMap.put("name", label);
                        dataMap.put("y", data);
                        dataList.add(dataMap);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }


    /**
     * Holds the row's views and the graph-area snapshot. A null snapshot means the graph area
     * still has its own children.
     */
    public class ReportsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llChartViewLayout;
        HIChartView chartView;
        RelativeLayout rlMainBottomTableLayout;
        RelativeLayout rlShowDataTextViewLayout;
        RelativeLayout rlTableLayoutShowHide;
        LinearLayout llRecyclerViewTextBoxLayout;
        LinearLayout llFullGraphData;
        TableLayout tableLayoutGraphData;
        RecyclerView recyclerView;
        TextView tvQuestionNo, tvQuestionText, tvShowData, tvShowAllResponsesTextBox;
        ImageView ivGraphType;
        /**
         * Set while the no-response view stands in for the graph area's own children.
         */
        ArrayList<View> savedGraphChildren;

        public ReportsViewHolder(View itemView) {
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

            // Reads the adapter position at click time and passes the listener the question object
            // at that position.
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
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position. That keeps the chart, snapshot and grid state tied to one question.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
