package com.ixnonor.crafts.activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import androidx.activity.s_2;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixnonor.crafts.AnalyticsApplication;
import com.ixnonor.crafts.camera.GeminiWebActivity;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.newOnboarding.PaywallActivityIntro;
import com.ixnonor.crafts.newOnboarding.PaywallActivityNew;
import com.ixnonor.crafts.newOnboarding.PaywallRegularActivity;
import com.ixnonor.crafts.newOnboarding.PlayActivityIntro;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;
import com.ixnonor.crafts.others.FavoriteApp;

import ej.ApiClient;
import ej.PaywallVariant;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import learn.swimming.lessons.app.learning.R;
import m5.o1_2;
import o8.o_2;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main host activity. onCreate settles premium state, picks the navigation set and launch
 * destination, starts billing, data fetches and notification setup, then routes links and decides
 * which paywall, splash or AI page to open.
 */
public class MainActivity extends androidx.appcompat.app.d_2 implements o_2 {

    /**
     * Static, so the value carries over between MainActivity instances within one process.
     */
    public static boolean adsEnabled = true;
    public static boolean globalFlag;
    SharedPreferences prefs;
    public Dialog dialog;
    private DrawerLayout drawerLayout;
    private androidx.appcompat.app.b_2 drawerToggle;
    private NavigationView navigationView;
    boolean isPhone = true;
    private com.android.billingclient.api.a_2 billingClient = null;
    private boolean billingInitialized = false;
    private static boolean billingConnected = false;
    private static boolean adLoading = false;
    /**
     * Static per process, so SplashTask runs at most once until the process is restarted.
     */
    static boolean splashTaskStarted = false;

