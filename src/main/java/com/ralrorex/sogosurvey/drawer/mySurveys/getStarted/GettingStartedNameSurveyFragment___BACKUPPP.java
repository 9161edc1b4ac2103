/*
 * Lets the user type a title for a new survey, creates that survey on the server and then opens
 * the survey tab screen. The Save button trims the text, hides the keyboard and resets the shared
 * Application survey object and question list before checking the title. A non-empty title goes to
 * createSurvey, which posts the body built by createJsonObject. On a "NewSurvey" status the reply
 * fields are copied into Application.mySurveyObject, which is appended to
 * Application.myAllSurveyData before AppSurveyTabHomeActivity starts; other statuses and failures
 * show a snackbar. The host must be a MainActivity, whose prefs, dialog and drawer layout are used
 * throughout.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.getStarted;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.main.MainActivity;
import com.ralrorex.sogosurvey.objects.SurveyObject;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.ConstantValues;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.Utils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GettingStartedNameSurveyFragment___BACKUPPP extends Fragment {
    View rootView;
    EditText etSurveyName;
    Button btnSave;

    private MainActivity mActivity;
    /**
     * Trimmed title from the last Save click; createJsonObject and addSurveyNameToList read this
     * field rather than the EditText, so it must be set before createSurvey runs.
     */
    String surveyName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the fragment is attached to any activity other than
        // MainActivity.
        mActivity = (MainActivity) getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_getting_started_name_survey, container, false);
        initComponents();

        mActivity.setActionBarTitle("");
        // Makes the shared activity window resize for the soft keyboard instead of panning; the
        // setting stays on the activity after this fragment leaves.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }
    @Override
    public void onResume() {
        super.onResume();
        Application.getInstance().trackScreenView("GettingStartedNameSurveyFragment");
    }

    private void initComponents() {
        etSurveyName = (EditText) rootView.findViewById(R.id.et_surveyName);
        etSurveyName.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | InputType.TYPE_TEXT_VARIATION_URI);

        // The focus request runs about 200 ms later on the current thread's looper, after
        // onCreateView has returned the inflated view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.setFocusableView(etSurveyName, mActivity);
            }
        }, 200);

        btnSave = (Button) rootView.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                surveyName = etSurveyName.getText().toString().trim();
                Application.getInstance().trackEvent("Name Ur Survey", "SAVE", "Save Survey Name Button");


                // Hiding the keyboard needs the window token of the focused view, so the step is
                // skipped when nothing has focus.
                View view = mActivity.getCurrentFocus();
                if (view != null) {
                    // hide virtual keyboard
                    InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // Reset happens on every click, even when the title is empty and no request is
                // made, so any survey held in these shared fields is replaced here.
                Application.mySurveyObject = new SurveyObject();
                Application.mySurveyQuestionList.clear();
                // Whitespace-only input such as "   " trims to "" and takes the error branch,
                // which reopens the keyboard on the field.
                if (surveyName != null && !surveyName.isEmpty()) {

                    createSurvey();

                } else {
                    Utils.showKeyboard(etSurveyName, mActivity);
                    showSnackbarErrorMsg(getResources().getString(R.string.empty_survey_title));
                }
            }
        });
    }

    /**
     * Preferences that lack MainCorpNo or AccessToken fall back to the literal "NotFound".
     * Newlines in the title are sent as "</br>", so "A\nB" becomes "A</br>B". Any exception is
     * printed and the partly filled object is still returned.
     */
    private JsonObject createJsonObject() {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("MainCorpNo", mActivity.prefs.getString("MainCorpNo", "NotFound"));
            jsonObject.addProperty("STitle", surveyName.replace("\n", "</br>"));
            jsonObject.addProperty("AccessToken", mActivity.prefs.getString("AccessToken", "NotFound"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /************** CREATE SURVEY API *************************/

    private void createSurvey() {
        // Without a connection an indefinite snackbar appears whose RETRY action calls this method
        // again, so the check repeats on each retry.
        if (InternetConnection.checkConnection(mActivity)) {
            // The progress dialog opened here is dismissed on every path of both callbacks,
            // including their catch blocks.
            mActivity.showDialog();
            Call<ResponseBody> call = RetroClient.getApiService(mActivity).createSurvey(createJsonObject());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        response.code();
                        if (response.isSuccessful()) {
                            // The body is read as text and parsed as JSON; a missing key makes
                            // getString throw, and the catch below then only closes the dialog
                            // without showing a message.
                            String result = response.body().string();
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("Status");
                            if (status.equalsIgnoreCase("NewSurvey")) {
                                String zarcaId = jsonObject.getString("ZarcaID");
                                String surveyMainUrl = jsonObject.getString("MainURL");
                                String previewUrl = jsonObject.getString("PreviewURL");
                                // The flags arrive as strings; Boolean.parseBoolean gives true
                                // only for "true" in any letter case, so a value such as "1"
                                // becomes false.
                                boolean isShowResults_bool = Boolean.parseBoolean(jsonObject.getString("IsShowResult"));
                                boolean expireOnDate_bool = Boolean.parseBoolean(jsonObject.getString("IsExpired"));
                                String createdDate = jsonObject.getString("CreatedDate");
                                String quesOrder = jsonObject.getString("QuesSequence");
                                String redirectUrl = jsonObject.getString("RedirectURL");
                                String thankYouMsg = jsonObject.getString("ThankYouMsg");
                                // A newly created survey gets an empty published date here and is
                                // stored with isActive false.
                                String publishedDate = "";
                                addSurveyNameToList(zarcaId, surveyName, previewUrl, surveyMainUrl, isShowResults_bool, expireOnDate_bool, quesOrder, redirectUrl, thankYouMsg, false, createdDate, publishedDate);
                                // The tab screen opens only after the shared survey object has
                                // been filled and added to the list.
                                openSurvey();
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                showSnackbarErrorMsg(mActivity.getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Title_Duplicate")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.rename_same_name_error));
                            } else if (status.equalsIgnoreCase("Limit_Exhaust")) {
                                showSnackbarErrorMsg(getResources().getString(R.string.limit_exhaust));
                            } else {
                                // Statuses are matched ignoring case; anything other than the four
                                // known values ends here.
                                showSnackbarErrorMsg("Unmatched response, Please try again.");
                            }
                        } else {
                            // Non-2xx HTTP codes get one generic message, whatever the body says.
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.something_went_wrong));
                        }
                        mActivity.dismissDialog();
                    } catch (Exception e) {
                        mActivity.dismissDialog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        mActivity.dismissDialog();
                        // Reached when no HTTP response was received, for example on a network
                        // error.
                        showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        mActivity.dismissDialog();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Anchored to the activity's drawer layout rather than this fragment's root view.
            Snackbar.make(mActivity.rootDrawerLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            createSurvey();
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                    .show();
        }
    }

    /**
     * Passes no extras; the new survey's data is left in Application.mySurveyObject.
     */
    private void openSurvey() {
        Intent i = new Intent(getActivity(), AppSurveyTabHomeActivity.class);
        startActivity(i);
    }


    /**
     * Fills the object created on the Save click, using ConstantValues defaults for the response
     * count and template id, then appends it to myAllSurveyData.
     */
    private void addSurveyNameToList(String zarcaId, String surveyName, String surveyPreviewUrl, String surveyMainUrl,
                                     boolean isShowResults, boolean expireOnDate, String quesOrder, String redirectUrl,
                                     String thankYouMsg, boolean isActive, String createdDate, String publishedDate) {
        Application.mySurveyObject.setZarcaId(zarcaId);
        Application.mySurveyObject.setSurveyName(this.surveyName);
        Application.mySurveyObject.setSurveyPreviewUrl(surveyPreviewUrl);
        Application.mySurveyObject.setSurveyMainUrl(surveyMainUrl);
        Application.mySurveyObject.setSurveyResponseCount(ConstantValues.SURVEY_DEFAULT_RESP_COUNT);
        Application.mySurveyObject.setSurveyTempId(ConstantValues.RATING_DEFAULT_TEMP_ID);
        Application.mySurveyObject.setShowResults(isShowResults);
        Application.mySurveyObject.setExpireSurvey(expireOnDate);
        Application.mySurveyObject.setQuesOrder(quesOrder);
        Application.mySurveyObject.setRedirectUrl(redirectUrl);
        Application.mySurveyObject.setThankYouMsg(thankYouMsg);
        Application.mySurveyObject.setIsActive(isActive);
        Application.mySurveyObject.setCreatedDate(createdDate);
        Application.mySurveyObject.setPublishedDate(publishedDate);
        Application.myAllSurveyData.add(Application.mySurveyObject);
    }

    /**
     * The OK action does nothing more than the snackbar's own dismiss on tap, so the indefinite
     * message stays until it is tapped.
     */
    public void showSnackbarErrorMsgWithButton(String message) {
        Snackbar.make(rootView, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText))
                .show();
    }

    public void showSnackbarErrorMsg(String message) {
        Snackbar snack = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG);
        // Allows up to four lines of text, so longer server messages are not cut short at the
        // default limit.
        TextView tv = (TextView) (snack.getView()).findViewById(R.id.snackbar_text);
        tv.setMaxLines(4);
        snack.show();
    }

}
