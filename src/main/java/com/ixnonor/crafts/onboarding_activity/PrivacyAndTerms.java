/*
 * Loads the privacy policy or terms-of-use page into a JavaScript-enabled WebView, choosing the
 * page from the launching intent. Both page URLs are built in onCreate from string resources, a
 * query string from ApiClient and the app title. loadUrlOrDialog checks connectivity with isOnline
 * and either loads the page or shows the dialog from createNoConnectionDialog. That dialog's retry
 * button repeats the same check, so the user can keep retrying until a connection appears, or
 * cancel to close the activity.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import api.ApiClient;
import learn.swimming.lessons.app.learning.R;

/**
 * Shows the privacy policy or the terms of use in a WebView.
 */
public class PrivacyAndTerms extends AppCompatActivity {

    /**
     * Builds a non-cancelable dialog, so only its buttons close it. Retry loads the URL when
     * online and otherwise builds and shows a fresh dialog of the same kind; cancel finishes c,
     * which must be an Activity. Returns null if building fails.
     */
    private AlertDialog createNoConnectionDialog(final Context c, String url, WebView webView) {
        try {
            return new AlertDialog.Builder(c).setCancelable(false)
                    .setTitle(getString (R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isOnline(c)) {
                                    webView.loadUrl(url);
                                } else {
                                    createNoConnectionDialog(c, url, webView).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((Activity) c).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public boolean isOnline(Context c) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo gives null when no network is active, which counts as offline.
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the check throws; reporting online then lets the WebView attempt the
        // load.
        return true;
    }
    /**
     * Logic for loading the URL in the WebView. If there is no active connection the WebView
     * won't load the page. In that case an AlertDialog is popped up and the user can choose
     * if he wants to retry loading the page.
     */
    public void loadUrlOrDialog(WebView webView, String url, Context c) {
        try {
            // Logs the full URL under the tag "theur" before any connectivity check.
            Log.d("theur", url);
            if (isOnline(c)) {
                webView.loadUrl(url);
            } else {
                // If the dialog could not be built, calling show() on null throws and the catch
                // below absorbs it.
                createNoConnectionDialog(c, url, webView).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        EdgeToEdge.enable(this);
        // Set the content view
        setContentView(R.layout.activity_privacy_and_terms);

        // get the layout "privacyAndTermsLayout" by its id
        RelativeLayout rl = findViewById(R.id.privacyAndTermsLayout);
        // set up a listener for this layout
        ViewCompat.setOnApplyWindowInsetsListener(rl, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
                // get the system bar insets
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

                // apply padding so the content is not covered by the system bars
                v.setPadding(v.getPaddingLeft(), insets.top, v.getPaddingRight(), insets.bottom);

                // return window insets object
                return windowInsets;
            }
        });
        // Asks for a fresh inset pass so the listener runs even if insets were dispatched before
        // it was attached.
        ViewCompat.requestApplyInsets(rl);

        // get the WebView by its id to load the content of the link you clicked on
        WebView webView = findViewById(R.id.privacyandtermsWebview);
        Intent callerIntent = getIntent();

        webView.getSettings().setJavaScriptEnabled(true);
        String termsUrl,privacyUrl;
        try {
            ApiClient apiClient = new ApiClient(this,null,null);
            // Each URL is the base resource string, then ApiClient's query string, then the app
            // title appended with "&".
            termsUrl = getString(R.string.terms_url) + apiClient.getQueryString(this) + "&apptitle=" + getResources().getString(R.string.app_name2);
            privacyUrl = getString(R.string.privacy_url) + apiClient.getQueryString(this) + "&apptitle=" + getResources().getString(R.string.app_name2);

        } catch (Exception e) {
            // Without ApiClient's query string the title becomes the first parameter, so it starts
            // with "?".
            termsUrl = getString(R.string.terms_url) + "?apptitle=" + getResources().getString(R.string.app_name2);
            privacyUrl = getString(R.string.privacy_url) + "?apptitle=" + getResources().getString(R.string.app_name2);
            e.printStackTrace();
        }
        //check for privacy or terms
        if (callerIntent.getStringExtra("privacy") != null) {
            loadUrlOrDialog(webView,privacyUrl,PrivacyAndTerms.this);
        } else if (callerIntent.getStringExtra("termsofuse") != null) {
            loadUrlOrDialog(webView,termsUrl,PrivacyAndTerms.this);
        } else {
            // Without either extra, the link's host picks the page: a link with host "terms" loads
            // termsUrl, while any other host, no host or no data leaves the WebView empty.
            Uri link = callerIntent.getData();
            if(link!=null){
                String host = "";
                if(link.getHost() != null) {
                    host = link.getHost();
                }
                if (host.equals("privacy")) {
                    loadUrlOrDialog(webView,privacyUrl,PrivacyAndTerms.this);
                } else if (host.equals("terms")) {
                    loadUrlOrDialog(webView,termsUrl,PrivacyAndTerms.this);
                }
            }
        }

    }

}
