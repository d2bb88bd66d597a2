/*
 * Lets the user pick the app's display language from a list the server sends, then saves the
 * choice and moves on to the main flow. On creation it shows a spinner and calls
 * checkNetworkAndProceed with the route "loadingLang". That call may refresh store product ids
 * through fetchPremiumIds and then runs loadLanguageList. A list of more than one language reveals
 * the matching radio buttons through showAvailableLanguages; a shorter list stores English and
 * leaves the screen. Tapping the Done card stores the choice in two preference stores, moves the
 * push topic subscription and applies the locale. It then re-enters checkNetworkAndProceed with
 * "doneClick", which fetches the home feed in loadHomePage before handing over to SplashScreen or
 * an interstitial. The connection dialog takes the same two route strings, so Retry resumes the
 * step that failed.
 */
package com.ixnonor.crafts.fragment.lanugage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.revenuecat.purchases.Purchases;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SplashScreen;

import cz.msebera.android.httpclient.Header;

import api.ApiClient;
import utils.InterstitialAds;
import learn.swimming.lessons.app.learning.R;
import locale.LocaleWrapper;
import prefs.PrefsProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the screen's views, the cached language list and the code that Done will save.
 * selectedLanguage starts as "en" and changes only through the radio group listener. Because
 * showAvailableLanguages checks the saved language's button, that listener also fires on load, so
 * Done saves the stored code when the user taps nothing.
 */
public class LanguageActivity extends AppCompatActivity {
    ProgressWheel progressWheel;
    CardView cardView;
    TextView langText;
    /**
     * Filled by showAvailableLanguages from the cached "appLanguages" JSON and null until then.
     * When it is null, the visibility loop throws into its own catch and no button is revealed.
     */
    JSONArray languages;
    RadioGroup languageGroup;
    TextView categoryName;
    ScrollView scrollView;

    /**
     * Used for every request here. Its languageCode is reassigned right after each write of
     * "languageset", so it holds the same code as the store.
     */
    ApiClient apiHelper;

