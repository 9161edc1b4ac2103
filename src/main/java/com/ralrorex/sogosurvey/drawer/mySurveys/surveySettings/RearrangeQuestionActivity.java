/*
 * Lets the user reorder a survey's questions by drag and drop, then sends the new order to the
 * server. On creation it posts the survey id and stored credentials to fetch the questions page by
 * page. It flattens them into one list of question objects, with page header strings between
 * pages, and binds that list to a RecyclerView whose gesture manager allows long-press dragging.
 * Tapping save splits the reordered list back into pages and posts the question ids in order.
 * Success closes the screen with an OK result. Going back or tapping up asks the user to confirm
 * before the screen closes with a cancelled result.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.surveySettings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.CustomDialog;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.objects.QuestionObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.thesurix.gesturerecycler.GestureManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state is shared across the async callbacks: the fetch callback fills list, builds the
 * adapter and shows the first header, and the save handler later reads the adapter's reordered
 * data.
 */
public class RearrangeQuestionActivity extends AppCompatActivity {

    Toolbar toolbar;
    public TextView tvToolbarTitle;
    TextView tvSave;

    /**
     * Header shown above the list for page 1; it is separate from the list, so page 1 never has a
     * header string entry.
     */
    private TextView tvFirstHeaderText;
    private View viewFirstHeader, viewFirstDivider;

    /**
     * Root view that every snackbar on this screen is attached to.
     */
    RelativeLayout llRootLayout;
    /**
     * Bottom strip holding the save action; hidden when there are too few entries to reorder.
     */
    private RelativeLayout rlBottomStrip;
    private LinearLayout llRearrangeLayout;

    /**
     * Opened as "SPConfiguration" in init; supplies AccessToken and MainCorpNo for both requests.
     */
    public SharedPreferences prefs;
    DialogLoadingIndicator progressIndicator;

