/*
 * Shows a survey's responses one at a time in a swipeable pager. Each response is fetched from the
 * server when it is selected, and the user can delete the current one or share a link to all of
 * them. onCreate picks the shared survey object by the IsWebSurvey extra, builds the views, wires
 * the listeners and fills the spinner with the numbers 1 to the response count. The Next and
 * Previous links, a settled swipe and a direct pick all end in a spinner selection, whose listener
 * sets spinnerPosition and responsePageNo and calls getIndividualReportsData. The first fetched
 * response builds the pager, and later fetches replace their own slot in analyzeDetail.
 */
package com.ralrorex.sogosurvey.drawer.reports.individualReports;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.CustomDialog;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.drawer.reports.omniReports.OmniReportsActivity;
import com.ralrorex.sogosurvey.objects.AnalyzeResponseObject;
import com.ralrorex.sogosurvey.objects.ReportsAnswerObject;
import com.ralrorex.sogosurvey.objects.ReportsQuestionObject;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.CirclePageIndicator;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.PageIndicator;
import com.ralrorex.sogosurvey.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the per-screen state shared by the listeners and network callbacks: the selected index,
 * the number sent to the server, the parsed responses and the pager adapter built from them.
 */
public class IndividualReportsActivity extends AppCompatActivity {

    TextView imgNameTxt,tvNext,tvPrev,tvTotalResponseText;
    PageIndicator mIndicator;
    private ViewPager mViewPager;
    LinearLayout rlRootLayout;
    public Context context;
    public SharedPreferences prefs;
    DialogLoadingIndicator progressIndicator;
    public Button toolbarBackIcon;
    Spinner spnTotalResponse;
    Toolbar toolbar;
    AlertDialog alertDialog;
    /**
     * totalResponseCount stays 0 until setupSpinner parses the survey's count. responsePageNo is
     * the 1-based response number sent as ResponseNo, so it is normally spinnerPosition plus one.
     */
    int totalResponseCount = 0, responsePageNo = 1;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_responses);

        // The extras may be absent, and isWebSurvey then keeps its false default, so the survey
        // comes from Application.mySurveyObject.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isWebSurvey = extras.getBoolean("IsWebSurvey");
        }

        // Both branches read a static field on Application, so surveyObject refers to whatever
        // object that field held when the screen opened.
        if (isWebSurvey) {
            surveyObject = Application.webSurveyObject;
        }else {
            surveyObject = Application.mySurveyObject;
        }
        // initComponents must run first, because componentEvents and setupSpinner use the views it
        // looks up and the surveyObject title check it performs.
        initComponents();
        componentEvents();
        // Setting the spinner's adapter gives it a first item, and its selection listener then
        // loads response 1 and, through that fetch, builds the pager.
        setupSpinner();
    }

    public TextView tvToolbarTitle;
    FloatingActionButton fabOmniReport, fabIndividualReport;
    FloatingActionMenu fabMenu;

    @SuppressLint("ResourceAsColor")
    private void initComponents() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
        }

        // The same preference file supplies MainCorpNo and AccessToken to every request body built
        // below. If a key is missing, its value becomes the literal NotFound.
        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);

        progressIndicator = DialogLoadingIndicator.getInstance();

        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_analyze_menu);
        toolbar.setOverflowIcon(drawable);

        tvToolbarTitle = (TextView) findViewById(R.id.tv_toolbar);
        toolbarBackIcon = (Button) findViewById(R.id.btn_toolbarBack);
        rlRootLayout = (LinearLayout) findViewById(R.id.rlRootLayout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        imgNameTxt = (TextView) findViewById(R.id.img_name);
        tvNext = (TextView) findViewById(R.id.tv_next);
        tvPrev = (TextView) findViewById(R.id.tv_prev);
        spnTotalResponse = (Spinner) findViewById(R.id.spTotalResponses);
        tvTotalResponseText = (TextView) findViewById(R.id.tv_totalResponseText);
        fabMenu = (FloatingActionMenu) findViewById(R.id.fab_menu);
        fabOmniReport = (FloatingActionButton) findViewById(R.id.fab_omniReport);
        fabIndividualReport = (FloatingActionButton) findViewById(R.id.fab_individualReport);

        fabIndividualReport.setColorNormal(ContextCompat.getColor(this, R.color.colorAccent));

        // One listener instance is attached to the indicator and another to the pager. Either one
        // moves the spinner to the current page once scrolling settles.
        mIndicator.setOnPageChangeListener(new PageChangeListener());
        mViewPager.setOnPageChangeListener(new PageChangeListener());

        // Falls back to the app name when the survey name is null or Utils.isEmpty reports it
        // empty.
        if(surveyObject.getSurveyName() != null && !Utils.isEmpty(surveyObject.getSurveyName())) {
            tvToolbarTitle.setText(surveyObject.getSurveyName());
        }else {
            tvToolbarTitle.setText(getResources().getString(R.string.app_name));
        }
    }

    /**
     * Returns the current pager index shifted by i. For example, on page 2, getItem(+1) gives 3
     * and getItem(0) gives 2.
     */
    private int getItem(int i) {
        return mViewPager.getCurrentItem() + i;
    }

    private void componentEvents() {
        fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu icon and colour are swapped along with the open state, so both actions
                // go through the helpers instead of calling open or close directly.
                if (fabMenu.isOpened()) {
                    //Close the menu
                    setCloseMenuFAB();
                } else {
                    //Open the menu with animation
                    setOpenMenuFAB();
                }
            }
        });

        // Switches to the combined report screen with the same web or non-web flag and finishes
        // this one, so the two report screens replace each other and do not stack.
        fabOmniReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabOmniReport.setColorNormal(ContextCompat.getColor(IndividualReportsActivity.this, R.color.colorAccent));
                fabIndividualReport.setColorNormal(ContextCompat.getColor(IndividualReportsActivity.this, R.color.fab_normal));
                Intent intent = new Intent(IndividualReportsActivity.this, OmniReportsActivity.class);
                intent.putExtra("IsWebSurvey",isWebSurvey);
                startActivity(intent);
                finish();
            }
        });

        // This screen already is the individual report, so tapping it only recolours the buttons
        // and closes the menu.
        fabIndividualReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabOmniReport.setColorNormal(ContextCompat.getColor(IndividualReportsActivity.this, R.color.fab_normal));
                fabIndividualReport.setColorNormal(ContextCompat.getColor(IndividualReportsActivity.this, R.color.colorAccent));
                setCloseMenuFAB();
            }
        });

        toolbarBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The summary text acts as a handle for the spinner, but only when there is more than one
        // response to choose from.
        tvTotalResponseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (totalResponseCount > 1) {
                    spnTotalResponse.performClick();
                }
            }
        });

        spnTotalResponse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Until response 1 has been fetched and the pager built, no other response has a
                // page to go into, so the selection returns to the first response, whose fetch
                // builds the pager.
                if (displayAllWebResponse == null && position != 0) {
                    spnTotalResponse.setSelection(0, true);
                    return;
                }
                // From here on, the spinner index drives everything: the pager page, the label,
                // the arrows and the response number sent to the server.
                spinnerPosition = position;
                // The spinner items are the strings "1" to the count, so position 1 out of 5
                // responses shows "Response 2 of 5".
                String totalResponse = adapterView.getItemAtPosition(position).toString();
                mViewPager.setCurrentItem(position, true);
                tvTotalResponseText.setText("Response " + totalResponse + " of " + totalResponseCount);

                hideShowPreviousNextLogic();
                // Converts the 0-based index to the 1-based ResponseNo the server expects. A value
                // of 1 also tells the fetch callback to clear the list and rebuild the pager.
                responsePageNo = spinnerPosition+1;
                getIndividualReportsData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pager moves first, so that getItem(0) on the next line already reads the new
                // page and the spinner is set to the same index.
                mViewPager.setCurrentItem(getItem(+1), true);
                spnTotalResponse.setSelection(getItem(0), true);
                responsePageNo += 1;
            }
        });
        tvPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirrors the Next handler. The Previous link is hidden on the first response, so
                // the index does not go below 0 through this path.
                mViewPager.setCurrentItem(getItem(-1), true);
                spnTotalResponse.setSelection(getItem(0), true);
                responsePageNo -= 1;
            }
        });
        // Asking the parent not to intercept keeps a scrolling container from taking horizontal
        // swipes away from the pager. Returning false leaves the pager to handle the touch itself.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()) {
                }

                return false;
            }
        });
    }

    /**
     * Builds the spinner items as strings "1" to "N". For a count of "3" the list is
     * ["1","2","3"]. A count of 0 gives an empty adapter with nothing to select. A non-numeric
     * count makes Integer.parseInt throw.
     */
    private void setupSpinner() {

        if (surveyObject != null && surveyObject.getSurveyResponseCount() != null) {
            // totalResponseCount is refreshed here, so the deletion path can call this method
            // again to shrink the list after it lowers the survey's count.
            totalResponseCount = Integer.parseInt(surveyObject.getSurveyResponseCount());

            List list = new ArrayList();
            for (int i = 0; i < totalResponseCount; i++) {
                list.add(String.valueOf(i + 1));
            }
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnTotalResponse.setAdapter(arrayAdapter);
        }
    }

    /**
     * Called only after response 1 has been fetched into slot 0. Every other slot is filled with
     * that same object, so the pager gets one page per response from the start.
     */
    private void setupViewPager() {

        int responseCount = Integer.parseInt(surveyObject.getSurveyResponseCount());
        // With a response count of 3, i takes the values 1 and 2, which adds two more references
        // to element 0 and gives a list of size 3.
        for (int i = 1; i < responseCount; i++) {
            analyzeDetail.add(analyzeDetail.get(0));
        }
        // The adapter is created here and nowhere else. Until then displayAllWebResponse is null,
        // and the spinner listener relies on that to refuse positions other than 0.
        displayAllWebResponse = new IndividualReportsAdapter(this,analyzeDetail);
        mViewPager.setAdapter(displayAllWebResponse);
        mIndicator.setViewPager(mViewPager);
    }

    /**
     * Closed state: the normal reports icon on the accent colour.
     */
    private void setCloseMenuFAB() {
        fabMenu.close(true);
        fabMenu.getMenuIconView().setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_reports_fab_normal));
        fabMenu.setMenuButtonColorNormal(ContextCompat.getColor(this, R.color.colorAccent));
    }

    /**
     * Open state: a close icon on the dedicated open-menu colour, reverted by setCloseMenuFAB.
     */
    private void setOpenMenuFAB() {
        fabMenu.open(true);
        fabMenu.getMenuIconView().setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_reports_fab_close));
        fabMenu.setMenuButtonColorNormal(ContextCompat.getColor(this, R.color.reports_fab_menu_close));
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // Syncing only when the scroll settles avoids moving the spinner, and so starting a
            // fetch, for every intermediate page during a fling.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                int newIndex = getItem(0);

                // Setting the spinner to the page runs its listener, which fetches the response
                // for that page.
                spnTotalResponse.setSelection(newIndex, true);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }
    }

    //responses detail variables
    int spinnerPosition = 0;
    /**
     * One AnalyzeResponseObject per pager page, indexed by spinnerPosition. After padding, slots
     * not yet fetched hold the same object as slot 0.
     */
    ArrayList<AnalyzeResponseObject> analyzeDetail = new ArrayList<>();
    IndividualReportsAdapter displayAllWebResponse;
    /**
     * Chooses which shared survey object on Application is read in onCreate and updated after a
     * delete.
     */
    boolean isWebSurvey = false;
    SurveyObject surveyObject;

    /**
     * For example, with 5 responses at index 4, position becomes 5 and equals the count, so Next
     * is hidden. At index 0, Previous is hidden.
     */
    private void hideShowPreviousNextLogic() {

        if (spinnerPosition == 0) {
            tvPrev.setVisibility(View.INVISIBLE);
        } else {
            tvPrev.setVisibility(View.VISIBLE);
        }

        int position = spinnerPosition + 1;
        if (position == totalResponseCount) {

            tvNext.setVisibility(View.INVISIBLE);
        } else {
            tvNext.setVisibility(View.VISIBLE);
        }

        // The spinner is removed from the layout only when a single response exists, because then
        // there is nothing to pick.
        if (spinnerPosition == 0 && totalResponseCount == 1) {
            spnTotalResponse.setVisibility(View.GONE);
        } else {
            spnTotalResponse.setVisibility(View.VISIBLE);
        }

    }

    //region --- GET RESPONSES ----------------------------------
    private JsonObject createJsonObject() {
        // The request body identifies the account, the survey and the 1-based response number. Any
        // exception while building it is printed, and the body is returned with whatever
        // properties were added before the failure.
        JsonObject jsonObject = new JsonObject();
        try {

            jsonObject.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
            jsonObject.addProperty("ZarcaID", surveyObject.getZarcaId());
            jsonObject.addProperty("ResponseNo", responsePageNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void getIndividualReportsData() {

        // When offline, no request is made. The indefinite snackbar's RETRY calls this method
        // again with whatever responsePageNo holds at that time.
        if (InternetConnection.checkConnection(this)) {
            showDialog();

            Call<ResponseBody> Call = RetroClient.getApiService(this).getIndividualReportsData(createJsonObject());

            Call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> Call, Response<ResponseBody> response) {
                    try {
                        response.code();
                        if (response.isSuccessful()) {

                            // Fetching response 1 starts the list from empty, so a reload of the
                            // first response rebuilds the padded list and the pager from scratch.
                            if (responsePageNo == 1) {
                                analyzeDetail.clear();
                            }

                            String jsonResponse = response.body().string();
                            JSONObject jsonObject = new JSONObject(jsonResponse);
                            String status = jsonObject.getString("Status");
                            Log.e("######## Status : ", status);

                            // Status is compared without regard to case. Only Success is parsed.
                            // Every other status shows a message and leaves the list and the pager
                            // as they were.
                            if (status.equalsIgnoreCase("Success")) {
                                // Data is an array of responses. Each entry becomes one
                                // AnalyzeResponseObject that is stored at spinnerPosition.
                                JSONArray responses = jsonObject.getJSONArray("Data");

                                for (int k = 0; k < responses.length(); k++) {

                                    JSONObject responseObject = responses.getJSONObject(k);
                                    AnalyzeResponseObject object = new AnalyzeResponseObject();
                                    // org.json getString and getInt throw when a key is missing,
                                    // so any absent required field ends the whole parse in the
                                    // catch block, and only the loading dialog is dismissed.
                                    object.setIpAddress(responseObject.getString("IPAddress"));
                                    object.setResponseDate(responseObject.getString("ResponseDate"));
                                    object.setResponseNo(responseObject.getString("ResponseNo"));
                                    object.setResponseId(responseObject.getString("ResponseID"));

                                    JSONArray questionsArray = responseObject.getJSONArray("QuesDets");
                                    ArrayList<ReportsQuestionObject> listQuestions = new ArrayList<>();
                                    for (int j = 0; j < questionsArray.length(); j++) {

                                        JSONObject questionsObject = null;
                                        questionsObject = questionsArray.getJSONObject(j);
                                        ReportsQuestionObject questionObj = new ReportsQuestionObject();

                                        // A question that carries its own QuesDets array is a
                                        // group. Its title and numbers are kept on the parent, and
                                        // each nested entry becomes a sub-question with its own
                                        // type and answers.
                                        if (questionsObject.has("QuesDets")) {

                                            questionObj.setGroupNo(questionsObject.getInt("QGroupNo"));
                                            questionObj.setQuesText(questionsObject.getString("QTitle"));
                                            questionObj.setQuesNo(questionsObject.getInt("Qno"));

                                            JSONArray subQuesDetail = questionsObject.getJSONArray("QuesDets");
                                            ArrayList<ReportsQuestionObject> subQuesList = new ArrayList<>();

                                            for (int i = 0; i < subQuesDetail.length(); i++) {

                                                JSONObject subQuesListObject = subQuesDetail.getJSONObject(i);
                                                ReportsQuestionObject subQuesObj = new ReportsQuestionObject();

                                                // Only this field is optional on a sub-question. All
                                                // the other fields read below are required.
                                                if (subQuesListObject.has("QDemoGraphicFieldID")) {

                                                    subQuesObj.setDemographicFieldID(subQuesListObject.getInt("QDemoGraphicFieldID"));
                                                }

                                                subQuesObj.setGroupNo(subQuesListObject.getInt("QGroupNo"));
                                                subQuesObj.setQuesText(subQuesListObject.getString("QTitle"));
                                                subQuesObj.setQuesNo(subQuesListObject.getInt("Qno"));
                                                subQuesObj.setQuesType(subQuesListObject.getString("Qtype"));
                                                subQuesObj.setSubquesNo(subQuesListObject.getInt("SubQNo"));
                                                subQuesObj.setZarcaQId(subQuesListObject.getInt("Zarca_Q_ID"));

                                                JSONArray subQuesAnsArray = subQuesListObject.getJSONArray("AnsDets");
                                                ArrayList<ReportsAnswerObject> subQuesAnsList = new ArrayList<>();
                                                for (int m = 0; m < subQuesAnsArray.length(); m++) {

                                                    JSONObject subQuesAnsObject = subQuesAnsArray.getJSONObject(m);
                                                    ReportsAnswerObject subQuesAnsObj = new ReportsAnswerObject();

                                                    // For types whose Qtype contains RS, an empty
                                                    // AnsText is replaced by the AnsID. With AnsID 4 and
                                                    // AnsText "", the answer text becomes "4". If AnsID
                                                    // is also absent, the answer text is left unset.
                                                    if (subQuesObj.getQuesType().contains("RS")) {

                                                        if (subQuesAnsObject.getString("AnsText").equalsIgnoreCase("")) {

                                                            if (subQuesAnsObject.has("AnsID")) {
                                                                subQuesAnsObj.setAnswerID(subQuesAnsObject.getInt("AnsID"));
                                                                subQuesAnsObj.setAnswerText(String.valueOf(subQuesAnsObject.getInt("AnsID")));
                                                            }
                                                            subQuesAnsObj.setAnsValue(subQuesAnsObject.getString("AnsValue"));
                                                            subQuesAnsObj.setAnsWeight(subQuesAnsObject.getString("AnsWeight"));

                                                            subQuesAnsList.add(subQuesAnsObj);

                                                        } else {

                                                            // A non-empty AnsText is kept as sent, and AnsID is
                                                            // stored only when present.
                                                            if (subQuesAnsObject.has("AnsID")) {
                                                                subQuesAnsObj.setAnswerID(subQuesAnsObject.getInt("AnsID"));
                                                            }
                                                            subQuesAnsObj.setAnswerText(subQuesAnsObject.getString("AnsText"));
                                                            subQuesAnsObj.setAnsValue(subQuesAnsObject.getString("AnsValue"));
                                                            subQuesAnsObj.setAnsWeight(subQuesAnsObject.getString("AnsWeight"));

                                                            subQuesAnsList.add(subQuesAnsObj);
                                                        }

                                                    } else {

                                                        if (subQuesAnsObject.has("AnsID")) {
                                                            subQuesAnsObj.setAnswerID(subQuesAnsObject.getInt("AnsID"));
                                                        }
                                                        subQuesAnsObj.setAnsValue(subQuesAnsObject.getString("AnsValue"));
                                                        subQuesAnsObj.setAnswerText(subQuesAnsObject.getString("AnsText"));
                                                        subQuesAnsObj.setAnsWeight(subQuesAnsObject.getString("AnsWeight"));

                                                        subQuesAnsList.add(subQuesAnsObj);
                                                    }
                                                }

                                                subQuesObj.setListAnswers(subQuesAnsList);
                                                subQuesList.add(subQuesObj);
                                            }

                                            questionObj.setListSubQues(subQuesList);
                                            listQuestions.add(questionObj);

                                        } else {

                                            // A question without nested details is read as a
                                            // single question with its own type, id and answer
                                            // list.
                                            questionObj.setQuesText(questionsObject.getString("QTitle"));
                                            questionObj.setQuesNo(questionsObject.getInt("Qno"));
                                            questionObj.setQuesType(questionsObject.getString("Qtype"));
                                            questionObj.setZarcaQId(questionsObject.getInt("Zarca_Q_ID"));

                                            JSONArray answersArray = questionsObject.getJSONArray("AnsDets");
                                            ArrayList<ReportsAnswerObject> listAnswers = new ArrayList<>();

                                            for (int l = 0; l < answersArray.length(); l++) {

                                                JSONObject answersObject = answersArray.getJSONObject(l);
                                                ReportsAnswerObject answerObj = new ReportsAnswerObject();

                                                // The same RS rule applies to top-level questions:
                                                // an empty AnsText becomes the AnsID as text.
                                                if (questionObj.getQuesType().contains("RS")) {

                                                    if (answersObject.getString("AnsText").equalsIgnoreCase("")) {

                                                        if (answersObject.has("AnsID")) {
                                                            answerObj.setAnswerID(answersObject.getInt("AnsID"));
                                                            answerObj.setAnswerText(String.valueOf(answersObject.getInt("AnsID")));
                                                        }
                                                        answerObj.setAnsValue(answersObject.getString("AnsValue"));
                                                        answerObj.setAnsWeight(answersObject.getString("AnsWeight"));

                                                        listAnswers.add(answerObj);
                                                    } else {

                                                        if (answersObject.has("AnsID")) {
                                                            answerObj.setAnswerID(answersObject.getInt("AnsID"));
                                                        }
                                                        answerObj.setAnsValue(answersObject.getString("AnsValue"));
                                                        answerObj.setAnswerText(answersObject.getString("AnsText"));
                                                        answerObj.setAnsWeight(answersObject.getString("AnsWeight"));

                                                        listAnswers.add(answerObj);
                                                    }
                                                } else {

                                                    if (answersObject.has("AnsID")) {
                                                        answerObj.setAnswerID(answersObject.getInt("AnsID"));
                                                    }
                                                    answerObj.setAnsValue(answersObject.getString("AnsValue"));
                                                    answerObj.setAnswerText(answersObject.getString("AnsText"));
                                                    answerObj.setAnsWeight(answersObject.getString("AnsWeight"));

                                                    listAnswers.add(answerObj);
                                                }
                                            }
                                            questionObj.setListAnswers(listAnswers);

                                            listQuestions.add(questionObj);
                                        }
                                    }

                                    // The parsed questions are attached before the object goes
                                    // into the list, so the adapter never sees a response without
                                    // its questions.
                                    object.setReportsQuestListWebIndv(listQuestions);

                                    // Once the list is padded, a fetched response replaces the
                                    // slot at the selected position rather than being inserted, so
                                    // the page count stays equal to the response count. Only that
                                    // slot is replaced, so no other page holds this response.
                                    if(analyzeDetail != null && analyzeDetail.size() > 1) {

                                        analyzeDetail.set(spinnerPosition,object);
                                    }
                                    else {
                                        // Before padding, the list is empty or has one entry. For
                                        // the first fetch at index 0 on an empty list, add(0,
                                        // object) gives a single-entry list.
                                        analyzeDetail.add(spinnerPosition,object);
                                    }
                                }

                                // The pager is built once, when response 1 arrives. For later
                                // responses the existing adapter is told its data changed, and the
                                // pager returns to the selected page.
                                if (analyzeDetail != null && analyzeDetail.size() > 0) {

                                    if (responsePageNo == 1) {
                                        setupViewPager();
                                    } else {
                                        displayAllWebResponse.notifyDataSetChanged();
                                        mViewPager.setCurrentItem(spinnerPosition);
                                    }
                                }


                            } else if (status.equalsIgnoreCase("NoResponse")) {
                                // NoResponse and Invalid AccessToken show a timed message. Error
                                // and unknown statuses use the indefinite snackbar with an OK
                                // button.
                                showSnackbarErrorMsg(" No Response.");
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsgWithButton("Response Error.");
                            } else {
                                showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }

                        // The dialog is dismissed on every path through onResponse, including the
                        // catch block, so a parse failure does not leave the loading indicator
                        // showing.
                        dismissDialog();

                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> Call, Throwable t) {
                    try {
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
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getIndividualReportsData();
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }
    //endregion

    //region --- Delete Responses ----------------------

    private JsonObject createJsonDeleteResponse() {
        // Identifies the response to delete by the ResponseID of the currently selected slot,
        // together with the survey's ZarcaID and the stored token.
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("ZarcaID", surveyObject.getZarcaId());

            jsonObject.addProperty("ResponseID", analyzeDetail.get(spinnerPosition).getResponseId());
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void deleteAnalyzeResponse() {
        // A page whose own fetch has not succeeded still holds a copy of another response, so
        // nothing is sent for deletion from it.
        if (spinnerPosition >= analyzeDetail.size()
                || analyzeDetail.indexOf(analyzeDetail.get(spinnerPosition)) != spinnerPosition) {
            showSnackbarErrorMsg("Error: Unable to delete Response, Please try again.");
            return;
        }
        if (InternetConnection.checkConnection(this)) {
            showDialog();

            Call<ResponseBody> Call = RetroClient.getApiService(this).deleteAnalyzeResponse(createJsonDeleteResponse());

            Call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> Call, Response<ResponseBody> response) {
                    try {
                        response.code();
                        if (response.isSuccessful()) {

                            String jsonResponse = response.body().string();
                            JSONObject jsonObject = new JSONObject(jsonResponse);
                            String status = jsonObject.getString("Status");
                            if (status.equalsIgnoreCase("Success")) {

                                // Removing the slot shifts later responses left by one. With 3
                                // slots, deleting index 1 moves the former index 2 to index 1.
                                analyzeDetail.remove(spinnerPosition);
                                showSnackbarErrorMsg(getResources().getString(R.string.resp_deleted));

                                // When the last response is gone, the screen closes with
                                // RESULT_OK, which tells the caller that something changed.
                                if(analyzeDetail == null || analyzeDetail.size() == 0) {

                                    Intent returnIntent = new Intent();
                                    setResult(RESULT_OK, returnIntent);
                                    finish();

                                } else {

                                    // The new count comes from the survey's stored count minus
                                    // one. A stored "5" becomes "4", which is kept both as a
                                    // string for the survey object and as totalResponseCount.
                                    String responseCount = String.valueOf(Integer.parseInt(surveyObject.getSurveyResponseCount()) - 1);
                                    totalResponseCount = Integer.parseInt(responseCount);

                                    // surveyObject was taken from the same Application field in
                                    // onCreate. While that field still refers to it, the next
                                    // delete counts down from the updated value.
                                    if (isWebSurvey) {
                                        Application.webSurveyObject.setSurveyResponseCount(responseCount);
                                    } else {
                                        Application.mySurveyObject.setSurveyResponseCount(responseCount);
                                    }

                                    displayAllWebResponse.notifyDataSetChanged();
                                    mViewPager.setCurrentItem(spinnerPosition);
                                    mIndicator.setCurrentItem(spinnerPosition);
                                    // Rebuilding the spinner gives it the shorter list of numbers,
                                    // so the position has to be chosen again afterwards.
                                    setupSpinner();

                                    // Keeps the same index when a later response slid into it.
                                    // When the deleted slot was the last one, it steps back one.
                                    // For example, after deleting index 2 of 3, the size is 2, so
                                    // index 1 is selected.
                                    if(spinnerPosition < analyzeDetail.size()) {
                                        spnTotalResponse.setSelection(spinnerPosition,true);
                                    } else {
                                        spnTotalResponse.setSelection(spinnerPosition-1,true);
                                    }
                                }

                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if(status.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Error: Unable to delete Response, Please try again.");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }

                        dismissDialog();

                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> Call, Throwable t) {
                    try {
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
            // Offline deletes are not queued. RETRY runs the whole check and request again for the
            // response selected at that time.
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteAnalyzeResponse();
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }
    //endregion

    public void showSnackbarErrorMsgWithButton(String msg) {
        Snackbar.make(rlRootLayout, msg, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
    }

    /**
     * A timed snackbar for messages that need no acknowledgement.
     */
    public void showSnackbarErrorMsg(String msg) {
        Snackbar.make(rlRootLayout, msg, Snackbar.LENGTH_LONG).show();
    }


    /**
     * The caller receives RESULT_OK only from the delete path once no responses remain. This path
     * sets RESULT_CANCELED instead.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Show Option Menu
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_analysis, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The menu offers two actions: share a link to every response, and delete the response
        // currently shown, which first asks for confirmation.
        if (item.getItemId() == R.id.custom_text_share_all_responses) {

            shareAllResponses();

        } else if (item.getItemId() == R.id.custom_text_delete_this_response) {

            final CustomDialog mDialogMessage = new CustomDialog(this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
            mDialogMessage.createDialog();
            Window window = mDialogMessage.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER_VERTICAL;
            // FLAG_DIM_BEHIND makes the dim amount take effect. The later setDimAmount(0.6f) call
            // replaces the 1.0 set here.
            wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            wlp.dimAmount = 1.0f;
            window.setAttributes(wlp);

            // A touch outside the dialog does not close it, but the back key does, through
            // setCancelable(true).
            mDialogMessage.setCanceledOnTouchOutside(false);
            mDialogMessage.setCancelable(true);

            mDialogMessage.setTitleText("Delete this response?", Color.rgb(0, 0, 0));
            mDialogMessage.setSubtext("Your response will be deleted.");
            mDialogMessage.getWindow().setDimAmount(0.6f);
            mDialogMessage.setOKText("Delete", Color.rgb(60, 150, 210));
            mDialogMessage.setCancelTextWithoutColor("Cancel");

            // Both the OK tab and its text label start the delete, so a tap on either part of the
            // button works. The dialog closes while the request runs.
            mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    deleteAnalyzeResponse();
                    mDialogMessage.dismiss();
                }
            });

            mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    deleteAnalyzeResponse();
                    mDialogMessage.dismiss();
                }
            });

            // The cancel tab and its text label close the dialog without changing anything.
            mDialogMessage.findViewById(R.id.cancel_tab).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialogMessage.dismiss();
                }
            });

            mDialogMessage.findViewById(R.id.cancelText).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialogMessage.dismiss();
                }
            });
            mDialogMessage.show();
        }

        return true;
    }

    //region --- Share all responses link API  ----------------------------------
    private JsonObject createJson_shareAllResponse() {
        // The share request needs only the survey's ZarcaID and the stored token, not a response
        // number.
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("ZarcaID", surveyObject.getZarcaId());
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Asks the server for a link to all responses and, on Success, hands it to the system share
     * sheet.
     */
    public void shareAllResponses() {

        if (InternetConnection.checkConnection(IndividualReportsActivity.this)) {

            showDialog();

            Call<ResponseBody> Call = RetroClient.getApiService(IndividualReportsActivity.this).shareAllResponses(createJson_shareAllResponse());

            Call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> Call, Response<ResponseBody> response) {
                    try {

                        response.code();
                        if (response.isSuccessful()) {

                            String jsonResponse = response.body().string();
                            JSONObject jsonObject = new JSONObject(jsonResponse);
                            String status = jsonObject.getString("Status");

                            if (status.equalsIgnoreCase("Success")) {

                                // ShareRepLink is required on Success. If it is missing, getString
                                // throws, and the catch block dismisses the dialog without
                                // sharing.
                                String shareUrlPath = jsonObject.getString("ShareRepLink");

                                // A plain-text ACTION_SEND carrying the link, with a subject built
                                // from the survey name. The chooser lets the user pick any app
                                // that accepts text.
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                share.setType("text/plain");
                                share.putExtra(Intent.EXTRA_TEXT, shareUrlPath);
                                share.putExtra(Intent.EXTRA_SUBJECT, "Responses for " + surveyObject.getSurveyName());

                                startActivity(Intent.createChooser(share, "Share via"));

                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            } else if(status.equalsIgnoreCase("Error")) {
                                showSnackbarErrorMsg("Error: Unable to share Response, Please try again.");
                            } else {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }

                        dismissDialog();

                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> Call, Throwable t) {
                    try {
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
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareAllResponses();
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }
    //endregion

    //region ---SHOW / DISMISS PROGRESS DIALOG -------
    public void showDialog() {
        // Every request starts by showing this indicator, and every callback path hides it again
        // through dismissDialog.
        progressIndicator.showProgress(IndividualReportsActivity.this);
    }

    public void dismissDialog() {
        // The null check lets error paths call this even if initComponents did not manage to
        // obtain the indicator.
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }
    //endregion
}
