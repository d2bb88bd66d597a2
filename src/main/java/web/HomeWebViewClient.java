package web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the home pages (NewHome, BabyLed): the bundled pages' own links stay in the
 * WebView, any other link opens in the app that handles it (a browser).
 */
public class HomeWebViewClient extends WebViewClient {
    private final Activity activity;

    public HomeWebViewClient(Context context, Activity activity, SharedPreferences prefs) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if ("file".equals(uri.getScheme())) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
