/*
 * Shows every text-box answer to one survey question in a two-column grid, fetching the answers
 * page by page from the server. onCreate reads the survey, question, filter and demographics flag
 * from the intent extras, then builds the views, attaches the adapter over listAnswers, adds the
 * scroll listener and requests page 1. When the user reaches the last item, isLoading is false and
 * pageNumber is below maxPageNumbers, the page number is bumped after a short delay and that page
 * is fetched. Each reply appends rows to listAnswers, which the adapter shares, and clears
 * isLoading. A failed page goes through onPageLoadFailed, which undoes the page bump.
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

import androidx.annotation.NonNull;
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

public class TextBoxAllResponsesActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    RecyclerView recyclerView;
    TextBoxShowAllResponsesAdapter adapter;
    DialogLoadingIndicator progressIndicator;
    public SharedPreferences prefs;

    /**
     * isLoading is true from the moment a further page is scheduled until its reply or failure is
     * handled, so scroll events in the meantime don't schedule another page.
     */
    boolean isLoading=false, isDemographics;
    private int appliedFilterID=0;

    /**
     * pageNumber is the page last requested, starting at 1. maxPageNumbers stays 1 when no
     * question object was passed, so no further page is ever requested.
     */
    int pageNumber=1, maxPageNumbers=1;

    SurveyObject surveyObject;
    ReportsQuestionObject reportsQuestionObject;

    /**
     * Holds every answer fetched so far, in arrival order. The adapter is given this same list, so
     * rows appended here appear after notifyDataSetChanged.
     */
    ArrayList<ReportsAnswerObject> listAnswers= new ArrayList<ReportsAnswerObject>();

    private RelativeLayout rlRootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_textbox_all_responses);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isDemographics=extras.getBoolean("IsDemographics");
            appliedFilterID =extras.getInt("FilterID");
            surveyObject =(SurveyObject) extras.getSerializable("SurveyObject");
            reportsQuestionObject=(ReportsQuestionObject) extras.getSerializable("ReportsQuestionObject");
        }

        init();
        initTextBoxGridAdapter();
        initScrollListener();
        getMoreTextBoxData(true);
    }

    /**
     * Must run before initTextBoxGridAdapter and the first fetch, since both use the views and
     * prefs set here.
     */
    private void init(){
        progressIndicator= DialogLoadingIndicator.getInstance();
        prefs  = getSharedPreferences("SPConfiguration", MODE_PRIVATE);

        rlRootLayout=findViewById(R.id.rl_rootLayoutReports);

        toolbar=findViewById(R.id.toolbar);
        tvToolbarTitle=toolbar.findViewById(R.id.tv_toolbar);
        recyclerView=findViewById(R.id.recyclerView_allResponses);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Falls back to the app name when no question object was passed or its text is empty.
        if(reportsQuestionObject==null || Utils.isEmpty(reportsQuestionObject.getQuesText())){
            tvToolbarTitle.setText(this.getString(R.string.app_name));
        }
        else {
            tvToolbarTitle.setText(reportsQuestionObject.getQuesText());
        }

        if(reportsQuestionObject!=null){
            // The page count is the total responses divided by the page size, rounded up. With 45
            // responses and a limit of 20, 45 / 20 gives 2 and the remainder 5 adds one, so 3
            // pages; an exact 40 gives 2.
            maxPageNumbers=reportsQuestionObject.getTextBoxTotalResponse()/ConstantValues.LOAD_MORE_PER_PAGE_LIMIT;
            if(reportsQuestionObject.getTextBoxTotalResponse() % ConstantValues.LOAD_MORE_PER_PAGE_LIMIT > 0){
                maxPageNumbers=maxPageNumbers+1;
            }
        }
    }

    private void initTextBoxGridAdapter(){
        // The scroll listener casts this manager to LinearLayoutManager, which works because
        // GridLayoutManager extends it.
        GridLayoutManager gridLayoutMan = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutMan);  //2 mtlb to 2 grids hogi
        recyclerView.setHasFixedSize(true);
        adapter=new TextBoxShowAllResponsesAdapter(this, surveyObject, reportsQuestionObject, listAnswers);
        recyclerView.setAdapter(adapter);
    }


    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!isLoading) {
                    // The last fully visible position equals the last index only once the final
                    // item is wholly on screen; with 10 answers that is position 9.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == listAnswers.size() - 1) {
                        //bottom of list!
                        if(pageNumber<maxPageNumbers) {
                            loadMore();
                            // Set right after scheduling. The Runnable runs 100 ms later on the
                            // main thread, so the flag is already true when later scroll events
                            // arrive.
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }


    private void loadMore() {
        // A Handler made with no arguments posts to the current thread's looper, here the main
        // thread, so the page bump and the fetch run there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNumber = pageNumber + 1;
                getMoreTextBoxData(true);
            }
        }, 100);

    }

    /**
     * Rolls back only a page that loadMore bumped: isLoading is true only for pages after the
     * first, and page 1 is never decremented. Example: a failed page 3 sets pageNumber back to 2,
     * so the next bottom-of-list scroll bumps it to 3 again.
     */
    private void onPageLoadFailed() {
        if (isLoading && pageNumber > 1) {
            pageNumber--;
        }
        isLoading=false;
    }

    /**
     * Builds the request body for the current pageNumber, with credentials read from
     * SharedPreferences and NotFound as their default. If the survey or question object is null,
     * the exception is caught and the partly filled object is still returned.
     */
    private JsonObject createJsonObjectOmniSurvey() {
        JsonObject jsonobject=new JsonObject();
        try{
            String fiterID=String.valueOf(appliedFilterID);
            jsonobject.addProperty("MainCorpNo",prefs.getString("MainCorpNo", "NotFound"));
            jsonobject.addProperty("ZarcaID",surveyObject.getZarcaId());
            jsonobject.addProperty("zarca_q_id",reportsQuestionObject.getZarcaQId());
            jsonobject.addProperty("pageNo",pageNumber);
            jsonobject.addProperty("DemographicFieldid",0);
            // filter_id is sent as a string, unlike pageNo and DemographicFieldid, which are sent
            // as numbers.
            jsonobject.addProperty("filter_id",fiterID);
            jsonobject.addProperty("AccessToken",prefs.getString("AccessToken", "NotFound"));

        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonobject;
    }

    private void getMoreTextBoxData(boolean isLoaderToDisplay){
        if(InternetConnection.checkConnection(TextBoxAllResponsesActivity.this)){
            if(isLoaderToDisplay) {
                showDialog();
            }

            // The body is built at this point, so it carries the pageNumber current when the call
            // is made.
            Call<ResponseBody> call = RetroClient.getApiService(TextBoxAllResponsesActivity.this).getTextBoxLoadeMoreData(createJsonObjectOmniSurvey());

            // Retrofit delivers these callbacks on the main thread on Android, so they can touch
            // views and listAnswers directly.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call <ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        int code = response.code();
                        // A non-2xx response closes the loader and lets the page be requested again.
                        if (response.isSuccessful()) {
                            // A response body can be read only once. Any JSON parse error or
                            // missing key from here on lands in the catch below.
                            String data = response.body().string();
                            JSONObject jsonObject = new JSONObject(data.toString());
                            String Status=jsonObject.getString("Status");
                            if (Status.equalsIgnoreCase("Success")) {
                                JSONArray jsonArrayData=jsonObject.getJSONArray("Data");
                                // isLoading is cleared whenever a response or failure arrives,
                                // so scrolling can request further pages again; a page that
                                // didn't arrive is requested again.
                                if(jsonArrayData!=null && jsonArrayData.length() > 0){
                                    // Each item must have "responsesrno" and "AnswerText"; a
                                    // missing key throws, and rows already added are shown when
                                    // the error is handled.
                                    for(int index=0; index < jsonArrayData.length(); index++){
                                        JSONObject jsonObjData = jsonArrayData.getJSONObject(index);
                                        int responseSrNo=jsonObjData.getInt(("responsesrno"));
                                        String anstxt=jsonObjData.getString(("AnswerText"));
                                        ReportsAnswerObject reportsAnswerObject=new ReportsAnswerObject();
                                        reportsAnswerObject.setTextBoxResponseSerialNo(responseSrNo);
                                        reportsAnswerObject.setTextBoxAnsText(anstxt);
                                        listAnswers.add(reportsAnswerObject);
                                    }
                                    dismissDialog();
                                    adapter.notifyDataSetChanged(); //NOTIFY WHEN ONLY DATA IS RECEIVED.
                                    isLoading=false;
                                } else {
                                    dismissDialog();
                                    isLoading=false;
                                }
                            }
                            else if (Status.equalsIgnoreCase("Invalid AccessToken")) {
                                dismissDialog();
                                onPageLoadFailed();
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            }
                            else if (Status.equalsIgnoreCase("Error")) {
                                dismissDialog();
                                onPageLoadFailed();
                                showSnackbarErrorMsgWithButton("Error response from server");
                            }
                            else {
                                dismissDialog();
                                onPageLoadFailed();
                                showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
                            }
                        } else {
                            dismissDialog();
                            onPageLoadFailed();
                        }
                    }catch (Exception ex) {
                        dismissDialog();
                        isLoading=false;
                        adapter.notifyDataSetChanged();
                        showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
                        ex.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Runs before the dialog and snackbar calls, so the page state is reset even
                    // if showing them throws.
                    onPageLoadFailed();
                    try {
                        dismissDialog();
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : " ,t.toString());
                        t.printStackTrace();
                    }catch (Exception ex){
                        dismissDialog();
                        ex.printStackTrace();
                    }
                }
            });

        }
        else {
            // The page number is not rolled back, so RETRY asks for the same page again.
            Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // isLoaderToDisplay is captured, so the retry shows the loader exactly
                            // as the first attempt would have.
                            getMoreTextBoxData(isLoaderToDisplay);
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    /**
     * Shows an indefinite snackbar that stays until OK is tapped. Snackbar dismisses itself on any
     * action click, so the empty listener is enough.
     */
    public void showSnackbarErrorMsgWithButton(String msg){
        Snackbar.make(rlRootLayout, msg, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                .show();
    }


    public void showSnackbarErrorMsg(String msg){
        // The snackbar text is raised to four lines so longer server messages are not cut short.
        Snackbar snackbar=Snackbar.make(rlRootLayout, msg, Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(4);
        snackbar.show();
    }


    public  void showDialog(){
        progressIndicator.showProgress(this);
    }

    /**
     * The null check lets every callback path call this without checking first.
     */
    public void dismissDialog(){
        if(progressIndicator!=null){
            progressIndicator.hideProgress();
        }
    }

    /**
     * Home, the toolbar up arrow, goes through onBackPressed, so both ways out return RESULT_OK to
     * the caller.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:{
                onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An empty intent with RESULT_OK tells the calling screen that this one closed normally;
        // no data is passed back.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }
}
