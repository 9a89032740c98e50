/*
 * Runs a LinkedIn OAuth authorization in a WebView and returns an access token to the caller. The
 * authorization page is loaded with a random state value. When a navigation carries code=, the
 * WebViewClient checks that the state matches, extracts the code and exchanges it off the main
 * thread through requestAccessToken, which posts it to AppConfig.linkedinExchangeUrl. The activity
 * then finishes with RESULT_OK and a "token" extra, which is null if the exchange failed, or with
 * RESULT_CANCELED when the state does not match.
 */
package com.calmetra.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.notify.AppConfig;
import app.ui.BaseActivity;

import com.calmetra.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

import static app.mint.AppUtils.logDebugTagged;
import static app.mint.AppUtils.logErrorTagged;

public class LinkedInConnectActivity extends BaseActivity {
    private static final String TAG = "LinkedInConnectActivity";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById(R.id.progress).setVisibility(View.VISIBLE);

        // A fresh random value for each screen; the redirect must carry it back, or the result is
        // discarded.
        final String state = UUID.randomUUID().toString();
        WebView webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the part before the query string is logged, so the code and state never
                // reach the log.
                logDebugTagged(TAG, url.split("\\?")[0]);
                int codeStartIndex = url.indexOf("code=");
                if (codeStartIndex < 0) {
                    // Pages without an authorization code load normally in the WebView.
                    return false;
                }
                if (!state.equals(Uri.parse(url).getQueryParameter("state"))) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    return true;
                }
                // Skips the five characters of "code=" and keeps everything up to the next
                // ampersand. For example, "...?code=abc&state=xyz" gives "abc", and a code at the
                // end of the URL is kept whole.
                String code = url.substring(codeStartIndex + 5);
                int codeEndIndex = code.indexOf("&");
                if (codeEndIndex > 0) {
                    code = code.substring(0, codeEndIndex);
                }
                logDebugTagged(TAG, "Got code");

                new AsyncTask() {
                    @Override
                    public Object doInBackground(Object[] params) {
                        String token = null;
                        try {
                            token = requestAccessToken((String) params[0]);
                        } catch (Exception e) {
                            logErrorTagged(TAG, "Access token request failed: " + e);
                        }
                        return token;
                    }

                    @Override
                    public void onPostExecute(Object result) {
                        // Runs on the main thread. A null token from a failed exchange is still
                        // returned with RESULT_OK, so the receiver has to check it.
                        String token = (String) result;
                        logDebugTagged(TAG, "Got access token");
                        Intent data = new Intent();
                        data.putExtra("token", token);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                }.execute(code);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the progress indicator once each page finishes loading.
                findViewById(R.id.progress).setVisibility(View.GONE);
            }
        });
        String authorizationUrl = "https://www.linkedin.com/oauth/v2/authorization?response_type=code&";
        authorizationUrl += "client_id=" + "YOUR_LINKEDIN_CLIENT_ID";
        authorizationUrl += "&redirect_uri=" + "https%3A%2F%2Fapp.example%2Fli_redirect";
        authorizationUrl += "&state=" + state;
        authorizationUrl += "&scope=" + "r_fullprofile%20r_emailaddress%20r_1st_connections";
        webView.loadUrl(authorizationUrl);
    }

    /**
     * Posts the code as a form body and returns the access_token field of the JSON reply. It
     * returns null on a non-200 status or an unparseable reply, and throws connection and I/O
     * errors to the caller.
     */
    public final String requestAccessToken(String code) throws MalformedURLException, IOException {
        URL url = new URL(AppConfig.linkedinExchangeUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        String requestBody = "code=" + code;
        // Fixed-length streaming needs the exact body length in bytes; getBytes and the
        // PrintWriter both use the platform default charset, so the two lengths agree.
        conn.setFixedLengthStreamingMode(requestBody.getBytes().length);
        PrintWriter out = new PrintWriter(conn.getOutputStream());
        out.print(requestBody);
        out.close();

        int responseCode = conn.getResponseCode();
        if (responseCode != 200) {
            logErrorTagged(TAG, "Received HTTP response code " + responseCode);
            return null;
        }

        InputStream is = conn.getInputStream();
        InputStreamReader in = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(in);
        int bufferSize = 1024;
        char[] buffer = new char[bufferSize];
        StringBuffer result = new StringBuffer();
        int numRead = 0;
        try {
            // Reads the whole reply in chunks of up to 1024 characters until the end of the
            // stream. The finally block closes the reader and disconnects even if reading throws.
            while ((numRead = br.read(buffer)) > 0) {
                result.append(buffer, 0, numRead);
            }
        } finally {
            br.close();
            conn.disconnect();
        }
        logDebugTagged(TAG, "Received access token response");
        try {
            return new JSONObject(result.toString()).getString("access_token");
        } catch (Exception e) {
            logErrorTagged(TAG, "Could not parse access token response: " + e.getClass().getSimpleName());
            return null;
        }
    }
}
