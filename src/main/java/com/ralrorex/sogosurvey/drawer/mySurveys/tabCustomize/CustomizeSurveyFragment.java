/*
 * Shows a survey's template picker and a WebView preview of the survey. Tapping one of seven
 * template images (ids 6 to 12) first passes three guards, then highlights it and posts the id to
 * the server through Retrofit. On a "Success" status the preview page reloads,
 * Application.templateDetails gets the template's colours and background, the new id is written
 * back to Application.mySurveyObject and a local broadcast asks the survey list to refresh.
 * onCreate must run before any other method, because they all reach the host activity through
 * mActivity and read shared survey state from Application.mySurveyObject. File pickers opened from
 * the page park their WebView callback in a field until onActivityResult answers it.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.tabCustomize;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.drawer.mySurveys.getStarted.AppSurveyTabHomeActivity;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.InternetConnection;
import com.ralrorex.sogosurvey.utils.RefreshFragment;
import com.ralrorex.sogosurvey.utils.Utils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the single click listener for all seven template images, registered in initComponents,
 * and as a RefreshFragment whose onRefreshPage re-sends the current template id.
 */
public class CustomizeSurveyFragment extends Fragment implements View.OnClickListener, RefreshFragment {

    /**
     * Each fragment holds its own activity, set in onCreate. createJsonObject and the WebView
     * callbacks depend on it.
     */
    private AppSurveyTabHomeActivity mActivity;
    /**
     * Set in onCreateView; every snackbar in this class is anchored to it, so none can be shown
     * before the view is inflated.
     */
    View rootView;
    /**
     * In the shown code it is configured and loaded only by startWebView, which runs from the
     * success path of setTemplate.
     */
    public WebView wb_previewSurvey;
    /**
     * Holds the preview URL read from mySurveyObject after the server accepts a template.
     */
    public String url;

    public static Dialog mOverlayDialog;

    public LinearLayout lr_template_id_with_selectors;

    public LinearLayout lr_template_ids;

    /**
     * Template buttons, one per id 6 to 12 in name order; onClick tells them apart by view id.
     */
    public ImageView iv_template_id_6, iv_template_id_7, iv_template_id_8, iv_template_id_9,
            iv_template_id_10, iv_template_id_11, iv_template_id_12;
    /**
     * Highlight markers paired by suffix with the template buttons; after a passed click exactly
     * one shows iv_template_ids_selector and the other six show the default image.
     */
    public ImageView iv_template_ids_selector6, iv_template_ids_selector7, iv_template_ids_selector8,
            iv_template_ids_selector9, iv_template_ids_selector10, iv_template_ids_selector11,
            iv_template_ids_selector12;

    /**
     * Request code for the openFileChooser overloads, whose result goes to mUploadMessage in
     * onActivityResult.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Pending single-Uri callback from an openFileChooser overload; set to null once answered so
     * it is delivered at most once.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-Uri callback from onShowFileChooser; it stays set until onActivityResult
     * answers it or a newer chooser request cancels it.
     */
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * Request code for onShowFileChooser; onActivityResult matches it only on Lollipop and above.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    /**
     * Set when a click passes every guard, before the server replies, so it holds the last
     * requested id rather than the id known to be saved.
     */
    public int selectedTemplate;
    /**
     * Re-read from "SPConfiguration" at the start of each template click branch.
     */
    SharedPreferences prefs;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public CustomizeSurveyFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        mActivity = (AppSurveyTabHomeActivity) getActivity();
        // A null name is checked before Utils.isEmpty; a missing or empty name falls back to the
        // app name as title.
        if (Application.mySurveyObject.getSurveyName() != null && !Utils.isEmpty(Application.mySurveyObject.getSurveyName())) {
            mActivity.setActionBarTitle(Application.mySurveyObject.getSurveyName());
        } else {
            mActivity.setActionBarTitle(getString(R.string.app_name));
        }
        // Opts into options-menu callbacks; onPrepareOptionsMenu below leaves the menu as it is.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_customize_survey, container, false);
        try {
            // Picks the top margin of the content layout: 10 when the "FromGetStarted" argument
            // equals "FromGetStarted" (ignoring case), otherwise 80.
            if (getArguments() != null) {
                // If arguments exist but lack this key, getString returns null and the call
                // throws; the catch then leaves the layout's own parameters in place.
                if (getArguments().getString("FromGetStarted").equalsIgnoreCase("FromGetStarted")) {
                    RelativeLayout ll_customizeSurvey = (RelativeLayout) rootView.findViewById(R.id.ll_customizeSurvey);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    // setMargins takes raw pixels, so the 10 is not scaled by screen density.
                    params.setMargins(0, 10, 0, 0);
                    ll_customizeSurvey.setLayoutParams(params);
                } else {
                    RelativeLayout ll_customizeSurvey = (RelativeLayout) rootView.findViewById(R.id.ll_customizeSurvey);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    // Same 80 pixel top margin as the no-arguments branch below.
                    params.setMargins(0, 80, 0, 0);
                    ll_customizeSurvey.setLayoutParams(params);
                }
            } else {
                // No arguments at all uses the 80 pixel layout, like any value other than
                // "FromGetStarted".
                RelativeLayout ll_customizeSurvey = (RelativeLayout) rootView.findViewById(R.id.ll_customizeSurvey);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 80, 0, 0);
                ll_customizeSurvey.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must follow inflation, because initComponents finds every view through rootView.
        initComponents();

        return rootView;
    }

