package com.ixnonor.crafts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;
import billing.PurchaseHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.others.FavoriteApp;
import com.ixnonor.crafts.recipe_analyser.RecipeExploreActivity;
import com.ixnonor.crafts.sparkles.SparkleWebActivity;
import helpers.ApiClient;
import helpers.DeepLinkPatterns;
import helpers.OnboardingConfig;
import learn.swimming.lessons.app.learning.R;

import java.net.URLDecoder;
import java.util.Random;
import o8.o_2;

public class MainActivity extends AppCompatActivity implements o_2 {
    /*====== Loader counter for Ad Display=======*/
    public static int adCounter = 2;
    public static boolean adPending = false;
    private static boolean adLoading, billingConnected;
    Runnable exitRunnable;
    /*====== Interstitial Declaration ========*/
    private InterstitialAd consentInfo;
    private NavigationView navigationView;
    BottomNavigationView bottomNav;
    public NavController navigator;
    private DrawerLayout drawerLayout;
    private androidx.appcompat.app.b_2 drawerToggle;
    private FirebaseAnalytics analytics;
    String appPackage = "";
    String extraValue = "";
    o8.b_2 billingListener = new o8.b_2() {
        @Override
        public void a(com.android.billingclient.api.e_2 billingResult) {}
    };
    re.b_2 updateManager = null;
    private ActivityResultLauncher<String> activityResultLauncher = registerForActivityResult(new h.c_2(), result -> {});