    BottomNavigationView bottomNav;
    public m5.d0_2 navigator;
    re.b_2 reviewManager = null;
    private FirebaseAnalytics analytics;
    public ApiClient apiClient = null;
    /**
     * Filled from the "link" intent extra; left empty when the extra is absent.
     */
    public String appLanguage = "";
    String appPackage = "";
    String extraText = "";
    /**
     * registerForActivityResult must be called before the activity reaches STARTED, which is why
     * the launcher is created as a field. The callback ignores the result.
     */
    private g.d_2<String> permissionLauncher = registerForActivityResult(new h.c_2(), isGranted -> { });
    boolean actionHandled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The theme has to be set before super.onCreate and setContentView, or views inflate with
        // the base theme. premiumapp is recomputed further down from the consumable purchase date,
        // so a change made there shows in the theme only on the next launch.
        try {
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("premiumapp", false)) {
                setTheme(R.style.Base_Theme_JuneDesignPremium);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The locale is applied before super.onCreate so that resources loaded from here on
        // resolve in the chosen language. English is the default and needs no override.
        try {
            SharedPreferences languagePreference = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            String language = languagePreference.getString("languageset", "en");
            Locale locale = new Locale(language);
            if (!language.equals("en")) {
                applyLocale(this, locale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);


        s_2.a(this);
        setContentView(R.layout.activity_main_fragmented);
        Log.d("pageOpen", "Mainactivity");


        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pInfo.versionName;  // Version Name
            int versionCode = pInfo.versionCode;
            SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            int UpdatedVersionCode = sharedPreferences.getInt("updateVersionCode", 0);

            // The review manager is created only when the stored updateVersionCode differs from
            // the installed versionCode. The update check runs asynchronously on success.
            if (UpdatedVersionCode != versionCode) {
                reviewManager = re.c_2.a(this);
                reviewManager.b().addOnSuccessListener(result -> startUpdateIfAvailable(versionCode, result));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cancelUpdateNotification();


        try {
            SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            // premiumFromSettings is reset on every launch.
            sharedPreferences.edit().putBoolean("premiumFromSettings", false).apply();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String appInstalledDate = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("appInstalledDate", "haha");
            Log.d("InstalledDate", "" + appInstalledDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This migration runs once per install. The flag is cleared before the check, so an
        // exception partway through does not make it repeat. Existing purchasers get
        // assistantNewPremium; everyone else gets newAssistantParameter.
        try {
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("makeOldUserPurchaseCheck", true)) {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("makeOldUserPurchaseCheck", false).apply();
                if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false) || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false) || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)) {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("assistantNewPremium", true).apply();
                } else {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("newAssistantParameter", true).apply();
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

        // Ads start only when showAds is set, which defaults to false, and no purchase or
        // remove-ads flag is set. They start 3 seconds later on the main thread, so they do not
        // compete with the first layout.
        try {
            boolean removeAdsPurchased1 = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("removeAdsPurchased", false);
            boolean adsEnabled1 = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showAds", false);
            boolean purchased1 = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false);
            boolean monthlySubscribed1 = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false);
            boolean sixMonthSubscribed1 = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false);
            boolean consumablePremiumFullApp1 = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false);

            if (adsEnabled1 && !purchased1 && !monthlySubscribed1 && !sixMonthSubscribed1 && !consumablePremiumFullApp1 && !removeAdsPurchased1) {


                new Handler(Looper.getMainLooper()).postDelayed(this::initAdsInBackground, 3000);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The one-time full-app purchase grants premium for 7 days from the stored purchase time.
        // An empty date clears both flags. A date that fails to parse throws, the catch skips the
        // rest, and both flags keep their previous values.
        try {
            String consumablePurchaseDate = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("fullAppConsumablePurchaseDate", "");
            if (!consumablePurchaseDate.equals("")) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                Date d;
                d = sdf1.parse(consumablePurchaseDate);
                // A null parse result counts as time 0, which makes the elapsed days huge, so
                // premium is cleared.
                long milliseconds = (d != null ? d.getTime() : 0);

                // The division floors to whole days. For example, 6 days 23 hours after purchase
                // gives daysAfter 6, so premium stays on; at exactly 7 days it is 7 and premium is
                // switched off. The divisor is 86,400,000 ms, which fits in an int.
                long epoch = System.currentTimeMillis() - milliseconds;
                long daysAfter = (epoch / (1000 * 60 * 60 * 24));
                if (daysAfter < 7) {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("ConsumablePremiumFullApp", true).apply();
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumapp", true).apply();
                } else {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("ConsumablePremiumFullApp", false).apply();
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumapp", false).apply();
                }

            } else {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("ConsumablePremiumFullApp", false).apply();
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumapp", false).apply();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // This must run after the consumable block above, because ConsumablePremiumFullApp has
        // only just been refreshed. premiumTaken is rewritten on every launch from the four
        // purchase flags.
        try {
            schedulePremiumNotify();
            schedulePremiumEveningNotify();
            scheduleStreakNotify();
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false) || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false) || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)) {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumTaken", true).apply();
            } else {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumTaken", false).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A nonzero TempAppOpenedtime means a promoOneTime link saved the real open count before
        // resetting it. Copy it back and clear it so the restore happens once. A saved count of 0
        // is never restored, because 0 is read as "nothing saved".
        if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("TempAppOpenedtime", 0) != 0) {
            Log.d("deeplinkCheck", "fromPromoOneTime- appOpenedTime " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0));
            int tempAppOpenedtime = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("TempAppOpenedtime", 1);
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("appOpenedtime", tempAppOpenedtime).apply();
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("TempAppOpenedtime", 0).apply();

        }

        if (getIntent().getData() != null) {
            Uri deepLinkUrl = getIntent().getData();


            String host = deepLinkUrl.getHost();
            String path = deepLinkUrl.getPath();

            Log.d("deeplinkCheck", "host: " + host + " , path: " + path);

            if (path != null && path.equals("/promoOneTime")) {
                Log.d("deeplinkCheck", "deeplink path matches: ");
                // Save the current count to TempAppOpenedtime and force appOpenedtime to 1 before
                // relaunching with fromPromoOneTime. The relaunched instance restores the count
                // and then increments it as usual.
                int appOpenedtime = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 1);
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("appOpenedtime", 1).apply();
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("TempAppOpenedtime", appOpenedtime).apply();
                Intent intentMain = new Intent(MainActivity.this, MainActivity.class);
                intentMain.putExtra("fromPromoOneTime", true);
                startActivity(intentMain);
                // finish() does not end this onCreate. The rest of the method still runs in this
                // instance, so appOpenedtime is raised from 1 to 2 here. The restored value only
                // comes back when the new instance reaches the TempAppOpenedtime check at the top
                // of its own onCreate.
                finish();
            } else if (path != null && path.equals("/privacyPage")) {
                Log.d("deeplinkCheck", "deeplink path matches: ");
                Intent intent = new Intent(MainActivity.this, PrivacyAndTerms.class);
                intent.putExtra("privacy", "privacy");
                startActivity(intent);

            }
        }
        Log.d("deeplinkCheck", "appOpenedtime " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0));


        try {
            if (getIntent().getBooleanExtra("enterFreeOnboarding", false)) {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("appOpened", true).apply();

            }

            if (getIntent().getBooleanExtra("fromEnterPremiumIntro", false)) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", Locale.getDefault().getLanguage());
                    bundle.putString("fromEnterPremium", "Intro");
                    FirebaseAnalytics.getInstance(this).logEvent("NotificationfromPremium", bundle);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("enterintroPage", "fromEnterPremiumIntro");
            }

            if (getIntent().getBooleanExtra("fromEnterPremiumHome", false)) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", Locale.getDefault().getLanguage());
                    bundle.putString("fromEnterPremium", "Home");

                    FirebaseAnalytics.getInstance(this).logEvent("NotificationfromPremium", bundle);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("enterintroPage", "fromEnterPremiumHome");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            navigator = o1_2.c(this, R.id.main_content_fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("isphone", "" + getResources().getBoolean(R.bool.is_phone));
        // The drawer toggle is wired only on non-phone layouts. On phones, drawerLayout and
        // drawerToggle stay null.
        if (!isPhone) {
            drawerLayout = findViewById(R.id.drawer_layout);
            drawerToggle = new androidx.appcompat.app.b_2(
                    this, drawerLayout, null,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);
            drawerLayout.a(drawerToggle);
            drawerToggle.i();
        }

        View mainContent = findViewById(R.id.main_content_fragment);
        try {
            // Packages in this list always keep navOnlyApp at 0, so they never get the premium
            // navigation. Every other package draws 0, 1 or 2, which means a non-purchaser sees
            // the premium navigation on about two launches in three.
            int navOnlyApp = 0;

            if (!getPackageName().equals("academy.learn.piano") && !getPackageName().equals("learn.crafts.diy.arts") && !getPackageName().equals("meditate.sleep.relax.app") && !getPackageName().equals("learn.ukulele.beginners") && !getPackageName().equals("learn.drums.beginners") && !getPackageName().equals("learn.knitting.Crochet.step") && !getPackageName().equals("embroidery.design.app.tutorial") && !getPackageName().equals("sing.songs.learn.singing") && !getPackageName().equals("jewellery.maker.making.tutorial") && !getPackageName().equals("manga.anime.toon") && !getPackageName().equals("learning.guitar.chords") && !getPackageName().equals("animedrawing.tutorial.stepbystep") && !getPackageName().equals("baby.led.weaning.cookbook") && !getPackageName().equals("learn.all.anime.drawing") && !getPackageName().equals("com.ixnonor.hairstyles") && !getPackageName().equals("com.ixnonor.haircare") && !getPackageName().equals("men.hairstyle.haircut") && !getPackageName().equals("makeup.app.artist.tips.tutorial") && !getPackageName().equals("korean.skin.care.face.routine") && !getPackageName().equals("com.ixnonor.beautyvideos") && !getPackageName().equals("com.ixnonor.beautycare") && !getPackageName().equals("men.grooming.tips.skincare") && !getPackageName().equals("face.yoga.glowing.skin") && !getPackageName().equals("short.hairstyles.steps") && !getPackageName().equals("african.braids.hairstyle") && !getPackageName().equals("easy.airfryer.recipes") && !getPackageName().equals("beauty.skin.care.app")) {
                navOnlyApp = new Random().nextInt(3);
            }

            // Exactly one navigation set is made visible: the bottom bar on phones, the side
            // NavigationView otherwise. bottomNav and navigationView must both be assigned in
            // every branch, because code below uses them regardless of device.
            if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false) && navOnlyApp != 0) {
                BottomNavigationView bottomNavigationView = findViewById(R.id.nav_view_premium);
                this.bottomNav = bottomNavigationView;
                NavigationView navigationView = findViewById(R.id.navigation_view_premium);
                this.navigationView = navigationView;
                Log.d("fwefwea", "when premium isPhone: " + isPhone);
                if (isPhone) {
                    bottomNavigationView.setVisibility(View.VISIBLE);
                } else {
                    navigationView.setVisibility(View.VISIBLE);
                }

                try {
                    if (isPhone) {
                        BottomNavigationView ketoNavigationView = findViewById(R.id.nav_view_keto);
                        ketoNavigationView.setVisibility(View.GONE);
                        BottomNavigationView defaultNavigationView = findViewById(R.id.nav_view);
                        defaultNavigationView.setVisibility(View.GONE);
                    } else {
                        NavigationView ketoNavigationView = findViewById(R.id.navigation_view_keto);
                        ketoNavigationView.setVisibility(View.GONE);
                        NavigationView defaultNavigationView = findViewById(R.id.navigation_view);
                        defaultNavigationView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The branches are tested in order and the first match wins. Packages not matched
                // by any branch fall through to the keto set.
                if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) {

                    try {
                        BottomNavigationView bottomNavigationView = findViewById(R.id.nav_view_athul);
                        this.bottomNav = bottomNavigationView;
                        NavigationView navigationView = findViewById(R.id.navigation_view_athul);
                        this.navigationView = navigationView;
                        if (isPhone) {
                            bottomNavigationView.setVisibility(View.VISIBLE);
                        } else {
                            navigationView.setVisibility(View.VISIBLE);
                        }
                        if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                            if (isPhone) {
                                this.bottomNav.getMenu().removeItem(R.id.communityFragment);
                            } else {
                                this.navigationView.getMenu().removeItem(R.id.communityFragment);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (getPackageName().equals("baby.led.weaning.cookbook")) {
                    BottomNavigationView bottomNavigationView = findViewById(R.id.nav_view_baby);
                    this.bottomNav = bottomNavigationView;
                    NavigationView navigationView = findViewById(R.id.navigation_view_baby);
                    this.navigationView = navigationView;
                    if (isPhone) {
                        bottomNavigationView.setVisibility(View.VISIBLE);
                    } else {
                        navigationView.setVisibility(View.VISIBLE);
                    }


                    // The babyLed item is only kept for English.
                    if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("en")) {
                        if (isPhone) {
                            this.bottomNav.getMenu().removeItem(R.id.babyLed);
                        } else {
                            this.navigationView.getMenu().removeItem(R.id.babyLed);
                        }
                    }
                    if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                        if (isPhone) {
                            this.bottomNav.getMenu().removeItem(R.id.communityFragment);
                        } else {
                            this.navigationView.getMenu().removeItem(R.id.communityFragment);
                        }
                    }
                    Log.d("fwefwea", "babyled view");

                } else if (getPackageName().equals("learn.all.anime.drawing")
                        || getPackageName().equals("beauty.skin.care.app") || getPackageName().equals("com.ixnonor.haircare")
                        || getPackageName().equals("learn.drums.beginners")
                        || getPackageName().equals("learn.knitting.Crochet.step")
                        || getPackageName().equals("embroidery.design.app.tutorial")
                        || getPackageName().equals("sing.songs.learn.singing")
                        || getPackageName().equals("jewellery.maker.making.tutorial")
                        || getPackageName().equals("manga.anime.toon")
                        || getPackageName().equals("learn.ukulele.beginners")
                        || getPackageName().equals("learning.guitar.chords")
                        || getPackageName().equals("com.ixnonor.hairstyles")
                        || getPackageName().equals("makeup.app.artist.tips.tutorial")
                        || getPackageName().equals("korean.skin.care.face.routine")
                        || getPackageName().equals("com.ixnonor.beautyvideos")
                        || getPackageName().equals("com.ixnonor.beautycare")
                        || getPackageName().equals("men.grooming.tips.skincare")
                        || getPackageName().equals("face.yoga.glowing.skin")
                        || getPackageName().equals("short.hairstyles.steps")
                        || getPackageName().equals("african.braids.hairstyle")
                        || (getPackageName().equals("easy.airfryer.recipes") && getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "").equals("en"))
                        || getPackageName().equals("men.hairstyle.haircut")

                ) {
                    BottomNavigationView bottomNavigationView = findViewById(R.id.nav_view_sparkle);
                    this.bottomNav = bottomNavigationView;
                    NavigationView navigationView = findViewById(R.id.navigation_view_sparkle);
                    this.navigationView = navigationView;
                    if (isPhone) {
                        bottomNavigationView.setVisibility(View.VISIBLE);
                    } else {
                        navigationView.setVisibility(View.VISIBLE);
                    }
                    Log.d("itemName", "bottom navigation view");
                    Log.d("fwefwea", "babyled view");

                } else {
                    BottomNavigationView bottomNavigationView = findViewById(R.id.nav_view_keto);
                    this.bottomNav = bottomNavigationView;
                    NavigationView navigationView = findViewById(R.id.navigation_view_keto);
                    this.navigationView = navigationView;
                    if (isPhone) {
                        bottomNavigationView.setVisibility(View.VISIBLE);
                    } else {
                        navigationView.setVisibility(View.VISIBLE);
                    }

                    if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot", false)) {

                        if (isPhone) {
                            this.bottomNav.getMenu().removeItem(R.id.communityFragment);
                        } else {
                            this.navigationView.getMenu().removeItem(R.id.communityFragment);
                        }
                    }
                    Log.d("fwefwea", "keto view");


                }


                // The default navigation set is always hidden when a package-specific set is
                // shown. The community item is removed unless showNewAndHot is set.
                try {
                    if (isPhone) {
                        BottomNavigationView bottomNavigationView = findViewById(R.id.nav_view);
                        bottomNavigationView.setVisibility(View.GONE);
                    } else {
                        NavigationView navigationView = findViewById(R.id.navigation_view);
                        navigationView.setVisibility(View.GONE);
                    }
                    if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                        if (isPhone) {
                            this.bottomNav.getMenu().removeItem(R.id.communityFragment);
                        } else {
                            this.navigationView.getMenu().removeItem(R.id.communityFragment);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            try {
                // Padding is applied in a post so that it runs after the navigation view has been
                // laid out and has a size.
                bottomNav.post(() -> applyNavPadding(mainContent));
            } catch (Exception e) {
                e.printStackTrace();
            }


            // This must run only after bottomNav and navigationView have been chosen above.
            setUpNavigation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The search item is kept only for these three packages.
            if (!getPackageName().equals("com.ixnonor.beautyvideos") && !getPackageName().equals("com.ixnonor.crafts") && !getPackageName().equals("com.ixnonor.hairstyles")) {
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.searchFragment2);
                } else {
                    navigationView.getMenu().removeItem(R.id.searchFragment2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Log.d("courseLangs", "coursesSupported: " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseLangs", ""));
            // These packages land on courses and drop the tracker home item.
            if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                bottomNav.setSelectedItemId(R.id.dietListFragment);
                // navigationView is updated on phones too, so the checked item stays in step with
                // the hidden side menu.
                navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.newTrackHomeFragment);
                } else {
                    navigationView.getMenu().removeItem(R.id.newTrackHomeFragment);
                }
                navigator.D(R.id.dietListFragment, null);
            } else if (getPackageName().equals("baby.led.weaning.cookbook")) {
                Log.d("fwefwea", "babyled");
                bottomNav.setSelectedItemId(R.id.babyLed);
                navigationView.getMenu().findItem(R.id.babyLed).setChecked(true);
                navigator.D(R.id.babyLed, null);
            } else if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseLangs", "").contains(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en")) || ApiClient.hideCourses()) {
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.dietListFragment);

                } else {
                    navigationView.getMenu().removeItem(R.id.dietListFragment);
                }
            }

            boolean openCalorieTracker = getIntent().getBooleanExtra("showCalorieTracker", false);
            Log.d("OpeningPage", "" + openCalorieTracker);

            // The extras are checked in priority order: showCalorieTracker first, then
            // openNewAssistant, then showAssistantPage. Only the first one found is acted on.
            if (openCalorieTracker) {
                try {

                    Log.d("OpeningPage", "main actviity");
                    Intent intent = new Intent(this, NewAIActivity.class);
                    intent.putExtra("openAIPage", true);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                boolean isTrackerPageCheck = getIntent().getBooleanExtra("openNewAssistant", false);
                if (isTrackerPageCheck) {
                    Intent in = new Intent(MainActivity.this, NewAIActivity.class);
                    in.putExtra("openTo", "NewAssistant");
                    startActivity(in);
                } else {
                    if (getIntent().getBooleanExtra("showAssistantPage", false)) {
                        String assisstantMessage = getIntent().getStringExtra("assistantMessage");
                        Intent in = new Intent(MainActivity.this, NewAIActivity.class);
                        in.putExtra("openTo", "NewAssistant");
                        if (assisstantMessage != null) {

                            in.putExtra("assistantMessage", assisstantMessage);
                        }
                        startActivity(in);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            r9.o_2.d(this).b("Reached_Mainactivity");
        } catch (Exception e) {
            e.printStackTrace();
        }


        String articleLang = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");

        // The condition is negated. This block runs unless the language is English and the package
        // is not in the list. For an English user of an unlisted package, the search and article
        // items stay.
        if (!(articleLang.equals("en") && !getPackageName().equals("com.recipes.cookingvideos")
                && !getPackageName().equals("learn.instruments.free") && !getPackageName().equals("learn.magic.trick")
                && !getPackageName().equals("tasty.cake.recipe.book") && !getPackageName().equals("boxing.training.timer.workout")
                && !getPackageName().equals("rstream.scarf.hijabs") && !getPackageName().equals("learn.languages.free")
                && !getPackageName().equals("songs.music.videos.stream") && !getPackageName().equals("live.stream.games.esports")
                && !getPackageName().equals("gameplay.guides.reviews.tips") && !getPackageName().equals("comics.manga.reviews.toon")
                && !getPackageName().equals("manga.comics.music.toon") && !getPackageName().equals("speak.spanish.learning.apps")
                && !getPackageName().equals("learn.drawing.tattoos") && !getPackageName().equals("outfit.planner.ideas.fashion")
                && !getPackageName().equals("short.hairstyles.steps") && !getPackageName().equals("diy.recycled.craft.ideas")
                && !getPackageName().equals("cocktails.mixed.drinks") && !getPackageName().equals("com.ixnonor.travel")
                && !getPackageName().equals("watch.memes.funny.videos") && !getPackageName().equals("book.summaries.read.novel")
                && !getPackageName().equals("draw.anime.girl.ideas") && !getPackageName().equals("car.racing.videos.bike")
                && !getPackageName().equals("learn.draw.princess.step") && !getPackageName().equals("speak.learn.french.apps")
                && !getPackageName().equals("guided.meditation.for.work") && !getPackageName().equals("app.guided.meditation.focus")
                && !getPackageName().equals("com.ixnonor.booksummaries") && !getPackageName().equals("speak.learn.korean.apps")
                && !getPackageName().equals("ketorecipes.vegetarian") && !getPackageName().equals("learn.japanese.language.speak")
                && !getPackageName().equals("salad.recipes.weightloss") && !getPackageName().equals("yoga.weightloss.workout")
                && !getPackageName().equals("funny.animal.videos") && !getPackageName().equals("healthy.recipes.mealplans")
                && !getPackageName().equals("jump.rope.training") && !getPackageName().equals("kitty.funny.cat.videos")
                && !getPackageName().equals("dance.weightloss.workout") && !getPackageName().equals("learn.english.speaking.today")
                && !getPackageName().equals("dance.workouts.cardio.aerobic") && !getPackageName().equals("low.carb.weightloss.plan")
                && !getPackageName().equals("aerobics.workout.weightloss") && !getPackageName().equals("workout.for.women.female.fitness")
                && !getPackageName().equals("com.ixnonor.crockpotrecipes") && !getPackageName().equals("home.diy.idea")
                && !getPackageName().equals("easyworkout.workoutforwomen.homegym.beginnerexercise") && !getPackageName().equals("summaries.self.help.books")
                && !getPackageName().equals("comics.toon.superheros.daily") && !getPackageName().equals("draw.glow.mandalas")
                && !getPackageName().equals("learn.crafts.diy.arts") && !getPackageName().equals("com.ixnonor.lifehacks"))) {

            try {
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.searchFragment2);
                } else {
                    navigationView.getMenu().removeItem(R.id.searchFragment2);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // articleRead survives only for ketorecipes in ar, ru, fr, es or pl, and for the
                // anime drawing package in ar, th or fr. Every other package loses it.
                switch (getPackageName()) {
                    case "com.ixnonor.ketorecipes":
                        if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ar") &&
                                !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ru") &&
                                !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("fr") &&
                                !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("es") &&
                                !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("pl")) {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.articleRead);
                            } else {
                                navigationView.getMenu().removeItem(R.id.articleRead);
                            }
                        }
                        break;
                    case "learn.all.anime.drawing":
                        if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ar") &&
                                !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("th") &&
                                !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("fr")) {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.articleRead);
                            } else {
                                navigationView.getMenu().removeItem(R.id.articleRead);
                            }
                        }
                        break;
                    default:
                        if (isPhone) {
                            bottomNav.getMenu().removeItem(R.id.articleRead);
                        } else {
                            navigationView.getMenu().removeItem(R.id.articleRead);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        try {
            // The grouping tab stays only when the stored JSON has home.groups with at least one
            // entry. Missing data, a missing key or an empty array all remove it. Text that fails
            // to parse throws into the catch, and the tab stays.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("groupingDatas", "").equals("")) {
                if (isPhone) {
                    this.bottomNav.getMenu().removeItem(R.id.groupingFragment);
                } else {
                    this.navigationView.getMenu().removeItem(R.id.groupingFragment);
                }
            } else {
                JSONObject groupingData = new JSONObject(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("groupingDatas", ""));
                if (groupingData.has("home")) {
                    JSONObject homeGrouping = groupingData.getJSONObject("home");
                    if (homeGrouping.has("groups")) {
                        JSONArray groupJsonArray = homeGrouping.getJSONArray("groups");
                        if (groupJsonArray.length() <= 0) {
                            if (isPhone) {
                                this.bottomNav.getMenu().removeItem(R.id.groupingFragment);
                            } else {
                                this.navigationView.getMenu().removeItem(R.id.groupingFragment);
                            }
                        }
                    } else {
                        if (isPhone) {
                            this.bottomNav.getMenu().removeItem(R.id.groupingFragment);
                        } else {
                            this.navigationView.getMenu().removeItem(R.id.groupingFragment);
                        }
                    }
                } else {
                    if (isPhone) {
                        this.bottomNav.getMenu().removeItem(R.id.groupingFragment);
                    } else {
                        this.navigationView.getMenu().removeItem(R.id.groupingFragment);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (getIntent().getBooleanExtra("fromCourseSelect", false)) {
            this.bottomNav.setSelectedItemId(R.id.dietListFragment);
            navigator.D(R.id.dietListFragment, null);
            navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
            navigator.D(R.id.dietListFragment, null);
            Log.d("afawefaw", "inside bottom");
        }

        // These one-time launch sources switch adsEnabled back on for this check, even if a
        // previous instance cleared it.
        try {
            if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)) {
                adsEnabled = true;

            }
            if (getIntent().getBooleanExtra("fromOneTimeArticle", false)) {
                adsEnabled = true;

            }

            if (getIntent().getBooleanExtra("fromPromoOneTime", false)) {
                adsEnabled = true;

            }

            // appOpenedtime goes up on every onCreate. All the open-count rules below read the
            // value after this increment, so the first launch counts as 1.
            int count = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) + 1;

            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("appOpenedtime", count).apply();
            Log.d("adsCheck", "removeAdsPurchased: " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("removeAdsPurchased", false));

            Log.d("appopenedCheck", "count: " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0));
            // adsEnabled is static, so it is shared across instances in the process. It starts
            // true and is set false further down whenever introductoryshow is set. This check
            // therefore sees true on the first instance in a process, or when one of the one-time
            // extras above has set it again.
            if (adsEnabled && isNetworkAvailable(this) && getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("introductoryshow", false)) {
                if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("premiumapp", false)) {
                    try {

                        boolean purchased = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false);
                        boolean monthlyPurchased = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false);
                        boolean sixMonthSubscribed = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false);
                        boolean consumablePremiumFullApp = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false);
                        boolean premiumPurchased = purchased || monthlyPurchased || sixMonthSubscribed || consumablePremiumFullApp;

                        int appOpenedTime = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0);
                        // For a non-purchaser, the intro paywall opens on the 1st, 2nd and 5th
                        // open (counts 1, 2 and 5) and on no others.
                        if (!premiumPurchased && (appOpenedTime < 3 || appOpenedTime == 5)) {
                            boolean isPolicyAccepted = PaywallVariant.showIntroPaywall(MainActivity.this);

                            boolean hasRegisteredAds = PaywallVariant.showIntroPaywallAlt(MainActivity.this);

                            // If either PaywallVariant check is true, PaywallActivityIntro opens;
                            // otherwise PlayActivityIntro opens.
                            Class<?> targetActivity = isPolicyAccepted || hasRegisteredAds ? PaywallActivityIntro.class : PlayActivityIntro.class;

                            Intent intent = new Intent(MainActivity.this, targetActivity);
                            if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)) {
                                intent.putExtra("fromOneTimeNotifiacation", true);
                            }
                            if (getIntent().getBooleanExtra("fromOneTimeArticle", false)) {
                                intent.putExtra("fromOneTimeArticle", true);
                            }
                            startActivity(intent);

                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                                FirebaseAnalytics.getInstance(MainActivity.this).logEvent("oneTimeNotificationOpened", bundle);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This must stay after the intro paywall check, which reads adsEnabled before it is
        // cleared here.
        try {
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("introductoryshow", false)) {
                adsEnabled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        appPackage = MainActivity.this.getPackageName();
        try {
            Intent getIntent = getIntent();
            if (getIntent.hasExtra("link")) {
                appLanguage = getIntent.getStringExtra("link");
            }
            Log.d("shareitems", appLanguage + " is link ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Intent getIntent = getIntent();
            if (getIntent.hasExtra("tag")) {
                String tag = getIntent.getStringExtra("tag");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The client is built with this activity as the purchases listener.
            billingClient = com.android.billingclient.api.a_2.h(this)
                    .b(com.android.billingclient.api.g_2.c().b().a())
                    .c(this)
                    .a();

            billingClient.l(new o8.d_2() {
                @Override
                public void onBillingSetupFinished(com.android.billingclient.api.e_2 billingResult) {
                    // Response code 0 is the billing library's OK code. Purchases and prices are
                    // queried only on a successful setup. A disconnect does nothing, so there is
                    // no reconnect here.
                    if (billingResult.c() == 0) {
                        // The BillingClient is ready. You can query purchases here.
                        try {
                            runQueryPurchases(MainActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            queryPurchasePrice();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            createNotificationChannels();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The tracker and analytics may stay null if their lookups throw. ApiClient is created
        // with whatever was obtained. If construction fails, initialize throws below and is
        // caught.
        jc.k_2 mTracker = null;
        try {

            mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (apiClient == null) {
                apiClient = new ApiClient(this, mTracker, analytics);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            apiClient.initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            fetchAppLanguages();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs at most once per calendar day. The date is recorded even when offline, so a missed
        // fetch waits until the next day.
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String currentDate = formatter.format(new Date());

            String previousLastCallDate = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("dexLastCalledDate", "");
            if (!currentDate.equals(previousLastCallDate)) {
                Log.d("dexUrl", "not equal");
                if (isNetworkAvailable(this)) {
                    fetchAcdValue();
                }
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("dexLastCalledDate", currentDate).apply();


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no cached course list, courses are fetched without recording the date. The next
        // launch that day fetches once more and stores the date, and after that it is once per
        // day.
        try {
            if (isNetworkAvailable(this)) {
                String oldCoursesList = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseVisibility", "");
                if (oldCoursesList.equals("")) {
                    fetchCourses();

                } else {
                    Date currentTime = Calendar.getInstance().getTime();
                    SimpleDateFormat dfDate_day = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String currentDate = dfDate_day.format(currentTime);
                    String tempDate = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("CourseVisibleSeed", "");
                    if (!(tempDate.equals(currentDate))) {
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("CourseVisibleSeed", currentDate).apply();

                        fetchCourses();

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Onboarding notifications are scheduled once per install. The flag is set after
        // scheduling succeeds, so a throw retries on the next launch.
        try {
            if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("allNotifyWorkScheduled", false)) {

                scheduleOnboardingNotifications();
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("allNotifyWorkScheduled", true).apply();
            }


            // Same once-per-day pattern as courses, keyed by NotificationListSeed.
            if (isNetworkAvailable(this)) {
                String oldChallangeList = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("notificationListData", "");


                if (oldChallangeList.isEmpty()) {

                    fetchNotifications();


                } else {
                    Date currentTime = Calendar.getInstance().getTime();
                    SimpleDateFormat dfDate_day = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String currentDate = dfDate_day.format(currentTime);
                    String tempDate = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("NotificationListSeed", "");
                    if (!(tempDate.equals(currentDate))) {

                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("NotificationListSeed", currentDate).apply();

                        fetchNotifications();

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (isNetworkAvailable(this)) {
                if (getPackageName().equals("learn.dance.move.step")) {
                    fetchAerobicLanguages();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Topic subscriptions are done once per install, gated by the subscribed flag. If any call
        // before the flag is saved throws, the whole set is repeated on the next launch. The
        // language topic is remembered in subscribedTopic.
        try {
            if (!prefs.getBoolean("subscribed", false)) {

                FirebaseMessaging.p().E("all");


                FirebaseMessaging.p().E("apppromotion");


                FirebaseMessaging.p().E(getPackageName() + "_" + prefs.getString("languageset", "en"));
                prefs.edit().putString("subscribedTopic", getPackageName() + "_" + prefs.getString("languageset", "en")).apply();

                FirebaseMessaging.p().H(getPackageName());
                FirebaseMessaging.p().E("sim_" + ApiClient.simCountry);
                SharedPreferences.Editor spe = prefs.edit();
                spe.putBoolean("subscribed", true); // editor is object of your sharedprefrence
                spe.apply();
                FirebaseMessaging.p().E(String.valueOf(ApiClient.topicCode));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            queryPurchases();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            ApiClient.trackEvent("Main Activity", "started", "", true);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The welcome paywall is shown at most once per install. It is only shown when the flag is
        // on and no purchase flag is set.
        try {
            SharedPreferences sharedPref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

            boolean ShowRevenuecatPaywall = sharedPref.getBoolean("ShowRevenuecatPaywall", false);
            boolean hasShownPaywall = sharedPref.getBoolean("WelcomePaywallShown", false);

            boolean purchased = sharedPref.getBoolean("purchased", false);
            boolean monthlySubscribed = sharedPref.getBoolean("monthlySubscribed", false);
            boolean sixMonthSubscribed = sharedPref.getBoolean("sixMonthSubscribed", false);
            boolean consumablePremiumFullApp = sharedPref.getBoolean("ConsumablePremiumFullApp", false);

            boolean isProUser = purchased || monthlySubscribed || sixMonthSubscribed || consumablePremiumFullApp;

            if (ShowRevenuecatPaywall && !hasShownPaywall && !isProUser) {
                // The shown flag is written before the 500 ms delay. If the activity is recreated
                // inside that window, the paywall is not queued a second time.
                sharedPref.edit().putBoolean("WelcomePaywallShown", true).apply();

                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    openPaywall();

                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String categoryText = "";
        String keyword;

        try {
            keyword = getIntent().getStringExtra("home");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // appLanguage holds the "link" extra. The checks below are tried in order and the first
        // substring match wins, so a link containing both "/homePage" and "/courses/" goes to
        // courses.
        try {

            if (appLanguage != null) {
                if (appLanguage.contains("/articles")) {
                    openArticlePage("", true);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationArticlesOpened", bundle);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if ((appLanguage != null && appLanguage.contains("/courses/"))) {
                    // A course link opens courses only when the current language is in
                    // courseLangs; otherwise it falls back to the home tab.
                    if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseLangs", "").contains(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"))) {
                        bottomNav.setSelectedItemId(R.id.dietListFragment);
                        navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                        navigator.D(R.id.dietListFragment, null);
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(this).logEvent("notificationCourseOpened", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                        navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                        navigator.D(R.id.newTrackHomeFragment, null);
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(this).logEvent("notificationHomePageOpened", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if (appLanguage != null && appLanguage.contains("/homePage")) {
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navigator.D(R.id.newTrackHomeFragment, null);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationHomePageOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (appLanguage != null && appLanguage.contains("/PageArticle")) {
                    bottomNav.setSelectedItemId(R.id.articleRead);
                    navigationView.getMenu().findItem(R.id.articleRead).setChecked(true);
                    navigator.D(R.id.articleRead, null);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationArticlPageOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (appLanguage != null && appLanguage.contains("/fullAppConsumable")) {
                    showPremiumDialog();
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("fullAppConsumableDeeplink", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (appLanguage != null && appLanguage.contains("/article/")) {
                    String articleId = "";
                    try {
                        // The article ID is the text after the first "article/". For example,
                        // ".../article/42" gives "42". If nothing follows, the split leaves a
                        // single element, indexing it throws, and the article list opens with an
                        // empty ID.
                        articleId = appLanguage.split("article/")[1];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (articleId != null) {
                        if (!articleId.isEmpty()) {
                            openArticlePage(articleId, true);

                        } else {

                            openArticlePage("", true);

                        }
                    } else {

                        openArticlePage("", true);

                    }
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationArticleOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (appLanguage != null && appLanguage.contains("/hotAndNew")) {
                    try {
                        Intent intent = new Intent(MainActivity.this, CommunityActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (appLanguage != null && !appLanguage.isEmpty() && appLanguage.contains("share.example")) {
                    if (appLanguage.contains("/tags")) {
                        // The text after "/tags/" is URL-decoded, so "easy%20cake" becomes "easy
                        // cake". A link containing "/tags" without a following slash throws here,
                        // and the outer catch skips the rest of link handling.
                        String tag = URLDecoder.decode(appLanguage.split("/tags/")[1]);
                        showInterstitialThenOpen(tag, tag, true, true);
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(this).logEvent("notificationTagsOpened", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else if (appLanguage.contains("/category")) {
                        // Same split and decode as tags, except the category variant passes false.
                        categoryText = URLDecoder.decode(appLanguage.split("/category/")[1]);
                        showInterstitialThenOpen(categoryText, categoryText, false, true);

                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(this).logEvent("notificationCategoryOpened", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (appLanguage.contains("/video")) {
                        // A failure while parsing the video is caught locally, so link handling
                        // ends quietly.
                        String videoID = URLDecoder.decode(appLanguage.split("/video/")[1]);
                        try {
                            FavoriteApp favoriteApp = new FavoriteApp();
                            favoriteApp.parseVideo(videoID);
                            Intent intent = new Intent(this, SecondMainActivity.class);
                            intent.putExtra("playerfragment", true);
                            intent.putExtra("code", favoriteApp.getCode());
                            intent.putExtra("title", favoriteApp.getTitle());
                            intent.putExtra("channel", favoriteApp.getChannel());
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        handleDeepLink(appLanguage, "push", getApplicationContext());
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(this).logEvent("notificationDeeplinkOpened", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if ((appLanguage != null && appLanguage.contains("http://links.example/openurl2/"))) {

                    handleDeepLink(appLanguage, "", getApplicationContext());
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationDeeplinkOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (categoryText != null) {
            if (!categoryText.isEmpty()) {

            }
        }

        try {
            int totalAppload = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("total_appload", 1);
            Log.d("total_appload", "" + totalAppload);

            // The splash and the full-app dialog are skipped when the launch came from a one-time
            // notification, on the second open, and whenever a link is being handled.
            if (!getIntent().getBooleanExtra("fromOneTimeNotifiacation", false) && getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) != 2 && (appLanguage == null || appLanguage.isEmpty())) {
                // total_appload is only read here, defaulting to 1. The dialog shows when it is a
                // multiple of 3 (3, 6, 9 ...) and showSevenDayFullAppConsumable has not been
                // turned off.
                if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false) && totalAppload % 3 == 0 && getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showSevenDayFullAppConsumable", true)) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("fullAppPopupShowed", bundle);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showPremiumDialog();
                } else {
                    try {
                        String appPackageName = getPackageName();

                        switch (appPackageName) {
                            case "animedrawing.tutorial.stepbystep":
                            case "academy.learn.piano":
                            case "learn.crafts.diy.arts":
                            case "meditate.sleep.relax.app":
                                // splashTaskStarted is static, so SplashTask runs at most once per
                                // process. It only runs when the landing tab is selected: home, or
                                // courses or babyLed for the packages that start there.
                                if (!splashTaskStarted)
                                    if ((bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment) || (navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked())) {
                                        new SplashTask().execute();
                                        splashTaskStarted = true;
                                    }
                                break;

                            case "baby.led.weaning.cookbook":
                                if (!splashTaskStarted)
                                    if ((bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.babyLed) || (navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.babyLed).isChecked())) {
                                        new SplashTask().execute();
                                        splashTaskStarted = true;
                                    }
                                break;

                            default:
                                if (!splashTaskStarted)
                                    if ((bottomNav.getSelectedItemId() == R.id.newHome) || (navigationView.getMenu().findItem(R.id.newHome).isChecked())) {
                                        new SplashTask().execute();
                                        splashTaskStarted = true;
                                    }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.d("notshowingsplash", "true " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String cardClicked = "";
            if (getIntent().getStringExtra("fromCardView") != null) {
                cardClicked = getIntent().getStringExtra("fromCardView");
            }

            int appOpenedTime = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0);
            int showAIPageCount = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("OpenToAIPageCount", 0);
            Log.d("showAIPage1", "1.appOpenedtime : " + appOpenedTime);
            // The AI page opens automatically for these packages while 0 < appOpenedTime <
            // OpenToAIPageCount, except on open 2. With OpenToAIPageCount 5 it opens on opens 1, 3
            // and 4. With the default of 0 it never opens.
            if ((getPackageName().equals("com.ixnonor.hairstyles")
                    || getPackageName().equals("beauty.skin.care.app")
                    || getPackageName().equals("men.hairstyle.haircut")
                    || getPackageName().equals("makeup.app.artist.tips.tutorial")
                    || getPackageName().equals("korean.skin.care.face.routine")
                    || getPackageName().equals("com.ixnonor.beautyvideos")
                    || getPackageName().equals("com.ixnonor.beautycare")
                    || getPackageName().equals("men.grooming.tips.skincare")
                    || getPackageName().equals("face.yoga.glowing.skin")
                    || getPackageName().equals("short.hairstyles.steps")
                    || getPackageName().equals("african.braids.hairstyle")
                    || getPackageName().equals("com.ixnonor.haircare")
                    || getPackageName().equals("book.summaries.read.novel")
                    || getPackageName().equals("summaries.self.help.books"))
                    && appOpenedTime > 0 && appOpenedTime < showAIPageCount && appOpenedTime != 2) {


                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(this).logEvent("SparkleAssistantOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Intent intent = new Intent(MainActivity.this, NewAIActivity.class);
                    intent.putExtra("openAIPage", true);
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ((getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("en") ||
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("de") ||
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("it") ||
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("fr") ||
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ru") ||
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("nl") ||
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("es") ||
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("da") ||
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ar"))

                    && (getPackageName().equals("com.ixnonor.learndrawing") || getPackageName().equals("learn.all.anime.drawing")) && appOpenedTime > 0 && appOpenedTime < showAIPageCount && appOpenedTime != 2) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(this).logEvent("DrawingAIPageOpenedMain", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Intent intent = new Intent(MainActivity.this, GeminiWebActivity.class);
                    intent.putExtra("fromCardView", "fromDrawingAIAssistant");
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // The regular paywall opens on even open counts above 2 (4, 6, 8 and so on) or
                // when the card extra is fromCardNotifyPremium. It also needs all of these: no
                // purchase flag, no /PageArticle link, and WelcomePaywallShown already set, so it
                // can never come before the welcome paywall.
                if (((getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) > 2 && getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) % 2 == 0) || cardClicked.equals("fromCardNotifyPremium")) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false) && !appLanguage.contains("/PageArticle") && getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("WelcomePaywallShown", false)
                ) {

                    // The SIM country comes as a lower-case ISO code, and the list test below is a
                    // plain substring match.
                    String countryCode = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();

                    boolean ShowRevenuecatPaywall = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("ShowRevenuecatPaywall", false);
                    if (ShowRevenuecatPaywall) {
                        Intent intent = new Intent(this, PaywallActivityNew.class);
                        intent.putExtra("OpenNewPaywall", true);
                        startActivity(intent);
                    } else {
                        Class<?> activityClass;

                        if (PaywallVariant.showOnboardingPaywall(MainActivity.this) || PaywallVariant.showOnboardingPaywallAlt(MainActivity.this)) {
                            activityClass = OnBoardingMainActivity.class;
                        } else {
                            activityClass = PaywallRegularActivity.class;
                        }


                        Intent intent = new Intent(this, activityClass);

                        // For listed SIM countries, the three entry labels each get a 1 in 3
                        // chance. For other countries, the first two labels get 1 in 5 each and
                        // the last gets 3 in 5. PremiumBuyFrom is stored before the paywall
                        // starts.
                        if ("us, fr, de, gb, pl, it, nl, ch, ca, au, be, in, es, br, mx, jp, ro".contains(countryCode)) {
                            int nextInt = new Random().nextInt(3);
                            if (nextInt == 0) {
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromOpenApp").apply();
                                intent.putExtra("fromCardView", "fromCardBanner");
                            } else if (nextInt == 1) {
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromNotifyPremium").apply();
                                intent.putExtra("fromCardView", "fromCardNotifyPremium");
                            } else {
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromBanner").apply();
                                intent.putExtra("fromCardView", "fromCardView");
                            }
                        } else {
                            int nextInt = new Random().nextInt(5);
                            if (nextInt == 0) {
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromBanner").apply();
                                intent.putExtra("fromCardView", "fromCardBanner");
                            } else if (nextInt == 1) {
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromNotifyPremium").apply();
                                intent.putExtra("fromCardView", "fromCardView");
                            } else {
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromOpenApp").apply();
                                intent.putExtra("fromCardView", "fromCardNotifyPremium");
                            }
                        }
                        startActivity(intent);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