    private void initComponents() {

        wb_previewSurvey = (WebView) rootView.findViewById(R.id.wb_previewSurvey);

        lr_template_id_with_selectors = (LinearLayout) rootView.findViewById(R.id.lr_template_id_with_selectors);

        lr_template_ids = (LinearLayout) rootView.findViewById(R.id.lr_template_ids);

        iv_template_id_6 = (ImageView) rootView.findViewById(R.id.iv_template_id_6);
        iv_template_id_7 = (ImageView) rootView.findViewById(R.id.iv_template_id_7);
        iv_template_id_8 = (ImageView) rootView.findViewById(R.id.iv_template_id_8);
        iv_template_id_9 = (ImageView) rootView.findViewById(R.id.iv_template_id_9);
        iv_template_id_10 = (ImageView) rootView.findViewById(R.id.iv_template_id_10);
        iv_template_id_11 = (ImageView) rootView.findViewById(R.id.iv_template_id_11);
        iv_template_id_12 = (ImageView) rootView.findViewById(R.id.iv_template_id_12);

        iv_template_ids_selector6 = (ImageView) rootView.findViewById(R.id.iv_template_ids_selector6);
        iv_template_ids_selector7 = (ImageView) rootView.findViewById(R.id.iv_template_ids_selector7);
        iv_template_ids_selector8 = (ImageView) rootView.findViewById(R.id.iv_template_ids_selector8);
        iv_template_ids_selector9 = (ImageView) rootView.findViewById(R.id.iv_template_ids_selector9);
        iv_template_ids_selector10 = (ImageView) rootView.findViewById(R.id.iv_template_ids_selector10);
        iv_template_ids_selector11 = (ImageView) rootView.findViewById(R.id.iv_template_ids_selector11);
        iv_template_ids_selector12 = (ImageView) rootView.findViewById(R.id.iv_template_ids_selector12);

        // The stored template id must be a decimal string; a non-numeric value throws
        // NumberFormatException here, and this is not caught inside onCreateView.
        int surveyTemplateId = Integer.parseInt(Application.mySurveyObject.getSurveyTempId().toString());

        // Ids outside 6 to 12 highlight nothing, so every marker keeps the image set in the
        // layout.
        switch (surveyTemplateId) {
            case 6:
                iv_template_ids_selector6.setImageResource(R.mipmap.iv_template_ids_selector);
                break;
            case 7:
                iv_template_ids_selector7.setImageResource(R.mipmap.iv_template_ids_selector);
                break;
            case 8:
                iv_template_ids_selector8.setImageResource(R.mipmap.iv_template_ids_selector);
                break;
            case 9:
                iv_template_ids_selector9.setImageResource(R.mipmap.iv_template_ids_selector);
                break;
            case 10:
                iv_template_ids_selector10.setImageResource(R.mipmap.iv_template_ids_selector);
                break;
            case 11:
                iv_template_ids_selector11.setImageResource(R.mipmap.iv_template_ids_selector);
                break;
            case 12:
                iv_template_ids_selector12.setImageResource(R.mipmap.iv_template_ids_selector);
                break;
        }

        // Only the template images get listeners; the selector markers are display only.
        iv_template_id_6.setOnClickListener(this);
        iv_template_id_7.setOnClickListener(this);
        iv_template_id_8.setOnClickListener(this);
        iv_template_id_9.setOnClickListener(this);
        iv_template_id_10.setOnClickListener(this);
        iv_template_id_11.setOnClickListener(this);
        iv_template_id_12.setOnClickListener(this);
    }

