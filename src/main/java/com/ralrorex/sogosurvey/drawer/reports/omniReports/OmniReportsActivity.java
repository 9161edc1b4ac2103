/*
 * Shows a report of every response to one survey. It downloads the survey's results per question
 * and turns each question's JSON into a ReportsQuestionObject that holds answer rows, table
 * headings, a column count and chart flags, then gives the list to a RecyclerView adapter.
 * onCreate picks the web-survey or own-survey cache in Application, builds the views, wires the
 * listeners and starts the request. parseOmniJsonResponse is where the cached list is replaced and
 * the adapter rebuilt, whether the JSON came from the report request, a filter result or a filter
 * deletion. Filter state returned by the filter screen is kept in fields so it can be sent back
 * for editing, and isFilterApplied decides what the toolbar filter icon does.
 */
package com.ralrorex.sogosurvey.drawer.reports.omniReports;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.customDialogs.DialogOmniFilterRemove;
import com.ralrorex.sogosurvey.drawer.reports.filterOmniReports.FilterOmniReportActivity;
import com.ralrorex.sogosurvey.drawer.reports.individualReports.IndividualReportsActivity;
import com.ralrorex.sogosurvey.listpopupwindow.PopupWindowMenuOptionsAdapter;
import com.ralrorex.sogosurvey.listpopupwindow.model.ListPopupItem;
import com.ralrorex.sogosurvey.objects.OmniFilterAnswerData;
import com.ralrorex.sogosurvey.objects.OmniFilterConditionData;
import com.ralrorex.sogosurvey.objects.OmniFilterQuestionData;
import com.ralrorex.sogosurvey.objects.ReportsAnswerObject;
import com.ralrorex.sogosurvey.objects.ReportsQuestionObject;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.ConstantValues;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.ItemClickListenerTextBoxResponses;
import com.ralrorex.sogosurvey.utils.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ItemClickListenerTextBoxResponses so the question adapter can pass taps on a
 * question's all-responses action back here. The activity registers itself as that listener in
 * setupRecyclerView each time a new adapter is built, and the taps arrive in onAllResponsesClick.
 */
public class OmniReportsActivity extends AppCompatActivity implements ItemClickListenerTextBoxResponses {

    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private SurveyObject objSurvey;
    /**
     * Read for AccessToken and MainCorpNo when building both request bodies. A key that is missing
     * from the preferences is sent as the text NotFound rather than being left out.
     */
    public SharedPreferences prefs;
    FloatingActionButton fabOmniReport, fabIndividualReport;
    FloatingActionMenu fabMenu;
    private RelativeLayout rlRootLayout;
    DialogLoadingIndicator progressIndicator;
    RecyclerView recyclerView;
    private OmniReportsQuestionAdapter adapter;
    /**
     * Holds the same list object as the Application cache chosen by isWebSurvey, not a copy. After
     * each parse it is pointed at the freshly built list, so the adapter and the shared cache
     * always refer to one list.
     */
    private ArrayList<ReportsQuestionObject> listOmniReportsData;

    /**
     * Request codes matched in onActivityResult. Returning from the view-reports or
     * individual-reports request finishes this screen whatever the result code, while the filter
     * request is acted on only with RESULT_OK.
     */
    final int REQUEST_CODE_VIEW_REPORTS = 100;
    final int REQUEST_CODE_INDIVIDUAL_REPORTS = 101;
    final int REQUEST_CODE_FILTER = 102;
    /**
     * Comes from the IsWebSurvey intent extra and stays false when there are no extras. It selects
     * which Application survey object and report cache are read in onCreate and written in
     * parseOmniJsonResponse, and it is passed on to the individual reports screen.
     */
    private boolean isWebSurvey = false;
    private ImageView ivToolbarFilter;
    /**
     * Set true only after a filter result with status Success, and set false only after a
     * successful filter deletion. While true, the filter icon opens the modify/remove popup
     * instead of the filter screen, and each parse copies the first question's filterID into
     * appliedFilterID.
     */
    public boolean isFilterApplied = false;
    /**
     * Stays 0 until a parse runs while a filter is applied. It is sent as FilterID to the filter
     * and all-responses screens and as filter_id in the delete request. After a deletion it keeps
     * its last value, because the parse updates it only while isFilterApplied is true.
     */
    private int appliedFilterID = 0;
    /**
     * These three lists are filled from the filter screen's result extras and sent back unchanged
     * when the filter is modified. They are null until the first successful filter result.
     */
    private ArrayList<OmniFilterQuestionData> listFilterQuestions;
    private ArrayList<OmniFilterConditionData> listFilterConditions;
    private ArrayList<OmniFilterAnswerData> listFilterAnswers;
    /**
     * The answer strings start empty and selectedControl starts null. After a filter result each
     * one takes the value of its extra, which is null when that extra is absent, because
     * Bundle.getString returns null for a missing key.
     */
    private String selectedControl, answerText = "", answerID = "", answerTextRanking = "", answerFrom = "", answerTo = "";

    /**
     * The pattern ##.## keeps at most two fraction digits, drops trailing zeros and uses no
     * grouping: 3.456 gives "3.46" and 5.0 gives "5". DecimalFormat rounds half-even by default
     * and uses the device locale's decimal symbol. It formats the CSAT/CES score, the weighted
     * score and the average rating.
     */
    NumberFormat decimalFormat = new DecimalFormat("##.##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_omni_reports);

        // Extras are optional. Without them isWebSurvey keeps its default of false and the
        // own-survey cache is used.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isWebSurvey = extras.getBoolean("IsWebSurvey");
        }
        // The survey object and the report list both come from static Application fields. The web
        // pair and the own pair are never mixed, and the same choice decides where
        // parseOmniJsonResponse stores its result later.
        if (isWebSurvey) {
            objSurvey = Application.webSurveyObject;
            listOmniReportsData = Application.webOmniReportsData;
        } else {
            objSurvey = Application.mySurveyObject;
            listOmniReportsData = Application.myOmniReportsData;
        }

        // init must run first, because it looks up the views and sets objSurvey's title, and
        // componentEvents attaches listeners to those same views. The request starts last. The
        // RecyclerView gets no adapter until the response is parsed, even if the cached list
        // already holds earlier data.
        init();
        componentEvents();

