/*
 * Shows the analysis tab for the survey held in Application.mySurveyObject: its status (expired,
 * active or draft), response count, publish and last-response dates, question count and average
 * completion time, plus a switch to expire or reactivate it. A refresh from onRefreshPage or from
 * returning from the reports screen runs getLastResponseReceivedDate. That method compares the
 * server's dates with the ones cached in the activity's preferences, and calls getDashboardData
 * only when they differ. getDashboardData copies each returned survey's figures into the shared
 * Application data and redraws. The switch posts the flipped expire flag, and setupSurveyStatus
 * redraws from the shared survey object after the reply.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.tabAnalyze;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.customDialogs.DialogLoadingIndicator;
import com.ralrorex.sogosurvey.drawer.mySurveys.getStarted.AppSurveyTabHomeActivity;
import com.ralrorex.sogosurvey.drawer.reports.omniReports.OmniReportsActivity;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.ConstantValues;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.RefreshFragment;
import com.ralrorex.sogosurvey.utils.Utils;

import java.io.InputStream;
import java.util.Comparator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements RefreshFragment so the host can ask it to reload through onRefreshPage, and listens
 * to its own status switch through OnCheckedChangeListener.
 */
public class AnalyzeSurveryFragment extends Fragment implements RefreshFragment, CompoundButton.OnCheckedChangeListener {
  private View rootView;
  private AppSurveyTabHomeActivity mActivity;
  /**
   * Shared loading dialog from getInstance, shown only around the expire request; the date and
   * dashboard requests use the activity's showDialog and dismissDialog instead.
   */
  DialogLoadingIndicator progressIndicator;
  /**
   * These defaults are overwritten in onCreate from the current survey's permission flags;
   * isDesign decides whether the status switch is usable.
   */
  boolean isDesign = true;
  boolean isDistribute = true;
  boolean isReport = true;
  private TextView tvSurveyStatusText, tvResponseCount, tvResponseText, tvPublishDateText, tvMostRecentResp, tvTotalQuestions, tvAverageCompletionTime, tvTitleActive, tvSubtitleStatus;
  private LinearLayout llMainStatusInfo, llTitleDraft;
  private SwitchCompat switchSurveyStatus;
  private Button btnViewReports;
  /**
   * Matched in onActivityResult to reload data after the reports screen closes.
   */
  int REQUEST_CODE_VIEW_REPORTS = 100;
  /**
   * Non-null only between a date check that found changed dates and the next successful dashboard
   * fetch, which commits them to preferences and clears them.
   */
  private String pendingLastEditDate, pendingLastRespDate;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // The host must be AppSurveyTabHomeActivity or this cast throws; its prefs, dialog and
    // snackbar helpers are used throughout.
    mActivity = ((AppSurveyTabHomeActivity) getActivity());
    super.onCreate(savedInstanceState);

