/*
 * Shows a bundled HTML home page in a WebView, with a floating assistant image and a voice-search
 * button over it. onViewCreated colours the status bar, reads the shared preferences into prefs,
 * wires both buttons and then calls loadContentIfOnline. That method either runs loadWebContent or
 * shows a retry dialog. loadWebContent builds homeUrl from query parameters supplied by an
 * ApiClient, configures and loads the WebView, and then calls fetchRandomCategory, which stores
 * one category from a remote JSON list in the shared preferences. prefs and apiHelper are set
 * during these steps and read later by the scroll listener and the category request, so the order
 * of calls matters.
 */
package com.ixnonor.crafts.fragment.newHome;

import static android.content.Context.MODE_PRIVATE;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import api.ApiClient;

import java.util.Random;

import learn.swimming.lessons.app.learning.R;

import org.json.JSONArray;
import org.json.JSONObject;

import web.HomeWebViewClient;

public class BabyLed extends Fragment {
    /**
     * Looked up again on every loadWebContent call, so it refers to the view passed in most
     * recently.
     */
    WebView webView;
    /**
     * loadWebContent sets this field to this base page plus its query parameters, starting from
     * the base each time.
     */
    String homeUrl = "file:///android_asset/babyled/index.html";
    /**
     * Rebuilt on each loadWebContent call, with the activity passed twice and prefs.
     */
    HomeWebViewClient webViewClient;
    /**
     * Null until onViewCreated; the scroll listener reads it, and loadWebContent hands it to the
     * WebView client.
     */
    SharedPreferences prefs=null;

