/*
 * Shows every response to one textbox or demographics question in a two-column grid and loads them
 * from the server one page at a time as the user scrolls. onCreate reads the survey, question and
 * filter from the intent extras, works out how many pages exist, sets up the grid and scroll
 * listener, and then requests the first page. Each page is posted through Retrofit, and the parsed
 * rows are appended to listAnswersDemographics, the same list the adapter displays. pageNumber and
 * isLoading are shared by the scroll listener, loadMore, onPageLoadFailed and the response
 * callbacks, so only one page request is in flight at a time.
 */
package com.ralrorex.sogosurvey.drawer.reports.omniReports;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.objects.ReportsAnswerObject;
import com.ralrorex.sogosurvey.objects.ReportsQuestionObject;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.ConstantValues;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.Utils;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TextBoxDemographicsAllResponsesActivity extends AppCompatActivity {

    public SharedPreferences prefs;
    private RelativeLayout rlRootLayout;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    DialogLoadingIndicator progressIndicator;
    RecyclerView recyclerView;
    boolean isDemographics;
    TextBoxDemographicsAdapter adapterDemographics;
    SurveyObject surveyObject;
    ReportsQuestionObject reportsQuestionObject;
    /**
     * True from the moment a scroll asks for another page until that page's response or failure is
     * handled. The first page, requested from onCreate, is fetched while this is still false.
     */
    boolean isLoading = false;
    /**
     * Sent to the server as a string in filter_id; it stays 0 when the extras carry no FilterID.
     */
    private int appliedFilterID = 0;
    /**
     * The 1-based page that the next request body will ask for.
     */
    int pageNumber = 1;
    /**
     * Upper bound for pageNumber. It stays 1 if no question object was passed.
     */
    int maxPageNumbers = 1;
    /**
     * One inner list per participant. Pages are appended, never replaced, and the adapter holds
     * this same list.
     */
    ArrayList<ArrayList<ReportsAnswerObject>> listAnswersDemographics = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_textbox_all_responses);

        // With no extras, every field keeps its default and the question and survey objects stay
        // null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isDemographics = extras.getBoolean("IsDemographics");
            appliedFilterID = extras.getInt("FilterID");
            surveyObject = (SurveyObject) extras.getSerializable("SurveyObject");
            reportsQuestionObject = (ReportsQuestionObject) extras.getSerializable("ReportsQuestionObject");
        }
        // init must come first, because the grid needs the views and the page count it sets up,
        // and the first fetch needs prefs.
        init();
        initTextBoxDemographicsGrid();
        initScrollListener();
        getMoreTextBoxData(true);
    }

    private void init() {
        // The loading dialog comes from a shared instance, not a new dialog per activity.
        progressIndicator = DialogLoadingIndicator.getInstance();
        prefs = getSharedPreferences("SPConfiguration", MODE_PRIVATE);

        rlRootLayout = (RelativeLayout) findViewById(R.id.rl_rootLayoutReports);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_allResponses);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The check and the text shown both use getQuesText.
        if (reportsQuestionObject != null && !Utils.isEmpty(reportsQuestionObject.getQuesText())) {
            tvToolbarTitle.setText(reportsQuestionObject.getQuesText());
        } else {
            tvToolbarTitle.setText(getString(R.string.app_name));
        }

        if (reportsQuestionObject != null) {
            // Ceiling division: with a limit of 20 and 45 responses, 45 / 20 gives 2 and the
            // remainder 5 adds one more, for 3 pages. With 0 responses the result is 0, so no page
            // after the first is ever requested.
            maxPageNumbers = reportsQuestionObject.getTextBoxTotalResponse() / ConstantValues.LOAD_MORE_PER_PAGE_LIMIT;
            if ((reportsQuestionObject.getTextBoxTotalResponse() % ConstantValues.LOAD_MORE_PER_PAGE_LIMIT) > 0) {
                maxPageNumbers++;
            }
        }
    }

    private void initTextBoxDemographicsGrid() {
        /* Adapter for Textbox & Demographics */
        adapterDemographics = new TextBoxDemographicsAdapter(TextBoxDemographicsAllResponsesActivity.this, surveyObject, reportsQuestionObject, listAnswersDemographics);

        /* Set Nuber of column for Demographic grid */
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(TextBoxDemographicsAllResponsesActivity.this, 2);

        // Two columns, and each cell is one participant's list of answers.
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapterDemographics);
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // GridLayoutManager extends LinearLayoutManager, so this cast holds for the grid
                // set in initTextBoxDemographicsGrid.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!isLoading) {
                    // More is loaded only once the last item in the list is fully on screen.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == listAnswersDemographics.size() - 1) {
                        // Example: with maxPageNumbers 3, pages 2 and 3 are fetched, and at
                        // pageNumber 3 scrolling does nothing.
                        if (pageNumber < maxPageNumbers) {
                            loadMore();
                            // This is set right away, before the delayed fetch starts, so further
                            // scroll events can't queue duplicate page requests. It is cleared
                            // when the request finishes. A failed page is requested again on a
                            // later scroll.
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }

    private void loadMore() {
        // The fetch runs 100 ms later on the thread's looper, so the scroll callback returns
        // before the request starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The increment must come before the request, since createJsonObjectOmniSurvey
                // reads pageNumber when building the body.
                pageNumber++;
                getMoreTextBoxData(true);
            }
        }, 100);
    }

    private void onPageLoadFailed() {
        // Rolls back the page a scroll asked for so the next scroll asks for it again. For
        // example, a failed page 3 sets pageNumber back to 2. The first page is requested with
        // isLoading false, so a failure there leaves pageNumber at 1.
        if (isLoading && pageNumber > 1) {
            pageNumber--;
        }
        isLoading = false;
    }

    private JsonObject createJsonObjectOmniSurvey() {
        // Request body for one page: account and token from prefs, the survey and question ids,
        // the current page and the filter.
        JsonObject jsonObject = new JsonObject();
        try {
            String filterID = String.valueOf(appliedFilterID);
            // If a key is missing from prefs, the literal fallback string is sent in its place.
            jsonObject.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
            jsonObject.addProperty("ZarcaID", surveyObject.getZarcaId());
            jsonObject.addProperty("zarca_q_id", reportsQuestionObject.getZarcaQId());
            jsonObject.addProperty("pageNo", pageNumber);
            jsonObject.addProperty("DemographicFieldid", 1);
            jsonObject.addProperty("filter_id", filterID);
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /* For Demographics api call */
    private void getMoreTextBoxData(boolean isLoaderToDisplay) {
        // With no connection, no request is made and isLoading is left unchanged.
        if (InternetConnection.checkConnection(TextBoxDemographicsAllResponsesActivity.this)) {
            if (isLoaderToDisplay) {
                showDialog();
            }
            final Call<ResponseBody> responseBodyCall = RetroClient.getApiService(TextBoxDemographicsAllResponsesActivity.this)
                    .getTextBoxLoadeMoreData(createJsonObjectOmniSurvey());
            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        int statusCode = response.code();
                        // Non-2xx responses close the dialog and allow the page to be requested again.
                        if (response.isSuccessful()) {
                            // The body stream can be read only once, so it is kept as a string
                            // before parsing.
                            String responseString = response.body().string();

                            JSONObject jsonObject = new JSONObject(responseString);
                            String status = jsonObject.getString("Status");

                            // Status values are compared without regard to case.
                            if (status.equalsIgnoreCase("Success")) {
                                JSONArray jsonData = jsonObject.getJSONArray("Data");
                                // An empty Data array closes the dialog and clears isLoading.
                                if (jsonData != null && jsonData.length() > 0) {
                                    /* Each entry of Data is one participant's list of answers */
                                    for (int i = 0; i < jsonData.length(); i++) {
                                        // Each answer needs responsesrno, qtext, AnswerText and
                                        // TotalResponse. A missing key throws and falls into the
                                        // catch below.
                                        ArrayList<ReportsAnswerObject> listAnsObj = new ArrayList<>();
                                        JSONArray jsonArrayAnswers = jsonData.getJSONArray(i);

                                        for (int j = 0; j < jsonArrayAnswers.length(); j++) {
                                            JSONObject jsonAnswers = jsonArrayAnswers.getJSONObject(j);
                                            int responseSrNo = jsonAnswers.getInt("responsesrno");
                                            String textBoxQuesText = jsonAnswers.getString("qtext");
                                            String textBoxAnsText = jsonAnswers.getString("AnswerText");
                                            int textBoxTotalResponse = jsonAnswers.getInt("TotalResponse");

                                            ReportsAnswerObject ansObj = new ReportsAnswerObject();
                                            ansObj.setTextBoxResponseSerialNo(responseSrNo);
                                            ansObj.setTextBoxQuesText(textBoxQuesText);
                                            ansObj.setTextBoxAnsText(textBoxAnsText);
                                            ansObj.setTextBoxTotalResponse(textBoxTotalResponse);
                                            listAnsObj.add(ansObj);
                                        }
                                        // Appended after any rows from earlier pages, in server
                                        // order.
                                        listAnswersDemographics.add(listAnsObj);
                                    }

                                    // The dialog is hidden and the grid refreshed before isLoading
                                    // is cleared, so the next scroll sees the new last position.
                                    dismissDialog();
                                    adapterDemographics.notifyDataSetChanged();
                                    isLoading = false;
                                } else {
                                    dismissDialog();
                                    isLoading = false;
                                }
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                // Each non-success status rolls the page back through
                                // onPageLoadFailed and shows its own message.
                                dismissDialog();
                                onPageLoadFailed();
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));

                            } else if (status.equalsIgnoreCase("Error")) {
                                dismissDialog();
                                onPageLoadFailed();
                                showSnackbarErrorMsgWithButton("Error response from server");

                            } else {
                                dismissDialog();
                                onPageLoadFailed();
                                showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
                            }
                        } else {
                            dismissDialog();
                            onPageLoadFailed();
                        }
                    } catch (Exception e) {
                        dismissDialog();
                        // Rows parsed before the error are kept and shown, so this page isn't
                        // requested again.
                        isLoading = false;
                        adapterDemographics.notifyDataSetChanged();
                        showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network failure rolls the page back before the dialog and message are
                    // handled.
                    onPageLoadFailed();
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
            // Retry calls the same method again with the same loader flag, and pageNumber is
            // left as it was.
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getMoreTextBoxData(isLoaderToDisplay);
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }


    /* Takes string and shows an indefinite snackbar with an OK button */
    public void showSnackbarErrorMsgWithButton(String msg) {
        // The OK action has an empty listener; tapping a snackbar action dismisses the indefinite
        // snackbar.
        Snackbar.make(rlRootLayout, msg, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                .show();
    }

    /* Takes string and shows a long snackbar with up to four lines */
    public void showSnackbarErrorMsg(String msg) {
        // Long server or connection messages may wrap to four lines instead of being cut off.
        Snackbar snackbar = Snackbar.make(rlRootLayout, msg, Snackbar.LENGTH_LONG);
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setMaxLines(4);
        snackbar.show();
    }

    public void showDialog() {
        progressIndicator.showProgress(TextBoxDemographicsAllResponsesActivity.this);
    }

    public void dismissDialog() {
        // Guards against the dialog never having been set up by init.
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    /* Handles the toolbar home (back) button */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow takes the same path as the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK with an empty intent, whether or not any page loaded.
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
