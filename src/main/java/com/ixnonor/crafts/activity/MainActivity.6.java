package com.ixnonor.crafts.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import api.ApiClient;
import dialogs.StreakDialog;
import java.util.Arrays;
import java.util.List;
import learn.swimming.lessons.app.learning.R;
import navigation.FragmentRouter;

public class MainActivity extends AppCompatActivity implements o8.o_2 {

    public FragmentRouter navigator;
    private NavigationView navigationView;
    BottomNavigationView bottomNav;
    public Dialog dialog;
    String defaultTarget = "";
    boolean destroyed = false;
    re.b_2 reviewManager = null;
    SharedPreferences prefs;
    boolean isPhone = true;
    private BillingClient billingClient = null;

    public boolean isNetworkAvailable(Context ctx) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        try {
            destroyed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            apiClient.session.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            com.ixnonor.crafts.fragment.ContentFragment.loadState = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            billingInitialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ApiClient apiClient = null;

    private boolean billingInitialized = false;

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        try {
            if (billingResult.c() == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onResume() {
        try {
            if (!getPackageName().equals("academy.learn.piano") && !getPackageName().equals("learn.crafts.diy.arts") && !getPackageName().equals("meditate.sleep.relax.app")
                    && !getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("streakIncreased", false)) {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("streakIncreased", false).apply();
                    int streak = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("VideoStreakCount", 0);
                    // Streak counts that earn a milestone dialog, and the title shown for each
                    List<Integer> streaks = Arrays.asList(1, 2, 3, 5, 7, 10, 30, 45, 60, 90, 120, 180, 250, 300, 365);
                    List<String> names = Arrays.asList(
                            "Radiant Beginnings",
                            "Joyful Success Duet",
                            "Triumphant Harmony",
                            "Ascending Bliss",
                            "Lucky Streak Symphony",
                            "Perfect Ten Euphoria",
                            "Marvelous Month Milestone",
                            "Fortune Flourish Fiesta",
                            "Endurance Odyssey of Joy",
                            "Quarter Quest Jubilation",
                            "Century of Cheerful Dedication",
                            "Half-Year Heroic Highs",
                            "Tenacious Trail of Happiness",
                            "Triple Century Jubilance",
                            "Yearlong Victory Voyage"
                    );
                    if (streaks.contains(streak)) {
                        int index = streaks.indexOf(streak);
                        Dialog streakDialog = new StreakDialog(MainActivity.this, this, names.get(index), streak, (index + 1) + ".png");
                        streakDialog.create();
                        streakDialog.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (navigationView.getMenu().findItem(R.id.onBoardingMainActivity) != null &&
                    (bottomNav.getSelectedItemId() == R.id.onBoardingMainActivity || navigationView.getMenu().findItem(R.id.onBoardingMainActivity).isChecked())) {
                bottomNav.setSelectedItemId(R.id.newHome);
                navigationView.getMenu().findItem(R.id.newHome).setChecked(true);
                navigator.navigate(R.id.newHome, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            billingInitialized = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();

        try {
            if (reviewManager != null) {
                reviewManager.b().addOnSuccessListener(appUpdateInfo -> startAppUpdate(appUpdateInfo));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public class SplashTask extends AsyncTask<Void, Void, Void> {
        String firstParam = "";
        String secondParam = "";
        String actionUrl = "";
        String fourthParam = "";
        String fifthParam = "";
        String buttonText = "";
        String splashUrl;
        String defaultCount = "0";
        Boolean flag = false;

        SplashTask() {}

        @Override
        protected Void doInBackground(Void... params) {
            try {
                splashUrl = "https://appserver.example/splash.php" + apiClient.buildQueryParams(getApplicationContext());
                splashUrl = splashUrl + "&apppage=home";
                if (prefs.getBoolean("firstAppLaunch", true)) {
                    splashUrl = splashUrl + "&pass=1";
                    prefs.edit().putBoolean("firstAppLaunch", false).apply();
                }
            } catch (Exception e) {
            }
            return null;
        }
    }

    void handlePurchase(Purchase purchase) {
        try {
            if (purchase.d() == 1) {
                if (!purchase.i()) {
                    o8.a_2 acknowledgePurchaseParams =
                            o8.a_2.b()
                                    .b(purchase.f())
                                    .a();
                    billingClient.a(
                            acknowledgePurchaseParams,
                            purchaseListener);
                }


                String item = purchase.c().get(0);

                if (item != null) {
                    if (item.contains("premium") && !item.contains("article") && !item.contains("assistant")) {
                        try {
                            try {
                                if (!ApiClient.isPremium) {
                                    ApiClient.isPremium = true;
                                    AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                                    alert.setCancelable(false).setTitle(R.string.welcome_premium).setMessage(R.string.welcome_premium_message).setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                ApiClient.isPremium = true;
                                                prefs.edit().putBoolean("premiumapp", true).apply();
                                                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.putExtra("target", "none");
                                                MainActivity.this.finish();
                                                MainActivity.this.startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                    AlertDialog dlg = alert.create();
                                    dlg.show();
                                }
                                ApiClient.isPremium = true;
                                prefs.edit().putBoolean("premiumapp", true).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (item != null && item.contains("article")) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                        alert.setCancelable(false).setTitle(R.string.congrats).setMessage(getString(R.string.all_articles_unlocked)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = new Intent(MainActivity.this, SplashScreen.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("target", "none");
                                    intent.putExtra("link", "articles.example/PageArticle");
                                    MainActivity.this.finish();
                                    MainActivity.this.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        AlertDialog dlg = alert.create();
                        dlg.show();
                    } else if (item != null && item.contains("unlockappfull")) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                        alert.setCancelable(false).setTitle(R.string.welcome_premium).setMessage(getString(R.string.welcome_premium_message)).setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("target", "none");
                                    MainActivity.this.finish();
                                    MainActivity.this.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        AlertDialog dlg = alert.create();
                        dlg.show();
                    }
                    if (item != null && !item.isEmpty() && !item.contains("article")) {
                        try {
                            ApiClient.isPremium = true;
                            prefs.edit().putBoolean("premiumapp", true).apply();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            ApiClient.logEvent("Premium purchased", ApiClient.eventSource, "PREMIUM", false);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                }
            } else if (purchase.d() == 2) {
                AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                alert.setCancelable(false).setTitle("Sorry, Your purchase is still pending").setMessage("Please complete the steps mentioned by Google Play or wait for some time, Your purchase will get activated once its marked as complete by Google play. Please contact Google Play team for further support.").setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog dlg = alert.create();
                dlg.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    o8.b_2 purchaseListener = new o8.b_2() {
        @Override
        public void a(BillingResult billingResult) {
        }
    };
}