    // Read once at creation, so a later change to mySurveyObject's permissions is not seen until
    // the fragment is created again.
    isDesign = Application.mySurveyObject.getIsDesignAllowSM();
    isDistribute = Application.mySurveyObject.getIsDistributeAllowDM();
    isReport = Application.mySurveyObject.getIsReportRM();
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_analyze_survery, container, false);
    // Binding views comes first because every following call dereferences the bound fields.
    initComponents();
    componentEvents();
    showHideViewReportsButton();

    // setupSurveyStatus attaches the checked listener only after setting the switch position, so
    // the initial position does not send an expire request.
    setupSurveyStatus();
    enableDisableSurveyStatus();

    return rootView;
  }

  private void initComponents() {
    progressIndicator = DialogLoadingIndicator.getInstance();

    btnViewReports = rootView.findViewById(R.id.btn_viewReports);

    switchSurveyStatus = rootView.findViewById(R.id.switchButton_surveyStatus);
    tvSurveyStatusText = rootView.findViewById(R.id.tv_surveyStatusText);
    tvResponseCount = rootView.findViewById(R.id.tv_responseCount);
    tvResponseText = rootView.findViewById(R.id.tv_responseText);
    tvPublishDateText = rootView.findViewById(R.id.tv_publishDateText);
    tvMostRecentResp = rootView.findViewById(R.id.tv_mostRecentResponsesText);
    tvTotalQuestions = rootView.findViewById(R.id.tv_totalQuestionsText);
    tvAverageCompletionTime = rootView.findViewById(R.id.tv_averageTimeText);

    llMainStatusInfo = rootView.findViewById(R.id.ll_mainStatusInfo);
    llTitleDraft = rootView.findViewById(R.id.ll_titleDraft);
    tvTitleActive = rootView.findViewById(R.id.tv_titleActive);
    tvSubtitleStatus = rootView.findViewById(R.id.tv_subtitleStatus);

    // Falls back to the app name when the survey name is null or counted as empty by
    // Utils.isEmpty.
    if (Application.mySurveyObject.getSurveyName() != null && !Utils.isEmpty(Application.mySurveyObject.getSurveyName()))
      mActivity.setActionBarTitle(Application.mySurveyObject.getSurveyName());
    else
      mActivity.setActionBarTitle(getString(R.string.app_name));
  }

  private void componentEvents() {
    // Opens the reports screen for a result so onActivityResult can refresh the counts afterwards;
    // IsWebSurvey is passed as false.
    btnViewReports.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent i = new Intent(mActivity, OmniReportsActivity.class);
        i.putExtra("IsWebSurvey", false);
        startActivityForResult(i, REQUEST_CODE_VIEW_REPORTS);
      }
    });

    // Returning false lets the touch continue to the switch as usual; this listener only adds a
    // no-permission message on press when isDesign is false, alongside the dimmed, non-clickable
    // state set in enableDisableSurveyStatus.
    switchSurveyStatus.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          if (!isDesign) {
            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.no_have_permission_message));
          }
        }
        return false;
      }
    });

  }

  /**
   * isChecked is ignored: the request always flips the stored expire flag. An expired survey is
   * sent IsExpired=false and an active one IsExpired=true. The switch's position only changes the
   * stored state after the server reply, through setupSurveyStatus; any other reply sets it back.
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (Application.mySurveyObject.getExpireSurvey()) {
      updateExpireSurvey(false);
    } else {
      updateExpireSurvey(true);
    }
  }

  /**
   * IsExpired is sent as the text "true" or "false", not as a JSON boolean; a missing stored token
   * is sent as "NotFound".
   */
  private JsonObject createJsonExpireSurvey(boolean isExpired) {
    JsonObject jObj = new JsonObject();
    try {
      jObj.addProperty("ZarcaID", Application.mySurveyObject.getZarcaId());
      jObj.addProperty("IsExpired", String.valueOf(isExpired));
      jObj.addProperty("AccessToken", mActivity.prefs.getString("AccessToken", "NotFound"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return jObj;
  }

  /**
   * Carries no survey id, only the stored account number and token, each falling back to
   * "NotFound".
   */
  private JsonObject createJsonObjectLastResp() {
    JsonObject jObj = new JsonObject();
    try {
      jObj.addProperty("MainCorpNo", mActivity.prefs.getString("MainCorpNo", "NotFound"));
      jObj.addProperty("AccessToken", mActivity.prefs.getString("AccessToken", "NotFound"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return jObj;
  }

  /**
   * Missing preferences fall back to "NotFound" for the strings, true for isAdmin and 0 for
   * SubCorpNo; FolderNo and IsMobileSurvey are fixed values.
   */
  private JsonObject createJsonObjectForDashboard() {
    JsonObject jObj = new JsonObject();
    jObj.addProperty("MainCorpNo", mActivity.prefs.getString("MainCorpNo", "NotFound"));
    jObj.addProperty("AccessToken", mActivity.prefs.getString("AccessToken", "NotFound"));
    jObj.addProperty("IsMobileSurvey", true);
    jObj.addProperty("FolderNo", -1);
    jObj.addProperty("isAdmin", mActivity.prefs.getBoolean("IsAdmin", true));
    jObj.addProperty("SubCorpNo", mActivity.prefs.getInt("SubCorpNo", 0));
    return jObj;
  }

  /**
   * Posts the requested expire flag and, on every outcome that does not throw, calls
   * setupSurveyStatus so the switch ends up matching the stored flag.
   */
  public void updateExpireSurvey(final boolean isExpired) {
    if (InternetConnection.checkConnection(mActivity)) {
      // Hidden again in each callback branch, including the exception handlers.
      progressIndicator.showProgress(mActivity);
      RetroClient.getApiService(mActivity).expireSurvey(createJsonExpireSurvey(isExpired)).enqueue(new Callback<ResponseBody>() {
        @Override
        public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
          try {
            int statusCode = response.code();
            if (response.isSuccessful()) {

              // A body that is not JSON, or that lacks Status, throws into the catch below, which
              // only hides the indicator.
              String responseString = response.body().string();
              JSONObject jsonObject = new JSONObject(responseString);
              String Status = jsonObject.getString("Status");

              if (Status.equalsIgnoreCase("Success")) {
                // Read before any state change, so a Success reply without ExpiredDate throws and
                // leaves the stored flag and date untouched.
                String expiredDate = jsonObject.getString("ExpiredDate");
                if (isExpired) {
                  // The message follows the requested flag: true shows the expired text, false the
                  // active text.
                  showSnackbarErrorMsg(getResources().getString(R.string.expired_survey));
                } else {
                  showSnackbarErrorMsg(getResources().getString(R.string.active_survey));
                }

                // Local state changes only after the server reports Success. Invalid-token, error
                // and unmatched replies leave the survey as it was and set the switch back.
                Application.mySurveyObject.setExpireSurvey(isExpired);
                Application.mySurveyObject.setExpiredDate(expiredDate);
                setupSurveyStatus();
                // Sent after the shared object is updated, so receivers of the refresh broadcast
                // read the new flag.
                sendExpireUnExpireBroadcast();
              } else if (Status.equalsIgnoreCase("Invalid AccessToken")) {
                showSnackbarErrorMsg(getResources().getString(R.string.invalid_access_token));
              } else if (Status.equalsIgnoreCase("Error")) {
                showSnackbarErrorMsg("Error: Unable to save, Please try again.");
              } else {
                showSnackbarErrorMsg("Unmatched response, Please try again.");
              }
            } else {
              showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
            }
            // On Success this repeats the redraw; on the other statuses it moves the switch back
            // to the unchanged stored flag while its listener is detached, so the reset sends no
            // second request.
            setupSurveyStatus();
            progressIndicator.hideProgress();
          } catch (Exception e) {
            progressIndicator.hideProgress();
            e.printStackTrace();
          }
        }

        @Override
        public void onFailure(@NotNull Call<ResponseBody> call, Throwable t) {
          try {
            progressIndicator.hideProgress();
            showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
            // A network failure also resets the switch to the stored state.
            setupSurveyStatus();
            Log.e("Error onFailure : ", t.toString());
            t.printStackTrace();
          } catch (Exception e) {
            progressIndicator.hideProgress();
            e.printStackTrace();
          }
        }
      });
    } else {
      // Without a connection no request is made, so the switch is put back before the indefinite
      // bar is shown; its RETRY action has an empty handler, so tapping it only closes the bar.
      setupSurveyStatus();
      Snackbar.make(rootView, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
      }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
    }
  }

  /**
   * Opens the activity dialog here; each branch closes it, except the changed-dates branch, where
   * getDashboardData takes over and closes it.
   */
  private void getLastResponseReceivedDate() {
    if (InternetConnection.checkConnection(mActivity)) {
      mActivity.showDialog();
      RetroClient.getApiService(mActivity).getLastResponseDate(createJsonObjectLastResp()).enqueue(new Callback<ResponseBody>() {
        @Override
        public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
          try {
            int statusCode = response.code();
            if (response.isSuccessful()) {
              String responseString = response.body().string();
              JSONObject jsonObject = new JSONObject(responseString);
              String Status = jsonObject.getString("Status");

              if (Status.equalsIgnoreCase("Success")) {
                SharedPreferences.Editor editor = mActivity.prefs.edit();
                String LastEditDate = jsonObject.getString("LastEditDate");
                String LastResponseDate = jsonObject.getString("LastResponseDate");
                // With nothing cached both defaults are "NotFound", so a first check normally
                // finds a difference and fetches the dashboard.
                String sharedPrefLastEditDate = mActivity.prefs.getString("LastEditDate", "NotFound");
                String sharedPrefLastRespDate = mActivity.prefs.getString("LastRespDate", "NotFound");
                Log.e("!!!!!!!!!!!!!!!!", sharedPrefLastRespDate.toString());

                // Nothing changed on the server since the last check: only refresh the UI from cached data
                if (sharedPrefLastRespDate.equalsIgnoreCase(LastResponseDate) && sharedPrefLastEditDate.equalsIgnoreCase(LastEditDate)) {
                  if ((Application.mySurveyObject.getSurveyResponseCount() != null) && (!Application.mySurveyObject.getSurveyResponseCount().equalsIgnoreCase("0"))) {
                  } else {
                  }
                  // Cached data is enough here, so the view is redrawn without another request.
                  showHideViewReportsButton();
                  setupSurveyStatus();
                  setAnalyzeData();
                  mActivity.dismissDialog();
                } else {
                  // The new dates are held and only committed once the dashboard fetch succeeds,
                  // so a failed fetch is retried on the next refresh.
                  pendingLastEditDate = LastEditDate;
                  pendingLastRespDate = LastResponseDate;
                  // Returns while the dialog opened above is still showing; getDashboardData
                  // dismisses it when its own reply arrives.
                  getDashboardData();
                }
              } else if (Status.equalsIgnoreCase("Invalid AccessToken")) {
                mActivity.dismissDialog();
                mActivity.showSnackbarErrorMsg(mActivity.getResources().getString(R.string.invalid_access_token));
              } else if (Status.equalsIgnoreCase("Error")) {
                mActivity.dismissDialog();
                showSnackbarErrorMsgWithButton("Error response from server");
              } else {
                mActivity.dismissDialog();
                showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
              }
            } else {
              mActivity.dismissDialog();
              showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
            }
          } catch (Exception e) {
            mActivity.dismissDialog();
            e.printStackTrace();
          }
        }

        @Override
        public void onFailure(@NotNull Call<ResponseBody> call, Throwable t) {
          try {
            mActivity.dismissDialog();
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
      Snackbar.make(rootView, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
              .setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
              }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
    }
  }

  /**
   * Reads the whole testfile.json asset as UTF-8, sizing the buffer from available() and filling
   * it with one read call; any exception gives null.
   */
  public String loadJSONFromAsset() {
    String json = null;
    try {
      InputStream is = getActivity().getAssets().open("testfile.json");
      int size = is.available();
      byte[] buffer = new byte[size];
      is.read(buffer);
      is.close();
      json = new String(buffer, "UTF-8");
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;

    }
    return json;
  }

  /**
   * Pattern.quote makes regex characters literal, so findWord "a.b" matches only the text "a.b"
   * inside the filter constant, not "axb". A null findWord throws inside quote and the catch
   * returns false.
   */
  private boolean isContainFilteredWords(String findWord) {
    try {
      Pattern word = Pattern.compile(Pattern.quote(findWord));
      Matcher match = word.matcher(ConstantValues.WORD_CLOUD_FILTERED_WORDS);
      return match.find();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Fetches figures for the account's surveys; a successful reply updates the profile totals,
   * preference flags, the shared survey list and the current survey, then redraws.
   */
  private void getDashboardData() {
    if (InternetConnection.checkConnection(mActivity)) {
      RetroClient.getApiService(mActivity).getDashboardData(createJsonObjectForDashboard()).enqueue(new Callback<ResponseBody>() {
        @Override
        public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
          try {
            int statusCode = response.code();
            if (response.isSuccessful()) {
              String responseString = response.body().string();
              JSONObject jsonObject = new JSONObject(responseString);
              String Status = jsonObject.getString("Status");
              if (Status.equalsIgnoreCase("Success")) {
                JSONArray resultArray = jsonObject.getJSONArray("Data");
                // SurveyAvailable is true when Data has at least one entry.
                // AcntTotalRespLimitExhausted is required, so a reply without it throws before
                // anything is stored, while missing totals default to 0 through optInt.
                boolean isSurveyAvailable = resultArray.length() > 0;
                boolean isResponseLimitReached = jsonObject.getBoolean("AcntTotalRespLimitExhausted");
                int totalSurveys = jsonObject.optInt("TotalSurveyCount");
                int totalSurveysPublished = jsonObject.optInt("TotalSurveyPublished");
                int totalResponses = jsonObject.optInt("TotalResponses");

                Application.userProfileData.setProjectsCreated(totalSurveys);
                Application.userProfileData.setProjectsPublished(totalSurveysPublished);
                Application.userProfileData.setProjectResponseReceived(totalResponses);

                SharedPreferences.Editor editor = mActivity.prefs.edit();
                editor.putBoolean("ResponseLimitReached", isResponseLimitReached);
                editor.putBoolean("SurveyAvailable", isSurveyAvailable);
                // commit writes synchronously, so the flags are stored before the loop below runs.
                editor.commit();

                // Every field is read with getString, so one entry missing a field throws and
                // stops the loop. Entries already copied stay updated, and the pending dates below
                // are not committed.
                for (int i = 0; i < resultArray.length(); i++) {
                  JSONObject dataObj = resultArray.getJSONObject(i);
                  String responseCount = dataObj.getString("ResponseCount");
                  String zarcaId = dataObj.getString("ZarcaID");

                  String surveyCategory = dataObj.getString("SurveyCategory");
                  String createdDate = dataObj.getString("CreatedDate");
                  String publishedDate = dataObj.getString("PublishedDate");
                  String expiredDate = dataObj.getString("ExpiredDate");
                  String surveyCompletionTime = dataObj.getString("SurveyCompletionTime");
                  String lastResponseDate = dataObj.getString("LastResponseDate");
                  String lastEditDate = dataObj.getString("LastEditDate");
                  String totalQuestions = dataObj.getString("TotalQuestions");

                  // Linear, case-insensitive id search that stops at the first match; a Data entry
                  // whose id is not in myAllSurveyData only affects mySurveyObject.
                  for (int p = 0; p < Application.myAllSurveyData.size(); p++) {
                    if (Application.myAllSurveyData.get(p).getZarcaId().equalsIgnoreCase(zarcaId)) {
                      Application.myAllSurveyData.get(p).setSurveyResponseCount(responseCount);
                      Application.myAllSurveyData.get(p).setSurveyCategory(surveyCategory);
                      Application.myAllSurveyData.get(p).setCreatedDate(createdDate);
                      Application.myAllSurveyData.get(p).setPublishedDate(publishedDate);
                      Application.myAllSurveyData.get(p).setExpiredDate(expiredDate);
                      Application.myAllSurveyData.get(p).setCompletionTime(surveyCompletionTime);
                      Application.myAllSurveyData.get(p).setLastResponseDate(lastResponseDate);
                      Application.myAllSurveyData.get(p).setLastModifiedDate(lastEditDate);
                      Application.myAllSurveyData.get(p).setTotalQuestionCount(totalQuestions);
                      break;
                    }
                  }

                  // The current survey's entry is also copied into mySurveyObject. The outer loop
                  // continues so every Data entry is copied into myAllSurveyData.
                  if (Application.mySurveyObject.getZarcaId().equalsIgnoreCase(zarcaId)) {
                    Application.mySurveyObject.setSurveyResponseCount(responseCount);
                    Application.mySurveyObject.setSurveyCategory(surveyCategory);
                    Application.mySurveyObject.setCreatedDate(createdDate);
                    Application.mySurveyObject.setPublishedDate(publishedDate);
                    Application.mySurveyObject.setExpiredDate(expiredDate);
                    Application.mySurveyObject.setCompletionTime(surveyCompletionTime);
                    Application.mySurveyObject.setLastResponseDate(lastResponseDate);
                    Application.mySurveyObject.setLastModifiedDate(lastEditDate);
                    Application.mySurveyObject.setTotalQuestionCount(totalQuestions);
                  }
                }

                // Committed only after all entries were copied, so a failed fetch leaves the old
                // cached dates and the next refresh sees the change again.
                if (pendingLastEditDate != null && pendingLastRespDate != null) {
                  SharedPreferences.Editor dateEditor = mActivity.prefs.edit();
                  dateEditor.putString("LastEditDate", pendingLastEditDate);
                  dateEditor.putString("LastRespDate", pendingLastRespDate);
                  dateEditor.commit();
                  pendingLastEditDate = null;
                  pendingLastRespDate = null;
                }

                setupSurveyStatus();
                setAnalyzeData();
              } else if (Status.equalsIgnoreCase("Invalid AccessToken")) {
                mActivity.showSnackbarErrorMsg(mActivity.getResources().getString(R.string.invalid_access_token));
              } else if (Status.equalsIgnoreCase("Error")) {
                showSnackbarErrorMsgWithButton("Error response from server");
              } else {
                showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
              }
            } else {
              showSnackbarErrorMsg(getResources().getString(R.string.something_went_wrong));
            }
            // Runs after any outcome that did not throw, so the reports button follows whatever
            // count mySurveyObject now holds.
            showHideViewReportsButton();

            mActivity.dismissDialog();
          } catch (Exception e) {
            mActivity.dismissDialog();
            e.printStackTrace();
          }
        }

        @Override
        public void onFailure(@NotNull Call<ResponseBody> call, Throwable t) {
          try {
            mActivity.dismissDialog();
            showSnackbarErrorMsg(getResources().getString(R.string.server_conn_lost));
            Log.e("Error onFailure : ", t.toString());
            t.printStackTrace();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    } else {
      // Unlike the other offline bars, this RETRY reopens the dialog and repeats the dashboard
      // fetch.
      Snackbar.make(rootView, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          mActivity.showDialog();
          getDashboardData();
        }
      }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
    }
  }

  /**
   * Sends an in-process local broadcast so other screens listening for BroadcastRefreshAppPage can
   * react to the status change.
   */
  public void sendExpireUnExpireBroadcast() {
    Intent intent = new Intent("BroadcastRefreshAppPage");
    intent.putExtra("BroadcastMessage", "EventUpdateSurveyStatus");
    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
  }


  /**
   * Orders maps by the Integer stored under key, largest first: values 7 and 3 put the 7 map
   * ahead. If only one map has a non-null value, the map without it comes first, and a non-Integer
   * value throws ClassCastException.
   */
  class MapComparator implements Comparator<Map<String, Object>> {
    private final String key;

    public MapComparator(String key) {
      this.key = key;
    }

    @Override
    public int compare(Map<String, Object> first,
                       Map<String, Object> second) {
      if ((first.get(key) != null) && (second.get(key) != null)) {
        Integer firstValue = (Integer) first.get(key);
        Integer secondValue = (Integer) second.get(key);
        return secondValue.compareTo(firstValue);
      } else if (first.get(key) != null) {
        return 1;
      }
      return -1;
    }
  }

  private void showHideViewReportsButton() {
    // The count is compared as text, so null or exactly "0" hides the button and any other string,
    // even "00", shows it.
    if ((Application.mySurveyObject.getSurveyResponseCount() != null) && (!Application.mySurveyObject.getSurveyResponseCount().equalsIgnoreCase("0"))) {
      btnViewReports.setVisibility(View.VISIBLE);
    } else {
      btnViewReports.setVisibility(View.GONE);
    }
  }

  /**
   * Without design permission the switch is made non-clickable and drawn at 40 percent opacity.
   */
  private void enableDisableSurveyStatus() {
    if (isDesign) {
      switchSurveyStatus.setClickable(true);
      switchSurveyStatus.setAlpha((float) 1.0);
    } else {
      switchSurveyStatus.setClickable(false);
      switchSurveyStatus.setAlpha((float) 0.4);
    }
  }

  /**
   * All fields are set inside one try block, so a throw stops the remaining fields and keeps their
   * previous text.
   */
  private void setAnalyzeData() {
    try {
      setTextViewResponseText();
      tvResponseCount.setText(Application.mySurveyObject.getSurveyResponseCount());
      // The question count comes from the size of the shared question list, not from the
      // TotalQuestions value stored by the dashboard fetch.
      tvTotalQuestions.setText(String.valueOf(Application.mySurveyQuestionList.size()));
      tvAverageCompletionTime.setText(Application.mySurveyObject.getCompletionTime());
      if ((Application.mySurveyObject.getPublishedDate() != null) && (Application.mySurveyObject.getPublishedDate().trim().length() != 0)) {
        tvPublishDateText.setText(Application.mySurveyObject.getPublishedDate());
      } else {
        tvPublishDateText.setText(getResources().getString(R.string.na));
      }
      // Unlike the publish date, neither the count nor the date is null-checked here; a null value
      // throws into the catch and the previous text stays.
      if ((!Application.mySurveyObject.getSurveyResponseCount().equalsIgnoreCase("0")) && (Application.mySurveyObject.getLastResponseDate().trim().length() != 0)) {
        tvMostRecentResp.setText(Application.mySurveyObject.getLastResponseDate());
      } else {
        tvMostRecentResp.setText(getResources().getString(R.string.na));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void setTextViewResponseText() {
    // The count must parse as an integer or this throws NumberFormatException; exactly 1 gives the
    // singular label, and 0 or 2 the plural.
    if (Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount()) == 1) {
      tvResponseText.setText(mActivity.getResources().getString(R.string.text_Response));
    } else {
      tvResponseText.setText(mActivity.getResources().getString(R.string.text_Responses));
    }
  }

  /**
   * Also picks the status text and switch position from the shared survey; expired wins over
   * active, so a survey flagged as both shows as expired.
   */
  public void setupSurveyStatus() {
    showAnalyzeMessage();
    setTextViewResponseText();
    // Detaching the listener first keeps the setChecked calls below from reaching onCheckedChanged
    // and sending an expire request.
    switchSurveyStatus.setOnCheckedChangeListener(null);
    if (Application.mySurveyObject.getExpireSurvey()) {
      tvSurveyStatusText.setText(mActivity.getResources().getString(R.string.survey_status_expired));
      tvResponseCount.setText(Application.mySurveyObject.getSurveyResponseCount());
      switchSurveyStatus.setVisibility(View.VISIBLE);
      switchSurveyStatus.setChecked(false);
    } else if (Application.mySurveyObject.getIsActive()) {
      tvSurveyStatusText.setText(mActivity.getResources().getString(R.string.survey_status_active));
      tvResponseCount.setText(Application.mySurveyObject.getSurveyResponseCount());
      switchSurveyStatus.setVisibility(View.VISIBLE);
      switchSurveyStatus.setChecked(true);
    } else {
      // Draft surveys hide the switch and leave the response count text as it was.
      tvSurveyStatusText.setText(mActivity.getResources().getString(R.string.survey_status_edit));
      switchSurveyStatus.setVisibility(View.GONE);
    }
    switchSurveyStatus.setOnCheckedChangeListener(this);
  }

  /**
   * Responses take priority: an active survey with 5 responses hides the banner, while an active
   * one with 0 shows the active message. An expired survey with none also hides it, and anything
   * else shows the draft message.
   */
  public void showAnalyzeMessage() {
    int surveyRespCount = Integer.parseInt(Application.mySurveyObject.getSurveyResponseCount());
    boolean isActiveStatus = Application.mySurveyObject.getIsActive();
    boolean isExpiredStatus = Application.mySurveyObject.getExpireSurvey();
    if (surveyRespCount > 0) {
      hideStatusInfoMessage();
    } else if (isExpiredStatus) {
      hideStatusInfoMessage();
    } else if (isActiveStatus) {
      showActiveStatusMessage();
    } else {
      showEditStatusMessage();
    }
  }

  private void hideStatusInfoMessage() {
    llMainStatusInfo.setVisibility(View.GONE);
  }

  private void showEditStatusMessage() {
    llMainStatusInfo.setVisibility(View.VISIBLE);
    llTitleDraft.setVisibility(View.VISIBLE);
    tvTitleActive.setVisibility(View.GONE);
  }

  private void showActiveStatusMessage() {
    llMainStatusInfo.setVisibility(View.VISIBLE);
    llTitleDraft.setVisibility(View.GONE);
    tvTitleActive.setVisibility(View.VISIBLE);
  }

  /**
   * Stays until the user taps OK, for server-side error statuses; showSnackbarErrorMsg below shows
   * a timed bar instead.
   */
  public void showSnackbarErrorMsgWithButton(String msg) {
    Snackbar.make(rootView, msg, Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    }).setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
  }

  public void showSnackbarErrorMsg(String msg) {
    Snackbar.make(rootView, msg, Snackbar.LENGTH_LONG).show();
  }

  @Override
  public void onRefreshPage() {
    // The fetch runs asynchronously, so the keyboard is hidden before any reply arrives.
    getLastResponseReceivedDate();
    View viewCurr = mActivity.getCurrentFocus();
    // getCurrentFocus is null when nothing has focus, and then there is no window token to hide
    // the keyboard from.
    if (viewCurr != null) {
      InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(viewCurr.getWindowToken(), 0);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    // Any result code, including a cancelled one, triggers the date check, since reports may have
    // been viewed either way.
    if (requestCode == REQUEST_CODE_VIEW_REPORTS) {
      getLastResponseReceivedDate();
    }

  }

}