    /**
     * Mixed list: QuestionObject items in server order, with a String header before every page
     * after the first when the survey is multi-page. The page-splitting code depends on this
     * String versus QuestionObject distinction.
     */
    ArrayList<Object> list = new ArrayList<>();
    protected RecyclerView mRecyclerView;
    protected GestureManager mGestureManager;
    RearrangeQuesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rearrange_question);

        // Views and the layout manager must exist before the fetch, because its callback binds the
        // adapter and shows snackbars on llRootLayout.
        init();
        componentEvents();
        getQuestionsDataPageWise();

        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_analyze_menu);
        toolbar.setOverflowIcon(drawable);
    }

    /**
     * Looks up the views, configures the toolbar with an up arrow and no default title, and gets
     * the loading indicator and preferences used by later requests.
     */
    private void init() {
        //---Toolbar---//
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar);
        tvToolbarTitle.setText(getResources().getString(R.string.toolbar_text_rearrange));

        llRootLayout = findViewById(R.id.rl_rearrangeRootLayout);
        tvSave = findViewById(R.id.tv_stripSaveRearrange);

        viewFirstHeader = (View) findViewById(R.id.view_firstHeader);
        // The divider and text are looked up inside the included header view, so the ids resolve
        // within that header rather than the whole layout.
        viewFirstDivider = viewFirstHeader.findViewById(R.id.view_divider);
        tvFirstHeaderText = viewFirstHeader.findViewById(R.id.tv_headerText);

        llRearrangeLayout = findViewById(R.id.ll_rearrangeLayout);
        mRecyclerView = findViewById(R.id.rv_rearrange);

        rlBottomStrip = findViewById(R.id.rl_bottomStrip);

        progressIndicator = DialogLoadingIndicator.getInstance();
        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);

        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_analyze_menu);
        toolbar.setOverflowIcon(drawable);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Called only for multi-page surveys, after a successful fetch. It labels the fixed header as
     * page 1 and hides its divider.
     */
    private void setupFirstHeader() {
        viewFirstHeader.setVisibility(View.VISIBLE);
        tvFirstHeaderText.setText(getString(R.string.page1));
        viewFirstDivider.setVisibility(View.GONE);

    }

    /**
     * Created only here, after a successful fetch, so adapter stays null until the question data
     * has arrived. Swipe is disabled so items can only be moved by dragging, never removed.
     */
    private void setupRecyclerView() {
        adapter = new RearrangeQuesAdapter(getApplicationContext());
        adapter.setData(list);
        mRecyclerView.setAdapter(adapter);

        mGestureManager = new GestureManager.Builder(mRecyclerView)
                .setSwipeEnabled(false)
                .setLongPressDragEnabled(true)
                .build();
        mGestureManager.setManualDragEnabled(true);
    }

    /**
     * Counts every entry in list, page header strings included, so a survey with one question
     * shows the message and loses its save strip.
     */
    private void showRearrangeMessage() {
        if (list == null || list.size() < 2) {
            showSnackbarErrorMsg(getResources().getString(R.string.survey_needs_two_questions));
            rlBottomStrip.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the save action. The split into pages depends on the survey's multi-page flag, because
     * only multi-page lists contain header strings.
     */
    private void componentEvents() {
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<ArrayList<QuestionObject>> allPageQuestList;
                if (adapter == null) {
                    return;
                }
                // Reads the adapter's current order after dragging, not the original fetch order
                // in list.
                ArrayList<Object> arrayList = (ArrayList<Object>) adapter.getData();

                if (Application.mySurveyObject.getIsMultipleQuestions()) {
                    allPageQuestList = getAllPageQuestList(arrayList);
                } else {
                    allPageQuestList = getQuestionListForSinglePage(arrayList);
                }

                updateRearrangeQuestions(allPageQuestList);
            }
        });


    }

    /**
     * Rebuilds pages by cutting the flat list at each header string; a copy of the running page is
     * stored before it is cleared, so the cleared buffer does not empty stored pages. For example,
     * [Q1, Q2, "Page 2", Q3] gives [[Q1, Q2], [Q3]]: the header at index 2 closes the first page
     * and the last index closes the second. If the last entry is a header, an empty page is added
     * after it. An empty input returns an empty list.
     */
    private ArrayList<ArrayList<QuestionObject>> getAllPageQuestList(ArrayList<Object> arrayList) {
        ArrayList<ArrayList<QuestionObject>> allPageQuestList = new ArrayList<>();
        ArrayList<QuestionObject> pageWiseQuestions = new ArrayList<>();

        for (int j = 0; j < arrayList.size(); j++) {
            Object obj = arrayList.get(j);

            if (obj instanceof QuestionObject) {
                pageWiseQuestions.add((QuestionObject) obj);
            } else {
                allPageQuestList.add(new ArrayList<>(pageWiseQuestions));
                pageWiseQuestions.clear();
            }

            // The final page has no header after it, so it is closed when the loop reaches the
            // last index.
            if (j == arrayList.size() - 1) {
                allPageQuestList.add(new ArrayList<>(pageWiseQuestions));
            }
        }

        return allPageQuestList;
    }

    /**
     * Single-page surveys have no header strings, so every entry is cast to QuestionObject and
     * wrapped in its own one-element list. For example, [Q1, Q2] becomes [[Q1], [Q2]].
     */
    private ArrayList<ArrayList<QuestionObject>> getQuestionListForSinglePage(ArrayList<Object> arrayList) {
        ArrayList<ArrayList<QuestionObject>> allPageQuestList = new ArrayList<>();

        for (int j = 0; j < arrayList.size(); j++) {
            Object obj = arrayList.get(j);

            ArrayList<QuestionObject> pageWiseQuestions = new ArrayList<>();
            pageWiseQuestions.add((QuestionObject) obj);
            allPageQuestList.add(new ArrayList<>(pageWiseQuestions));
        }

        return allPageQuestList;
    }

    private ArrayList<QuestionObject> getQuestionListPerPage(ArrayList<QuestionObject> copyQuesList, int startPos, int nextPos) {
        List<QuestionObject> copyQuesListPerPage = copyQuesList.subList(startPos, nextPos);
        return new ArrayList<>(copyQuesListPerPage);
    }

    /**
     * Builds the fetch request body. A missing preference is sent as the literal "NotFound" rather
     * than omitted.
     */
    private JsonObject createJsonQuestionsData() {
        JsonObject jsonQuestionsData = new JsonObject();
        try {
            jsonQuestionsData.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
            jsonQuestionsData.addProperty("ZarcaID", Application.mySurveyObject.getZarcaId());
            jsonQuestionsData.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonQuestionsData;
    }

    /**
     * Loads the survey's questions and appends them to list. When offline it shows an indefinite
     * snackbar whose RETRY action calls this method again. Each call appends to list without
     * clearing it.
     */
    public void getQuestionsDataPageWise() {
        if (InternetConnection.checkConnection(RearrangeQuestionActivity.this)) {
            JsonObject json = createJsonQuestionsData();
            showDialog();
                Call<ResponseBody> call = RetroClient.getApiService(this).getQuestionsDataPageWise(json);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            int statusCode = response.code();
                            // A non-2xx HTTP code and a 2xx body whose Status is not "Success" are
                            // reported separately. The Status comparisons ignore case.
                            if (response.isSuccessful()) {
                                String responseString = response.body().string();

                                JSONObject json = new JSONObject(responseString);
                                String status = json.getString("Status");

                                if (status.equalsIgnoreCase("Success")) {
                                    JSONArray mainDataArray = json.getJSONArray("MainData");
                                    for (int i = 0; i < mainDataArray.length(); i++) {
                                        JSONObject mainDataObj = mainDataArray.getJSONObject(i);
                                        String pageNo = mainDataObj.getString("PageNo");
                                        JSONArray questionsDataArray = mainDataObj.getJSONArray("Questions");

                                        // Pages after the first get a header string such as the
                                        // page label plus " 3"; page 1 is skipped because
                                        // setupFirstHeader shows its label outside the list.
                                        if (Application.mySurveyObject.getIsMultipleQuestions() && i != 0) {
                                            list.add(getString(R.string.page) + " " + pageNo);
                                        }

                                        for (int j = 0; j < questionsDataArray.length(); j++) {
                                            JSONObject questionsObj = questionsDataArray.getJSONObject(j);
                                            String qTitle = questionsObj.getString("QTitle");
                                            String qType = questionsObj.getString("QType");
                                            String qSubType = questionsObj.getString("QSubType");
                                            // getInt throws if a field is missing or not numeric.
                                            // The catch below then stops parsing, leaving list
                                            // partly filled and no adapter set.
                                            int qNo = questionsObj.getInt("Qno");
                                            int uniqueCNo = questionsObj.getInt("UniqueCno");
                                            int uniqueQNo = questionsObj.getInt("UniqueQno");
                                            int zarcaID = questionsObj.getInt("ZarcaID");
                                            int zarcaQID = questionsObj.getInt("ZarcaQID");

                                            String questionTitle;
                                            // A nonzero UniqueCno labels the row with the dt
                                            // string and that number; otherwise it uses the q
                                            // string and Qno. For example, UniqueCno 0 and Qno 3
                                            // give the q string plus " 3".
                                            if (uniqueCNo != 0) {
                                                questionTitle = getString(R.string.dt) + " " + uniqueCNo;
                                            } else {
                                                questionTitle = getString(R.string.q) + " " + qNo;
                                            }

                                            QuestionObject questionObject = new QuestionObject();
                                            questionObject.setQuesTitle(questionTitle);
                                            questionObject.setQuesText(qTitle);
                                            questionObject.setQuesType(qType);
                                            questionObject.setQuesSubType(qSubType);
                                            questionObject.setQuesNo(String.valueOf(qNo));
                                            questionObject.setUniqueCNo(String.valueOf(uniqueCNo));
                                            questionObject.setUniqueQNo(String.valueOf(uniqueQNo));
                                            // The ids are stored as strings; ZarcaQId is what
                                            // createJson later sends to record the new order.
                                            questionObject.setZarcaId(String.valueOf(zarcaID));
                                            questionObject.setZarcaQId(String.valueOf(zarcaQID));

                                            list.add(questionObject);
                                        }
                                    }

                                    if (Application.mySurveyObject.getIsMultipleQuestions()) {
                                        setupFirstHeader();
                                    }
                                    // The adapter is bound only after the whole response is
                                    // parsed, so it receives the complete list in one step.
                                    setupRecyclerView();
                                    showRearrangeMessage();
                                } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                    showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                                } else if (status.equalsIgnoreCase("Error")) {
                                    showSnackbarErrorMsg("Error: Unable to fetch questions, Please try again.");
                                } else {
                                    showSnackbarErrorMsg("Unmatched response, Please try again.");
                                }
                            } else {
                                showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        // Placed after the try/catch so the loading indicator closes even when
                        // parsing throws.
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        try {
                            showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                            Log.e("Error onFailure : ", t.toString());
                            t.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dismissDialog();
                    }
                });
        } else {
            Snackbar snackbar = Snackbar
                    .make(llRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getQuestionsDataPageWise();
                        }
                    });
            snackbar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
            snackbar.show();
        }
    }

    /**
     * Builds the save body as {"Data": [{"QuestionIds": [{"Zarca_Q_ID": id}, ...]}, ...],
     * "ZarcaID": ..., "AccessToken": ...}. The array order encodes the arrangement: the outer
     * index is the page and the inner index is the position within that page. For example, [[Q5,
     * Q2], [Q9]] sends two QuestionIds arrays, holding ids 5, 2 and 9 in that order.
     */
    private JsonObject createJson(ArrayList<ArrayList<QuestionObject>> allPageQuestList) {
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        try {
            JsonArray data = new JsonArray();
            for (int i = 0; i < allPageQuestList.size(); i++) {
                JsonObject QuestionIdsParentJsonObj = new JsonObject();
                JsonArray QuestionIdsJsonArray = new JsonArray();

                ArrayList<QuestionObject> questListPerPage = allPageQuestList.get(i);

                for (int j = 0; j < questListPerPage.size(); j++) {
                    JsonObject questionIdObj = new JsonObject();
                    String zarcaQID = questListPerPage.get(j).getZarcaQId();
                    questionIdObj.addProperty("Zarca_Q_ID", zarcaQID);

                    QuestionIdsJsonArray.add(questionIdObj);
                }

                QuestionIdsParentJsonObj.add("QuestionIds", QuestionIdsJsonArray);
                data.add(QuestionIdsParentJsonObj);
            }

            jsonObject.add("Data", data);
            jsonObject.addProperty("ZarcaID", Application.mySurveyObject.getZarcaId());
            jsonObject.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Posts the new order. Only a "Success" status ends the screen, returning RESULT_OK with
     * IsRearrangeSuccess set to true. Every other outcome keeps the screen open so the user can
     * try again.
     */
    public void updateRearrangeQuestions(final ArrayList<ArrayList<QuestionObject>> allPageQuestList) {
        if (InternetConnection.checkConnection(RearrangeQuestionActivity.this)) {
            JsonObject json = createJson(allPageQuestList);
            showDialog();
                Call<ResponseBody> call = RetroClient.getApiService(this).rearrangeQuestions(json);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            int statusCode = response.code();
                            if (response.isSuccessful()) {
                                String responseString = response.body().string();

                                JSONObject json = new JSONObject(responseString);
                                String status = json.getString("Status");

                                if (status.equalsIgnoreCase("Success")) {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("IsRearrangeSuccess", true);
                                    setResult(RESULT_OK, returnIntent);
                                    // finish is called before dismissDialog below runs, so the
                                    // indicator is still hidden after this path.
                                    finish();
                                } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                    showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                                } else if (status.equalsIgnoreCase("Error")) {
                                    showSnackbarErrorMsg("Error: Unable to rearrange, Please try again.");
                                } else {
                                    showSnackbarErrorMsg("Unmatched response, Please try again.");
                                }
                            } else {
                                showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        try {
                            // On network failure the indicator is dismissed first, and again in
                            // the catch, so it closes even if building the snackbar throws.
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
            Snackbar snackbar = Snackbar
                    .make(llRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
            snackbar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
            snackbar.show();
        }
    }

    public void showSnackbarErrorMsgWithButton(String msg) {
        Snackbar snackbar = Snackbar.make(llRootLayout, msg, Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
        snackbar.show();
    }

    /**
     * Short-lived, actionless message used for every error on this screen.
     */
    public void showSnackbarErrorMsg(String msg) {
        Snackbar snackbar = Snackbar.make(llRootLayout, msg, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * The indicator comes from a shared getInstance; it is shown with this activity as the host
     * and hidden by dismissDialog.
     */
    public void showDialog() {
        progressIndicator.showProgress(RearrangeQuestionActivity.this);
    }

    /**
     * Guarded because the indicator is fetched in init, and callbacks call this method
     * unconditionally.
     */
    public void dismissDialog() {
        if (progressIndicator != null) {
            progressIndicator.hideProgress();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rearrange, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The super call still runs after each handled case, because the switch breaks instead of
        // returning true.
        switch (item.getItemId()) {

            /*Respond to the action bar's Up/Home button*/
            case android.R.id.home:
                // Sends the toolbar up arrow through the same discard confirmation as the system
                // back button.
                onBackPressed();
                break;

            // Passes the fetched list back to the adapter and redraws it.
            case R.id.menu_rearrange_reset:
                adapter.setData(list);
                adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the default back behaviour, so the activity closes only through the dialog's OK
     * action.
     */
    @Override
    public void onBackPressed() {
        discardMsg();
    }

    /**
     * Both the OK tab and its text view finish with RESULT_CANCELED, so touching either one
     * discards the changes. The cancel tab and its text only dismiss the dialog. The dialog must
     * be created before its window and child views are reached.
     */
    public void discardMsg() {
        final CustomDialog mDialogMessage = new CustomDialog(this, "Discard Progress?", CustomDialog.Type.SPLASH_POP, R.layout.custom_dialog);
        mDialogMessage.createDialog();

        Window window = mDialogMessage.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER_VERTICAL;
        // Replaces all window flags with FLAG_DIM_BEHIND alone.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 1.0f;
        window.setAttributes(params);
        mDialogMessage.setCanceledOnTouchOutside(false);
        mDialogMessage.setCancelable(true);

        mDialogMessage.setTitleText("Discard Changes?", Color.rgb(0, 0, 0));
        mDialogMessage.setSubtext("Your unsaved changes will be lost.");

        // Applied after the layout params, so the final dim level is 0.6, not the 1.0 set above.
        mDialogMessage.getWindow().setDimAmount(0.6f);

        mDialogMessage.setOKTextWithoutColor("OK");
        mDialogMessage.setCancelTextWithoutColor("Cancel");
        mDialogMessage.findViewById(R.id.OK_tab).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mDialogMessage.dismiss();
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
        });
        mDialogMessage.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mDialogMessage.dismiss();
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
        });
        mDialogMessage.findViewById(R.id.cancel_tab).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mDialogMessage.dismiss();
            }
        });
        mDialogMessage.findViewById(R.id.cancelText).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mDialogMessage.dismiss();
            }
        });

        mDialogMessage.show();
    }
}