    /**
     * Starts visible only while the "showAssistant" preference is true; scrolling down hides it
     * and scrolling up can restore it.
     */
    ImageView assistantImageView;
    public FloatingActionButton voiceFab;
    /**
     * Set in loadWebContent before fetchRandomCategory reads it; a request made before then throws
     * on null and lands in that method's outer catch.
     */
    ApiClient apiHelper;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_new_home, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }


    /**
     * Stores one randomly chosen "category" from a JSON array response under "randomCategory".
     */
    void fetchRandomCategory(String requestUrl) {
        // Every failure here ends in a printed stack trace, and onFailure ignores HTTP errors, so
        // in those cases "randomCategory" keeps its earlier value or stays unset.
        try {
            AsyncHttpClient client=apiHelper.getHttpClient();
            client.get(getContext(), requestUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] response) {
                    try {
                        // getActivity() is null once the fragment is detached; the exception goes
                        // to the outer catch and nothing is stored.
                        SharedPreferences prefs = getActivity().getSharedPreferences(
                                getActivity().getPackageName(), MODE_PRIVATE);

                        String item = new String(response);
                        JSONArray homepageDataResp = new JSONArray(item);

                        try {

                            int size = homepageDataResp.length();
                            // nextInt(size) returns 0 to size-1, so for a three-entry array the
                            // index is 0, 1 or 2; for an empty array nextInt(0) throws.
                            int randomSelection = new Random().nextInt(size);
                            JSONObject categoryObj = homepageDataResp.getJSONObject(randomSelection);
                            String category = categoryObj.getString("category");
                            prefs.edit().putString("randomCategory", category).apply();
                        } catch (Exception e) {
                            // Falls back to the first entry when the pick fails or the chosen
                            // object has no "category". With an empty array getJSONObject(0)
                            // throws as well, which escapes this catch to the outer one and leaves
                            // the preference unchanged.
                            prefs.edit().putString("randomCategory", homepageDataResp.getJSONObject(0).getString("category")).apply();
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] errorResponse, Throwable e) {
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window =getActivity().getWindow();

        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // the flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);


        // finally change the color
        window.setStatusBarColor(Color.BLUE);
        prefs=getContext().getSharedPreferences(
                getContext().getPackageName(), MODE_PRIVATE);
        assistantImageView = view.findViewById(R.id.assistantImageView);

        try {
            // Defaults to false, so the assistant stays hidden until the preference is set to
            // true.
            if (prefs.getBoolean("showAssistant", false)) {

                assistantImageView.setVisibility(View.VISIBLE);
            } else {
                assistantImageView.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }



        assistantImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {


                    // The activity serves as the context for both the network check and any dialog
                    // that follows.
                    onAssistantClicked(getActivity());

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        try {
            voiceFab=view.findViewById(R.id.main_fab_voice);
            String packageName=getActivity().getPackageName();
            // Hidden for any package name containing "kids" and for one fixed package name, shown
            // for all others.
            if(packageName.contains("kids")||packageName.equals("baby.led.weaning.cookbook"))
            {
                voiceFab.hide();

            }
            else
            {
                voiceFab.show();
            }

            voiceFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try
                    {
                        // Opens SecondMainActivity with the "searchFragment" extra set to true.
                        Intent i=new Intent(getActivity(), SecondMainActivity.class);
                        i.putExtra("searchFragment",true);
                        getActivity().startActivity(i);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Runs last, after both listeners are attached, so the page load starts with the buttons
        // already wired.
        loadContentIfOnline(getContext(),view);




    }

    /**
     * Reports online only when an active network exists and is connected. If the lookup itself
     * throws, it returns true, so callers go ahead as if online.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * When online, this goes straight to OnBoardingMainActivity. When offline, it shows a dialog
     * whose retry button repeats the same check.
     */
    public void onAssistantClicked(Context context) {
        try {


            if (isNetworkAvailable(context)) {
                try {
                    Intent i = new Intent(getActivity(), OnBoardingMainActivity.class);
                    i.putExtra("fromCardView", "fromRemyAssistant");
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // buildNoConnectionDialog returns null if building throws; show() then throws, and
                // the outer catch prints it.
                AlertDialog noConnectionDialog = buildNoConnectionDialog(context);
                noConnectionDialog.show();
            }

        }
            catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be closed by back or an outside tap, so the user must pick retry or
     * cancel. Each failed retry builds and shows a fresh dialog, so the loop lasts until the
     * network returns or the user cancels.
     */
    private AlertDialog buildNoConnectionDialog(Context context) {
        try {
            return new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    try {

                                        // Same launch and extra as in onAssistantClicked.
                                        Intent i = new Intent(getActivity(), OnBoardingMainActivity.class);
                                        i.putExtra("fromCardView", "fromRemyAssistant");
                                        startActivity(i);
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Show the no connection dialog again
                                    AlertDialog noConnectionDialog = buildNoConnectionDialog(context);
                                    noConnectionDialog.show();
                                }

                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Called from onViewCreated. When offline, the WebView stays empty until a retry in the dialog
     * succeeds.
     */
    public void loadContentIfOnline(Context context, View view) {
        try{




          if (isNetworkAvailable(context)) {
            loadWebContent(view);
        } else {
            // Show the no connection dialog

            AlertDialog noConnectionDialog = buildRetryDialog(context, view);
            noConnectionDialog.show();
        }}
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same retry loop as buildNoConnectionDialog. A successful retry loads the page into the view
     * passed here, and cancel leaves this screen for newTrackHomeFragment.
     */
    private AlertDialog buildRetryDialog(Context context, View view) {
        try {
            return new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    // Reload the current page
                                    loadWebContent(view);
                                } else {
                                    // Show the no connection dialog again
                                    AlertDialog noConnectionDialog = buildRetryDialog(context,view);
                                    noConnectionDialog.show();
                                }
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                // Navigation and the bottom-bar selection are set together so the
                                // highlighted tab matches the shown screen. If getActivity() isn't a
                                // MainActivity, the cast throws and nothing changes.
                                try {
                                    // Navigate to the home screen
                                    ((MainActivity) getActivity()).navigator.navigate(R.id.newTrackHomeFragment, null);

                                    // Update the bottom navigation view selection
                                    BottomNavigationView bottomNavigationView =
                                            getActivity().findViewById(R.id.nav_view_keto);
                                    bottomNavigationView.setSelectedItemId(R.id.newTrackHomeFragment);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }).create();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Can run more than once for one view: once from onViewCreated and once for each successful
     * retry. Each run puts a fresh scroll listener, client and settings on the same WebView and
     * sends another category request.
     */
    private void loadWebContent(View view) {
        try {
            webView = view.findViewById(R.id.newHome_webView);
            try {
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // Only the direction counts: a larger scrollY than before means scrolling
                        // down, and equal values change nothing.
                        if (scrollY > oldScrollY) {
                            // User is scrolling down
                            try {
                                if (assistantImageView.getVisibility() == View.VISIBLE) {
                                    // Start the "push_down_out" animation
                                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
                                    assistantImageView.startAnimation(animation);
                                    // Hide the ImageView
                                    try {
                                        assistantImageView.setVisibility(View.GONE);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (scrollY < oldScrollY) {
                            // User is scrolling up
                            try {
                                // Scrolling up restores the image only when the preference allows
                                // it, so a disabled assistant stays hidden.
                                if (prefs.getBoolean("showAssistant", false)) {
                                    assistantImageView.setVisibility(View.VISIBLE);
                                }
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }
                });
            }
            catch (Exception e){
                e.printStackTrace();
            }


            try {
                // Reuses MainActivity's client when there is one. A null client, or a host that is
                // not a MainActivity (the cast throws), leads to a new ApiClient built from the
                // activity.
                apiHelper = ((MainActivity) getActivity()).apiClient;
                if (apiHelper == null) {
                    apiHelper = new ApiClient(getActivity(), null, null);
                }
            } catch (Exception e) {
                apiHelper = new ApiClient(getActivity(), null, null);
            }
            // Starts from the base page, so a second call on the same instance (a view recreated
            // from the back stack) does not repeat the parameters.
            homeUrl = "file:///android_asset/babyled/index.html" + apiHelper.getHomeUrlParams(getActivity());

            try {
                // Masking uiMode with UI_MODE_NIGHT_MASK keeps only the night bits, so only an
                // explicit night setting appends "&dark".
                if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    homeUrl = homeUrl + "&dark";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }



            webViewClient = new HomeWebViewClient(getActivity(), getActivity(), prefs);

            WebSettings webSettings = webView.getSettings();
            try {
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A set notificationsEnabled flag makes this one load follow the default cache
                // rules, and the flag is cleared so later loads go back to cache first. Any
                // failure here, such as a host that is not a MainActivity, also selects cache
                // first.
                if (((MainActivity) getActivity()).notificationsEnabled) {

                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity) getActivity()).notificationsEnabled = false;

                } else {
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            } catch (Exception e) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }

            Log.d("newhomeopenb", "url: " + homeUrl);


            webSettings.setAllowContentAccess(true);

            webView.loadUrl(homeUrl);


            webView.setWebViewClient(webViewClient);

            // Must come after apiHelper is assigned above. The URL is the homeurl string resource
            // followed by versionCode and the category parameters.
            fetchRandomCategory(getString(R.string.homeurl) + "?versionCode=" + ApiClient.versionCode + apiHelper.getCategoryUrlParams(getActivity()));

        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            // Kept outside the loading try, so the open event is logged even when loading throws;
            // the language defaults to "en" when "languageset" is missing.
            Bundle bundle = new Bundle();
            SharedPreferences homePrefs = getActivity().getSharedPreferences(getActivity().getPackageName(), MODE_PRIVATE);
            String language = homePrefs.getString("languageset", "en");
            bundle.putString("language", language);
            FirebaseAnalytics.getInstance(getActivity()).logEvent("newHomeopened", bundle);
        }catch(Exception e){e.printStackTrace();}

    }
}
