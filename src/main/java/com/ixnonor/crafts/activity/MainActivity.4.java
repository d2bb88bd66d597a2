package com.ixnonor.crafts.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import androidx.appcompat.app.AppCompatActivity;
import api.ApiClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import learn.swimming.lessons.app.learning.R;
import navigation.NavigationCallback;
import org.json.JSONArray;
import org.json.JSONObject;
import routing.FragmentRouter;

/**
 * Back handling below reads both the bottom bar selection and the drawer's checked item, and
 * treats either one as the current screen.
 */
public class MainActivity extends AppCompatActivity implements NavigationCallback {
    String lastMessage = "";
    boolean isPhone = true;
    /**
     * Set on the first back press at home and never cleared here, so every later back press at
     * home goes straight to the exit dialog.
     */
    boolean exitAttempted = false;
    Runnable exitRunnable;
    BottomNavigationView bottomNav;
    private NavigationView navigationView;
    public FragmentRouter navigator;
    /**
     * Must be assigned before fetchNotifications or fetchCourses runs; while it is null those
     * calls throw, the exception is printed, and nothing is fetched.
     */
    public ApiClient apiClient = null;
    static boolean notificationsLoaded = false;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            setContentView(learn.swimming.lessons.app.learning.R.layout.activity_main_fragmented);
        } catch (Exception a) {
            a.printStackTrace();
        }
        try {
            // is_phone is a resource value that can change with the configuration, so it is read
            // again after each change.
            isPhone = getResources().getBoolean(learn.swimming.lessons.app.learning.R.bool.is_phone);
        } catch (Exception a) {
            a.printStackTrace();
        }
    }

    public void fetchNotifications(){
        try {
            String URL="https://notifications.example/api/notifications"+apiClient.getNotificationQuery(this);
            Log.d("OnboardingNotifications","notification: "+URL);

            apiClient.getHttpClient().get(this, URL,new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                    try {
                        String d = new String(responseBody);
                        // The raw body is cached before parsing, so a reply that is not valid JSON
                        // still replaces the cached list.
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("notificationListData", d).apply();

                        // Check if notifications are available
                        JSONObject jObject = new JSONObject(d);
                        JSONArray notificationArray = jObject.optJSONArray("notifications");
                        // The install date is recorded only once a non-empty notifications array
                        // has arrived, not at first launch.
                        if (notificationArray != null && notificationArray.length() > 0) {
                            SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                            // Store the install date only once
                            if (prefs.getString("appInstalledDate", null) == null) {
                                // Local time in the device's default locale, in the form
                                // year-month-day hours:minutes:seconds.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                String currentDateTime = sdf.format(new Date());
                                prefs.edit().putString("appInstalledDate", currentDateTime).apply();
                            }
                        }

                        Log.d("afwefawe","data is: "+d);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchCourses(){
        try {
            String URL="https://apps.example/app-console/get-learn-series-apps-list-api.php?appname=list";
            URL+=apiClient.getAppQuery(this);
            URL+="&appname=list";
            Log.d("afwefawe","courses: "+URL);

            apiClient.getHttpClient().get(this, URL,new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                    try {
                        String d = new String(responseBody);
                        // The raw body is stored as-is; nothing here parses it.
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("courseVisibility", d).apply();
                        Log.d("afwefawe","data is: "+d);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        try {
            Log.d("backitem","inside top exitAttempeted : "+exitAttempted);
            // For these four packages the home screen is dietListFragment; every other package
            // uses newTrackHomeFragment as home.
            if(!getPackageName().equals("academy.learn.piano") && !getPackageName().equals("learn.crafts.diy.arts") && !getPackageName().equals("meditate.sleep.relax.app") && !getPackageName().equals("animedrawing.tutorial.stepbystep")){
                // Entered when the current screen is not home, or once an exit attempt has already
                // been made.
                if((bottomNav.getSelectedItemId() != R.id.newTrackHomeFragment &&
                        !navigationView.getMenu().findItem(R.id.newTrackHomeFragment).isChecked()) || exitAttempted) {
                    // In this package, newHome, dietListFragment and babyLed step back to home
                    // instead of leaving the activity.
                    if(getPackageName().equals("baby.led.weaning.cookbook") && (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || bottomNav.getSelectedItemId() == R.id.babyLed ||
                            navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked() ||  navigationView.getMenu().findItem(R.id.babyLed).isChecked())) {
                        Log.d("backitem","inside second baby");
                        // The bottom bar, the drawer and the shown fragment are all moved to home
                        // together so they stay in agreement.
                        bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                        navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                        navigator.navigate(R.id.newTrackHomeFragment,null);
                    } else if (navigationView.getMenu().findItem(R.id.onBoardingMainActivity) != null && (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || bottomNav.getSelectedItemId() == R.id.onBoardingMainActivity ||
                            navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked() ||  navigationView.getMenu().findItem(R.id.onBoardingMainActivity).isChecked())) {
                        Log.d("backitem","inside second");
                        bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                        navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                        navigator.navigate(R.id.newTrackHomeFragment,null);
                    } else if (bottomNav.getSelectedItemId() != R.id.newHome && bottomNav.getSelectedItemId() != R.id.dietListFragment &&
                            !navigationView.getMenu().findItem(R.id.newHome).isChecked() && !navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()) {
                        if(bottomNav.getSelectedItemId() != R.id.newTrackHomeFragment &&
                                !navigationView.getMenu().findItem(R.id.newTrackHomeFragment).isChecked()){
                            Log.d("backitem","inside third");
                            super.onBackPressed();
                        }else {
                            Log.d("backitem","inside fourth");
                            try {
                                showExitDialog();
                            } catch (Exception r) {
                                r.printStackTrace();
                            }
                        }
                    } else {
                        Log.d("backitem","inside second");
                        bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                        navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                        navigator.navigate(R.id.newTrackHomeFragment,null);
                    }
                }else {
                    // First back press on the home tab: show the exit dialog
                    Log.d("backitem","inside first");
                    // Later presses at home skip this branch and show the dialog directly.
                    exitAttempted = true;
                    exitRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showExitDialog();
                            } catch (Exception p) {
                                p.printStackTrace();
                            }
                        }
                    };
                    try {
                        // A Handler with no argument uses this thread's looper. The 1 ms delay
                        // lets the dialog open after this back event has returned.
                        new Handler().postDelayed(exitRunnable, 1);
                    } catch (Exception f) {
                        f.printStackTrace();
                    }
                }
            } else if((bottomNav.getSelectedItemId() != R.id.dietListFragment &&
                    !navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()) || exitAttempted) {
                // articleRead, communityFragment, newHome and settingsFragment2 step back to
                // dietListFragment. Other screens use the default back behaviour.
                if (bottomNav.getSelectedItemId() != R.id.articleRead && bottomNav.getSelectedItemId() != R.id.communityFragment && bottomNav.getSelectedItemId() != R.id.newHome && bottomNav.getSelectedItemId() != R.id.settingsFragment2 &&
                        !navigationView.getMenu().findItem(R.id.articleRead).isChecked() && !navigationView.getMenu().findItem(R.id.communityFragment).isChecked() && !navigationView.getMenu().findItem(R.id.newHome).isChecked() && !navigationView.getMenu().findItem(R.id.settingsFragment2).isChecked()) {
                    if(bottomNav.getSelectedItemId() != R.id.dietListFragment &&
                            !navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()) {
                        Log.d("backitem","inside third");
                        super.onBackPressed();
                    }else {
                        Log.d("backitem","inside fourth");
                        try {
                            showExitDialog();
                        } catch (Exception r) {
                            r.printStackTrace();
                        }
                    }
                } else {
                    Log.d("backitem","inside second");
                    bottomNav.setSelectedItemId(R.id.dietListFragment);
                    navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                    navigator.navigate(R.id.dietListFragment,null);
                }
            }else {
                // First back press on the home tab: show the exit dialog
                Log.d("backitem","inside first");
                // Later presses at home skip this branch and show the dialog directly.
                exitAttempted = true;
                exitRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showExitDialog();
                        } catch (Exception p) {
                            p.printStackTrace();
                        }
                    }
                };
                try {
                    new Handler().postDelayed(exitRunnable, 1);
                } catch (Exception f) {
                    f.printStackTrace();
                }
            }
        }catch (Exception o){
            o.printStackTrace();
            Log.d("backitem","inside catch: "+o.getMessage());
            // Any failure above, such as a menu item that is not found, falls back to the default
            // back behaviour so the back press still takes effect.
            super.onBackPressed();
        }
    }
}
