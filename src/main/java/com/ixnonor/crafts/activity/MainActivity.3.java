package com.ixnonor.crafts.activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocaleManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.work_manager.OnboardingNotifications;

import cz.msebera.android.httpclient.Header;

import billing.BillingManager;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import learn.swimming.lessons.app.learning.R;
import locale.LocaleWrapper;
import prefs.PrefsProvider;
import purchase.PremiumPurchaseFlow;
import utils.ApiClient;
import utils.InterstitialAds;
import utils.PurchaseOptions;

import org.json.JSONObject;

/**
 * Home activity. It confirms exit, offers the premium upsell dialog, opens video lists in
 * SecondMainActivity, schedules hourly onboarding notifications, fetches the remote acd value and
 * caches the lifetime product price.
 */
public class MainActivity extends AppCompatActivity implements o8.o_2 {

    public static boolean adPending;
    private DrawerLayout drawerLayout;
    private androidx.appcompat.app.b_2 drawerToggle;
    public static int adCounter = 2;

    public ApiClient apiClient = null;
    String label = "";
    private static boolean billingConnected;
    private BillingClient billingClient = null;
    /**
     * registerForActivityResult must be called before the activity reaches STARTED, which is why
     * this happens at field initialisation. The granted flag is ignored.
     */
    private ActivityResultLauncher<String> activityLauncher = registerForActivityResult(
            new h.c_2(), isGranted -> {
            });
    Runnable exitRunnable;
    SharedPreferences prefs;
    boolean exitAttempted = false;