        getOmniReportsData();
    }

    private void init() {
        // The preferences file SPConfiguration supplies the AccessToken and MainCorpNo used in
        // every request body.
        prefs = getSharedPreferences("SPConfiguration", MODE_PRIVATE);
        rlRootLayout = (RelativeLayout) findViewById(R.id.rl_rootLayoutReports);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar);
        ivToolbarFilter = (ImageView) toolbar.findViewById(R.id.iv_filterIcon);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar has run. The
        // title is hidden so that tvToolbarTitle alone shows the survey name.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // DialogLoadingIndicator is obtained through getInstance, and showDialog and dismissDialog
        // both go through this one reference.
        progressIndicator = DialogLoadingIndicator.getInstance();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        fabMenu = (FloatingActionMenu) findViewById(R.id.fab_menu);
        fabOmniReport = (FloatingActionButton) findViewById(R.id.fab_omniReport);
        fabIndividualReport = (FloatingActionButton) findViewById(R.id.fab_individualReport);

        // The omni button starts in the accent colour because this screen is the omni report. Taps
        // on either button recolour both so that only one is highlighted.
        fabOmniReport.setColorNormal(ContextCompat.getColor(OmniReportsActivity.this, R.color.colorAccent));

        // objSurvey must be non-null here, or getSurveyName throws. The title falls back to the
        // app name when the survey name is null or Utils.isEmpty reports it empty.
        if (objSurvey.getSurveyName() != null && !Utils.isEmpty(objSurvey.getSurveyName())) {
            tvToolbarTitle.setText(objSurvey.getSurveyName());
        } else {
            tvToolbarTitle.setText(getResources().getString(R.string.app_name));
        }
    }

    private void componentEvents() {
        // When click on fab button and it is open then close the fab menu.
        fabMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (fabMenu.isOpened()) {
                    setCloseMenuFAB();
                    return true;
                }
                return false;
            }
        });
        // Opening and closing go through the two helper methods instead of the library toggle, so
        // the menu icon and button colour always change along with the open state.
        fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fabMenu.isOpened()) {
                    setCloseMenuFAB();
                } else {
                    setOpenMenuFAB();
                }
            }
        });

        // The user is already on the omni report, so this only restores the highlight colours and
        // closes the menu without starting anything.
        fabOmniReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabOmniReport.setColorNormal(ContextCompat.getColor(OmniReportsActivity.this, R.color.colorAccent));
                fabIndividualReport.setColorNormal(ContextCompat.getColor(OmniReportsActivity.this, R.color.fab_normal));
                setCloseMenuFAB();
            }
        });
        // Highlights the individual button, then opens the individual reports screen with the same
        // IsWebSurvey flag. When that screen returns, onActivityResult finishes this screen as
        // well.
        fabIndividualReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabOmniReport.setColorNormal(ContextCompat.getColor(OmniReportsActivity.this, R.color.fab_normal));
                fabIndividualReport.setColorNormal(ContextCompat.getColor(OmniReportsActivity.this, R.color.colorAccent));

                // Open individual reports activity to get individual survey data.
                Intent individualRptIntent = new Intent(OmniReportsActivity.this, IndividualReportsActivity.class);
                individualRptIntent.putExtra("IsWebSurvey", isWebSurvey);
                startActivityForResult(individualRptIntent, REQUEST_CODE_INDIVIDUAL_REPORTS);
            }
        });

        // if filter not applied then it will redirect to filter screen otherwise it will shows two options
        // 1. Modify filter
        // 2. Remove filter
        ivToolbarFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OmniReportsActivity.this.isFilterApplied) {
                    OmniReportsActivity.this.showPopUpFilterOptions(OmniReportsActivity.this.ivToolbarFilter);
                } else {
                    // The first filter opens the filter screen with only the survey object. No
                    // FilterID or earlier answers are sent, so the filter screen gets no previous
                    // filter state.
                    Intent toFilterReportActivity = new Intent(OmniReportsActivity.this, FilterOmniReportActivity.class);
                    toFilterReportActivity.putExtra("SurveyObject", objSurvey);
                    startActivityForResult(toFilterReportActivity, REQUEST_CODE_FILTER);
                }
            }
        });
    }

    // PopUp menu to display filter options
    private ListPopupWindow createListPopupWindow(View anchor, int width, List<ListPopupItem> items) {
        // Builds the non-modal popup used for the filter options. It takes no focus and lets
        // outside touches reach the window. The width is given to setContentWidth in pixels, and
        // END gravity lines the popup up with the anchor's end edge.
        ListPopupWindow popup = new ListPopupWindow(this);
        PopupWindowMenuOptionsAdapter adapter = new PopupWindowMenuOptionsAdapter(this, items);
        popup.setAnchorView(anchor);
        popup.setDropDownGravity(Gravity.END);
        popup.setContentWidth(width);
        popup.setModal(false);
        popup.setAdapter(adapter);
        return popup;
    }

    private void showPopUpFilterOptions(View view) {
        List<ListPopupItem> listPopupItems = new ArrayList<>();
        listPopupItems.add(new ListPopupItem(getString(R.string.action_modify_filter), R.drawable.ic_menu_edit));
        listPopupItems.add(new ListPopupItem(getString(R.string.action_remove_filter), R.drawable.ic_menu_delete));

        // The popup is anchored to the whole toolbar, not to the icon passed in as view, and is
        // 600 pixels wide. Positions 0 and 1 in the click handler match the order in which the
        // modify and remove items are added above.
        final ListPopupWindow listPopupWindow = createListPopupWindow(OmniReportsActivity.this.toolbar, 600, listPopupItems);

        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed first, so it is gone before the filter screen or the
                // remove dialog appears.
                listPopupWindow.dismiss();
                switch (position) {
                    // Modify Filter
                    case 0:
                        // It will redirect to filter screen for modify filter.
                        Intent toFilterReportActivity = new Intent(OmniReportsActivity.this, FilterOmniReportActivity.class);
                        toFilterReportActivity.putExtra("SurveyObject", objSurvey);

                        // Send filter data to display in filter screen.
                        toFilterReportActivity.putExtra("FilterID", appliedFilterID);
                        toFilterReportActivity.putExtra("FilterListQuestions", listFilterQuestions);
                        toFilterReportActivity.putExtra("FilterListConditions", listFilterConditions);
                        toFilterReportActivity.putExtra("FilterListAnswers", listFilterAnswers);
                        toFilterReportActivity.putExtra("DisplayControl", selectedControl);
                        toFilterReportActivity.putExtra("AnswerID", answerID);
                        toFilterReportActivity.putExtra("AnswerText", answerText);
                        toFilterReportActivity.putExtra("AnswerTextRanking", answerTextRanking);
                        toFilterReportActivity.putExtra("AnswerFrom", answerFrom);
                        toFilterReportActivity.putExtra("AnswerTo", answerTo);

                        startActivityForResult(toFilterReportActivity, REQUEST_CODE_FILTER);
                        break;

                    // Remove filter
                    case 1:
                        // It will called to remove filter and modify data according to that.
                        OmniReportsActivity.this.showRemoveFilterDialog();
                        break;
                    default:
                        break;
                }
            }
        });
        listPopupWindow.show();
    }

    // after click on fab close and fab open it will update background color accordingly.
    private void setCloseMenuFAB() {
        // Closes the menu with animation, then shows the normal menu icon and the accent colour,
        // the opposite of setOpenMenuFAB.
        fabMenu.close(true);
        fabMenu.getMenuIconView().setImageDrawable(ContextCompat.getDrawable(OmniReportsActivity.this, R.drawable.ic_reports_fab_normal));
        fabMenu.setMenuButtonColorNormal(ContextCompat.getColor(OmniReportsActivity.this, R.color.colorAccent));
    }

    // after click on fab close and fab open it will update background color accordingly.
    private void setOpenMenuFAB() {
        // Opens the menu with animation and swaps in the close icon and its colour, so the button
        // shows the menu is open.
        fabMenu.open(true);
        fabMenu.getMenuIconView().setImageDrawable(ContextCompat.getDrawable(OmniReportsActivity.this, R.drawable.ic_reports_fab_close));
        fabMenu.setMenuButtonColorNormal(ContextCompat.getColor(OmniReportsActivity.this, R.color.reports_fab_menu_close));
    }

    private void setupRecyclerView() {
        // Builds a new adapter on every call and replaces the old one, together with a new layout
        // manager and animator. The adapter gets listOmniReportsData, which the parse has just
        // pointed at the fresh list. The click listener must be set on each new adapter, or the
        // all-responses taps stop reaching this activity.
        adapter = new OmniReportsQuestionAdapter(OmniReportsActivity.this, objSurvey, listOmniReportsData);
        LinearLayoutManager layoutManagerFirst = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManagerFirst);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        adapter.setClickListener(OmniReportsActivity.this);
    }

    @Override
    public void onAllResponsesClick(int position, Object questionObject) {
        // The adapter passes an Object, so it must be a ReportsQuestionObject or the cast throws.
        // getQuesType must be non-null for the equalsIgnoreCase calls below.
        ReportsQuestionObject questionObj = (ReportsQuestionObject) questionObject;
        String quesType = questionObj.getQuesType();
        int demoQuesID = questionObj.getDemographicFieldID();

        // Traces: type T with field id 0 gives false; T with id 7 gives true; RW with id 7 gives
        // true; RW with id 0, or any other type, keeps the false set here. True opens the
        // demographics responses screen, false the plain one.
        boolean isDemographics = false;
        if (quesType.equalsIgnoreCase("T") && demoQuesID == 0) {
            isDemographics = false;
        } else if (quesType.equalsIgnoreCase("T") && demoQuesID > 0) {
            isDemographics = true;
        } else if (quesType.equalsIgnoreCase("RW") && demoQuesID > 0) {
            isDemographics = true;
        }

        Intent intent;
        if (isDemographics) {
            intent = new Intent(OmniReportsActivity.this, TextBoxDemographicsAllResponsesActivity.class);
        } else {
            intent = new Intent(OmniReportsActivity.this, TextBoxAllResponsesActivity.class);
        }
        // Both screens get the same extras. The current appliedFilterID is passed so the responses
        // shown match the filter in use, and it is 0 when no filter has been applied.
        intent.putExtra("IsDemographics", isDemographics);
        intent.putExtra("FilterID", appliedFilterID);
        intent.putExtra("SurveyObject", objSurvey);
        intent.putExtra("ReportsQuestionObject", questionObj);
        startActivity(intent);
    }

    public void showDialog() {
        // Shows the shared loading indicator. Each request path below must end in dismissDialog,
        // either in a branch or through the parse, or the indicator stays up.
        progressIndicator.showProgress(OmniReportsActivity.this);
    }

    public void dismissDialog() {
        // The null check covers a call made before init has set progressIndicator. Otherwise it
        // hides the shared indicator.
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    private JsonObject createJsonObjectOmniSurvey() {
        // Builds the report request body with Gson's JsonObject. Missing preferences are sent as
        // NotFound. If objSurvey is null, getZarcaId throws, the catch logs it, and the body is
        // returned with only the properties added before the throw.
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
            jsonObject.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            jsonObject.addProperty("ZarcaID", objSurvey.getZarcaId());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // To get data for omni reports from api.
    private void getOmniReportsData() {
        // When offline, nothing is requested and no indicator is shown. An indefinite snackbar
        // offers RETRY, which runs this method again and checks the connection again.
        if (InternetConnection.checkConnection(OmniReportsActivity.this)) {
            showDialog();

            Call<ResponseBody> call;

            call = RetroClient.getApiService(this).getOmniSurveyDetails(createJsonObjectOmniSurvey());
            // enqueue runs the call in the background. Retrofit on Android delivers onResponse and
            // onFailure on the main thread, so the callbacks update views directly.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        response.code();
                        // Only HTTP success with Status Success is parsed, and the parse dismisses
                        // the indicator itself. Every other status dismisses it here and shows a
                        // snackbar; statuses Error and unknown need the OK button. The body is
                        // read once with string(), so it cannot be read again.
                        if (response.isSuccessful()) {
                            String jsonData = response.body().string();
                            JSONObject jObjectResult = new JSONObject(jsonData);
                            String jsonResponseStatus = jObjectResult.getString("Status");

                            System.out.println(jObjectResult.toString());

                            if (jsonResponseStatus.equalsIgnoreCase("Success")) {
                                parseOmniJsonResponse(jObjectResult);

                            } else if (jsonResponseStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                dismissDialog();
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (jsonResponseStatus.equalsIgnoreCase("Error")) {
                                dismissDialog();
                                showSnackbarErrorMsgWithButton("Error response from server");
                            } else {
                                dismissDialog();
                                showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
                            }

                        } else {
                            dismissDialog();
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        // A network failure or an exception before any response dismisses the
                        // indicator and shows the lost-connection message. No retry is offered on
                        // this path.
                        dismissDialog();
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // The indefinite snackbar stays until RETRY is tapped, which calls getOmniReportsData
            // again.
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getOmniReportsData();
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    /* To parse data which we get from omniReport api and store in ReportsQuestionObject
     and then put all objects data into ArrayList of ReportsQuestionObject
    */
    private void parseOmniJsonResponse(JSONObject jObjectResult) throws JSONException {

        // A new list is built instead of editing the cached one. If a JSONException escapes
        // partway through, the Application cache and the adapter keep the old data, and the
        // caller's catch dismisses the indicator.
        ArrayList<ReportsQuestionObject> listTempOmniReports = new ArrayList<ReportsQuestionObject>();

        // getJSONArray throws when Data is missing or is not an array, so the null test never
        // fails here. An empty Data array leads to an empty list and a RecyclerView with no rows.
        JSONArray jsonArrayFirstData = jObjectResult.getJSONArray("Data");
        if (jsonArrayFirstData != null && jsonArrayFirstData.length() > 0) {

            // To parse questions data from api result.
            for (int i = 0; i < jsonArrayFirstData.length(); i++) {
                JSONObject jsonObjectQuestion = jsonArrayFirstData.getJSONObject(i);
                JSONObject jsonObjectQuestionData = jsonObjectQuestion.getJSONObject("Question");

                // Every key read here is required. getInt, getString and getBoolean throw a
                // JSONException when a key is missing or cannot be converted to the type, and that
                // abandons the whole parse, not just this question.
                int zarcaQID = jsonObjectQuestionData.getInt("zarca_q_id");
                int quesNo = jsonObjectQuestionData.getInt("qno");
                int groupNo = jsonObjectQuestionData.getInt("group_no");
                boolean isMulti = jsonObjectQuestionData.getBoolean("ismulti");
                String quesType = jsonObjectQuestionData.getString("qtype");
                int quesSubType = jsonObjectQuestionData.getInt("qsubtype");
                String quesText = jsonObjectQuestionData.getString("qtitle");
                int ratingScaleType = jsonObjectQuestionData.getInt("rs_type");
                int filterID = jsonObjectQuestionData.getInt("filterID");
                String filterName = jsonObjectQuestionData.getString("filterName");
                int scale = jsonObjectQuestionData.getInt("scale");
                int splitQstn = jsonObjectQuestionData.getInt("splitQstn");
                int graphType = jsonObjectQuestionData.getInt("GraphType");
                boolean showGraph = jsonObjectQuestionData.getBoolean("ShowGraph");
                boolean showTable = jsonObjectQuestionData.getBoolean("ShowTable");
                int decimal = jsonObjectQuestionData.getInt("Decimal");
                boolean excludeDNA = jsonObjectQuestionData.getBoolean("ExcludeDNA");
                int colorScheme = jsonObjectQuestionData.getInt("colorScheme");
                boolean is3D = jsonObjectQuestionData.getBoolean("is3D");
                boolean isReversed = jsonObjectQuestionData.getBoolean("isReversed");
                int segmentQID = jsonObjectQuestionData.getInt("Segment_Q_ID");
                String segmentValueID = jsonObjectQuestionData.getString("Segment_Value_ID");
                String sortAnsBy = jsonObjectQuestionData.getString("sortAnsBy");
                String questionsID = jsonObjectQuestionData.getString("QuestionsID");
                boolean isRearranged = jsonObjectQuestionData.getBoolean("isRearranged");
                int demographicFieldID = jsonObjectQuestionData.getInt("demographicFieldId");
                boolean showNoResAnswers = jsonObjectQuestionData.getBoolean("showNoResAnswers");
                int verbFilter = jsonObjectQuestionData.getInt("verbfilter");
                String nMax = jsonObjectQuestionData.getString("NMax");
                int rearrangeID = jsonObjectQuestionData.getInt("RearrangeID");
                int orientation = jsonObjectQuestionData.getInt("Orientation");
                int maxWordslimit = jsonObjectQuestionData.getInt("MaxWordslimit");
                String filterWord = jsonObjectQuestionData.getString("FilterWord");
                int sortQstBy = jsonObjectQuestionData.getInt("sortQstBy");

                // Only the first question's filterID is read, and only while a filter is applied,
                // so the later questions' ids are assumed to match it.
                if (isFilterApplied && i == 0) {
                    appliedFilterID = filterID;
                }

                // To set data into ReportsQuestionObject object
                ReportsQuestionObject objReportsQuestion = new ReportsQuestionObject();
                // The displayed title is built from the question number: qno 4 gives "Q.4". The
                // API's qtitle goes into the question text instead.
                objReportsQuestion.setQuestTitle("Q." + quesNo);
                objReportsQuestion.setZarcaQId(zarcaQID);
                objReportsQuestion.setQuesNo(quesNo);
                objReportsQuestion.setGroupNo(groupNo);
                objReportsQuestion.setIsMulti(isMulti);
                objReportsQuestion.setQuesType(quesType);
                objReportsQuestion.setQuesSubType(quesSubType);
                objReportsQuestion.setQuesText(quesText);
                objReportsQuestion.setRatingScaleType(ratingScaleType);
                objReportsQuestion.setFilterID(filterID);
                objReportsQuestion.setFilterName(filterName);
                objReportsQuestion.setScale(scale);
                objReportsQuestion.setSplitQues(splitQstn);
                objReportsQuestion.setGraphType(graphType);
                objReportsQuestion.setIsShowGraph(showGraph);
                objReportsQuestion.setIsShowTable(showTable);
                objReportsQuestion.setDecimal(decimal);
                objReportsQuestion.setIsExcludeDNA(excludeDNA);
                objReportsQuestion.setColorScheme(colorScheme);
                objReportsQuestion.setIs3D(is3D);
                objReportsQuestion.setIsReversed(isReversed);
                objReportsQuestion.setSegmentQID(segmentQID);
                objReportsQuestion.setSegmentValueID(segmentValueID);
                objReportsQuestion.setSortAnswerBy(sortAnsBy);
                objReportsQuestion.setQuestionID(questionsID);
                objReportsQuestion.setIsRearranged(isRearranged);
                objReportsQuestion.setDemographicFieldID(demographicFieldID);
                objReportsQuestion.setIsShowNoResAnswers(showNoResAnswers);
                objReportsQuestion.setVerbFilter(verbFilter);
                objReportsQuestion.setnMax(nMax);
                objReportsQuestion.setRearrangeID(rearrangeID);
                objReportsQuestion.setOrientation(orientation);
                objReportsQuestion.setMaxWordsLimit(maxWordslimit);
                objReportsQuestion.setFilterWord(filterWord);
                objReportsQuestion.setSortQuestionBy(sortQstBy);

                // get list of sub-questions if available.
                if (jsonObjectQuestionData.has("SubQuestions")) {
                    ArrayList<ReportsQuestionObject> listSubQues = new ArrayList<ReportsQuestionObject>();
                    JSONArray jsonArraySubQues = jsonObjectQuestionData.getJSONArray("SubQuestions");
                    if (jsonArraySubQues != null && jsonArraySubQues.length() > 0) {
                        for (int j = 0; j < jsonArraySubQues.length(); j++) {
                            ReportsQuestionObject objSubQues = new ReportsQuestionObject();
                            JSONObject jsonObjectSubQues = jsonArraySubQues.getJSONObject(j);

                            // Unlike the parent's keys, each sub-question key is optional and is
                            // skipped when absent. A sub-question's qtitle becomes both its text
                            // and its title, so it shows its own wording instead of a Q.n label.
                            if (jsonObjectSubQues.has("zarca_q_id"))
                                objSubQues.setZarcaQId(jsonObjectSubQues.getInt("zarca_q_id"));
                            if (jsonObjectSubQues.has("qno"))
                                objSubQues.setQuesNo(jsonObjectSubQues.getInt("qno"));

                            if (jsonObjectSubQues.has("qtitle")) {
                                String quesTitle = jsonObjectSubQues.getString("qtitle");
                                objSubQues.setQuesText(quesTitle);
                                objSubQues.setQuestTitle(quesTitle);
                            }
                            if (jsonObjectSubQues.has("sub_qno"))
                                objSubQues.setSubquesNo(jsonObjectSubQues.getInt("sub_qno"));
                            if (jsonObjectSubQues.has("qtype"))
                                objSubQues.setQuesType(jsonObjectSubQues.getString("qtype"));

                            // Sub-questions inherit the parent's subtype, rating scale type, group,
                            // demographic id and multi flag. getParsedAnswers branches on these, so
                            // they must be set before it runs.
                            objSubQues.setQuesSubType(quesSubType);
                            objSubQues.setRatingScaleType(ratingScaleType);
                            objSubQues.setGroupNo(groupNo);
                            objSubQues.setDemographicFieldID(demographicFieldID);
                            objSubQues.setIsMulti(isMulti);

                            // A sub-question without Answers is still added, with no answer list
                            // or table, because getParsedAnswers is not called for it.
                            if (jsonObjectSubQues.has("Answers")) {
                                // Rating-scale branches see the parent's rs_type.
                                objSubQues = getParsedAnswers(jsonObjectSubQues, objSubQues);
                            }
                            listSubQues.add(objSubQues);
                        }
                        objReportsQuestion.setListSubQues(listSubQues);
                        listTempOmniReports.add(objReportsQuestion);
                    }
                }
                // get list of questions if available.
                else if (jsonObjectQuestionData.has("Answers")) {
                    // A question with neither SubQuestions nor Answers is not added. Demographic
                    // questions, those with a field id above 0, hold an array of arrays: each
                    // inner array becomes one response's list of field rows, so [[a, b], [c]]
                    // gives two lists of two and one rows.
                    if (demographicFieldID > 0) {

                        ArrayList<ArrayList<ReportsAnswerObject>> listDemographicRespons = new ArrayList<ArrayList<ReportsAnswerObject>>();
                        JSONArray jsonArrayResponses = jsonObjectQuestionData.getJSONArray("Answers");
                        int tempTotalResponses = 0;
                        for (int j = 0; j < jsonArrayResponses.length(); j++) {
                            ArrayList<ReportsAnswerObject> listTempResponses = new ArrayList<ReportsAnswerObject>();
                            JSONArray jsonArrayOneResponse = jsonArrayResponses.getJSONArray(j);
                            for (int k = 0; k < jsonArrayOneResponse.length(); k++) {
                                JSONObject jsonObjectRespons = jsonArrayOneResponse.getJSONObject(k);

                                int responsesrno = jsonObjectRespons.getInt("responsesrno");
                                String qtext = jsonObjectRespons.getString("qtext");
                                String answerText = jsonObjectRespons.getString("AnswerText");
                                int totalResponses = jsonObjectRespons.getInt("TotalResponse");
                                // Overwritten on every row, so the question's total is the
                                // TotalResponse of the very last row read. A demographic question
                                // with no rows at all gets 0.
                                tempTotalResponses = totalResponses;

                                ReportsAnswerObject objResponse = new ReportsAnswerObject();
                                objResponse.setTextBoxResponseSerialNo(responsesrno);
                                objResponse.setTextBoxQuesText(qtext);
                                objResponse.setTextBoxAnsText(answerText);
                                objResponse.setTextBoxTotalResponse(totalResponses);
                                listTempResponses.add(objResponse);
                            }
                            listDemographicRespons.add(listTempResponses);
                        }
                        objReportsQuestion.setListDemographicResponse(listDemographicRespons);
                        objReportsQuestion.setTextBoxTotalResponse(tempTotalResponses);

                        // Demographic questions skip getParsedAnswers, so they get no answer
                        // table, chart flags or word cloud, only the grouped responses and the
                        // total.
                        listTempOmniReports.add(objReportsQuestion);
                    } else {
                        // getParsedAnswers catches its own exceptions, so a malformed answer block
                        // leaves this question without a table but lets the rest of the report
                        // parse.
                        objReportsQuestion = getParsedAnswers(jsonObjectQuestionData, objReportsQuestion);
                        listTempOmniReports.add(objReportsQuestion);
                    }
                }
            }
        }

        // Writes the new list into the Application cache chosen by isWebSurvey and points the
        // field at it. Anything else reading that static field sees the new data.
        if (isWebSurvey) {
            Application.webOmniReportsData = listTempOmniReports;
            listOmniReportsData = Application.webOmniReportsData;
        } else {
            Application.myOmniReportsData = listTempOmniReports;
            listOmniReportsData = Application.myOmniReportsData;
        }

        // The success path of every caller ends here. The indicator is hidden, then
        // setupRecyclerView builds a new adapter over the freshly stored list.
        dismissDialog();
        setupRecyclerView();
    }

    // To parse answers for each question from api result and them into ReportsAnswerObject object
    // and then put all ReportsAnswerObject objects data into ArrayList of ReportsAnswerObject
    private ReportsQuestionObject getParsedAnswers(JSONObject jsonObjectQuestionData, ReportsQuestionObject objQuestion) {
        // Works in three passes over one Answers array. First it parses each answer by question
        // type, then it adds a summary row for some types, then it renders every answer as a row
        // of strings with headings and a column count. Any exception, such as a missing key,
        // non-numeric text or missing WordCloudData, is caught at the end, so the question returns
        // without answers, headings or table data.
        try {
            String quesType = objQuestion.getQuesType();
            int quesSubType = objQuestion.getQuesSubType();
            int ratingScaleType = objQuestion.getRatingScaleType();
            int groupNo = objQuestion.getGroupNo();
            boolean isMulti = objQuestion.getIsMulti();
            objQuestion.getDemographicFieldID();

            ArrayList<ReportsAnswerObject> listAnswers = new ArrayList<ReportsAnswerObject>();
            // objAnswer is replaced for each answer, so after the loop it holds the last answer in
            // JSON order, not the last one after reordering. The summary rows copy its count,
            // percentages and weights, and GQ uses its count as the total. objTotalNARespons stays
            // a blank object unless an answer has id 777777.
            ReportsAnswerObject objAnswer = new ReportsAnswerObject();
            ReportsAnswerObject objTotalNARespons = new ReportsAnswerObject();
            int tempTotalResponse = 0;
            ArrayList<String> listTableHeadings = new ArrayList<String>();

            ArrayList<ArrayList<String>> listRowsData = new ArrayList<ArrayList<String>>();
            int noOfColumns = 0;

            JSONArray jsonArrayAnswers = jsonObjectQuestionData.getJSONArray("Answers");
            if (jsonArrayAnswers != null && jsonArrayAnswers.length() > 0) {

                // Both totals start at 0. totalWeightedScore is not changed in the loop, so the GQ
                // sum below effectively starts from 0. totalAllocatedResponse is set only by a CS
                // answer with id 777777.
                double totalWeightedScore = 0;
                double totalAllocatedResponse = 0;

                // To parse answers data from api result.
                for (int i = 0; i < jsonArrayAnswers.length(); i++) {
                    JSONObject answerObj = jsonArrayAnswers.getJSONObject(i);

                    int valueID = 0;
                    String valueText = "";

                    // The id key is accepted in either capitalisation, checked in this order, and
                    // an answer with neither key keeps id 0. The text works the same way and
                    // defaults to an empty string.
                    if (answerObj.has("Value_id"))
                        valueID = answerObj.getInt("Value_id");
                    else if (answerObj.has("value_id"))
                        valueID = answerObj.getInt("value_id");

                    // For example, -777777 becomes 777777 here, so the stored answer id and every
                    // later id check use the positive value.
                    valueID = Math.abs(valueID); // answer ids are compared as absolute values

                    if (answerObj.has("Value_Text"))
                        valueText = answerObj.getString("Value_Text");
                    else if (answerObj.has("value_text"))
                        valueText = answerObj.getString("value_text");

                    objAnswer = new ReportsAnswerObject();
                    objAnswer.setAnswerID(valueID);
                    objAnswer.setAnswerText(valueText);

                    // In this type of questions we will get PerCentageWithDNA, PerCentage and anscount only.
                    if (quesType.equalsIgnoreCase("R") || quesType.equalsIgnoreCase("C") || quesType.equalsIgnoreCase("L")
                            || quesType.equalsIgnoreCase("HR") || quesType.equalsIgnoreCase("ML")
                            || (quesType.equalsIgnoreCase("RW") && groupNo > 0 && quesSubType == 3)
                            || (quesType.equalsIgnoreCase("GC") && groupNo > 0)
                            || (quesType.equalsIgnoreCase("GR") && groupNo > 0)
                            || (quesType.equalsIgnoreCase("GD") && groupNo > 0)
                            || (quesType.equalsIgnoreCase("SR") && groupNo > 0)
                            || (quesType.equalsIgnoreCase("SC") && groupNo > 0)) {

                        String percentageText = "", percentageWithDNAText = "";
                        if (answerObj.has("PerCentage"))
                            percentageText = answerObj.getString("PerCentage").trim();

                        if (answerObj.has("PerCentageWithDNA"))
                            percentageWithDNAText = answerObj.getString("PerCentageWithDNA").trim();
                        // anscount is required, and both percentage keys must hold numeric text. A
                        // missing key leaves an empty string, Double.parseDouble throws a
                        // NumberFormatException, and the outer catch ends the whole method.
                        int answerCount = answerObj.getInt("anscount");

                        double percentage = Double.parseDouble(percentageText);
                        double percentageWithDNAValue = Double.parseDouble(percentageWithDNAText);

                        objAnswer.setAnswerCount(answerCount);
                        objAnswer.setPercentage(percentage);
                        objAnswer.setPercentageWithDNA(percentageWithDNAValue);
                    }
                    // To get data for GQ question type, including weight.
                    else if (quesType.equalsIgnoreCase("GQ")) {
                        String percentageGQ = "", percentageWithDNAGQ = "";

                        if (answerObj.has("PerCentage"))
                            percentageGQ = answerObj.getString("PerCentage").trim();
                        if (answerObj.has("PerCentageWithDNA"))
                            percentageWithDNAGQ = answerObj.getString("PerCentageWithDNA").trim();

                        int answerCount = answerObj.getInt("anscount");
                        // The GQ weight is kept as text and later parsed with Integer.parseInt, so
                        // a weight such as 2.5 makes that later step throw and drops the table.
                        String ratingWeight = answerObj.getString("weight").trim();

                        double percentage = Double.parseDouble(percentageGQ);
                        double percentageWithDNAValue = Double.parseDouble(percentageWithDNAGQ);

                        objAnswer.setAnswerCount(answerCount);
                        objAnswer.setPercentage(percentage);
                        objAnswer.setPercentageWithDNA(percentageWithDNAValue);
                        objAnswer.setRatingWeight(ratingWeight);
                    }
                    // In this type of questions we will get PerCentage, PerCentageWithDNA, anscount and weight.
                    else if ((quesType.equalsIgnoreCase("RT") && quesSubType == 0)
                            || (quesType.equalsIgnoreCase("RT") && quesSubType == 7)
                            || (quesType.equalsIgnoreCase("RS") && ratingScaleType == 0)
                            || (quesType.equalsIgnoreCase("RS") && ratingScaleType == 1)
                            || (quesType.equalsIgnoreCase("RS") && ratingScaleType == 3)
                            || (quesType.equalsIgnoreCase("RS") && ratingScaleType == 4)
                            || (quesType.equalsIgnoreCase("RG") && groupNo > 0)
                            || (quesType.equalsIgnoreCase("RW") && groupNo > 0 && quesSubType == 1)
                            || (quesType.equalsIgnoreCase("RW") && groupNo > 0 && quesSubType == 2)
                            || (quesType.equalsIgnoreCase("R") && quesSubType == 2)
                            || (quesType.equalsIgnoreCase("RT") && quesSubType == 7)) {

                        String percentage = "", percentageWithDNA = "";

                        // optString makes these reads lenient. An empty PerCentage leaves the
                        // overall percentage at 0. PerCentageWithDNA is skipped only when its text
                        // equals null ignoring case, while an empty string still reaches
                        // Double.parseDouble.
                        if (answerObj.has("PerCentage"))
                            percentage = answerObj.optString("PerCentage").trim();

                        if (answerObj.has("PerCentageWithDNA"))
                            percentageWithDNA = answerObj.optString("PerCentageWithDNA").trim();

                        int answerCount = answerObj.getInt("anscount");
                        // optString returns an empty string when weight is missing, and that empty
                        // string is what the weight column shows for this answer.
                        String ratingWeight = answerObj.optString("weight").trim(); // optString as weight may not have value

                        double percentageOverall = 0;
                        if (percentage != null && percentage.length() > 0) {
                            percentageOverall = Double.parseDouble(percentage);
                        }

                        double percentageOverallWithDNA = 0;
                        if (percentageWithDNA != null && !percentageWithDNA.equalsIgnoreCase("null")) {
                            percentageOverallWithDNA = Double.parseDouble(percentageWithDNA);
                        }

                        // Id 555555 is stored under RATING_CSAT_CES_SCORE, and the table then
                        // shows its PerCentage with two decimals. An answer with id 777777 must
                        // carry totalweight, or getDouble throws. That value reaches the
                        // weighted-score row only when this answer is the last one parsed.
                        if (valueID == 555555) {
                            objAnswer.setAnswerID(ConstantValues.RATING_CSAT_CES_SCORE);
                        } else if (valueID == 777777) {
                            objAnswer.setRatingTotalWeight(answerObj.getDouble("totalweight"));
                        }

                        objAnswer.setAnswerCount(answerCount);
                        objAnswer.setPercentage(percentageOverall);
                        objAnswer.setPercentageWithDNA(percentageOverallWithDNA);
                        objAnswer.setRatingWeight(ratingWeight);
                    }

                    // To get data related to rating scale type 2.
                    else if (quesType.equalsIgnoreCase("RS") && ratingScaleType == 2) {
                        String value = "";
                        if (answerObj.has("PerCentage"))
                            value = answerObj.getString("PerCentage").trim();
                        int answerCount = answerObj.getInt("anscount");
                        double percentage = Double.parseDouble(value);
                        if (valueID == 555555) {
                            answerCount = (int) percentage;
                        } else if (valueID == 777777) {
                            percentage = answerCount;
                        }
                        objAnswer.setAnswerCount(answerCount);
                        objAnswer.setPercentageWithDNA(percentage);
                    }
                    // To get data related to ranking question.
                    else if (quesType.equalsIgnoreCase("RK")) {
                        // Ranking answers use the lower-case key percentage, and it is required
                        // along with score and weighted_rank. The percentage is stored only as the
                        // with-DNA value that the table rounds.
                        String percentageTemp = answerObj.getString("percentage").trim();

                        int rankingScore = answerObj.getInt("score");
                        int rankingWeightedRank = answerObj.getInt("weighted_rank");

                        objAnswer.setPercentageWithDNA(Double.parseDouble(percentageTemp));
                        objAnswer.setRankingScore(rankingScore);
                        objAnswer.setRankingWeightedRank(rankingWeightedRank);
                    }

                    // To get data related to Numerical Allocation (CS)
                    else if (quesType.equalsIgnoreCase("CS")) {

                        String percentageCS = "", percentageWithDNACS = "";
                        if (answerObj.has("PerCentage"))
                            percentageCS = answerObj.getString("PerCentage").trim();

                        if (answerObj.has("PerCentageWithDNA"))
                            percentageWithDNACS = answerObj.getString("PerCentageWithDNA").trim();
                        // anscount is read as a double and kept as the allocation sum. The
                        // PerCentage of the answer with id 777777 becomes the divisor for every
                        // average below.
                        double sum = answerObj.getDouble("anscount");
                        double minans = answerObj.getDouble("minans");
                        double maxans = answerObj.getDouble("maxans");
                        double stdev = answerObj.getDouble("ansSTDEV");
                        double percentage = Double.parseDouble(percentageCS);
                        double percentageWithDNAValue = Double.parseDouble(percentageWithDNACS);

                        if (valueID == 777777) {
                            totalAllocatedResponse = percentage;
                        }

                        objAnswer.setNumericAllocationSum(sum);
                        objAnswer.setPercentage(percentage);
                        objAnswer.setPercentageWithDNA(percentageWithDNAValue);
                        objAnswer.setMinAnswer(minans);
                        objAnswer.setMaxAnswer(maxans);
                        objAnswer.setStandardDeviation(stdev);
                    }
                    // To get data for TextBox.
                    else if (quesType.equalsIgnoreCase("T") || quesType.equalsIgnoreCase("T") && groupNo > 0) {

                        // All three keys are required. tempTotalResponse ends as the TotalResponse
                        // of the last text answer, and the question's total is set from it at the
                        // end.
                        int responsesrno = answerObj.getInt("responsesrno");
                        String answerText = answerObj.getString("AnswerText");
                        int totalResponses = answerObj.getInt("TotalResponse");
                        tempTotalResponse = totalResponses;
                        objAnswer.setTextBoxResponseSerialNo(responsesrno);
                        objAnswer.setTextBoxAnsText(answerText);
                        objAnswer.setTextBoxTotalResponse(totalResponses);
                    }

                    // Keep the overall total answer to move it to end of list.
                    if (valueID == 777777) {
                        objTotalNARespons = objAnswer;
                    }

                    listAnswers.add(objAnswer);
                }

                // To move the overall total answer to end of list.
                if (!quesType.equalsIgnoreCase("T")) {
                    listAnswers.remove(objTotalNARespons);
                    listAnswers.add(objTotalNARespons);
                }

                // To get WordCloud data
                JSONArray jsonArrayWordCloud = jsonObjectQuestionData.getJSONArray("WordCloudData");
                if (jsonArrayWordCloud != null && jsonArrayWordCloud.length() > 0) {

                    Gson gson = new Gson();
                    String jsonOutput = jsonArrayWordCloud.toString();
                    ArrayList listWordCloudData = gson.fromJson(jsonOutput, new TypeToken<ArrayList<Object>>() {
                    }.getType());
                    objQuestion.setTextBoxWordCloudDataList(listWordCloudData);
                }

                // Counts the GQ answers that are neither 777777 nor 999999. It is printed after
                // "Out of" in the average rating row, and stays 0 for all other types.
                int totalAnswerValues = 0;

                // In case of CS (Numerical allocation) type, average is the sum divided by the overall total.
                if (quesType.equalsIgnoreCase("CS")) {

                    for (int rcsIdx = 0; rcsIdx < listAnswers.size(); rcsIdx++) {
                        // Each average is its sum divided by the 777777 answer's PerCentage: 50 /
                        // 200 = 0.25, which the table rounds to 0. When no such answer exists, the
                        // divisor stays 0 and the double division gives Infinity or NaN instead of
                        // throwing.
                        double allocationAverage = listAnswers.get(rcsIdx).getNumericAllocationSum()
                                                    / totalAllocatedResponse;
                        listAnswers.get(rcsIdx).setNumericAllocationAverage(allocationAverage);
                    }
                }
                // To add weighted score row for these rating questions.
                else if ((quesType.equalsIgnoreCase("RT") && quesSubType == 0)
                        || (quesType.equalsIgnoreCase("RT") && quesSubType == 7)
                        || (quesType.equalsIgnoreCase("RS") && ratingScaleType == 0)
                        || (quesType.equalsIgnoreCase("RS") && ratingScaleType == 1)
                        || (quesType.equalsIgnoreCase("RG") && groupNo > 0)
                        || (quesType.equalsIgnoreCase("RW") && quesSubType == 1)
                        || (quesType.equalsIgnoreCase("RW") && quesSubType == 2 && !isMulti)) {

                    // Added after the moved 777777 row, so it ends the list. It copies the
                    // last-parsed answer's values, and the table shows only its total weight, for
                    // example "Weighted Score : 3.46".
                    ReportsAnswerObject objWeightedScore = new ReportsAnswerObject();
                    objWeightedScore.setAnswerID(ConstantValues.WEIGHTED_SCORE_ANS_ID);
                    objWeightedScore.setAnswerText(getResources().getString(R.string.table_title_weighted_score));
                    objWeightedScore.setAnswerCount(objAnswer.getAnswerCount());
                    objWeightedScore.setPercentage(objAnswer.getPercentage());
                    objWeightedScore.setPercentageWithDNA(objAnswer.getPercentageWithDNA());
                    objWeightedScore.setRatingWeight(objAnswer.getRatingWeight());
                    objWeightedScore.setRatingTotalWeight(objAnswer.getRatingTotalWeight());
                    listAnswers.add(objWeightedScore);
                }
                // To add total unique responses row before the last row.
                else if (quesType.equalsIgnoreCase("C") || quesType.equalsIgnoreCase("SC")
                        || quesType.equalsIgnoreCase("ML") || quesType.equalsIgnoreCase("GC")) {

                    ReportsAnswerObject objUniqueResponses = new ReportsAnswerObject();
                    objUniqueResponses.setAnswerID(ConstantValues.TOTAL_UNIQUE_RESPONSES_ANS_ID);
                    objUniqueResponses.setAnswerText(getResources().getString(R.string.table_title_total_unique_responses));
                    objUniqueResponses.setAnswerCount(objAnswer.getAnswerCount());
                    objUniqueResponses.setPercentage(objAnswer.getPercentage());
                    objUniqueResponses.setPercentageWithDNA(objAnswer.getPercentageWithDNA());
                    objUniqueResponses.setRatingWeight(objAnswer.getRatingWeight());
                    objUniqueResponses.setRatingTotalWeight(objAnswer.getRatingTotalWeight());
                    // Inserted at size - 1, just before the last row, which is the moved 777777
                    // answer: [A, B, T] becomes [A, B, U, T].
                    listAnswers.add(listAnswers.size() - 1, objUniqueResponses);
                }
                // To set Average rating value in case of GQ question type.
                else if (quesType.equalsIgnoreCase("GQ")) {
                    double totalWeightedScoreGQ = totalWeightedScore;
                    int totalNAValue = 0;

                    // Sums count × weight over the answers that are not 777777 or 999999, and
                    // takes the count of the 999999 answer. For example, A has count 10 and weight
                    // 1, B has count 20 and weight 5, and 999999 has count 5: 10 + 100 gives 110.
                    for (int i = 0; i < listAnswers.size(); i++) {
                        int valId = listAnswers.get(i).getAnswerID();

                        if (valId != 777777 && valId != 999999) {
                            int answerCountVal = listAnswers.get(i).getAnswerCount();
                            int weight = Integer.parseInt(listAnswers.get(i).getRatingWeight());

                            double temWeightedScore = answerCountVal * weight;
                            totalWeightedScoreGQ = totalWeightedScoreGQ + temWeightedScore;
                            totalAnswerValues++;
                        }

                        if (valId == 999999) {
                            totalNAValue = listAnswers.get(i).getAnswerCount();
                        }
                    }

                    int totalAnsCount = objAnswer.getAnswerCount();

                    // The last-parsed answer's count minus the 999999 count is computed in int,
                    // then divided into the double sum. If 777777 was last with count 35, then 110
                    // / (35 - 5) is about 3.67, shown as "3.67 Out of 2". A zero divisor gives
                    // Infinity.
                    double averageRate = totalWeightedScoreGQ / (totalAnsCount - totalNAValue);

                    ReportsAnswerObject objAverageRating = new ReportsAnswerObject();
                    objAverageRating.setAnswerID(ConstantValues.AVERAGE_RATING_ANS_ID);
                    objAverageRating.setAnswerText(getResources().getString(R.string.table_title_average_rating));
                    objAverageRating.setAnswerCount(objAnswer.getAnswerCount());
                    objAverageRating.setPercentage(objAnswer.getPercentage());
                    objAverageRating.setPercentageWithDNA(objAnswer.getPercentageWithDNA());
                    objAverageRating.setRatingWeight(objAnswer.getRatingWeight());
                    objAverageRating.setRatingTotalWeight(averageRate);

                    listAnswers.add(objAverageRating);
                }

                // To set table headings and rows according to question type.
                if (quesType.equalsIgnoreCase("R") || quesType.equalsIgnoreCase("C")
                        || quesType.equalsIgnoreCase("L") || quesType.equalsIgnoreCase("HR")
                        || quesType.equalsIgnoreCase("ML")
                        || (quesType.equalsIgnoreCase("RW") && quesSubType == 3)
                        || (quesType.equalsIgnoreCase("RW") && quesSubType == 2 && isMulti)
                        || quesType.equalsIgnoreCase("GC") || quesType.equalsIgnoreCase("GR")
                        || quesType.equalsIgnoreCase("GD") || quesType.equalsIgnoreCase("SR")
                        || (quesType.equalsIgnoreCase("RS") && ratingScaleType == 2)
                        || (quesType.equalsIgnoreCase("RS") && ratingScaleType == 3)
                        || (quesType.equalsIgnoreCase("RS") && ratingScaleType == 4)
                        || quesType.equalsIgnoreCase("SC")) {

                    // The three-column table takes the choice-style types plus RS scale types 2, 3
                    // and 4. RW subtype 3 lands here whatever its groupNo is, and RW subtype 2
                    // lands here only when multi-select.
                    listTableHeadings.add(getResources().getString(R.string.table_title_responses));
                    listTableHeadings.add(getResources().getString(R.string.table_title_count));
                    listTableHeadings.add(getResources().getString(R.string.table_title_percent));

                    for (int j = 0; j < listAnswers.size(); j++) {
                        int valId = Math.abs(listAnswers.get(j).getAnswerID());
                        int answerCount = listAnswers.get(j).getAnswerCount();
                        // Math.round rounds half up: 33.5 shows as 34 and 66.4 as 66. The cast to
                        // int is safe for percentages, which stay far below the int limit.
                        int percentageRounded = (int) Math.round(listAnswers.get(j).getPercentageWithDNA());

                        ArrayList<String> listRow = new ArrayList<String>();
                        listRow.add(listAnswers.get(j).getAnswerText());
                        // The 777777 row puts its rounded with-DNA percentage in the count column:
                        // 150.0 shows "150". Unique-response and 555555 rows show their count. The
                        // CSAT/CES row shows its percentage with two decimals, 4.256 giving
                        // "4.26". All three show KEY_NOT_APPLICABLE as the percent.
                        if (valId == 777777) {
                            listRow.add(getFormatedNumber(percentageRounded));
                            listRow.add(ConstantValues.KEY_NOT_APPLICABLE);
                        } else if (valId == ConstantValues.TOTAL_UNIQUE_RESPONSES_ANS_ID || valId == 555555) {
                            listRow.add(getFormatedNumber(answerCount));
                            listRow.add(ConstantValues.KEY_NOT_APPLICABLE);
                        } else if (valId == ConstantValues.RATING_CSAT_CES_SCORE) {
                            listRow.add(decimalFormat.format(listAnswers.get(j).getPercentage()));
                            listRow.add(ConstantValues.KEY_NOT_APPLICABLE);
                        } else {
                            // A normal row shows the count with US grouping and the rounded
                            // percentage with a sign: 1234 and 33.5 give "1,234" and "34%".
                            listRow.add(getFormatedNumber(answerCount));
                            listRow.add(percentageRounded + "%");
                        }
                        listRowsData.add(listRow);
                    }
                    noOfColumns = 3;
                }
                else if (quesType.equalsIgnoreCase("RK")) {

                    // Four ranking columns. The relative weighted score is the rounded percentage
                    // with no % sign. The 777777 and 999999 rows show KEY_NOT_APPLICABLE for the
                    // relative score and the rank, but they still show their formatted score.
                    listTableHeadings.add(getResources().getString(R.string.table_title_responses));
                    listTableHeadings.add(getResources().getString(R.string.table_title_weighted_score));
                    listTableHeadings.add(getResources().getString(R.string.table_title_relative_weighted_score));
                    listTableHeadings.add(getResources().getString(R.string.table_title_overall_rank));

                    for (int j = 0; j < listAnswers.size(); j++) {
                        int valId = Math.abs(listAnswers.get(j).getAnswerID());
                        String rankingScore = getFormatedNumber(listAnswers.get(j).getRankingScore());
                        int percentageRounded = (int) Math.round(listAnswers.get(j).getPercentageWithDNA());
                        int weightedRank = listAnswers.get(j).getRankingWeightedRank();

                        ArrayList<String> listRow = new ArrayList<String>();
                        listRow.add(listAnswers.get(j).getAnswerText());
                        listRow.add(rankingScore);
                        if (valId != 777777 && valId != 999999) {
                            listRow.add(String.valueOf(percentageRounded));
                            listRow.add(String.valueOf(weightedRank));
                        } else {
                            listRow.add(ConstantValues.KEY_NOT_APPLICABLE);
                            listRow.add(ConstantValues.KEY_NOT_APPLICABLE);
                        }
                        listRowsData.add(listRow);
                    }
                    noOfColumns = 4;
                }
                else if (quesType.equalsIgnoreCase("GQ")
                        || (quesType.equalsIgnoreCase("RT") && quesSubType == 0)
                        || (quesType.equalsIgnoreCase("RT") && quesSubType == 7)
                        || (quesType.equalsIgnoreCase("RS") && ratingScaleType == 0)
                        || (quesType.equalsIgnoreCase("RS") && ratingScaleType == 1)
                        || quesType.equalsIgnoreCase("RG")
                        || (quesType.equalsIgnoreCase("RW") && quesSubType == 1)
                        || (quesType.equalsIgnoreCase("RW") && quesSubType == 2 && !isMulti)) {

                    // Four columns are used for GQ and the weighted rating types. Each row's
                    // layout depends on its id: summary rows put their value into the first
                    // column's text and fill the other three columns with KEY_NOT_APPLICABLE.
                    listTableHeadings.add(getResources().getString(R.string.table_title_responses));
                    listTableHeadings.add(getResources().getString(R.string.table_title_count));
                    listTableHeadings.add(getResources().getString(R.string.table_title_value));
                    listTableHeadings.add(getResources().getString(R.string.table_title_percent));

                    for (int j = 0; j < listAnswers.size(); j++) {
                        int valId = Math.abs(listAnswers.get(j).getAnswerID());
                        String answerCount = getFormatedNumber(listAnswers.get(j).getAnswerCount());
                        int percentageRounded = (int) Math.round(listAnswers.get(j).getPercentageWithDNA());

                        ArrayList<String> listRow = new ArrayList<String>();
                        if (valId == 777777) {
                            listRow.add(listAnswers.get(j).getAnswerText());
                            listRow.add(answerCount);
                            listRow.add(ConstantValues.KEY_NOT_APPLICABLE);
                            listRow.add(ConstantValues.KEY_NOT_APPLICABLE);
                        } else if (valId == 999999) {
                            listRow.add(listAnswers.get(j).getAnswerText());
                            listRow.add(answerCount);
                            listRow.add(ConstantValues.KEY_NOT_APPLICABLE);
                            listRow.add(percentageRounded + "%");
                        } else if (valId == ConstantValues.WEIGHTED_SCORE_ANS_ID) {
                            // The weighted-score row shows its total weight with two decimals
                            // after a colon. For example, 3.456 gives "Weighted Score : 3.46",
                            // using the label from resources.
                            String totalWeight = decimalFormat.format(listAnswers.get(j).getRatingTotalWeight());
                            listRow.add(listAnswers.get(j).getAnswerText().concat(" : ").concat(totalWeight));
                            listRow.add(ConstantValues.KEY_NOT_APPLICABLE);
                            listRow.add(ConstantValues.KEY_NOT_APPLICABLE);
                            listRow.add(ConstantValues.KEY_NOT_APPLICABLE);
                        } else if (valId == ConstantValues.AVERAGE_RATING_ANS_ID) {
                            // The average rating row appends the count of answers used in the GQ
                            // sum. For example, 3.666 and 2 give "… : 3.67 Out of 2".
                            String totalWeight = decimalFormat.format(listAnswers.get(j).getRatingTotalWeight());
                            listRow.add(listAnswers.get(j).getAnswerText().concat(" : ").concat(totalWeight)
                                    .concat(" Out of ").concat("" + totalAnswerValues));
                            listRow.add(ConstantValues.KEY_NOT_APPLICABLE);
                            listRow.add(ConstantValues.KEY_NOT_APPLICABLE);
                            listRow.add(ConstantValues.KEY_NOT_APPLICABLE);
                        } else {
                            listRow.add(listAnswers.get(j).getAnswerText());
                            listRow.add(answerCount);
                            // A normal rating row shows the weight exactly as the text the server
                            // sent, which can be an empty string when the weight was absent.
                            listRow.add(listAnswers.get(j).getRatingWeight());
                            listRow.add(percentageRounded + "%");
                        }
                        listRowsData.add(listRow);
                    }
                    noOfColumns = 4;
                }
                else if (quesType.equalsIgnoreCase("CS")) {

                    // Six CS columns. Every value is rounded to a whole number, so 12.6 shows
                    // "13". The 777777 row shows its rounded with-DNA percentage under Sum, and
                    // the 999999 row shows its sum. Both leave the other columns as
                    // KEY_NOT_APPLICABLE.
                    listTableHeadings.add(getResources().getString(R.string.table_title_responses));
                    listTableHeadings.add(getResources().getString(R.string.table_title_sum));
                    listTableHeadings.add(getResources().getString(R.string.table_title_average));
                    listTableHeadings.add(getResources().getString(R.string.table_title_min));
                    listTableHeadings.add(getResources().getString(R.string.table_title_max));
                    listTableHeadings.add(getResources().getString(R.string.table_title_standard_deviation));

                    for (int j = 0; j < listAnswers.size(); j++) {
                        int sum = (int) Math.round(listAnswers.get(j).getNumericAllocationSum());
                        int average = (int) Math.round(listAnswers.get(j).getNumericAllocationAverage());
                        int min = (int) Math.round(listAnswers.get(j).getMinAnswer());
                        int max = (int) Math.round(listAnswers.get(j).getMaxAnswer());
                        int stdev = (int) Math.round(listAnswers.get(j).getStandardDeviation());
                        int percentageRounded = (int) Math.round(listAnswers.get(j).getPercentageWithDNA());
                        int valId = Math.abs(listAnswers.get(j).getAnswerID());

                        ArrayList<String> listRow = new ArrayList<String>();
                        listRow.add(listAnswers.get(j).getAnswerText());
                        if (valId == 777777) {
                            listRow.add(getFormatedNumber(percentageRounded));
                            listRow.add(ConstantValues.KEY_NOT_APPLICABLE);
                            listRow.add(ConstantValues.KEY_NOT_APPLICABLE);
                            listRow.add(ConstantValues.KEY_NOT_APPLICABLE);
                            listRow.add(ConstantValues.KEY_NOT_APPLICABLE);
                        } else if (valId == 999999) {
                            listRow.add(getFormatedNumber(sum));
                            listRow.add(ConstantValues.KEY_NOT_APPLICABLE);
                            listRow.add(ConstantValues.KEY_NOT_APPLICABLE);
                            listRow.add(ConstantValues.KEY_NOT_APPLICABLE);
                            listRow.add(ConstantValues.KEY_NOT_APPLICABLE);
                        } else {
                            listRow.add(getFormatedNumber(sum));
                            listRow.add(getFormatedNumber(average));
                            listRow.add(getFormatedNumber(min));
                            listRow.add(getFormatedNumber(max));
                            listRow.add(getFormatedNumber(stdev));
                        }
                        listRowsData.add(listRow);
                    }
                    noOfColumns = 6;
                }
            }

            // not to show any graph option and bar chart for CS and RS (rating scale type 2).
            if (quesType.equalsIgnoreCase("CS") || (quesType.equalsIgnoreCase("RS") && ratingScaleType == 2)) {
                objQuestion.setIsHideGraphOption(true);
                objQuestion.setIsHorizontalBarChart(false);
                objQuestion.setIsPieChart(false);
                objQuestion.setIsDonutChart(false);
            }
            else if (quesType.equalsIgnoreCase("RS") || quesType.equalsIgnoreCase("R") || quesType.equalsIgnoreCase("L") || quesType.equalsIgnoreCase("GQ")
                    || quesType.equalsIgnoreCase("HR") || quesType.equalsIgnoreCase("RT")
                    || (quesType.equalsIgnoreCase("GD") && groupNo > 0)
                    || (quesType.equalsIgnoreCase("GR") && groupNo > 0)
                    || (quesType.equalsIgnoreCase("RW") && groupNo > 0)
                    || (quesType.equalsIgnoreCase("RG") && groupNo > 0)
                    || (quesType.equalsIgnoreCase("SR") && groupNo > 0)) {

                objQuestion.setIsHideGraphOption(false);
                objQuestion.setIsHorizontalBarChart(true);
                objQuestion.setIsPieChart(true);
                objQuestion.setIsDonutChart(true);
            }
            // not to show pie and donut chart for C, RK, ML and GC question types
            else if (quesType.equalsIgnoreCase("C") || quesType.equalsIgnoreCase("RK") || quesType.equalsIgnoreCase("ML") || (quesType.equalsIgnoreCase("GC") && groupNo > 0)) {
                // These types keep the horizontal bar chart but hide the graph option and turn off
                // the pie and donut charts. GC needs groupNo above 0 to reach this branch.
                objQuestion.setIsHideGraphOption(true);
                objQuestion.setIsHorizontalBarChart(true);
                objQuestion.setIsPieChart(false);
                objQuestion.setIsDonutChart(false);
            }

            // Setting all data parsed from API into ReportsQuestionObject variables.
            objQuestion.setTextBoxTotalResponse(tempTotalResponse);
            objQuestion.setListAnswers(listAnswers);
            objQuestion.setTableNoOfColumns(noOfColumns);
            objQuestion.setListTableHeadings(listTableHeadings);
            objQuestion.setListTableData(listRowsData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objQuestion;

    }

    private JsonObject createJsonObjectForDeleteFilter(SurveyObject objSurvey) {
        // The delete body carries the currently stored filter id along with the survey id and the
        // same NotFound fallbacks as the report request.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("filter_id", appliedFilterID);
        jsonObject.addProperty("ZarcaID", objSurvey.getZarcaId());
        jsonObject.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
        jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));

        return jsonObject;
    }

    // To call api to remove filter and after that it will display all data and remove applied filter.
    public void deleteFilter() {
        // Mirrors getOmniReportsData, with one difference: a Success reply both clears the filter
        // state and is parsed as the new report, so no second report request is made.
        if (InternetConnection.checkConnection(OmniReportsActivity.this)) {
            showDialog();

            Call<ResponseBody> call;
            call = RetroClient.getApiService(this).deleteFilter(createJsonObjectForDeleteFilter(objSurvey));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        response.code();
                        if (response.isSuccessful()) {
                            String jsonData = response.body().string();
                            JSONObject jObjectResult = new JSONObject(jsonData);
                            String jsonResponseStatus = jObjectResult.getString("Status");

                            // A successful delete returns the unfiltered report, so it is parsed
                            // straight away. isFilterApplied is reset here.
                            if (jsonResponseStatus.equalsIgnoreCase("Success")) {
                                isFilterApplied = false;
                                // The icon switches to inactive before the parse. Because
                                // isFilterApplied is already false, the parse leaves
                                // appliedFilterID at the deleted filter's id.
                                ivToolbarFilter.setImageDrawable(ContextCompat.getDrawable(OmniReportsActivity.this, R.drawable.ic_omni_filter_inactive));
                                parseOmniJsonResponse(jObjectResult);

                            } else if (jsonResponseStatus.equalsIgnoreCase("Invalid AccessToken")) {
                                dismissDialog();
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (jsonResponseStatus.equalsIgnoreCase("Error")) {
                                dismissDialog();
                                showSnackbarErrorMsgWithButton("Error response from server");
                            } else {
                                dismissDialog();
                                showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
                            }

                        } else {
                            // An HTTP failure only shows a snackbar here, and the shared dismiss
                            // call just below hides the indicator.
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        // This runs after every branch of the try, including the success path,
                        // where the parse has already dismissed the indicator.
                        dismissDialog();

                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissDialog();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        // A network failure shows the lost-connection message and leaves the
                        // filter state and icon unchanged, so the filter still counts as applied.
                        dismissDialog();
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Offline, the indefinite snackbar's RETRY calls deleteFilter again, and the
            // connection is checked again before anything is sent.
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteFilter();
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    // To check whether the word is present in the filtered word list or not
    private boolean isContainFilteredWords(String word) {
        // Pattern.quote makes the word match literally, so characters such as . or * have no regex
        // meaning. find() matches anywhere in WORD_CLOUD_FILTERED_WORDS, so a word that is only
        // part of a longer entry also counts. Any exception returns false.
        try {
            Pattern p = Pattern.compile(Pattern.quote(word));
            Matcher m = p.matcher(ConstantValues.WORD_CLOUD_FILTERED_WORDS);
            return m.find();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Orders maps by an Integer stored under key, largest first. The values must be Integer, or
     * the cast throws a ClassCastException.
     */
    class MapComparator implements Comparator<Map<String, Object>> {

        private final String key;

        public MapComparator(String key) {
            this.key = key;
        }

        @Override
        public int compare(Map<String, Object> first,
                           Map<String, Object> second) {

            // Values 9 and 5 give 5.compareTo(9) = -1, so the 9 sorts first. When first lacks the
            // key the result is -1, and when only second lacks it the result is 1, so maps without
            // the key sort ahead of those with it.
            if (first.get(key) != null && second.get(key) != null) {
                Integer firstValue = (Integer) first.get(key);
                Integer secondValue = (Integer) second.get(key);
                return secondValue.compareTo(firstValue);
            } else if (first.get(key) != null) {
                return 1;
            } else {
                return -1;
            }
        }
    }


    private void showRemoveFilterDialog() {

        // The dialog is built with this activity as its context. Nothing here calls deleteFilter;
        // the dialog must act on the choice itself.
        DialogOmniFilterRemove dialog = new DialogOmniFilterRemove(OmniReportsActivity.this);

        final Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        // Assigning flags replaces every existing window flag with FLAG_DIM_BEHIND alone. The dim
        // amount set here is then overridden to 0.6 just before the dialog is shown.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 1.0f;
        window.setAttributes(wlp);
        // Neither an outside touch nor the back key closes the dialog, so the user has to choose
        // one of its own actions.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setDimAmount(0.6f);
        dialog.show();
    }

    private String getFormatedNumberDouble(double inputVal) {
        // Uses US grouping and at most three fraction digits whatever the device locale: 1234.5678
        // gives "1,234.568".
        NumberFormat numFormat = NumberFormat.getNumberInstance(Locale.US);
        return numFormat.format(inputVal);
    }

    private String getFormatedNumber(int inputVal) {
        // Formats whole numbers with US grouping whatever the device locale, so 1234567 gives
        // "1,234,567" even on devices that group digits differently.
        NumberFormat numFormat = NumberFormat.getNumberInstance(Locale.US);
        return numFormat.format(inputVal);
    }

    public void showSnackbarErrorMsg(String errMsg) {
        // A short snackbar on the root layout that closes by itself. It is used for recoverable
        // errors such as a lost connection.
        Snackbar.make(rlRootLayout, errMsg, Snackbar.LENGTH_LONG).show();
    }

    public void showSnackbarErrorMsgWithButton(String errMsg) {
        // Indefinite snackbar that stays until OK is tapped. The empty handler is enough, because
        // tapping a snackbar action dismisses it.
        Snackbar.make(rlRootLayout, errMsg, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // home button acts as back
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart only by request code. For the view-reports and individual-reports
        // codes this screen finishes with RESULT_OK even when the child screen was cancelled.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // Returning from a reports screen closes this screen too.
            case REQUEST_CODE_VIEW_REPORTS:
                Intent resIntent = new Intent();
                setResult(RESULT_OK, resIntent);
                finish();
                break;

            // It will get called after visiting individual reports activity.
            case REQUEST_CODE_INDIVIDUAL_REPORTS:
                resIntent = new Intent();
                setResult(RESULT_OK, resIntent);
                finish();
                break;

            // It will get called after applied filter and update omni report data accordingly.
            case REQUEST_CODE_FILTER:
                // A cancelled filter screen leaves the data, the filter fields and the icon
                // exactly as they were.
                if (resultCode != RESULT_OK) {
                    return;
                }
                try {
                    // A null data intent makes getExtras throw, and the catch below only logs it.
                    // The extras casts are unchecked, so lists of the wrong type fail only later
                    // when read.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        String filterJsonResStatus = extras.getString("FilterJsonResponseStatus");
                        if (filterJsonResStatus != null && filterJsonResStatus.equalsIgnoreCase("Success")) {
                            ivToolbarFilter.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_omni_filter_active));

                            listFilterQuestions = (ArrayList<OmniFilterQuestionData>) extras.getSerializable("FilterListQuestions");
                            listFilterConditions = (ArrayList<OmniFilterConditionData>) extras.getSerializable("FilterListConditions");
                            listFilterAnswers = (ArrayList<OmniFilterAnswerData>) extras.getSerializable("FilterListAnswers");
                            selectedControl = extras.getString("DisplayControl");
                            answerID = extras.getString("AnswerID");
                            answerText = extras.getString("AnswerText");
                            answerTextRanking = extras.getString("AnswerTextRanking");
                            answerFrom = extras.getString("AnswerFrom");
                            answerTo = extras.getString("AnswerTo");


                            isFilterApplied = true;

                            // When the shared filter response string holds JSON, it is parsed
                            // directly as the new report. When it is null or empty, the report is
                            // requested again while isFilterApplied is true.
                            if (Application.jsonResponseOmniFilter != null && Application.jsonResponseOmniFilter.length() != 0) {
                                JSONObject jsonObject = new JSONObject(Application.jsonResponseOmniFilter);
                                parseOmniJsonResponse(jsonObject);
                            } else {
                                getOmniReportsData();
                            }
                            // The break runs only on the success path. Any other path falls
                            // through to default, which also just breaks.
                            break;

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK to the caller, whatever happened on this screen.
        Intent resIntent = new Intent();
        setResult(RESULT_OK, resIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared filter response when the screen is destroyed, so a later instance does
        // not parse a stale response in onActivityResult.
        Application.jsonResponseOmniFilter = "";
    }
}
