/*
 * Shows a two-column grid of survey-bank categories fetched from a server. When a category is
 * tapped, it fetches that category's surveys and opens SurveyListActivity with them. onCreate
 * prepares the views and a fixed cycle of gradient backgrounds, then starts the category request;
 * its response fills listSurveyCategory and only then builds the adapter. Both requests send the
 * corp number and access token stored in the "SPConfiguration" preferences. Both show a loading
 * dialog and report bad statuses, HTTP errors, parse errors and network failures in a snackbar.
 * Going back always returns RESULT_OK to the caller.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.surveyBank;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.objects.SurveyCategoryObject;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.ItemClickListener;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing ItemClickListener lets the adapter deliver cell taps to onClick below.
 */
public class SurveyBankCategoryGridActivity extends AppCompatActivity implements ItemClickListener {

    private DialogLoadingIndicator progressIndicator;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private SharedPreferences prefs;
    private RelativeLayout rlRootLayout;
    private TextView tvChooseCategoryText;
    private RecyclerView rvSurveyCategory;

    /**
     * gradientIndex is the next slot of listGradientDrawable to hand out. gradientMaxIndex is the
     * last valid slot, set once by initGradientDrawable.
     */
    private int gradientIndex = 0, gradientMaxIndex;
    /**
     * Matched in onActivityResult to recognise the result coming back from SurveyListActivity.
     */
    final int REQUEST_CODE_SURVEY_LIST = 100;
    ArrayList<Integer> listGradientDrawable = new ArrayList<>();
    /**
     * Filled by the category response and handed to the adapter as the same object, so grid
     * positions index this list directly.
     */
    ArrayList<SurveyCategoryObject> listSurveyCategory = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_bank_category_grid);

        //init all components
        initComponents();

        //add all gradient drawable in ArrayList
        initGradientDrawable();

        // Started last because its response handler uses the views and the gradient list prepared
        // by the two calls above.
        getSurveyCategoryData();
    }

    private void initComponents() {
        progressIndicator = DialogLoadingIndicator.getInstance();
        prefs = getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar exists here because setSupportActionBar was just given the toolbar. Its
        // built-in title is hidden and tvToolbarTitle shows the title instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show back button
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvToolbarTitle = toolbar.findViewById(R.id.tv_toolbar);

        tvChooseCategoryText = findViewById(R.id.tv_chooseCategory);
        rlRootLayout = findViewById(R.id.rl_rootLayoutSurveyBank);
        rvSurveyCategory = findViewById(R.id.rv_surveyBankCategory);

        //set toolbar title
        tvToolbarTitle.setText(getResources().getString(R.string.survey_bank_toolbar_title));
    }

    private void initGradientDrawable() {
        listGradientDrawable.add(R.drawable.survey_category_gradient1);
        listGradientDrawable.add(R.drawable.survey_category_gradient2);
        listGradientDrawable.add(R.drawable.survey_category_gradient3);
        listGradientDrawable.add(R.drawable.survey_category_gradient4);
        listGradientDrawable.add(R.drawable.survey_category_gradient5);
        listGradientDrawable.add(R.drawable.survey_category_gradient6);
        listGradientDrawable.add(R.drawable.survey_category_gradient7);
        listGradientDrawable.add(R.drawable.survey_category_gradient8);

        // With the eight drawables above this is 7, the highest index getGradientDrawable may
        // read.
        gradientMaxIndex = listGradientDrawable.size() - 1;
    }

    private void setupSurveyBankCategoryGridView() {
        tvChooseCategoryText.setVisibility(View.VISIBLE);

        // Two columns, scrolling vertically, so categories fill the grid row by row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);

        rvSurveyCategory.setLayoutManager(gridLayoutManager);
        //pass all RecyclerView data list to adapter
        SurveyBankCategoryAdapter adapter = new SurveyBankCategoryAdapter(this, listSurveyCategory);

        // The dimension is converted to pixels and added on all four sides of every cell.
        // Neighbouring cells are therefore two offsets apart, while the grid edges get one offset.
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
        rvSurveyCategory.setAdapter(adapter);
        rvSurveyCategory.addItemDecoration(itemDecoration);
        adapter.setClickListener(this);
    }

    @Override
    public void onClick(View view, int position) {
        // Uses the tapped category to request that category's survey list.
        getSurveyListData(listSurveyCategory.get(position));
    }

    //------------------------------------------- API CALL FOR SURVEY CATEGORY LIST -----------------------------------------------------
    private JsonObject createJsonObject()
    {
        JsonObject json = new JsonObject();
        // A missing preference is sent as the literal "NotFound"; the server's Status then decides
        // what the user sees.
        json.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
        json.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        return json;
    }

    private void getSurveyCategoryData() {
        // When offline, no request is made and no dialog is shown. Instead an indefinite snackbar
        // offers RETRY, which re-runs this same check.
        if (InternetConnection.checkConnection(SurveyBankCategoryGridActivity.this))
        {
            showDialog();
            //Call retrofit for getting survey category data from Server
            retrofit2.Call<ResponseBody> call = RetroClient.getApiService(SurveyBankCategoryGridActivity.this).getSurveyCategoryData(createJsonObject());

            // The request runs in the background. Retrofit on Android delivers these callbacks on
            // the main thread, which is why the handler can update views directly.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                    try
                    {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            // string() reads the whole body at once, and the body can be read only
                            // once.
                            String responseString = response.body().string();

                            JSONObject jsonObject = new JSONObject(responseString);
                            // getString throws if Status is missing; the catch below then
                            // dismisses the dialog and shows an error message.
                            String getStatus = jsonObject.getString("Status");

                            // Status is matched case-insensitively. Only "Success" fills the grid;
                            // any other value just shows a message.
                            if (getStatus.equalsIgnoreCase("Success"))
                            {
                                String categoryTitle, categoryIconURL, totalSurveys;
                                JSONArray jsonArray = jsonObject.getJSONArray("Category");
                                JSONObject jsonObjectCategory;
                                // Each array element becomes one category. A missing field becomes
                                // 0 or an empty string through the opt getters rather than
                                // throwing.
                                for(int i=0; i<jsonArray.length(); i++)
                                {
                                    jsonObjectCategory = jsonArray.getJSONObject(i);
                                    int categoryID = jsonObjectCategory.optInt("CatID");
                                    categoryTitle = jsonObjectCategory.optString("CatTitle");
                                    // Removes every backslash character left in the icon URL
                                    // before Glide loads it.
                                    categoryIconURL = jsonObjectCategory.optString("CatIcon").replace("\\" , "");

                                    int totalCount  = jsonObjectCategory.optInt("CatSurveyCount");
                                    // Builds the count label. For example, 1 gives "1 " plus the
                                    // singular string, while 0 or 5 give the number, a space and
                                    // the plural string.
                                    totalSurveys = totalCount + " ";
                                    if (totalCount == 1)
                                        totalSurveys = totalSurveys.concat(getResources().getString(R.string.survey));
                                    else
                                        totalSurveys = totalSurveys.concat(getResources().getString(R.string.surveys));

                                    SurveyCategoryObject surveyCategoryObject = new SurveyCategoryObject();
                                    surveyCategoryObject.setCategoryID(categoryID);
                                    surveyCategoryObject.setCategoryTitle(categoryTitle);
                                    surveyCategoryObject.setTotalSurveys(totalSurveys);
                                    surveyCategoryObject.setCategoryIconURL(categoryIconURL);
                                    // Categories take gradients in rotation, so with eight
                                    // drawables the ninth category gets the first gradient again.
                                    surveyCategoryObject.setCategoryBackgroundDrawable(getGradientDrawable());
                                    listSurveyCategory.add(surveyCategoryObject);
                                }
                                // The adapter and grid are created only after the whole array has
                                // been parsed, so the grid appears with every category at once.
                                setupSurveyBankCategoryGridView();
                            }
                            else if (getStatus.equalsIgnoreCase("Invalid AccessToken"))
                            {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            }
                            else if (getStatus.equalsIgnoreCase("Error"))
                            {
                                showSnackbarErrorMsg("Error response from server");
                            }
                            else
                            {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        }
                        else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        // Reached on every branch that didn't throw, so the dialog closes after
                        // any status or HTTP error message.
                        dismissDialog();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        // Parse errors close the dialog and show an error message to the user.
                        dismissDialog();
                        // Any exception while reading or parsing lands here, for example a missing
                        // Category array after a "Success" status.
                        showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                    }
                }
                @Override
                public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                    try
                    {
                        // onFailure covers requests that got no usable response, such as a lost
                        // connection.
                        dismissDialog();
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : " , t.toString());
                        t.printStackTrace();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        else
        {
            //internet not available so show snackbar
            Snackbar snackbar = Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // RETRY repeats the whole call, including the connectivity check.
                            getSurveyCategoryData();
                        } });
            snackbar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
            snackbar.show();
        }
    }

    //------------------------------------------- API CALL FOR SURVEY LIST -----------------------------------------------------
    private JsonObject createJsonObjectForSurveyList(SurveyCategoryObject surveyCategoryObject) {
        JsonObject json = new JsonObject();
        // Same body as the category request plus CatID, which tells the server which category's
        // surveys to return.
        json.addProperty("CatID", surveyCategoryObject.getCategoryID());
        json.addProperty("MainCorpNo", prefs.getString("MainCorpNo", "NotFound"));
        json.addProperty("AccessToken", prefs.getString("AccessToken", "NotFound"));
        return json;
    }

    /**
     * The tapped category object is reused: the fetched surveys are attached to it, and it is
     * passed on to the next screen.
     */
    private void getSurveyListData(SurveyCategoryObject surveyCategoryObject) {
        if (InternetConnection.checkConnection(SurveyBankCategoryGridActivity.this))
        {
            showDialog();
            //Call retrofit for getting survey list data of the category from Server
            retrofit2.Call<ResponseBody> call = RetroClient.getApiService(SurveyBankCategoryGridActivity.this).getCategorySurveyList(createJsonObjectForSurveyList(surveyCategoryObject));

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                    try
                    {
                        int statusCode = response.code();
                        if (response.isSuccessful()) {
                            String responseString = response.body().string();

                            JSONObject jsonObject = new JSONObject(responseString);
                            // As with the category request, a missing Status throws and is handled
                            // by the catch below.
                            String getStatus = jsonObject.getString("Status");

                            if (getStatus.equalsIgnoreCase("Success"))
                            {
                                String zarcaID, surveyTitle, surveyDesc, catSurveyIcon, completionTime, totalQuestions, previewURL;
                                ArrayList<SurveyObject> listSurveyObject = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("CategorySurveys");
                                JSONObject jsonObjectCategory;
                                for(int i=0; i<jsonArray.length(); i++)
                                {
                                    jsonObjectCategory = jsonArray.getJSONObject(i);
                                    // Every survey field is read with optString, so a missing
                                    // field becomes an empty string.
                                    zarcaID = jsonObjectCategory.optString("ZarcaID");
                                    surveyTitle = jsonObjectCategory.optString("CatSurveyTitle");
                                    surveyDesc = jsonObjectCategory.optString("CatSurveyDesc");
                                    catSurveyIcon = jsonObjectCategory.optString("CatSurveyIcon").replace("\\" , "");
                                    completionTime = jsonObjectCategory.optString("SurveyCompletionTime");
                                    totalQuestions = jsonObjectCategory.optString("TotalQuestions");
                                    previewURL = jsonObjectCategory.optString("PreviewURL");

                                    SurveyObject surveyObject = new SurveyObject();
                                    surveyObject.setZarcaId(zarcaID);
                                    surveyObject.setSurveyName(surveyTitle);
                                    // Surveys fetched here always get an empty category name.
                                    surveyObject.setSurveyCategory("");
                                    surveyObject.setSurveyDescription(surveyDesc);
                                    surveyObject.setSurveyLogoURL(catSurveyIcon);
                                    surveyObject.setCompletionTime(completionTime);
                                    surveyObject.setTotalQuestionCount(totalQuestions);
                                    surveyObject.setSurveyPreviewUrl(previewURL);
                                    listSurveyObject.add(surveyObject);
                                }
                                // The surveys are stored on the tapped category itself, and the
                                // whole object travels as an intent extra. putExtra accepts it
                                // only because SurveyCategoryObject is Serializable or Parcelable.
                                surveyCategoryObject.setSurveyList(listSurveyObject);
                                Intent intent = new Intent(SurveyBankCategoryGridActivity.this, SurveyListActivity.class);
                                intent.putExtra("SurveyCategoryObject" , surveyCategoryObject);
                                // The list screen's result comes back through onActivityResult
                                // with this request code.
                                startActivityForResult(intent, REQUEST_CODE_SURVEY_LIST);
                            }
                            else if (getStatus.equalsIgnoreCase("Invalid AccessToken"))
                            {
                                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
                            }
                            else if (getStatus.equalsIgnoreCase("Error"))
                            {
                                showSnackbarErrorMsg("Error response from server");
                            }
                            else
                            {
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        }
                        else {
                            showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                        }
                        // The dialog is closed after the next screen is started, so it stays up
                        // until the launch has been requested.
                        dismissDialog();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        dismissDialog();
                        showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
                    }
                }
                @Override
                public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                    try
                    {
                        dismissDialog();
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : " , t.toString());
                        t.printStackTrace();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        else
        {
            //internet not available so show snackbar
            Snackbar snackbar = Snackbar.make(rlRootLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The retry keeps a reference to the same tapped category and repeats
                            // the request for it.
                            getSurveyListData(surveyCategoryObject);
                        } });
            snackbar.setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText));
            snackbar.show();
        }
    }

    /**
     * Returns gradients in a loop. Calls 1 to 8 return gradients 1 to 8 as the index moves from 0
     * to 7; on the ninth call the index is 8, which is above 7, so it resets to 0 and gradient 1
     * is returned. If the lookup throws, for example on an empty list, the first gradient is the
     * fallback.
     */
    private int getGradientDrawable() {
        int drawable = R.drawable.survey_category_gradient1;
        try {
            if (gradientIndex > gradientMaxIndex)
                gradientIndex = 0;

            drawable = listGradientDrawable.get(gradientIndex);
            gradientIndex++;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    //------------------------------------------- MISCELLANEOUS METHODS -----------------------------------------------------
    public void showDialog() {
        // Uses the shared loading-indicator instance taken in initComponents.
        progressIndicator.showProgress(this);
    }

    public void dismissDialog() {
        // Guards calls that could come before initComponents has set the indicator.
        if (progressIndicator != null)
            progressIndicator.hideProgress();
    }

    public void showSnackbarErrorMsg (String errorMsg) {
        //show snackbar with error message
        Snackbar snackbar = Snackbar.make(rlRootLayout, errorMsg, Snackbar.LENGTH_LONG);
        // snackbar_text is the Material library's message view. Allowing four lines keeps longer
        // messages from being cut short.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(4); //Set line numbers according to requirement
        snackbar.show();
    }

    //Adds equal spacing around each grid item
    public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

        /**
         * Offset in pixels, applied to every side of each cell.
         */
        private int mItemOffset;

        public ItemOffsetDecoration(int itemOffset) {
            mItemOffset = itemOffset;
        }

        public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
            // getDimensionPixelSize converts the dimension resource to a whole number of pixels
            // for the constructor above.
            this(context.getResources().getDimensionPixelSize(itemOffsetId));
        }


        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every side gets the same offset, whatever the item's position in the grid.
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the survey list closes this screen too; any other result leaves
        // the grid open.
        if (requestCode == REQUEST_CODE_SURVEY_LIST && resultCode == RESULT_OK) {
            Intent resultIntent = new Intent();
            // Passes the OK result back to this activity's own caller before finishing.
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar's up arrow goes through onBackPressed, so it returns the same result as
            // the system back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK with an empty intent, so the caller gets the same result
        // code whether or not a survey was chosen.
        Intent resultIntent = new Intent();
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
