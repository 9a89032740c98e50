/*
 * Shows the web page whose address arrives in the "url" intent extra inside a WebView, with a
 * close action in the toolbar. Navigations stay in the WebView until the user first touches it.
 * After that, each navigation is handed to an external viewer through an ACTION_VIEW intent. The
 * touch listener and the WebViewClient share the userTouched flag, so redirects the page makes on
 * its own while loading stay inside the view.
 */
package com.calmetra.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import app.ui.ToolbarActivity;

import com.calmetra.R;

public class EventSplashActivity extends ToolbarActivity {
    public WebView mWebView;
    /**
     * Set on the first touch on the WebView and never cleared here, so every later navigation
     * leaves the app.
     */
    public boolean userTouched = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        mWebView = findViewById(R.id.webview);
        FrameLayout customWebView = findViewById(R.id.custom);
        configureWebView(mWebView, customWebView);

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Open URL in system browser if the user touches the page
                if (!userTouched) {
                    // Returning false lets the WebView load the URL itself.
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                // Returning true cancels the load in the WebView, since the URL is now shown by
                // whatever activity handles the VIEW intent.
                return true;
            }
        });

        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userTouched = true;
                // Returning false leaves the event unconsumed, so scrolling and link taps still
                // reach the WebView.
                return false;
            }
        });

        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onDestroy() {
        // Navigates away from the loaded page before the activity and its WebView are torn down.
        mWebView.loadUrl("file:///android_asset/nonexistent.html");
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ab_close, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_close) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
