/*
 * Shows the page whose address arrives in the URL intent extra, in a WebView under a toolbar
 * titled Notification. A progress dialog appears when each page starts and is dismissed when the
 * page finishes. Navigating to any URL containing thankyou closes the screen instead of loading
 * that page. Both the back key and the up arrow step back through the WebView history before
 * closing the screen.
 */
package com.evtaza.grouplink;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtaza.grouplink.comman.DebugLog;

public class URLActivity extends BaseActivity {

    private WebView webView;
    private ProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privecy_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle("Notification");

        webView = (WebView) findViewById(R.id.create_group_webView);
        webView.setHorizontalScrollBarEnabled(true);

        webView.getSettings().setLoadsImagesAutomatically(true);
        // File URLs are blocked, while scripts may run and may open windows.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // Cache and history are cleared before the first load, so no cached copies are reused.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearView();

        webView.loadUrl(getIntent().getStringExtra("URL"));
        webView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                DebugLog.log("web Url", url);
                // The null check covers a finish callback that arrives before any page start.
                if (loadingDialog!=null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            // One dialog is created lazily and reused, with later page starts calling show() on
            // the same instance. This overload of ProgressDialog.show makes the dialog
            // non-cancelable.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                DebugLog.log("web Url", url);
                super.onPageStarted(view, url, favicon);
                if (loadingDialog == null) {
                    loadingDialog = ProgressDialog.show(URLActivity.this, "", "Please Wait");
                } else {
                    loadingDialog.show();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            // The default handling cancels the load when an SSL error occurs.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                boolean flg = false;
                // Returning true tells the WebView not to load the URL, because the screen is
                // closing. Every other URL returns false and loads in this WebView.
                if (url.contains("thankyou")) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    finish();
                    flg = true;
                }
                return flg;
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only ACTION_DOWN is handled, so each back press steps back once. Other keys, and
                // back key-up, go to the default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // canGoBack is false on the first page, so pressing back there closes the
                    // screen.
                    if (webView.canGoBack()) {
                        webView.goBack(); // goBack() in WebView
                    } else {
                        finish();
                    }
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean flg = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Here the up arrow behaves like the back key rather than closing the screen at
                // once as BaseActivity does.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                flg = true;
                break;
            default:
                flg = super.onOptionsItemSelected(item);
                break;
        }
        return flg;
    }
}
