package com.ralrorex.sogosurvey.signUp;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;

/**
 * Opens the single sign-on page (extra "SSOLoginURL") of the user's identity provider. The
 * provider signs the user in on that page and then sends the web view back to the app's server:
 * once a page of that server has loaded without error the screen closes with RESULT_OK; back
 * closes it with RESULT_CANCELED.
 */
public class SSOValidationWebViewActivity extends AppCompatActivity {

    private ProgressBar pbLoading;
    private boolean isLoadFailed = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso_validation_webview);
        pbLoading = findViewById(R.id.pb_ssoLoading);

        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        WebView webView = findViewById(R.id.wv_ssoLogin);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    isLoadFailed = true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pbLoading.setVisibility(View.GONE);
                if (!isLoadFailed && url.startsWith(RetroClient.baseUrl())) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("SSOLoginURL"));
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