    public void showExitDialog() {
        try {
            // Not cancelable, so back or an outside tap cannot close it. The user must pick exit
            // or cancel.
            new AlertDialog.Builder(MainActivity.this)
                    .setCancelable(false)
                    .setMessage(R.string.sure_to_exit)
                    .setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // finishAffinity closes every activity of this task below and
                                // including this one. A plain finish is the fallback if that
                                // throws.
                                MainActivity.this.finishAffinity();
                            } catch (Exception e) {
                                MainActivity.this.finish();
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                dialogInterface.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the premium upsell dialog, logs analytics events, and wires both cards to start a
     * purchase.
     */
    public void showPremiumDialog() {
        Log.e("secondmain", "showing premium options");
        // Premium users get no dialog and no analytics event.
        if (ApiClient.isPremium)
            return;
        try {
            final Dialog premiumDialog;
            // A one-element array lets the click listeners change the flag from inside anonymous
            // classes. It stays true unless a card is tapped, and the dismiss listener reads it to
            // log an ignored popup.
            final boolean[] dialogIgnored = {true};
            try {
                Bundle params = new Bundle();
                // Mode 0 is MODE_PRIVATE. The language recorded with each event comes from key
                // "languageset", defaulting to "en".
                SharedPreferences languageSharedPrefs = getSharedPreferences(getPackageName(), 0);
                String language = languageSharedPrefs.getString("languageset", "en");
                params.putString("language", language);
                FirebaseAnalytics.getInstance(this).logEvent("premiumDialogMainActivity", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ApiClient.trackEvent("premium_iap", "premium dialog shown", " Country- " + ApiClient.country, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            premiumDialog = new Dialog(this);
            premiumDialog.setCancelable(true);
            try {
                // Feature 1 is Window.FEATURE_NO_TITLE. Window features must be requested before
                // setContentView, so this order matters.
                premiumDialog.requestWindowFeature(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            premiumDialog.setContentView(R.layout.flash_dialog_premium);
            CardView premiumcardView = premiumDialog.findViewById(R.id.premiumcardview);
            CardView premiumcardImage = premiumDialog.findViewById(R.id.premiumcardImage);
            CardView maincardView = premiumDialog.findViewById(R.id.maincardview);
            TextView premiumtxt = premiumDialog.findViewById(R.id.textFlash);
            premiumtxt.setTypeface(getRobotoTypeface(this));
            TextView premiumtxt2 = premiumDialog.findViewById(R.id.textFlash2);
            premiumtxt2.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
            premiumtxt2.setText(getResources().getString(R.string.and_all_other_premium_features) + "\n" + getResources().getString(R.string.for_seven_days));
            TextView keepSupportingGold = premiumDialog.findViewById(R.id.textView);
            keepSupportingGold.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
            keepSupportingGold.setText(getResources().getString(R.string.get_gold) + " " + getResources().getString(R.string.for_seven_days));
            //chip top
            TextView topchiptext = premiumDialog.findViewById(R.id.topchiptext);
            topchiptext.setTypeface(getRobotoTypeface(this));
            //price top
            TextView textPrice = premiumDialog.findViewById(R.id.textPrice);
            textPrice.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Black_2.ttf"));
            TextView textPriceOff = premiumDialog.findViewById(R.id.textPriceOFF);
            textPriceOff.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
            // Strike-through marks the old price next to the current one.
            textPriceOff.setPaintFlags(textPriceOff.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            TextView textPriceOffPercentage = premiumDialog.findViewById(R.id.textPriceOFFpercentage);
            textPriceOffPercentage.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
            premiumcardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialogIgnored[0] = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Bundle params = new Bundle();
                        SharedPreferences languageSharedPrefs = getSharedPreferences(getPackageName(), 0);
                        String language = languageSharedPrefs.getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppConsumableDoneClicked", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Bundle params = new Bundle();
                        SharedPreferences languageSharedPrefs = getSharedPreferences(getPackageName(), 0);
                        String language = languageSharedPrefs.getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppPurchaseStarted", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {

                        // PurchaseOptions picks between two purchase routes. Only the
                        // PremiumPurchaseFlow route reports back here and dismisses the dialog on
                        // success. A failed or cancelled result logs FullAppPurchaseCancelled and
                        // keeps the dialog open.
                        if (PurchaseOptions.usePurchaseFlow(MainActivity.this)) {
                            new PremiumPurchaseFlow(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)).start(MainActivity.this, (success, errorMsg) -> {
                                if (!success) {
                                    try {
                                        Bundle params = new Bundle();
                                        SharedPreferences languageSharedPrefs = getSharedPreferences(getPackageName(), 0);
                                        String language = languageSharedPrefs.getString("languageset", "en");
                                        params.putString("language", language);
                                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppPurchaseCancelled", params);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return;
                                }
                                try {
                                    Bundle params = new Bundle();
                                    SharedPreferences languageSharedPrefs = getSharedPreferences(getPackageName(), 0);
                                    String language = languageSharedPrefs.getString("languageset", "en");
                                    params.putString("language", language);
                                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppPurchaseSuccess", params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The dialog is dismissed through runOnUiThread so the purchase
                                // callback may arrive on any thread.
                                runOnUiThread(() -> {
                                    try {
                                        premiumDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            });
                        } else {
                            // The product ID is read from prefs key "fullAppConsumable_premiumId",
                            // with the literal used only when that key was never written.
                            new BillingManager(MainActivity.this, MainActivity.this).launchPurchase(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4"), "fullAppConsumable");

                        }
                    } catch (Exception e) {
                        Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                }
            });

            // The main card repeats the premium card's handler exactly. Keep the two in step when
            // either changes.
            maincardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialogIgnored[0] = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Bundle params = new Bundle();
                        SharedPreferences languageSharedPrefs = getSharedPreferences(getPackageName(), 0);
                        String language = languageSharedPrefs.getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppConsumableDoneClicked", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Bundle params = new Bundle();
                        SharedPreferences languageSharedPrefs = getSharedPreferences(getPackageName(), 0);
                        String language = languageSharedPrefs.getString("languageset", "en");
                        params.putString("language", language);
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppPurchaseStarted", params);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    try {
                        if (PurchaseOptions.usePurchaseFlow(MainActivity.this)) {
                            new PremiumPurchaseFlow(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)).start(MainActivity.this, (success, errorMsg) -> {
                                if (!success) {
                                    try {
                                        Bundle params = new Bundle();
                                        SharedPreferences languageSharedPrefs = getSharedPreferences(getPackageName(), 0);
                                        String language = languageSharedPrefs.getString("languageset", "en");
                                        params.putString("language", language);
                                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppPurchaseCancelled", params);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return;
                                }

                                try {
                                    Bundle params = new Bundle();
                                    SharedPreferences languageSharedPrefs = getSharedPreferences(getPackageName(), 0);
                                    String language = languageSharedPrefs.getString("languageset", "en");
                                    params.putString("language", language);
                                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppPurchaseSuccess", params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                runOnUiThread(() -> {
                                    try {
                                        premiumDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            });
                        } else {
                            new BillingManager(MainActivity.this, MainActivity.this).launchPurchase(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4"), "fullAppConsumable");
                        }
                    } catch (Exception e) {
                        Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }


                }
            });
            // The dialog is only shown once a real price is known: premiumPrice is non-null,
            // non-empty and not "0". Otherwise the listeners are attached but nothing appears.
            // premiumPrice is filled by queryPurchasePrice.
            if (ApiClient.premiumPrice != null && !ApiClient.premiumPrice.isEmpty() && !ApiClient.premiumPrice.equals("0")) {
                premiumDialog.show();
            }
            // Dismissal can only come from a later UI event, so registering the listener after
            // show() still catches it.
            premiumDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    try {
                        if (dialogIgnored[0]) {
                            try {
                                Bundle params = new Bundle();
                                SharedPreferences languageSharedPrefs = getSharedPreferences(getPackageName(), 0);
                                String language = languageSharedPrefs.getString("languageset", "en");
                                params.putString("language", language);
                                FirebaseAnalytics.getInstance(MainActivity.this).logEvent("fullAppPopupDismissed", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //dialogIgnored will be true, if not clicked
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            SharedPreferences languageSharedPref = PrefsProvider.get(newBase);
            String language = languageSharedPref.getString("languageset", "en");
            // The base context is wrapped in the saved "languageset" locale, defaulting to "en",
            // before resources are first read.
            super.attachBaseContext(LocaleWrapper.wrap(newBase, new Locale(language)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setPremiumBuyFrom(String from) {
        try {
            SharedPreferences adSharedPref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

            adSharedPref.edit().putString("PremiumBuyFrom", "BuyPremiumIntentMainActivity").apply();
            InterstitialAds.show(MainActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Decides whether an ad is pending for this opening, then opens the video list for the given
     * code and title.
     */
    public void openVideoItem(String code, String title, boolean sliding, boolean unusedFlag) {
         try {
            Log.d("itemopen", "the code is: " + code);
            Log.d("itemopen", "the effect_name is: " + title);
            try {
                // adCounter starts at 2, so the first call finds 2 % 3 != 0 and sets adPending,
                // the second finds 3 and clears it, then 4 and 5 set it again. Two of every three
                // openings leave adPending true. The counter and flag are static, so every
                // instance shares this rhythm.
                if (adCounter % 3 == 0) {

                    adPending = false;
                } else {
                    try {
                        new Random();
                        adPending = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                adCounter++;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one, such as the main thread. The activity then starts 10 ms later, after the
            // current message has finished.
            Handler exitDelayhandler = new Handler();
            exitRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.d("showads", "on going to video list page ");
                    try {
                        Intent i = new Intent(MainActivity.this, SecondMainActivity.class);
                        i.putExtra("videofragment", true);
                        i.putExtra("code", code);
                        i.putExtra("name", title);
                        // "sliding" always carries the string "true", while the boolean argument
                        // travels under "tag". Readers must fetch them with those types.
                        i.putExtra("sliding", "true");
                        i.putExtra("tag", sliding);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            exitDelayhandler.postDelayed(exitRunnable, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Schedules hourly onboarding work, with the first run aligned to the next full hour.
     */
    public void scheduleOnboardingNotifications() {
        Calendar calendar = Calendar.getInstance();
        Calendar targetTime = (Calendar) calendar.clone();
        targetTime.set(Calendar.MINUTE, 0);
        targetTime.set(Calendar.SECOND, 0);
        targetTime.set(Calendar.MILLISECOND, 0);

        // Add 1 hour to get the next completion of the hour
        targetTime.add(Calendar.HOUR_OF_DAY, 1);

        // Example: at 10:37:20 the target is 11:00:00, so delay is 22 min 40 s. toMinutes
        // truncates this to 22, so the first run lands just before the top of the hour, not on it.
        long delay = targetTime.getTimeInMillis() - calendar.getTimeInMillis();
        long delayMinutes = TimeUnit.MILLISECONDS.toMinutes(delay);

        PeriodicWorkRequest workRequest =
                new PeriodicWorkRequest.Builder(OnboardingNotifications.class, 1, TimeUnit.HOURS)
                        .setInitialDelay(delayMinutes, TimeUnit.MINUTES)
                        .build();

        // KEEP leaves an already-enqueued "OnboardingNotificationWork" untouched. Calling this
        // again never resets the hourly schedule or its first delay.
        WorkManager
                .getInstance(getApplicationContext())
                .enqueueUniquePeriodicWork("OnboardingNotificationWork", ExistingPeriodicWorkPolicy.KEEP, workRequest);
    }

    /**
     * Switches the app locale to the given one, but only away from English.
     */
    public void applyLocale(Context context, Locale locale) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();

            Locale currentLocale = getPrimaryLocale(configuration);

            // The locale only changes when the current primary locale is English and differs from
            // the requested one. A null current locale, or any non-English current locale, leaves
            // everything as it is.
            if (currentLocale != null && !currentLocale.equals(locale) && currentLocale.getLanguage().equals(new Locale("en").getLanguage())) {
                Locale.setDefault(locale);

                // From Android 13 the per-app locale goes through LocaleManager. Older versions
                // patch this context's Resources configuration directly, which affects only
                // resources read through it afterwards.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Android 13+
                    LocaleManager localeManager = (LocaleManager) context.getSystemService(Context.LOCALE_SERVICE);
                    if (localeManager != null) {
                        localeManager.setApplicationLocales(new LocaleList(locale));
                    }
                } else {
                    // Android 12 and below
                    Configuration newConfig = new Configuration(configuration);
                    newConfig.setLocales(new LocaleList(locale));
                    resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Fetches the remote acd mapping and stores this package's value under "acdValue".
     */
    public void fetchAcdValue() {
        try {
            String link = "https://content.example/ACD/live-coach-acd.json" + apiClient.getRequestSuffix(this);

            AsyncHttpClient client = new AsyncHttpClient();
            // Timeout is 60 000 ms, i.e. 60 seconds.
            client.setTimeout(60000); // Optional: Set a timeout value in milliseconds

            client.get(link, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // The body is decoded with the platform default charset, which is UTF-8 on
                        // Android.
                        String jsonString = new String(responseBody);

                        JSONObject jsonObject = new JSONObject(jsonString);
                        JSONObject packages = jsonObject.getJSONObject("packages");
                        JSONObject acd = jsonObject.getJSONObject("acd");

                        String packageName = getPackageName();

                        // Expected shape is {"packages": {<packageName>: {"acd_name": N}}, "acd":
                        // {N: value}}. "acdValue" is written only when both lookups hit. A missing
                        // key, bad JSON or a failed request leaves any earlier stored value in
                        // place.
                        if (packages.has(packageName)) {
                            String packageAcdName = packages.getJSONObject(packageName).getString("acd_name");

                            if (acd.has(packageAcdName)) {
                                String acdValue = acd.getString(packageAcdName);

                                SharedPreferences sharedPref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                                sharedPref.edit().putString("acdValue", acdValue).apply();
                            }
                        }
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
    /**
     * Queries the lifetime product's price and caches it in ApiClient and prefs.
     */
    public void queryPurchasePrice() {
        try {
            // The product ID comes from prefs key "lifeTime_premiumId", with the literal as the
            // fallback. It is stored on ApiClient before the query so the callback compares
            // against the same value.
            ApiClient.lifetimeProductId = prefs.getString("lifeTime_premiumId", "rstream_premium__iap_ios3");
            ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder().setProductId(ApiClient.lifetimeProductId).setProductType("inapp").build());

            QueryProductDetailsParams productDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

            // With no billing client nothing is queried, and premiumPrice keeps its earlier value.
            // That value decides whether the premium dialog can show.
            if (billingClient != null) {
                billingClient.queryProductDetailsAsync(productDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                        // Response code 0 is BillingResponseCode.OK. Any other code leaves the
                        // cached price untouched.
                        if (billingResult.getResponseCode() == 0) {
                            List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
                            if (productDetailsList != null) {
                                for (ProductDetails productDetails : productDetailsList) {
                                    if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                                        String productId = productDetails.getProductId();
                                        String formattedPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                        // Micros are the price times 1,000,000, so 4.99 is stored
                                        // as the string "4990000".
                                        String priceMacro = String.valueOf(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());

                                        // Update prices only for the lifetime product ID
                                        if (productId.equals(ApiClient.lifetimeProductId)) {
                                            ApiClient.premiumPrice = formattedPrice;
                                            prefs.edit().putString("monthlyPrice", formattedPrice).apply();

                                            ApiClient.premiumPriceMicros = priceMacro;
                                            prefs.edit().putString("price_macro", priceMacro).apply();
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