    public void loadInterstitialAd() {
        try {
            if (!adLoading) {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(MainActivity.this, getResources().getString(R.string.interstitial_ad_id), adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                setConsentInfo(MainActivity.this, interstitialAd);
                                setLanguageChecked(true);
                                Log.i("showads", "onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Log.d("showads", loadAdError.toString());
                                setConsentInfo(MainActivity.this, null);
                                setLanguageChecked(false);
                            }
                        });


            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    boolean isPhone = true;

    public void handleDeepLink(String url, String title, Context mContext){
        try {
            Log.d("shareitems", url + " -url " + title);
            if(url.contains("http://recipes.example/")){

                url = url.replace("http://recipes.example/", "deeplink.example");
            }
            if (url.contains("appscheme://app")) {
                url = url.replace("appscheme://app", "deeplink.example");
            }
            try {
                if (url.contains("catdisplayname=")) {
                    title = URLDecoder.decode(url.split("catdisplayname=")[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ApiClient.logEvent("Deeplink", url, ApiClient.deepLinkEventSource, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!url.contains("deeplink.example")) {
                openUrl(url, mContext);
            } // open referral page
            else if (url.contains("deeplink.example/referralurl/")) {
                String[] mSplitString = DeepLinkPatterns.referralUrl.split(url);
                if (mSplitString != null & mSplitString.length > 1) {
                    Intent intent;
                    String marke = mSplitString[1];
                    intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("fragment", "webview");
                    Bundle bundle = new Bundle();
                    bundle.putString("url", marke);
                    try {
                        bundle.putString("title", mContext.getString(R.string.referFriendsTitle));
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    if (mSplitString[1].contains("#noparams")) {
                        bundle.putBoolean("params", false);
                    } else {
                        bundle.putBoolean("params", true);
                    }
                    bundle.putBoolean("referal", true);
                    bundle.putString("title", (title == null || title.isEmpty()) ? ApiClient.defaultWebTitle : title);
                    intent.putExtra("args", bundle);
                    mContext.startActivity(intent);
                } else {
                    throw new Exception();
                }
            } else if (url.contains("deeplink.example/share/")) {
                String[] mSplitString = DeepLinkPatterns.share.split(url);
                if (mSplitString != null & mSplitString.length > 1) {
                    String[] split = mSplitString[1].split("/");
                    if (split != null && split.length > 1) {
                        String packageName = split[0];
                        String share = mSplitString[1].replace(packageName + "/", "");
                        shareToApp(mContext, packageName, share);

                    }
                } else {
                    throw new Exception();
                }

            } // share to app
            else if (url.contains("deeplink.example/category/")) {
                String[] mSplitString = DeepLinkPatterns.category.split(url);
                if (mSplitString != null & mSplitString.length > 1) {
                    String[] split = mSplitString[1].split("/");
                    if (split != null && split.length > 1) {

                        String category = split[0];

                        showInterstitialThenOpen(category, category, false, true);
                    }
                } else {
                    throw new Exception();
                }

            } // open category page
            else if (url.contains("deeplink.example/article/")) {
                String[] mSplitString = DeepLinkPatterns.article.split(url);
                if (mSplitString != null & mSplitString.length > 1) {
                    String[] split = mSplitString[1].split("/");
                    if (split != null && split.length > 1) {

                        String id = split[0];

                        openArticlePage(id, false);
                    }
                } else {
                    throw new Exception();
                }

            } // open article page
            else if (url.contains("deeplink.example/articles")) {
                try {
                    openArticlePage("", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } // open article page new
            else if (url.contains("deeplink.example/fullAppConsumable")) {
                try {
                    new PurchaseHelper(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)).purchaseFullApp(this, (success, result) -> runOnUiIfFalse(success, result));

                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("fullAppConsumableDeeplinkSplash", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } // full app upgrade
            else if (url.contains("deeplink.example/buypremium") || url.contains("deeplink.example/premium")) {
                try {
                    setPremiumBuyFrom(ApiClient.deepLinkPremiumSource);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } // show Buy premium
            else if (url.contains("deeplink.example/openurl/")) {
                String[] mSplitString = DeepLinkPatterns.openUrl.split(url);
                if (mSplitString != null & mSplitString.length > 1) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("fragment", "webview");
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mSplitString[1]);
                    if (mSplitString[1].contains("#noparams")) {
                        bundle.putBoolean("params", false);
                    } else {
                        bundle.putBoolean("params", true);
                    }
                    bundle.putString("title", (title == null || title.isEmpty()) ? ApiClient.defaultWebTitle : title);
                    intent.putExtra("args", bundle);
                    mContext.startActivity(intent);

                } else {
                    throw new Exception();
                }
            } else if (url.contains("deeplink.example/openurl2/")) {
                String[] mSplitString = DeepLinkPatterns.openUrl2.split(url);
                if (mSplitString != null & mSplitString.length > 1) {
                    Log.d("shareitems", " mSplitString: " + mSplitString[1]);
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("fragment", "webview");
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mSplitString[1]);
                    if (mSplitString[1].contains("#noparams")) {
                        bundle.putBoolean("params", false);
                    } else {
                        bundle.putBoolean("params", true);
                    }
                    bundle.putString("title", (title == null || title.isEmpty()) ? ApiClient.defaultWebTitle : title);
                    intent.putExtra("args", bundle);
                    mContext.startActivity(intent);

                } else {
                    throw new Exception();
                }
            } else if (url.contains("deeplink.example/openurlexternally/")) {
                String[] mSplitString = DeepLinkPatterns.openUrlExternally.split(url);
                if (mSplitString != null & mSplitString.length > 1) {
                    openUrl(mSplitString[1], mContext);

                } else {
                    throw new Exception();
                }
            } else if (url.contains("deeplink.example/review")) {

                Intent myAppLinks;
                try {
                    Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                    myAppLinks = new Intent(Intent.ACTION_VIEW, uri);
                    Toast.makeText(mContext,
                            mContext.getString(R.string.review_on_play),
                            Toast.LENGTH_LONG).show();

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    mContext.startActivity(myAppLinks);
                } catch (Exception e) {
                    // no app available to open the store page
                }

            } else if (url.contains("deeplink.example/feedback")) {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("fragment", "webview");
                Bundle bundle = new Bundle();

                bundle.putBoolean("feedback", true);
                bundle.putString("url", "");

                bundle.putString("title", "Feedback");
                intent.putExtra("args", bundle);
                mContext.startActivity(intent);
            } else if (url.contains("deeplink.example/goback")) {
                try {
                    ((Activity) mContext).onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                openUrl(url, mContext);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void openArticlePage(String id, boolean isPushNoti) {
        try {
            if (!ApiClient.adsDisabled) {

                // every third non-push article open skips the pending ad
                if (isPushNoti || adCounter % 3 != 0) {
                    try {
                        adPending = true;
                        Random random = new Random();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    adPending = false;
                }

            }
            adCounter++;
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                Log.d("articlePageClick", "6: " + e1.getMessage());
                e1.printStackTrace();
            }
        }

        try {
            new Handler().postDelayed(
                    exitRunnable =
                            new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Log.d("articlePageClick", "5");
                                        Intent intent = new Intent(MainActivity.this, SecondMainActivity.class);
                                        intent.putExtra("articlefragment", true);
                                        intent.putExtra("id", id);
                                        intent.putExtra("push", isPushNoti);
                                        startActivity(intent);

                                    } catch (Exception e) {
                                        Log.d("articlePageClick", "7: " + e.getMessage());
                                        e.printStackTrace();
                                    }
                                }
                            }, 10);
        } catch (Exception e) {
            Log.d("articlePageClick", "6: " + e.getMessage());
            e.printStackTrace();
        }

        try {
            ApiClient.logEvent("Article page opened", id, "category page", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerListener(final String activityTag, final String rootTag, final FavoriteApp listener) {

    }

    public void showInterstitialThenOpen(String id, String picName, boolean categoryPage, boolean liveOpen) {

        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        if (consentInfo != null) {
            Log.d("showads", "mInterstitialAd not null");

        } else {
            Log.d("showads", "mInterstitialAd is null");

        }
        Log.d("showads", "firstTimeAdsShown: " + !billingConnected);

        Log.d("showads", "showAds: " + prefs.getBoolean("showAds", false));

        if (consentInfo != null && !billingConnected && prefs.getBoolean("showAds", false)
                && !prefs.getBoolean("purchased", false)
                && !prefs.getBoolean("monthlySubscribed", false)
                && !prefs.getBoolean("sixMonthSubscribed", false)
                && !prefs.getBoolean("ConsumablePremiumFullApp", false)
                && !prefs.getBoolean("removeAdsPurchased", false)
        ) {
            Log.d("showads", "interstetial listeners ");
            consentInfo.setFullScreenContentCallback(new InterstitialCallback(id, picName, categoryPage, liveOpen));
            consentInfo.show(MainActivity.this);
        } else {

            Log.d("showads", "else case");
            openVideoItem(id, picName, categoryPage, liveOpen);
        }

    }

    private void startUpdateFlow(re.a_2 updateInfo) {
        try {
            if (updateInfo.b() == 3) {
                updateManager.a(updateInfo, 1, this, 167);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showRetryToast() {
        Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
    }




    public Typeface getRobotoTypeface(Context c) {


        return Typeface.createFromAsset(c.getAssets(), "Roboto-Regular.ttf");

    }


    public void setUpNavigation(){
        try {
            Log.d("NavigationCheck", "set up navigation");
            NavHostFragment navHostFragment =
                    (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);

            NavigationUI.setupWithNavController(bottomNav, navHostFragment.getNavController());
            NavigationUI.setupWithNavController(navigationView, navHostFragment.getNavController());
            if (isPhone) {
                navigationView.setVisibility(View.GONE);
            } else {
                bottomNav.setVisibility(View.GONE);
                Log.d("fwefwea", "set up navigation");


            }
            if (getPackageName().equals("beauty.skin.care.app")
                    || getPackageName().equals("com.ixnonor.hairstyles")
                    || getPackageName().equals("com.ixnonor.haircare")
                    || getPackageName().equals("korean.skin.care.face.routine")
                    || getPackageName().equals("learn.knitting.Crochet.step")
                    || getPackageName().equals("embroidery.design.app.tutorial")
                    || getPackageName().equals("sing.songs.learn.singing")
                    || getPackageName().equals("jewellery.maker.making.tutorial")
                    || getPackageName().equals("manga.anime.toon")
                    || getPackageName().equals("learn.drums.beginners")
                    || getPackageName().equals("com.ixnonor.beautyvideos")
                    || getPackageName().equals("com.ixnonor.beautycare")
                    || getPackageName().equals("men.grooming.tips.skincare")
                    || getPackageName().equals("face.yoga.glowing.skin")
                    || getPackageName().equals("short.hairstyles.steps")
                    || getPackageName().equals("african.braids.hairstyle")
                    || getPackageName().equals("easy.airfryer.recipes")
                    || getPackageName().equals("men.hairstyle.haircut")) {
                Log.d("NavigationCheck", "set custom navigation");
                bottomNav.setOnItemSelectedListener(
                        item -> {
                            Log.d("NavigationCheck", "clicked item: " + item.getItemId() + " , sparkle id: 2131362904");
                            if (item.getItemId() == R.id.sparklesFragment) {
                                try {
                                    if (appPackage.equals("easy.airfryer.recipes")) {
                                        Intent intent = new Intent(MainActivity.this, RecipeExploreActivity.class);
                                        intent.putExtra("openAIPage", true);

                                        startActivity(intent);

                                    } else if (appPackage.equals("learn.knitting.Crochet.step")
                                            || appPackage.equals("embroidery.design.app.tutorial")
                                            || appPackage.equals("sing.songs.learn.singing")
                                            || appPackage.equals("jewellery.maker.making.tutorial")
                                            || appPackage.equals("manga.anime.toon")
                                            || appPackage.equals("learn.drums.beginners")) {
                                        Intent intent = new Intent(MainActivity.this, SparkleWebActivity.class);
                                        startActivity(intent);


                                    } else {
                                        Intent intent = new Intent(MainActivity.this, NewAIActivity.class);
                                        intent.putExtra("openAIPage", true);

                                        startActivity(intent);

                                    }
                                    return false;
                                } catch (Exception e) {
                                    Log.d("NavigationCheck", "Error: " + e.getMessage());
                                    return true;
                                }


                            } else {
                                NavigationUI.onNavDestinationSelected(item, navigator);
                                return true;
                            }
                        });
                navigationView.setNavigationItemSelectedListener(
                        item -> {
                            Log.d("NavigationCheck", "1.clicked item: " + item.getItemId() + " , sparkle id: 2131362904");
                            if (item.getItemId() == R.id.sparklesFragment) {
                                try {
                                    if (appPackage.equals("easy.airfryer.recipes")) {
                                        Intent intent = new Intent(MainActivity.this, RecipeExploreActivity.class);
                                        intent.putExtra("openAIPage", true);

                                        startActivity(intent);

                                    } else if (appPackage.equals("learn.knitting.Crochet.step")
                                            || appPackage.equals("embroidery.design.app.tutorial")
                                            || appPackage.equals("sing.songs.learn.singing")
                                            || appPackage.equals("jewellery.maker.making.tutorial")
                                            || appPackage.equals("manga.anime.toon")) {
                                        Intent intent = new Intent(MainActivity.this, SparkleWebActivity.class);
                                        startActivity(intent);


                                    } else {
                                        Intent intent = new Intent(MainActivity.this, NewAIActivity.class);
                                        intent.putExtra("openAIPage", true);

                                        startActivity(intent);

                                    }
                                    return false;
                                } catch (Exception e) {
                                    return true;
                                }


                            } else {
                                NavigationUI.onNavDestinationSelected(item, navigator);
                                return true;
                            }
                        });
            } else if (OnboardingConfig.hasOnboardingItem(MainActivity.this)
                    || OnboardingConfig.hasOnboardingCard(MainActivity.this)) {
                bottomNav.setOnItemSelectedListener(
                        item -> {
                            if (item.getItemId() == R.id.onBoardingMainActivity) {

                                Intent intent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                                intent.putExtra("fromCardView", "fromCardView");
                                startActivity(intent);
                                return false;
                            } else {
                                NavigationUI.onNavDestinationSelected(item, navigator);
                                return true;
                            }
                        });
                navigationView.setNavigationItemSelectedListener(
                        item -> {
                            if (item.getItemId() == R.id.onBoardingMainActivity) {

                                Intent intent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                                intent.putExtra("fromCardView", "fromCardView");

                                startActivity(intent);
                                return false;
                            } else {
                                NavigationUI.onNavDestinationSelected(item, navigator);
                                return true;
                            }
                        });
            } else {
                Log.d("NavigationCheck", "set default navigation");
                NavigationUI.setupWithNavController(bottomNav, navigator);
                NavigationUI.setupWithNavController(navigationView, navHostFragment.getNavController());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