    /**
     * Re-applies settings and replaces both clients on each call, so repeated successful saves
     * reuse the same WebView without stacking clients.
     */
    public void startWebView(String url) {

        // JavaScript is enabled so the survey page's scripts can run in the preview.
        wb_previewSurvey.getSettings().setJavaScriptEnabled(true);
        // Overview mode with a wide viewport zooms out so the page's full width fits the view.
        wb_previewSurvey.getSettings().setLoadWithOverviewMode(true);
        wb_previewSurvey.getSettings().setUseWideViewPort(true);
        wb_previewSurvey.getSettings().setPluginState(WebSettings.PluginState.ON);
        // The WebView does not store data typed into the preview's forms.
        wb_previewSurvey.getSettings().setSaveFormData(false);
        wb_previewSurvey.getSettings().setAllowFileAccess(true);
        wb_previewSurvey.getSettings().setAllowContentAccess(true);

        // Keeps every link inside this WebView and clears focus once each page finishes loading.
        wb_previewSurvey.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // keep navigation inside this WebView
                view.loadUrl(url);
                return true; // then it is not handled by default action
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // Clears whichever view in the activity window holds focus after each load;
                    // any exception is only logged.
                    View focusedView = mActivity.getWindow().getCurrentFocus();
                    if (focusedView != null) {
                        focusedView.clearFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }
        });

        // Routes file inputs on the previewed page to a system picker; results come back through
        // onActivityResult.
        wb_previewSurvey.setWebChromeClient(new WebChromeClient() {

            // Two-argument legacy overload: parks the callback in mUploadMessage and opens an
            // image-only picker under FILECHOOSER_RESULTCODE.
            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A still-pending callback is answered with null first, so the earlier file
                // request ends as cancelled instead of being overwritten.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;

                // createIntent builds the picker intent from the file input's own accept types and
                // options.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    // Returning false after clearing the field tells the WebView no picker was
                    // shown, so nothing is left waiting for onActivityResult.
                    uploadMessage = null;
                    Toast.makeText(getActivity().getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                // True means the callback will be answered later, in onActivityResult under
                // REQUEST_SELECT_FILE.
                return true;
            }

            // Public: the platform's own (hidden) WebChromeClient declares this overload public.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Same flow as the two-argument overload; the capture hint is not used.
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            // One-argument overload; same image-only picker and request code, with a different
            // chooser title.
            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
        });

        // Loaded only after both clients are set, so the first page load already goes through
        // them.
        wb_previewSurvey.loadUrl(url);

    }


    /**
     * The API level picks the branch first: on Lollipop and above only REQUEST_SELECT_FILE is
     * handled and other codes do nothing; below it, FILECHOOSER_RESULTCODE is handled and any
     * other code shows the failure toast (for example code 100 on API 19).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                // parseResult gives null for a cancelled pick and otherwise the chosen Uris from
                // the intent.
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                // Cleared so the next chooser request does not answer an already used callback.
                uploadMessage = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A missing intent or any result other than RESULT_OK sends null, which the page
            // treats as no file chosen.
            Uri result = intent == null || resultCode != android.app.Activity.RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else
            Toast.makeText(getActivity().getApplicationContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    public void templateClick() {

    }

    @Override
    public void onClick(View v) {

        // Every case follows the same order: tapping the current template returns silently; a
        // "Report" HibernateType shows the design-only message; an expired survey shows the expiry
        // message; otherwise the request is sent and the highlight moves.
        switch (v.getId()) {

            case R.id.iv_template_id_6:
                prefs = mActivity.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
                if (Application.mySurveyObject.getSurveyTempId().equalsIgnoreCase("6")) {
                    return;
                } else if (prefs.getString("HibernateType", "Normal").equalsIgnoreCase("Report")) {
                    showSnackbarErrorMsg(getResources().getString(R.string.hibernate_design_only));
                } else if (Application.mySurveyObject.getExpireSurvey()) {
                    showSnackbarErrorMsg(getResources().getString(R.string.expired_survey_cannot_customize));
                } else {
                    // Example: a survey on template 8 tapping this button sets 6, sends it and
                    // highlights marker 6 while 7 to 12 go default.
                    selectedTemplate = 6;
                    // setTemplate runs asynchronously, so the highlight below changes before the
                    // server answers and is not reverted if the save fails.
                    setTemplate(6);

                    iv_template_ids_selector6.setImageResource(R.mipmap.iv_template_ids_selector);
                    iv_template_ids_selector7.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector8.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector9.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector10.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector11.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector12.setImageResource(R.mipmap.iv_template_ids_selector_default);
                }
                break;

            case R.id.iv_template_id_7:
                prefs = mActivity.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
                // Same guards and updates as the template 6 branch, for template 7.
                if (Application.mySurveyObject.getSurveyTempId().equalsIgnoreCase("7")) {
                    return;
                } else if (prefs.getString("HibernateType", "Normal").equalsIgnoreCase("Report")) {
                    showSnackbarErrorMsg(getResources().getString(R.string.hibernate_design_only));
                } else if (Application.mySurveyObject.getExpireSurvey()) {
                    showSnackbarErrorMsg(getResources().getString(R.string.expired_survey_cannot_customize));
                } else {
                    selectedTemplate = 7;
                    setTemplate(7);

                    iv_template_ids_selector7.setImageResource(R.mipmap.iv_template_ids_selector);
                    iv_template_ids_selector6.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector8.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector9.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector10.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector11.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector12.setImageResource(R.mipmap.iv_template_ids_selector_default);
                }
                break;

            case R.id.iv_template_id_8:
                prefs = mActivity.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
                // Same guards and updates as the template 6 branch, for template 8.
                if (Application.mySurveyObject.getSurveyTempId().equalsIgnoreCase("8")) {
                    return;
                } else if (prefs.getString("HibernateType", "Normal").equalsIgnoreCase("Report")) {
                    showSnackbarErrorMsg(getResources().getString(R.string.hibernate_design_only));
                } else if (Application.mySurveyObject.getExpireSurvey()) {
                    showSnackbarErrorMsg(getResources().getString(R.string.expired_survey_cannot_customize));
                } else {
                    selectedTemplate = 8;
                    setTemplate(8);

                    iv_template_ids_selector8.setImageResource(R.mipmap.iv_template_ids_selector);
                    iv_template_ids_selector6.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector7.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector9.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector10.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector11.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector12.setImageResource(R.mipmap.iv_template_ids_selector_default);
                }
                break;

            case R.id.iv_template_id_9:
                prefs = mActivity.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
                // Same guards and updates as the template 6 branch, for template 9.
                if (Application.mySurveyObject.getSurveyTempId().equalsIgnoreCase("9")) {
                    return;
                } else if (prefs.getString("HibernateType", "Normal").equalsIgnoreCase("Report")) {
                    showSnackbarErrorMsg(getResources().getString(R.string.hibernate_design_only));
                } else if (Application.mySurveyObject.getExpireSurvey()) {
                    showSnackbarErrorMsg(getResources().getString(R.string.expired_survey_cannot_customize));
                } else {
                    selectedTemplate = 9;
                    setTemplate(9);

                    iv_template_ids_selector9.setImageResource(R.mipmap.iv_template_ids_selector);
                    iv_template_ids_selector6.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector7.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector8.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector10.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector11.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector12.setImageResource(R.mipmap.iv_template_ids_selector_default);
                }
                break;

            case R.id.iv_template_id_10:
                prefs = mActivity.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
                // Same guards and updates as the template 6 branch, for template 10.
                if (Application.mySurveyObject.getSurveyTempId().equalsIgnoreCase("10")) {
                    return;
                } else if (prefs.getString("HibernateType", "Normal").equalsIgnoreCase("Report")) {
                    showSnackbarErrorMsg(getResources().getString(R.string.hibernate_design_only));
                } else if (Application.mySurveyObject.getExpireSurvey()) {
                    showSnackbarErrorMsg(getResources().getString(R.string.expired_survey_cannot_customize));
                } else {
                    selectedTemplate = 10;
                    setTemplate(10);

                    iv_template_ids_selector10.setImageResource(R.mipmap.iv_template_ids_selector);
                    iv_template_ids_selector6.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector7.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector8.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector9.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector11.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector12.setImageResource(R.mipmap.iv_template_ids_selector_default);
                }
                break;

            case R.id.iv_template_id_11:
                prefs = mActivity.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
                // Same guards and updates as the template 6 branch, for template 11.
                if (Application.mySurveyObject.getSurveyTempId().equalsIgnoreCase("11")) {
                    return;
                } else if (prefs.getString("HibernateType", "Normal").equalsIgnoreCase("Report")) {
                    showSnackbarErrorMsg(getResources().getString(R.string.hibernate_design_only));
                } else if (Application.mySurveyObject.getExpireSurvey()) {
                    showSnackbarErrorMsg(getResources().getString(R.string.expired_survey_cannot_customize));
                } else {
                    selectedTemplate = 11;
                    setTemplate(11);

                    iv_template_ids_selector11.setImageResource(R.mipmap.iv_template_ids_selector);
                    iv_template_ids_selector6.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector7.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector8.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector9.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector10.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector12.setImageResource(R.mipmap.iv_template_ids_selector_default);
                }
                break;

            case R.id.iv_template_id_12:
                prefs = mActivity.getSharedPreferences("SPConfiguration", Context.MODE_PRIVATE);
                // Same guards and updates as the template 6 branch, for template 12.
                if (Application.mySurveyObject.getSurveyTempId().equalsIgnoreCase("12")) {
                    return;
                } else if (prefs.getString("HibernateType", "Normal").equalsIgnoreCase("Report")) {
                    showSnackbarErrorMsg(getResources().getString(R.string.hibernate_design_only));
                } else if (Application.mySurveyObject.getExpireSurvey()) {
                    showSnackbarErrorMsg(getResources().getString(R.string.expired_survey_cannot_customize));
                } else {
                    selectedTemplate = 12;
                    setTemplate(12);

                    iv_template_ids_selector12.setImageResource(R.mipmap.iv_template_ids_selector);
                    iv_template_ids_selector6.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector7.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector8.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector9.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector10.setImageResource(R.mipmap.iv_template_ids_selector_default);
                    iv_template_ids_selector11.setImageResource(R.mipmap.iv_template_ids_selector_default);
                }
                break;

        }
    }

    /**
     * Template ids 6 to 12 map in order to the temp1 to temp7 resources, so id 8 uses temp3. Every
     * case also sets the matching background drawable on Application.templateDetails. Any other id
     * changes nothing.
     */
    private void initializeTheme(int selectedTemplateId) {
        switch (selectedTemplateId) {
            case 6:
                // Colours are passed on as strings read from resources, not as parsed color ints.
                Application.templateDetails.setQuesTextColor(mActivity.getResources().getString(R.string.temp1_ques_text));
                Application.templateDetails.setAnsTextColor(mActivity.getResources().getString(R.string.temp1_ans_text));
                Application.templateDetails.setSymbolColor(mActivity.getResources().getString(R.string.temp1_symbols));
                Application.templateDetails.setAnsBackgroundColor(mActivity.getResources().getString(R.string.temp1_ans_background));
                Application.templateDetails.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.temp1_background));
                break;
            case 7:
                Application.templateDetails.setQuesTextColor(mActivity.getResources().getString(R.string.temp2_ques_text));
                Application.templateDetails.setAnsTextColor(mActivity.getResources().getString(R.string.temp2_ans_text));
                Application.templateDetails.setSymbolColor(mActivity.getResources().getString(R.string.temp2_symbols));
                Application.templateDetails.setAnsBackgroundColor(mActivity.getResources().getString(R.string.temp2_ans_background));
                Application.templateDetails.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.temp2_background));
                break;
            case 8:
                Application.templateDetails.setQuesTextColor(mActivity.getResources().getString(R.string.temp3_ques_text));
                Application.templateDetails.setAnsTextColor(mActivity.getResources().getString(R.string.temp3_ans_text));
                Application.templateDetails.setSymbolColor(mActivity.getResources().getString(R.string.temp3_symbols));
                Application.templateDetails.setAnsBackgroundColor(mActivity.getResources().getString(R.string.temp3_ans_background));
                Application.templateDetails.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.temp3_background));
                break;
            case 9:
                Application.templateDetails.setQuesTextColor(mActivity.getResources().getString(R.string.temp4_ques_text));
                Application.templateDetails.setAnsTextColor(mActivity.getResources().getString(R.string.temp4_ans_text));
                Application.templateDetails.setSymbolColor(mActivity.getResources().getString(R.string.temp4_symbols));
                Application.templateDetails.setAnsBackgroundColor(mActivity.getResources().getString(R.string.temp4_ans_background));
                // Unlike the other cases, template 9 takes its background from
                // temp9_linear_gradient rather than a temp4 background drawable.
                Application.templateDetails.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.temp9_linear_gradient));
                break;
            case 10:
                Application.templateDetails.setQuesTextColor(mActivity.getResources().getString(R.string.temp5_ques_text));
                Application.templateDetails.setAnsTextColor(mActivity.getResources().getString(R.string.temp5_ans_text));
                Application.templateDetails.setSymbolColor(mActivity.getResources().getString(R.string.temp5_symbols));
                Application.templateDetails.setAnsBackgroundColor(mActivity.getResources().getString(R.string.temp5_ans_background));
                Application.templateDetails.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.temp5_background));
                break;
            case 11:
                Application.templateDetails.setQuesTextColor(mActivity.getResources().getString(R.string.temp6_ques_text));
                Application.templateDetails.setAnsTextColor(mActivity.getResources().getString(R.string.temp6_ans_text));
                Application.templateDetails.setSymbolColor(mActivity.getResources().getString(R.string.temp6_symbols));
                Application.templateDetails.setAnsBackgroundColor(mActivity.getResources().getString(R.string.temp6_ans_background));
                Application.templateDetails.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.temp6_background));
                break;
            case 12:
                Application.templateDetails.setQuesTextColor(mActivity.getResources().getString(R.string.temp7_ques_text));
                Application.templateDetails.setAnsTextColor(mActivity.getResources().getString(R.string.temp7_ans_text));
                Application.templateDetails.setSymbolColor(mActivity.getResources().getString(R.string.temp7_symbols));
                Application.templateDetails.setAnsBackgroundColor(mActivity.getResources().getString(R.string.temp7_ans_background));
                // Template 12 likewise uses temp12_linear_gradient for its background.
                Application.templateDetails.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.temp12_linear_gradient));
                break;
        }
    }

    /**
     * Reads the activity through mActivity set in onCreate. When no token is stored, "NotFound" is
     * sent as AccessToken. An exception leaves a partially filled object, which is still sent.
     */
    private JsonObject createJsonObject(int templateID) {
        JsonObject jsonObj = new JsonObject();
        try {
            jsonObj.addProperty("ZarcaID", Application.mySurveyObject.getZarcaId());
            // The id is sent as a string, for example 8 becomes "8".
            jsonObj.addProperty("TemplateID", String.valueOf(templateID));
            // Reads the token from the host activity's own prefs field.
            jsonObj.addProperty("AccessToken", mActivity.prefs.getString("AccessToken", "NotFound"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    public void sendBroadcastToUpdateSurveyList() {
        // Sent through LocalBroadcastManager, so only receivers registered in this app process for
        // "BroadcastRefreshAppPage" see it; the extra tells them the survey status changed.
        Intent intent = new Intent("BroadcastRefreshAppPage");
        intent.putExtra("BroadcastMessage", "EventUpdateSurveyStatus");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }

    /**
     * Without a connection no progress dialog is shown and no request is made; otherwise the
     * dialog stays up until one of the callbacks dismisses it.
     */
    public void setTemplate(final int templateId) {
        if (InternetConnection.checkConnection(mActivity)) {
            mActivity.showDialog();
            // The call is queued on Retrofit's thread and its callbacks arrive on the main thread,
            // so they can update views directly.
            Call<ResponseBody> setTemplateCall = RetroClient.getApiService(mActivity).setTemplate(createJsonObject(templateId));
            setTemplateCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        response.code();
                        if (response.isSuccessful()) {
                            // The body is read once into a string; a body without "Status" throws
                            // JSONException, which the catch handles by dismissing the dialog.
                            String status = new JSONObject(response.body().string()).getString("Status");
                            if (status.equalsIgnoreCase("Success")) {
                                // The order matters: the preview reloads, the theme is applied,
                                // and only then is the id stored, so later taps on this template
                                // return early in onClick.
                                url = Application.mySurveyObject.getSurveyPreviewUrl();
                                startWebView(url);
                                initializeTheme(templateId);
                                Application.mySurveyObject.setSurveyTempId(String.valueOf(templateId));
                                // Broadcast last, after mySurveyObject already holds the new
                                // template id.
                                sendBroadcastToUpdateSurveyList();
                            } else if (status.equalsIgnoreCase("Invalid AccessToken")) {
                                // An invalid token uses the activity's snackbar instead of this
                                // fragment's.
                                mActivity.showSnackbarErrorMsg(mActivity.getResources().getString(R.string.invalid_access_token));
                            } else if (status.equalsIgnoreCase("Error")) {
                                // Indefinite snackbars with an OK action stay up until they are
                                // dismissed.
                                showSnackbarErrorMsgWithButton("Template Not Saved.");
                            } else {
                                showSnackbarErrorMsgWithButton("Unmatched response, Please try again.");
                            }

                        } else {
                            // Non-2xx HTTP codes get the generic message without reading the body.
                            showSnackbarErrorMsg(mActivity.getResources().getString(R.string.something_went_wrong));
                        }
                        // Dismissed on every status branch that completes without an exception.
                        mActivity.dismissDialog();
                    } catch (Exception e) {
                        mActivity.dismissDialog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        // onFailure covers network or conversion errors: the dialog is closed
                        // first, then the generic message is shown and the throwable is logged.
                        mActivity.dismissDialog();
                        showSnackbarErrorMsg(mActivity.getResources().getString(R.string.something_went_wrong));
                        Log.e("Error onFailure : ", t.toString());
                        t.printStackTrace();
                    } catch (Exception e) {
                        mActivity.dismissDialog();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // The offline branch never showed the dialog, so it has nothing to dismiss.
            Snackbar.make(rootView, mActivity.getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    })
                    .setActionTextColor(mActivity.getResources().getColor(R.color.colorSnackbarButtonText)).show();
        }
    }

    public void showSnackbarErrorMsgWithButton(String errorMsg) {
        // Stays visible until the user taps OK, since LENGTH_INDEFINITE never times out.
        Snackbar.make(rootView, errorMsg, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorSnackbarButtonText)).show();
    }

    public void showSnackbarErrorMsg(String errorMsg) {
        Snackbar snackbar = Snackbar.make(rootView, errorMsg, Snackbar.LENGTH_LONG);
        // snackbar_text is the Material library's own id for the snackbar message view; four lines
        // lets longer messages wrap.
        TextView txt = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        txt.setMaxLines(4);
        snackbar.show();
    }

    @Override
    public void onRefreshPage() {
        // A null or empty stored id sends 0, which initializeTheme ignores; for example "10"
        // re-sends template 10 and reloads the preview on success.
        int templateId = 0;
        if (Application.mySurveyObject.getSurveyTempId() != null && Application.mySurveyObject.getSurveyTempId().length() > 0) {
            // A non-numeric stored id throws NumberFormatException here.
            templateId = Integer.parseInt(Application.mySurveyObject.getSurveyTempId());
        }
        setTemplate(templateId);
    }

}