    /**
     * The private store named after the package. It differs from the PrefsProvider store that
     * attachBaseContext reads, which is why the Done handler writes the language to both.
     */
    SharedPreferences prefs;
    String selectedLanguage = "en";
    /**
     * Read from the launching intent. When true, each exit shows an interstitial instead of
     * starting SplashScreen or MainActivity, and Cancel in the connection dialog also records
     * "notLangLoaded".
     */
    boolean fromOnBoarding = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // Runs before onCreate, so prefs is not set yet; the code is read from the
            // PrefsProvider store instead. With nothing saved, "en" is used, so resources load in
            // English.
            String newLangValue = PrefsProvider.get(newBase).getString("languageset", "en");
            // A tag, so "zh-CN" is Chinese in China and not a language named "zh-cn".
            Locale newLocale = Locale.forLanguageTag(newLangValue);
            // The wrapped context replaces newBase, so every resource this activity inflates
            // resolves in the saved language.
            newBase = LocaleWrapper.wrap(newBase, newLocale);
            super.attachBaseContext(newBase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window rejects feature requests once its
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With edge-to-edge on, content draws behind the system bars, which is why the inset
        // listener below has to pad the bottom.
        EdgeToEdge.enable(this);
        setContentView(R.layout.new_custom);
        RelativeLayout langlayout = findViewById(R.id.languageLayout);
        // Keeps the layout clear of the bottom system bar
        ViewCompat.setOnApplyWindowInsetsListener(langlayout, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                int bottomSystemBarHeight = systemBars.bottom;

                // Only the bottom padding is replaced; left, top and right keep their layout
                // values. For example, a navigation bar 48 pixels tall gives the layout 48 pixels
                // of bottom padding.
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottomSystemBarHeight);
                // The insets are returned unconsumed, so child views still receive them.
                return insets;
            }
        });
        // Requests a fresh inset pass, so the listener runs even if insets were dispatched before
        // it was attached.
        ViewCompat.requestApplyInsets(langlayout);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        try {
            // getBooleanExtra returns false when the launching intent carries no such extra.
            fromOnBoarding = getIntent().getBooleanExtra("fromOnBoarding", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        apiHelper = new ApiClient(LanguageActivity.this, null, null);

        progressWheel = findViewById(R.id.progress_wheel);
        // Loading state: the spinner and lang_txt show, while the Done card stays hidden until
        // loadLanguageList finds more than one language.
        progressWheel.setVisibility(View.VISIBLE);

        cardView = findViewById(R.id.card_view);
        cardView.setVisibility(View.INVISIBLE);

        langText = findViewById(R.id.lang_txt);
        langText.setVisibility(View.VISIBLE);


        languageGroup = findViewById(R.id.language);
        categoryName = findViewById(R.id.category_name);
        scrollView = findViewById(R.id.scrollView1);

        // First pass through the shared route. "loadingLang" makes it fetch the language list when
        // online, or show the connection dialog for that same step when offline.
        checkNetworkAndProceed(LanguageActivity.this, "loadingLang");

        // Maps each radio id to the code saved on Done. These codes must match, character for
        // character, the strings that showAvailableLanguages compares with the server list and
        // with the stored value; the chinese button stores the full tag "zh-CN". Any id not listed
        // here, including -1 when the group is cleared, falls back to "en".
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                try {
                    switch (checkedId) {
                        case R.id.english:
                            selectedLanguage = "en";
                            break;
                        case R.id.german:
                            selectedLanguage = "de";
                            break;
                        case R.id.polish:
                            selectedLanguage = "pl";
                            break;
                        case R.id.dutch:
                            selectedLanguage = "nl";
                            break;
                        case R.id.italian:
                            selectedLanguage = "it";
                            break;
                        case R.id.japanese:
                            selectedLanguage = "ja";
                            break;
                        case R.id.russian:
                            selectedLanguage = "ru";
                            break;
                        case R.id.korean:
                            selectedLanguage = "ko";
                            break;
                        case R.id.spanish:
                            selectedLanguage = "es";
                            break;
                        case R.id.indonesia:
                            selectedLanguage = "id";
                            break;
                        case R.id.chinese:
                            selectedLanguage = "zh-CN";
                            break;
                        case R.id.portuguese:
                            selectedLanguage = "pt";
                            break;
                        case R.id.french:
                            selectedLanguage = "fr";
                            break;
                        case R.id.romanian:
                            selectedLanguage = "ro";
                            break;
                        case R.id.arabic:
                            selectedLanguage = "ar";
                            break;
                        case R.id.vietnamese:
                            selectedLanguage = "vi";
                            break;
                        case R.id.turkish:
                            selectedLanguage = "tr";
                            break;
                        case R.id.thai:
                            selectedLanguage = "th";
                            break;
                        case R.id.hungarian:
                            selectedLanguage = "hu";
                            break;
                        case R.id.czech:
                            selectedLanguage = "cs";
                            break;
                        case R.id.hebrew:
                            selectedLanguage = "iw";
                            break;
                        case R.id.persian:
                            selectedLanguage = "fa";
                            break;
                        case R.id.danish:
                            selectedLanguage = "da";
                            break;
                        case R.id.hindi:
                            selectedLanguage = "hi";
                            break;
                        case R.id.croatian:
                            selectedLanguage = "hr";
                            break;
                        case R.id.greek:
                            selectedLanguage = "el";
                            break;
                        case R.id.finnish:
                            selectedLanguage = "fi";
                            break;
                        case R.id.swedish:
                            selectedLanguage = "sv";
                            break;
                        case R.id.bulgarian:
                            selectedLanguage = "bg";
                            break;
                        default:
                            selectedLanguage = "en";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Disabled to block repeat taps while the change runs. The offline branch, the
                    // dialog's Retry and a failed home request each enable it again.
                    cardView.setEnabled(false);

                    try {
                        // Removes these cached entries from prefs before the new code is stored.
                        // Each removal has its own apply, and they run even when the user picks
                        // the language already saved.
                        prefs.edit().remove("lastNumberOfDays").apply();
                        prefs.edit().remove("ketoCoachStories").apply();
                        prefs.edit().remove("OtherCategories").apply();
                        prefs.edit().remove("groupingDatas").apply();
                        prefs.edit().remove("jsonval").apply();
                        prefs.edit().remove("courseVisibility").apply();
                        prefs.edit().remove("festivalDatas").apply();
                        prefs.edit().remove("festivalCardShow").apply();
                        prefs.edit().remove("dietListJson").apply();
                        prefs.edit().remove("shortsCategoryData").apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // apply updates the in-memory map at once, so the getString calls that follow
                    // already return the new code, while the disk write finishes in the
                    // background.
                    prefs.edit().putString("languageset", selectedLanguage).apply();
                    apiHelper.languageCode = prefs.getString("languageset", "en");
                    try {
                        // Leaves the topic recorded last time; when none is recorded, the fallback
                        // name is built from the already-saved new code. It then joins
                        // packageName_code, so a package p with code "de" joins "p_de", and
                        // records that name so the next change can leave it.
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(prefs.getString("subscribedTopic", getPackageName() + "_" + prefs.getString("languageset", "en")));
                        FirebaseMessaging.getInstance().subscribeToTopic(getPackageName() + "_" + prefs.getString("languageset", "en"));
                        prefs.edit().putString("subscribedTopic", getPackageName() + "_" + prefs.getString("languageset", "en")).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Opens the same store as prefs (same name, private mode), so selectedLang
                        // equals the selectedLanguage just written.
                        String selectedLang = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                        Locale locale = Locale.forLanguageTag(selectedLang);
                        SharedPreferences providerPrefs = PrefsProvider.get(getApplicationContext());
                        // Copies the code into the PrefsProvider store that attachBaseContext
                        // reads, so screens created after this start in the chosen language.
                        providerPrefs.edit().putString("languageset", selectedLang).apply();
                        applyLocale(LanguageActivity.this, locale);
                        // The purchases SDK receives the new UI locale only when the
                        // ShowRevenuecatPaywall flag is on. toLanguageTag turns a locale parsed
                        // from "zh-CN" back into "zh-CN".
                        if (prefs.getBoolean("ShowRevenuecatPaywall", false)) {
                            Purchases.getSharedInstance().overridePreferredUILocale(locale.toLanguageTag());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Sits outside the outer try, so the home request still starts even if a step
                // above throws.
                checkNetworkAndProceed(LanguageActivity.this, "doneClick");
            }
        });
    }

    /**
     * Changes the resources' locale and the JVM default only when the current primary locale
     * differs from the target and its language is English. From en-US to de, de is applied; from
     * fr to de, nothing changes and fr stays. A null primary locale also skips the update.
     */
    public void applyLocale(Context context, Locale locale) {
        try {

            Resources res = context.getResources();
            Configuration config = res.getConfiguration();
            Locale currentLocale = getPrimaryLocale(config);
            Locale engLocale = new Locale("en");
            if (currentLocale != null && !currentLocale.equals(locale)) {
                if (currentLocale.getLanguage().equals(engLocale.getLanguage())) {
                    Locale.setDefault(locale);
                    Configuration newConfig = new Configuration(config);
                    newConfig.setLocale(locale);
                    // updateConfiguration changes the given Resources in place, so strings loaded
                    // from this context afterwards use the new locale.
                    res.updateConfiguration(newConfig, res.getDisplayMetrics());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first entry of the configuration's locale list. If reading it throws, it returns
     * null, which applyLocale treats as nothing to change.
     */
    private Locale getPrimaryLocale(Configuration config) {
        try {
            return config.getLocales().get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Final step after Done. For four listed package names it leaves at once without a request.
     * Every other package fetches url, caches the body as "main" when it parses as a JSON array,
     * and then leaves. Leaving means an interstitial when the screen was opened from onboarding,
     * and otherwise SplashScreen with target "none".
     */
    void loadHomePage(String
                              url, Boolean shouldCache) {

        try {
            // These four package names take the shortcut that needs no home feed; the same four
            // get their own branch in loadLanguageList.
            if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts")
                    || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                try {
                    if (fromOnBoarding) {
                        InterstitialAds.show(LanguageActivity.this);
                    } else {
                        Intent intent = new Intent(this, SplashScreen.class);
                        // CLEAR_TOP with NEW_TASK starts SplashScreen above any copy already in
                        // its task and clears activities above that copy. The finish() that
                        // follows removes this screen whichever path ran.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("target", "none");
                        startActivity(intent);
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            apiHelper.getHttpClient().get(LanguageActivity.this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    try {
                        // A failed request offers Retry and Cancel, as tapping Done offline does.
                        cardView.setEnabled(true);
                        buildConnectionDialog(LanguageActivity.this, "doneClick").show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        try {
                            // The bytes are decoded with the platform default charset, which is
                            // UTF-8 on Android.
                            String jsonStringResponse = new String(responseBody);
                            // Throws if the response is not a JSON array, so only valid data is stored
                            new JSONArray(jsonStringResponse);
                            // Stored under the key "main". A body that is not an array skips this
                            // save, but the block below still leaves the screen.
                            apiHelper.storage.save(jsonStringResponse, "main");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (fromOnBoarding) {
                                InterstitialAds.show(LanguageActivity.this);
                            } else {
                                Intent intent = new Intent(LanguageActivity.this, SplashScreen.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("target", "none");
                                startActivity(intent);
                            }
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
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

    /**
     * Fetches the languages the app supports, caches the raw JSON as "appLanguages" and decides
     * whether the picker is needed. The four listed packages call grid_lang_url with the common
     * params and account=studio, and their list arrives under "coursesSupported". Other packages
     * call language_url with the package name and the language query added. More than one entry
     * shows the picker; otherwise English is stored and the screen leaves.
     */
    void loadLanguageList() {
        try {
            if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts")
                    || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) {

                String urlText = getString(R.string.grid_lang_url);
                String urlString = urlText + apiHelper.getCommonParams(this);
                urlString = urlString + "&account=studio";
                Log.d("thepremiumval", "5 url is: " + urlString);
                apiHelper.getHttpClient().get(LanguageActivity.this, urlString, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                        try {
                            // A failed request offers Retry and Cancel, as opening the screen offline does.
                            buildConnectionDialog(LanguageActivity.this, "loadingLang").show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            try {
                                String jsonStringResponse = new String(responseBody);
                                // Renames each occurrence of "coursesSupported" in the raw text to
                                // "languages", giving the cached JSON the key that
                                // showAvailableLanguages reads. replace changes every match,
                                // including any inside values.
                                if (jsonStringResponse.contains("coursesSupported")) {
                                    jsonStringResponse = jsonStringResponse.replace("coursesSupported", "languages");
                                }
                                // The body is cached before parsing, so it stays stored even when
                                // the parse below fails.
                                prefs.edit().putString("appLanguages", jsonStringResponse).apply();
                                JSONObject jsonObject = new JSONObject(jsonStringResponse);
                                // getJSONArray throws when the key is absent or not an array. That
                                // lands in the catch below, which opens the connection dialog.
                                JSONArray availableLanguages = jsonObject.getJSONArray("languages");
                                try {
                                    // These are the same assistant flags fetchPremiumIds stores.
                                    // getString also turns a JSON true into "true"; any other
                                    // value stores false, and an absent key leaves the stored flag
                                    // unchanged.
                                    if (jsonObject.has("showSOTAAssistant")) {
                                        if (jsonObject.getString("showSOTAAssistant").equals("true")) {
                                            prefs.edit().putBoolean("showSOTAAssistant", true).apply();
                                        } else {
                                            prefs.edit().putBoolean("showSOTAAssistant", false).apply();
                                        }
                                    }
                                    if (jsonObject.has("urlSOTAAssistant")) {
                                        prefs.edit().putString("urlSOTAAssistant", jsonObject.getString("urlSOTAAssistant")).apply();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Two or more codes reveal the picker and the Done card; for
                                // example, ["en","de"] shows both of those buttons. One or zero
                                // codes store "en", set multiplelanguages to false and leave
                                // without asking.
                                if (availableLanguages.length() > 1) {
                                    langText.setVisibility(View.GONE);
                                    cardView.setVisibility(View.VISIBLE);
                                    progressWheel.setVisibility(View.INVISIBLE);
                                    showAvailableLanguages();
                                    prefs.edit().putBoolean("multiplelanguages", true).apply();
                                } else {
                                    prefs.edit().putBoolean("multiplelanguages", false).apply();
                                    prefs.edit().putString("languageset", "en").apply();
                                    apiHelper.languageCode = prefs.getString("languageset", "en");
                                    // From onboarding, the screen closes and an interstitial is
                                    // shown. Otherwise MainActivity opens directly, unlike the
                                    // exit after Done, which goes through SplashScreen.
                                    if (fromOnBoarding) {
                                        finish();
                                        InterstitialAds.show(LanguageActivity.this);
                                    } else {
                                        Intent intent = new Intent(LanguageActivity.this, MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("target", "none");
                                        LanguageActivity.this.finish();
                                        LanguageActivity.this.startActivity(intent);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // An unreadable list offers Retry and Cancel, as a failed request does.
                                onFailure(statusCode, headers, responseBody, e);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return;
            }
            // Other packages append their package name to language_url, and getLanguageQuery adds
            // the remaining query.
            String urlText = getString(R.string.language_url) + this.getPackageName();
            urlText += apiHelper.getLanguageQuery(this);
            Log.d("premiumidVals", "5 url is: " + urlText);
            apiHelper.getHttpClient().get(LanguageActivity.this, urlText, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                    try {
                        // A failed request offers Retry and Cancel, as opening the screen offline does.
                        buildConnectionDialog(LanguageActivity.this, "loadingLang").show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String jsonStringResponse = new String(responseBody);
                        // Unlike the branch above, no key is renamed here, so the response must
                        // already carry "languages" or the parse fails into the dialog.
                        prefs.edit().putString("appLanguages", jsonStringResponse).apply();
                        JSONObject jsonObject = new JSONObject(jsonStringResponse);
                        JSONArray availableLanguages = jsonObject.getJSONArray("languages");
                        if (availableLanguages.length() > 1) {
                            langText.setVisibility(View.GONE);
                            cardView.setVisibility(View.VISIBLE);
                            progressWheel.setVisibility(View.INVISIBLE);
                            showAvailableLanguages();
                            prefs.edit().putBoolean("multiplelanguages", true).apply();
                        } else {
                            prefs.edit().putBoolean("multiplelanguages", false).apply();
                            prefs.edit().putString("languageset", "en").apply();
                            apiHelper.languageCode = prefs.getString("languageset", "en");
                            if (fromOnBoarding) {
                                finish();
                                InterstitialAds.show(LanguageActivity.this);
                            } else {
                                Intent intent = new Intent(LanguageActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("target", "none");
                                LanguageActivity.this.finish();
                                LanguageActivity.this.startActivity(intent);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // An unreadable list offers Retry and Cancel, as a failed request does.
                        onFailure(statusCode, headers, responseBody, e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches remote settings from grid_lang_url with versionCode, the common params and
     * account=studio, then copies fields into prefs. These are the assistant flags, the onboarding
     * and referral URLs, the onboarding and introductory switches, store product ids for plain and
     * introductory plans, the bot name and the course languages. Nothing on screen waits for this
     * request, and a failed request changes nothing. The whole body is cached as "premiumidJson",
     * which checkNetworkAndProceed tests to decide whether to call again.
     */
    void fetchPremiumIds() {
        try {
            int versionCode = ApiClient.versionCode;
            String urlText = getString(R.string.grid_lang_url) + "&versionCode=" + versionCode;
            urlText += apiHelper.getCommonParams(this);
            urlText = urlText + "&account=studio";
            Log.d("premiumidUrl", urlText);
            apiHelper.getHttpClient().get(LanguageActivity.this, urlText, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String premiumIdVal = null;
                        String jsonStringResponse = null;
                        jsonStringResponse = new String(responseBody);
                        Log.d("thepremiumval", "success val: " + jsonStringResponse);
                        // A body that is not a JSON object throws to the outer catch, and nothing
                        // is saved.
                        JSONObject jsonObject = new JSONObject(jsonStringResponse);


                        // Reads showSOTAAssistant and urlSOTAAssistant
                        try {
                            if (jsonObject.has("showSOTAAssistant")) {
                                if (jsonObject.getString("showSOTAAssistant").equals("true")) {
                                    prefs.edit().putBoolean("showSOTAAssistant", true).apply();
                                } else {
                                    prefs.edit().putBoolean("showSOTAAssistant", false).apply();
                                }

                            }
                            if (jsonObject.has("urlSOTAAssistant")) {
                                prefs.edit().putString("urlSOTAAssistant", jsonObject.getString("urlSOTAAssistant")).apply();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The value is stored under a different key, newOnboardingURL.
                        if (jsonObject.has("onboardingURL")) {
                            prefs.edit().putString("newOnboardingURL", jsonObject.getString("onboardingURL")).apply();
                        }
                        try {
                            if (jsonObject.has("playerReferralUrl")) {
                                prefs.edit().putString("playerReferralUrl", jsonObject.getString("playerReferralUrl")).apply();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonObject.has("luckyPremiumURL")) {
                            prefs.edit().putString("luckyPremiumURL", jsonObject.getString("luckyPremiumURL")).apply();
                        }
                        // premiumIds is required. If it is absent, getJSONObject throws to the
                        // outer catch, and nothing after this point is saved, including the
                        // premiumidJson cache. The next network check then sees an empty cache and
                        // calls again.
                        JSONObject premiumIdObj = jsonObject.getJSONObject("premiumIds");
                        try {
                            if (!jsonStringResponse.equals("")) {
                                prefs.edit().putString("premiumidJson", jsonStringResponse).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // If "onboarding" is absent, getString throws and onboardingskip keeps
                            // its old value; any string other than "true" stores false. The next
                            // block reads the key "indtroductory" in the same way.
                            boolean Onboardingshow = jsonObject.getString("onboarding").equals("true");
                            if (Onboardingshow) {
                                prefs.edit().putBoolean("onboardingskip", true).apply();
                            } else {
                                prefs.edit().putBoolean("onboardingskip", false).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            boolean inShow = jsonObject.getString("indtroductory").equals("true");
                            if (inShow) {
                                prefs.edit().putBoolean("introductoryshow", true).apply();
                            } else {
                                prefs.edit().putBoolean("introductoryshow", false).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // monthlyTrial and annualTrial are checked with has, so absent ones
                            // are skipped. sixMonth, monthly and lifetime are read directly, and
                            // each absent one only logs in its own catch, so one missing id does
                            // not stop the others.
                            if (premiumIdObj.has("monthlyTrial")) {
                                premiumIdVal = premiumIdObj.getString("monthlyTrial");
                                prefs.edit().putString("monthlyTrialId", premiumIdVal).apply();
                            }
                            if (premiumIdObj.has("annualTrial")) {
                                premiumIdVal = premiumIdObj.getString("annualTrial");
                                prefs.edit().putString("annualTrialId", premiumIdVal).apply();
                            }
                            try {
                                premiumIdVal = premiumIdObj.getString("sixMonth");
                                prefs.edit().putString("six_month_premiumId", premiumIdVal).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                premiumIdVal = premiumIdObj.getString("monthly");
                                prefs.edit().putString("monthly_premiumId", premiumIdVal).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                premiumIdVal = premiumIdObj.getString("lifetime");
                                prefs.edit().putString("lifeTime_premiumId", premiumIdVal).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // premiumIdsIntroductory has no has check. When it is absent,
                            // getJSONObject throws to the catch that closes this block, which
                            // skips the intro ids and every later field: RemoveAds, article,
                            // fullAppSevenDay, botName and coursesSupported.
                            JSONObject introductoryPremiumIdObj = jsonObject.getJSONObject("premiumIdsIntroductory");
                            try {
                                premiumIdVal = introductoryPremiumIdObj.getString("sixMonth");
                                prefs.edit().putString("six_month_premiumId_intro", premiumIdVal).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                premiumIdVal = introductoryPremiumIdObj.getString("monthly");
                                prefs.edit().putString("monthly_premiumId_intro", premiumIdVal).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                premiumIdVal = introductoryPremiumIdObj.getString("lifetime");
                                prefs.edit().putString("lifeTime_premiumId_intro", premiumIdVal).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (premiumIdObj.has("RemoveAds")) {
                                    premiumIdVal = premiumIdObj.getString("RemoveAds");
                                    prefs.edit().putString("remove_ads_premiumId", premiumIdVal).apply();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (premiumIdObj.has("article")) {
                                    premiumIdVal = premiumIdObj.getString("article");
                                    prefs.edit().putString("articles_premiumId", premiumIdVal).apply();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // This id is stored under the key fullAppConsumable_premiumId.
                                if (premiumIdObj.has("fullAppSevenDay")) {
                                    premiumIdVal = premiumIdObj.getString("fullAppSevenDay");
                                    prefs.edit().putString("fullAppConsumable_premiumId", premiumIdVal).apply();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (jsonObject.has("botName")) {
                                    prefs.edit().putString("botName", jsonObject.getString("botName")).apply();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // The course language array is stored as its JSON text under
                                // courseLangs.
                                if (jsonObject.has("coursesSupported")) {
                                    JSONArray categoryLang = jsonObject.getJSONArray("coursesSupported");
                                    Log.d("apiCallCheck1", "coursesSupported: " + categoryLang.toString());
                                    prefs.edit().putString("courseLangs", categoryLang.toString()).apply();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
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

    /**
     * Reports whether the active network is connected, using the NetworkInfo API. No active
     * network gives false. If the check itself throws, it answers true, so the caller goes on to
     * the request, whose failure handler then shows the dialog.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();
            return isConnected;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Shared entry for both steps, chosen by from. "loadingLang" loads the language list, and
     * "doneClick" shows the changing-language state and requests the home feed. Any other value,
     * when online, only runs the premium-id check. When offline, it re-enables Done and shows the
     * connection dialog for the same step.
     */
    public void checkNetworkAndProceed(Context context, String from) {
        try {
            if (isNetworkAvailable(context)) {
                // Premium ids are fetched when none are cached, and otherwise at most once per
                // calendar day. PremiumIdSeed holds the dd-MMM-yyyy text of the last day; when
                // today's text differs, it is stored first and then the fetch runs. The
                // empty-cache call does not set the seed, so a later call that same day, once the
                // body is cached, fetches once more.
                if (prefs.getString("premiumidJson", "").equals("")) {
                    Log.d("apiCallCheck1", "premium id call");
                    fetchPremiumIds();
                } else {
                    try {
                        Date c = Calendar.getInstance().getTime();
                        // The month text follows Locale.getDefault, which applyLocale can change.
                        // A language change can therefore alter the string and start another fetch
                        // that day.
                        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                        String formattedDate = df.format(c);
                        if (!prefs.getString("PremiumIdSeed", "").equals(formattedDate)) {
                            prefs.edit().putString("PremiumIdSeed", formattedDate).apply();
                            fetchPremiumIds();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (from.equals("loadingLang")) {
                    loadLanguageList();
                } else if (from.equals("doneClick")) {
                    try {
                        // Turns the screen into a loading view while the home request runs: the
                        // title changes, the spinner returns and the list is hidden.
                        categoryName.setText(getString(R.string.changing_language));
                        progressWheel.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        int versionCode = ApiClient.versionCode;

                        String urlText = getString(R.string.homeurl);
                        // "?versionCode=" opens the home URL's query, and the common params are
                        // appended after it.
                        urlText += "?versionCode=" + versionCode;
                        urlText += apiHelper.getCommonParams(this);
                        loadHomePage(urlText, Boolean.FALSE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Re-enabled so Done can be tapped again once the dialog is handled.
                cardView.setEnabled(true);
                AlertDialog alertDialog = buildConnectionDialog(context, from);
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog with Retry and Cancel for the given step. Retry repeats the
     * checkNetworkAndProceed logic inline with the same from, or shows a fresh dialog when still
     * offline. Cancel finishes the activity passed as context. It returns null if building throws,
     * and a caller's show() then throws into that caller's catch.
     */
    private AlertDialog buildConnectionDialog(Context context, String from) {
        try {
            // Not cancelable, so back presses and taps outside do nothing; the user must choose
            // Retry or Cancel.
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false).setTitle(getString(R.string.no_connection)).setMessage(getString(R.string.no_internet)).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    if (prefs.getString("premiumidJson", "").equals("")) {
                                        fetchPremiumIds();
                                    } else {
                                        try {
                                            Date c = Calendar.getInstance().getTime();
                                            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                            String formattedDate = df.format(c);
                                            if (!prefs.getString("PremiumIdSeed", "").equals(formattedDate)) {
                                                prefs.edit().putString("PremiumIdSeed", formattedDate).apply();
                                                fetchPremiumIds();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Unlike checkNetworkAndProceed, Retry re-enables Done before
                                    // either step runs.
                                    cardView.setEnabled(true);
                                    if (from.equals("loadingLang")) {
                                        loadLanguageList();
                                    } else if (from.equals("doneClick")) {
                                        try {
                                            categoryName.setText(getString(R.string.changing_language));
                                            progressWheel.setVisibility(View.VISIBLE);
                                            scrollView.setVisibility(View.INVISIBLE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            String urlText = getString(R.string.homeurl);
                                            urlText += "?versionCode=" + ApiClient.versionCode;
                                            urlText += apiHelper.getCommonParams(LanguageActivity.this);
                                            loadHomePage(urlText, Boolean.FALSE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // Still offline: pressing the button has already dismissed
                                    // this dialog, so a new one is built and shown for the same
                                    // step.
                                    buildConnectionDialog(context, from).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (fromOnBoarding) {
                                    // The flag is recorded only on the onboarding path, just
                                    // before the activity is finished.
                                    prefs.edit().putBoolean("notLangLoaded", true).apply();
                                }
                                ((Activity) context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();

            return alertDialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reveals a radio button for each code in the cached "appLanguages" list and checks the one
     * that matches the saved "languageset". Buttons for codes not in the list keep their layout
     * visibility, and codes with no button are ignored. Checking a button fires the group listener
     * set in onCreate, so selectedLanguage picks up the saved code.
     */
    public void showAvailableLanguages() {
        String languagesList = prefs.getString("appLanguages", "");
        // An empty cache leaves languages unchanged, null on the first load, and the loop below
        // then throws into its catch without revealing any button.
        if (!languagesList.equals("")) {
            try {
                JSONObject data = new JSONObject(languagesList);

                languages = data.getJSONArray("languages");
                Log.d("thepremiumval", "lang: " + languages);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            RadioButton englishButton = findViewById(R.id.english);
            RadioButton germanButton = findViewById(R.id.german);
            RadioButton polishButton = findViewById(R.id.polish);
            RadioButton spanishButton = findViewById(R.id.spanish);
            RadioButton dutchButton = findViewById(R.id.dutch);
            RadioButton italianButton = findViewById(R.id.italian);
            RadioButton russianButton = findViewById(R.id.russian);
            RadioButton japaneseButton = findViewById(R.id.japanese);
            RadioButton portugueseButton = findViewById(R.id.portuguese);
            RadioButton frenchButton = findViewById(R.id.french);
            RadioButton arabicButton = findViewById(R.id.arabic);
            RadioButton koreanButton = findViewById(R.id.korean);
            RadioButton indonesiaButton = findViewById(R.id.indonesia);
            RadioButton chineseButton = findViewById(R.id.chinese);
            RadioButton romanianButton = findViewById(R.id.romanian);
            RadioButton vietnameseButton = findViewById(R.id.vietnamese);
            RadioButton turkishButton = findViewById(R.id.turkish);
            RadioButton thaiButton = findViewById(R.id.thai);
            RadioButton hungarianButton = findViewById(R.id.hungarian);
            RadioButton czechButton = findViewById(R.id.czech);
            RadioButton danishButton = findViewById(R.id.danish);
            RadioButton persianButton = findViewById(R.id.persian);
            RadioButton hebrewButton = findViewById(R.id.hebrew);
            RadioButton hindiButton = findViewById(R.id.hindi);
            RadioButton croatianButton = findViewById(R.id.croatian);
            RadioButton greekButton = findViewById(R.id.greek);
            RadioButton finnishButton = findViewById(R.id.finnish);
            RadioButton swedishButton = findViewById(R.id.swedish);
            RadioButton bulgarianButton = findViewById(R.id.bulgarian);
            try {
                for (int j = 0; j < languages.length(); j++) {
                    String languageName = languages.getString(j);

                    // Codes must match exactly, case included: "zh-CN" reveals the chinese button
                    // but "zh-cn" does not.
                    switch (languageName) {
                        case "en":
                            englishButton.setVisibility(View.VISIBLE);
                            break;
                        case "de":
                            germanButton.setVisibility(View.VISIBLE);
                            break;
                        case "pl":
                            polishButton.setVisibility(View.VISIBLE);
                            break;
                        case "nl":
                            dutchButton.setVisibility(View.VISIBLE);
                            break;
                        case "it":
                            italianButton.setVisibility(View.VISIBLE);
                            break;
                        case "ja":
                            japaneseButton.setVisibility(View.VISIBLE);
                            break;
                        case "ru":
                            russianButton.setVisibility(View.VISIBLE);
                            break;
                        case "ko":
                            koreanButton.setVisibility(View.VISIBLE);
                            break;
                        case "es":
                            spanishButton.setVisibility(View.VISIBLE);
                            break;
                        case "id":
                            indonesiaButton.setVisibility(View.VISIBLE);
                            break;
                        case "zh-CN":
                            chineseButton.setVisibility(View.VISIBLE);
                            break;
                        case "pt":
                            portugueseButton.setVisibility(View.VISIBLE);
                            break;
                        case "fr":
                            frenchButton.setVisibility(View.VISIBLE);
                            break;
                        case "ro":
                            romanianButton.setVisibility(View.VISIBLE);
                            break;
                        case "ar":
                            arabicButton.setVisibility(View.VISIBLE);
                            break;
                        case "vi":
                            vietnameseButton.setVisibility(View.VISIBLE);
                            break;
                        case "tr":
                            turkishButton.setVisibility(View.VISIBLE);
                            break;
                        case "th":
                            thaiButton.setVisibility(View.VISIBLE);
                            break;
                        case "hu":
                            hungarianButton.setVisibility(View.VISIBLE);
                            break;
                        case "cs":
                            czechButton.setVisibility(View.VISIBLE);
                            break;
                        case "iw":
                            hebrewButton.setVisibility(View.VISIBLE);
                            break;
                        case "fa":
                            persianButton.setVisibility(View.VISIBLE);
                            break;
                        case "da":
                            danishButton.setVisibility(View.VISIBLE);
                            break;
                        case "hi":
                            hindiButton.setVisibility(View.VISIBLE);
                            break;
                        case "hr":
                            croatianButton.setVisibility(View.VISIBLE);
                            break;
                        case "el":
                            greekButton.setVisibility(View.VISIBLE);
                            break;
                        case "fi":
                            finnishButton.setVisibility(View.VISIBLE);
                            break;
                        case "sv":
                            swedishButton.setVisibility(View.VISIBLE);
                            break;
                        case "bg":
                            bulgarianButton.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Read with "" as the default; empty and "en" both check English. A saved code with no
            // branch here checks no button, so selectedLanguage keeps its earlier value. A saved
            // code whose button was not revealed above is still checked.
            if (prefs.getString("languageset", "").equals("")) {
                englishButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("en")) {
                englishButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("de")) {
                germanButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("pl")) {
                polishButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("nl")) {
                dutchButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("it")) {
                italianButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("ru")) {
                russianButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("ja")) {
                japaneseButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("ko")) {
                koreanButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("es")) {
                spanishButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("id")) {
                indonesiaButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("zh-CN")) {
                chineseButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("pt")) {
                portugueseButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("fr")) {
                frenchButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("ro")) {
                romanianButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("ar")) {
                arabicButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("vi")) {
                vietnameseButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("tr")) {
                turkishButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("th")) {
                thaiButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("hu")) {
                hungarianButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("cs")) {
                czechButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("iw")) {
                hebrewButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("fa")) {
                persianButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("da")) {
                danishButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("hi")) {
                hindiButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("hr")) {
                croatianButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("el")) {
                greekButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("fi")) {
                finnishButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("sv")) {
                swedishButton.setChecked(true);
            } else if (prefs.getString("languageset", "").equals("bg")) {
                bulgarianButton.setChecked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
