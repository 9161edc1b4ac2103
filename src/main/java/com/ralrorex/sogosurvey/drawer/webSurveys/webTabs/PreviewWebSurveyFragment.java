/*
 * Shows a survey preview page in an embedded WebView inside the tab host activity. onCreate casts
 * the host to WebSurveyTabHomeActivity and titles its action bar from the shared
 * Application.webSurveyObject, falling back to the app name. onCreateView then inflates the
 * layout, offsets it from the top, finds the WebView and loads that same object's preview URL. The
 * host activity and the shared survey object must both be set before this fragment is created.
 */
package com.ralrorex.sogosurvey.drawer.webSurveys.webTabs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.utils.Application;
import com.ralrorex.sogosurvey.utils.Utils;

public class PreviewWebSurveyFragment extends Fragment {
    private WebSurveyTabHomeActivity mActivity;
    View rootView;
    public WebView wb_previewSurvey;
    boolean isRedirectToAnalyze;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws if the fragment is hosted by any other activity; mActivity is kept for
        // the page-finished callback.
        mActivity = (WebSurveyTabHomeActivity) getActivity();

        try {
            // The survey name becomes the title only when it is non-null and non-empty; an
            // exception here is printed and skipped, so the fragment still builds.
            if(Application.webSurveyObject.getSurveyName() != null && !Utils.isEmpty(Application.webSurveyObject.getSurveyName())){
                mActivity.setActionBarTitle(Application.webSurveyObject.getSurveyName());
            }else {
                mActivity.setActionBarTitle(getString(R.string.app_name));
            }
        } catch(Exception e){  e.printStackTrace();  }
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_preview_web_survey, container, false);
        try {
            RelativeLayout relativeLayout_main= (RelativeLayout) rootView.findViewById(R.id.ll_previewSurvey);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // setMargins takes raw pixels, not density-independent units.
            lp.setMargins(0, 80, 0, 0);
            relativeLayout_main.setLayoutParams(lp);
        }catch (Exception e){e.printStackTrace();}
        initComponents();
        // This must follow initComponents, because startWebView uses wb_previewSurvey straight
        // away.
        startWebView(Application.webSurveyObject.getSurveyPreviewUrl());
        return rootView;
    }

    private void initComponents() {
        wb_previewSurvey = (WebView)rootView.findViewById(R.id.wb_previewSurvey);
    }
    @SuppressLint("SetJavaScriptEnabled")
    public void startWebView(String url) {
        wb_previewSurvey.getSettings().setJavaScriptEnabled(true);
        wb_previewSurvey.getSettings().setLoadWithOverviewMode(true);
        wb_previewSurvey.getSettings().setUseWideViewPort(true);
        wb_previewSurvey.getSettings().setPluginState(WebSettings.PluginState.ON);
        wb_previewSurvey.getSettings().setSaveFormData(false);
        wb_previewSurvey.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link navigation inside this
                // WebView rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                try {
                    // Once each page finishes loading, whichever view holds focus in the host
                    // window loses it.
                    View v = mActivity.getWindow().getCurrentFocus();
                    if (v != null)  {
                        v.clearFocus();
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        });

        wb_previewSurvey.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                // Alerts get the default WebChromeClient handling.
                return super.onJsAlert(view, url, message, result);

            }
        });
        wb_previewSurvey.loadUrl(url);
    }
}
