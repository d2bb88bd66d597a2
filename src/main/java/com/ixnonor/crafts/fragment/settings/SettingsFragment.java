/*
 * Builds the settings screen: it inflates the layout, reads purchase, notification, theme and
 * language flags from the app-private SharedPreferences, and hides, shows or relabels cards to
 * match. It then wires each card to an action, such as opening another activity, toggling a stored
 * flag, cycling the night mode or starting sign-in or sign-out. Sign-in and sign-out go through an
 * activity-result launcher whose callback updates the login label from a "status" extra. Most
 * steps sit in their own try/catch, so a failure only logs a stack trace and the rest of the setup
 * still runs. Ten quick taps on the version label open a dialog that shows stored notification
 * diagnostics.
 */
package com.ixnonor.crafts.fragment.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.animegenerator.favorite.AnimeFavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;
import com.ixnonor.crafts.newOnboarding.NewOnboardingActivity;
import com.ixnonor.crafts.newOnboarding.PaywallActivityNew;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import utils.InterstitialAds;
import utils.OnboardingChecks;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import androidx.core.content.res.ResourcesCompat;

/**
 * Settings page fragment; all setup happens in onCreateView, and the fields below hold the views
 * and flags that its click listeners share.
 */
public class SettingsFragment extends Fragment {

    /**
     * Opened in onCreateView with the package name as the file name; every listener reads and
     * writes its flags through this instance.
     */
    SharedPreferences preferences;
    /**
     * Hidden in onCreateView when the user counts as premium.
     */
    ImageView removeAdsArrow;
    Boolean enabledByDefault = true;
    /**
     * Set once per view creation when any of four purchase flags is true; the dark theme listener
     * reads the flags again rather than using this value.
     */
    boolean isPremium = false;
    /**
     * Label for the notification card; the permission check and each click on the card update it.
     */
    TextView notificationText;
    /**
     * Shows "Auto", "Dark" or "Light" to match the stored night mode, and changes on each theme
     * click.
     */
    TextView darkThemeText;
    View rootView;
    ScrollView contentScrollView;
    /**
     * Registered inside onCreateView's typeface try block, so it is assigned only if every
     * statement before it in that block succeeds; both login paths launch through it.
     */
    private ActivityResultLauncher<Intent> activityLauncher;
    /**
     * Copy of the stored "notification" flag, default true, used only to pick the card's first
     * label.
     */
    boolean notificationsEnabled = true;
    /**
     * Read from the optional "FromAIPage" argument; it only decides the "fromWhichPage" extra sent
     * when signing out.
     */
    boolean fromAiPage = false;

    public SettingsFragment() {
        // Required empty public constructor
    }

    /**
     * The two single-element arrays are mutable holders created once per onCreateView and captured
     * by the label's listener, so the count survives between taps. The gap is measured from the
     * previous tap, not the first: taps at 0 ms, 1500 ms and 3000 ms count 1, 2, 3, but a tap at
     * 5500 ms (2500 ms gap) restarts at 1. Ten taps, each within 2000 ms of the last, open the
     * dialog.
     */
    private void onVersionTapped(long[] lastClickTime, int[] clickCount, View v) {
        long currentTime = System.currentTimeMillis();

        // Reset count if not tapped within 2 seconds
        if (currentTime - lastClickTime[0] > 2000) {
            clickCount[0] = 0;
        }

        clickCount[0]++;
        lastClickTime[0] = currentTime;

        // Resetting to zero means another full run of ten taps is needed to open the dialog again.
        if (clickCount[0] >= 10) {
            clickCount[0] = 0;
            showNotificationInfo();
        }
    }

    /**
     * Puts the text on the system clipboard under the label "Notification Info", shows a short
     * toast and closes the dialog that offered the copy.
     */
    private void copyNotificationInfo(String info, AlertDialog dialog, View v) {
        ClipboardManager clipboard = (ClipboardManager)
                requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Notification Info", info);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(requireContext(), "Copied to clipboard!", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }

    /**
     * Joins two stored strings, the last check date and the notification list data, each replaced
     * by a fixed default when its key is absent, and shows them in a selectable, scrollable
     * monospace dialog.
     */
    private void showNotificationInfo() {
        // Date
        String date = "Last checked Date: " + preferences.getString("lastCheckedDate", "000");

        // Data
        String data = "Notification Data:\n\n" + preferences.getString("notificationListData", "haha");

        String info = date + "\n\n" + data;

        TextView textView = new TextView(requireContext());
        textView.setText(info);
        // Padding values are raw pixels; the text size on the next line is in sp.
        textView.setPadding(50, 40, 50, 40);
        textView.setTextSize(15);
        textView.setTypeface(android.graphics.Typeface.MONOSPACE);
        textView.setMovementMethod(new android.text.method.ScrollingMovementMethod());
        textView.setTextIsSelectable(true);

        // Wrapping the text in a ScrollView lets long data scroll inside the dialog instead of
        // overflowing it.
        android.widget.ScrollView scrollView = new android.widget.ScrollView(requireContext());
        scrollView.addView(textView);

        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle("Notification Info")
                .setView(scrollView)
                .setPositiveButton("Copy", null)
                .create();

        dialog.show();

        // A listener set directly on the button replaces the dialog's own click handling, so
        // copyNotificationInfo must dismiss the dialog itself.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(v -> copyNotificationInfo(info, dialog, v));
    }


    /**
     * Loads a new Typeface from the asset file on each call; the screen calls it once per styled
     * label, and a missing asset throws, which the surrounding try blocks catch.
     */
    public Typeface getRobotoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    /**
     * Runs its setup in a fixed order: reading preferences and arguments, setting card visibility,
     * setting labels and registering the result launcher, then click listeners, then ripple
     * foregrounds. Later listeners rely on fields such as preferences, darkThemeText and
     * activityLauncher set in earlier steps.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(learn.swimming.lessons.app.learning.R.layout.fragment_settings2, container, false);

        // getActivity() must be non-null here; the preferences file is named after the package so
        // other screens can share the same keys.
        preferences = requireContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        // Any one of the four stored flags makes the user premium; all default to false when
        // absent.
        isPremium = preferences.getBoolean("purchased", false) ||
                preferences.getBoolean("monthlySubscribed", false) ||
                preferences.getBoolean("sixMonthSubscribed", false)
                || preferences.getBoolean("ConsumablePremiumFullApp",false)
        ;
        // Arguments are optional; without them fromAiPage stays false.
        if (getArguments() != null) {
            fromAiPage = getArguments().getBoolean("FromAIPage", false);
        }

        notificationsEnabled = preferences.getBoolean("notification",true);

        // This snapshot only sets the login label's first text; the login click listener asks
        // FirebaseAuth again at click time.
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = auth.getCurrentUser();

        CardView tellFriend = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.tellFriendRelative);
        CardView privacyCard = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.privacyPolicy);
        CardView termsOfUse = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.TermsOfUse);
        CardView rateApp = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.RateApp);
        CardView moreApps = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.moreappsRelative);
        CardView removeAds = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.RemoveAds);
        CardView manageSubscription = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.ManageSubscription);
        CardView notificationCard = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.autoMay);
        CardView changePrefs = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.changePrefs);
        CardView favorites = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.favs);
        CardView changeLanguage = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.changelanguage);
        CardView requestCategory = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.newCategory);
        CardView darkTheme = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.darkTheme);
        CardView loginButton = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.cardLogin);
        CardView needHelpCard = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.NeedHelpRelative);
        removeAdsArrow = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.RemoveAdsarrow);
        contentScrollView = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.scrollView);

        // For one specific package name, the more-apps and tell-a-friend cards are hidden.
        try {
            if (getActivity().getPackageName().equals("draw.animals.stepbystep.tutorial")) {
                moreApps.setVisibility(View.GONE);
                tellFriend.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The login card shows for a fixed list of package names, or in any build whose
        // "showSOTAAssistant" flag is true; otherwise it is removed from layout.
        try {
            if (getActivity().getPackageName().equals("men.hairstyle.haircut")
                    || getActivity().getPackageName().equals("com.ixnonor.hairstyles")
                    || getActivity().getPackageName().equals("com.ixnonor.haircare")
                    || getActivity().getPackageName().equals("beauty.skin.care.app")
                    || getActivity().getPackageName().equals("makeup.app.artist.tips.tutorial")
                    || getActivity().getPackageName().equals("korean.skin.care.face.routine")
                    || getActivity().getPackageName().equals("com.ixnonor.beautyvideos")
                    || getActivity().getPackageName().equals("com.ixnonor.beautycare")
                    || getActivity().getPackageName().equals("men.grooming.tips.skincare")
                    || getActivity().getPackageName().equals("face.yoga.glowing.skin")
                    || getActivity().getPackageName().equals("short.hairstyles.steps")
                    || getActivity().getPackageName().equals("african.braids.hairstyle")
                    || getActivity().getPackageName().equals("book.summaries.read.novel")
                    || getActivity().getPackageName().equals("summaries.self.help.books")
                    || getActivity().getPackageName().equals("learn.ukulele.beginners")
                    || getActivity().getPackageName().equals("learning.guitar.chords")
                    || getActivity().getPackageName().equals("com.ixnonor.piano")
                    || preferences.getBoolean("showSOTAAssistant", false)
            ) {
                loginButton.setVisibility(View.VISIBLE);
            } else {
                loginButton.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The help card is hidden and its click does nothing
            needHelpCard.setVisibility(View.GONE);
            needHelpCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A substring match: any package name containing "kids" hides the request-category card.
        if (getActivity().getPackageName().contains("kids")) {
            requestCategory.setVisibility(View.GONE);
        } else {
            requestCategory.setVisibility(View.VISIBLE);
        }

        // getPackageInfo throws PackageManager.NameNotFoundException if the package cannot be
        // found; that exception and any other in this block are only logged, leaving the label
        // with its layout text and no tap listener.
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            String version = pInfo.versionName; //Version Name
            String appversiontext = "Version " + version;
            TextView ver = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.version);
            ver.setText(appversiontext);
            ver.setTypeface(getRobotoTypeface(getContext()));
            Log.d("versionnum", "no: " + appversiontext);

            // Created fresh on each onCreateView, so a recreated view starts counting taps from
            // zero.
            final int[] clickCount = {0};
            final long[] lastClickTime = {0};

            ver.setOnClickListener(v -> onVersionTapped(lastClickTime, clickCount, v));


        } catch (Exception e) {
            Log.d("versionnum", "error: " + e.getMessage());
            e.printStackTrace();
        }

        // One try covers every typeface call, the label texts, the launcher registration and the
        // first login text, so an exception part-way skips all later steps in this block.
        try {
            TextView privacytext = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.privacyPolicyText1);
            privacytext.setTypeface(getRobotoTypeface(getContext()));

            TextView changeLangText = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.changelanguageText);
            changeLangText.setTypeface(getRobotoTypeface(getContext()));

            TextView termsOfUseText = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.TermsOfUseText1);
            termsOfUseText.setTypeface(getRobotoTypeface(getContext()));

            TextView tellFriendText = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.text1);
            tellFriendText.setTypeface(getRobotoTypeface(getContext()));

            TextView requestCategoryText = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.newCategoryText);
            requestCategoryText.setTypeface(getRobotoTypeface(getContext()));

            TextView loginText = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.cardLoginText);
            loginText.setTypeface(getRobotoTypeface(getContext()));


            darkThemeText = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.darkThemearrow);
            darkThemeText.setTypeface(getRobotoTypeface(getContext()));

            TextView rateAppText = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.text4);
            rateAppText.setTypeface(getRobotoTypeface(getContext()));

            TextView removeAdsText = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.RemoveAdsText);
            removeAdsText.setTypeface(getRobotoTypeface(getContext()));
            // Premium users see the premium label instead of the remove-ads text.
            if (isPremium) {
                removeAdsText.setText(getString(learn.swimming.lessons.app.learning.R.string.premium_user));
            }

            notificationText = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.autoMayarrow);
            notificationText.setTypeface(getRobotoTypeface(getContext()));

            // First label from the stored flag; the permission check below can override it.
            if (notificationsEnabled) {
                notificationText.setText(getString(learn.swimming.lessons.app.learning.R.string.notify_on));
            } else {
                notificationText.setText(getString(learn.swimming.lessons.app.learning.R.string.notify_off));
            }

            // If POST_NOTIFICATIONS is not granted, the label is set to the "off" string and the
            // stored flag is saved as false, whatever was stored before. Only
            // Resources.NotFoundException is caught here; other exceptions reach the outer catch.
            try {
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    notificationText.setText(getContext().getResources().getString(learn.swimming.lessons.app.learning.R.string.off));
                    preferences.edit().putBoolean("notification", false).apply();
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            TextView notificationOnText = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.autoMayText);
            notificationOnText.setTypeface(getRobotoTypeface(getContext()));

            TextView favouriteText = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.favsText);
            favouriteText.setTypeface(getRobotoTypeface(getContext()));

            TextView changePrefrencesText = rootView.findViewById(learn.swimming.lessons.app.learning.R.id.changePrefsText);
            changePrefrencesText.setTypeface(getRobotoTypeface(getContext()));

            // The callback handles only RESULT_OK; a cancelled or failed result leaves the login
            // label unchanged.
            activityLauncher = registerForActivityResult(
                    new StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                Intent data = result.getData();
                                String statusMessage = null;

                                // The status comes from the "status" extra; with no result Intent
                                // it stays null and neither branch below matches.
                                if (data != null) {
                                    Bundle bundle = data.getExtras();
                                    statusMessage = bundle.getString("status");
                                }

                                Log.e("sajfkhldf", String.valueOf(statusMessage));

                                // Calling equals on the constant keeps a null status from
                                // throwing.
                                if ("signInSuccess".equals(statusMessage)) {
                                    // Change loginText to new value
                                    loginText.setText(learn.swimming.lessons.app.learning.R.string.log_out);

                                } else if ("signOutSuccess".equals(statusMessage)) {
                                    // Change loginText to another default or logout state
                                    loginText.setText(learn.swimming.lessons.app.learning.R.string.login_signup);
                                }
                            }
                        }
                    }
            );
// Set initial text based on currentUser
            if (currentUser != null) {
                loginText.setText(getString(learn.swimming.lessons.app.learning.R.string.log_out));
            } else {
                loginText.setText(getString(learn.swimming.lessons.app.learning.R.string.login_signup));
                // When nobody is signed in, the stored user email is cleared to an empty string.
                preferences.edit().putString("userEmailId", "").apply();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Checks FirebaseAuth at click time: with no user it starts sign-in; with a user it asks
        // for confirmation first. In both cases the label only changes once the launched activity
        // returns its status.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    Intent intent = new Intent(getContext(), NewLoginActivity.class);
                    intent.putExtra("dataAction", "signIn");
                    intent.putExtra("fromWhichPage", "fromSettings");
                    activityLauncher.launch(intent);
                } else {
                    // Show confirmation dialog before signing out
                    new AlertDialog.Builder(requireContext())
                            .setTitle(getString(learn.swimming.lessons.app.learning.R.string.confirm_logout))
                            .setMessage(getString(learn.swimming.lessons.app.learning.R.string.are_you_sure_you_want_to_logout))
                            .setPositiveButton(requireContext().getResources().getString(learn.swimming.lessons.app.learning.R.string.yes), new DialogInterface.OnClickListener() {
                                // Sends "signOut" and tags the source page from fromAiPage, so the
                                // same login activity handles sign-out; the label becomes the
                                // login text only if it returns "signOutSuccess".
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent intent = new Intent(getContext(), NewLoginActivity.class);
                                    intent.putExtra("dataAction", "signOut");
                                    if (fromAiPage) {
                                        intent.putExtra("fromWhichPage", "fromAIPage");
                                    } else {
                                        intent.putExtra("fromWhichPage", "fromSettings");
                                    }
                                    activityLauncher.launch(intent);
                                }
                            })
                            .setNegativeButton(requireContext().getResources().getString(learn.swimming.lessons.app.learning.R.string.no), null).show();
                }
            }
        });

        // For premium users the remove-ads card is disabled and its arrow hidden; the
        // manage-subscription card is shown only when "ShowCustomerCenter" is true. For other
        // users its visibility stays as set in the layout.
        if (isPremium) {
            removeAdsArrow.setVisibility(View.GONE);
            removeAds.setEnabled(false);

            if (preferences.getBoolean("ShowCustomerCenter", false)) {
                manageSubscription.setVisibility(View.VISIBLE);
            } else {
                manageSubscription.setVisibility(View.GONE);
            }
        }

        // Opens the paywall activity with "OpenCustomerCenter" set to true.
        manageSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PaywallActivityNew.class);
                intent.putExtra("OpenCustomerCenter", true);
                getContext().startActivity(intent);
            }
        });

        try {
            // Maps the stored mode to a label, with follow-system as the default; any other stored
            // value leaves the layout's text in place.
            int themeMode = preferences.getInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            if (themeMode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
                darkThemeText.setText("Auto");
            } else if (themeMode == AppCompatDelegate.MODE_NIGHT_YES) {
                darkThemeText.setText("Dark");
            } else if (themeMode == AppCompatDelegate.MODE_NIGHT_NO) {
                darkThemeText.setText("Light");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            darkTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the four purchase flags again at click time instead of using
                    // isPremium, so the check uses the values stored when the card is tapped.
                    if (!(preferences.getBoolean("purchased", false) ||
                            preferences.getBoolean("monthlySubscribed", false) ||
                            preferences.getBoolean("sixMonthSubscribed", false)
                            || preferences.getBoolean("ConsumablePremiumFullApp",false))) {
                        try {
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setTitle(getString(learn.swimming.lessons.app.learning.R.string.discovered_premium));

                            // The dialog's only button dismisses it and then shows an
                            // interstitial; failures there are only logged.
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(learn.swimming.lessons.app.learning.R.string.get_it_now),
                                    (dialog, which) -> {
                                        dialog.dismiss();
                                        try {
                                            InterstitialAds.show(getContext());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });

                            alertDialog.show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning here stops a non-premium user from changing the theme.
                        return;
                    }


                    try {

                        // Cycles Auto to Dark, Dark to Light, Light to Auto. Each step saves the
                        // new mode before calling setDefaultNightMode, so the saved value matches
                        // if the change recreates the activity. A stored value outside these three
                        // does nothing.
                        int themeMode = preferences.getInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                        if (themeMode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
                            preferences.edit().putInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_YES).apply();
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                            darkThemeText.setText("Dark");
                        } else if (themeMode == AppCompatDelegate.MODE_NIGHT_YES) {
                            preferences.edit().putInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_NO).apply();
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                            darkThemeText.setText("Light");
                        } else if (themeMode == AppCompatDelegate.MODE_NIGHT_NO) {
                            preferences.edit().putInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM).apply();
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                            darkThemeText.setText("Auto");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            Log.d("settingstheme", "error: " + e.getMessage());
            e.printStackTrace();
        }
        // Clears "premiumFromSettings", shows an interstitial, then logs a "settingsPremiumButton"
        // analytics event. If showing the ad throws, the event is skipped.
        removeAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferences.edit().putBoolean("premiumFromSettings", false).apply();
                try {
                    InterstitialAds.show(getContext());
                    Log.d("clickedcard", "ads");

                    try {
                        Bundle params = new Bundle();
                        // The event carries the stored language code, or "en" when none is set.
                        params.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsPremiumButton", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens SignupActivity and logs "settingsRequestCategory"; the event is sent only if the
        // activity starts without throwing.
        requestCategory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    Intent categoryRequest = new Intent(getActivity(), SignupActivity.class);
                    startActivity(categoryRequest);

                    try {
                        Bundle params = new Bundle();
                        params.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsRequestCategory", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        notificationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Flips the stored "notification" flag and the label together; the else-if
                // condition is true whenever the first test is false, so it acts as a plain else.
                if (!preferences.getBoolean("notification", true)) {
                    notificationText.setText(getString(learn.swimming.lessons.app.learning.R.string.notify_on));
                    preferences.edit().putBoolean("notification", true).apply();
                    // On API 33 and above, turning notifications on without POST_NOTIFICATIONS
                    // resets "NotifyPermissionAsked" to false; the flag itself is still saved as
                    // true.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        int noti = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.POST_NOTIFICATIONS);
                        if ((noti != PackageManager.PERMISSION_GRANTED)
                        ) {
                            try {
                                preferences.edit().putBoolean("NotifyPermissionAsked", false).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    Log.d("notificatonis", "f " + preferences.getBoolean("notification", true));
                } else if (preferences.getBoolean("notification", true)) {
                    notificationText.setText(getString(learn.swimming.lessons.app.learning.R.string.notify_off));
                    preferences.edit().putBoolean("notification", false).apply();
                    Log.d("notificatonis", "t " + preferences.getBoolean("notification", true));
                }
                Log.d("clickedcard", "notification");
            }
        });

        // Legacy onboarding opens with a "changePrefs" extra if either legacy check passes;
        // otherwise the new onboarding opens with "openPage" set to "changePref".
        changePrefs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (OnboardingChecks.isLegacyOnboardingEnabled(requireContext())
                            || OnboardingChecks.isLegacyOnboardingRequired(requireContext())) {
                        Intent intent = new Intent(getContext(), OnBoardingMainActivity.class);
                        intent.putExtra("changePrefs", "changePrefs");
                        getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(requireActivity(), NewOnboardingActivity.class);
                        intent.putExtra("openPage", "changePref");
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // This unconditional show is overridden just below, so the final visibility depends only
        // on "multiplelanguages", default false.
        try {
            changeLanguage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("premiumidVals", "5 multiplelanguages: " + preferences.getBoolean("multiplelanguages", false));
        if (preferences.getBoolean("multiplelanguages", false)) {
            changeLanguage.setVisibility(View.VISIBLE);
        } else {
            changeLanguage.setVisibility(View.GONE);
        }

        // Opens LanguageActivity and logs "settingslanguageChoser" with the stored language code.
        changeLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent languageChoser = new Intent(getContext(), LanguageActivity.class);
                    startActivity(languageChoser);

                    try {
                        Bundle params = new Bundle();
                        params.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingslanguageChoser", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The privacy and terms cards open the same activity and differ only in which extra key
        // they set, "privacy" or "termsofuse".
        privacyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Intent privacy = new Intent(getContext(), PrivacyAndTerms.class);
                    privacy.putExtra("privacy", "privacy");
                    startActivity(privacy);

                    Log.d("clickedcard", "pirvacy policy");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        termsOfUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent terms = new Intent(getContext(), PrivacyAndTerms.class);
                    terms.putExtra("termsofuse", "termsofuse");
                    startActivity(terms);

                    Log.d("clickedcard", "terms of use");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens the favorites activity through the host activity; failures are only logged.
        favorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent favourites = new Intent(getActivity(), AnimeFavoriteActivity.class);
                    getActivity().startActivity(favourites);

                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception k) {
                        k.printStackTrace();
                    }
                }

            }
        });

        // Shares plain text through a chooser: a fixed subject plus a Play Store details link
        // built from this app's package name.
        tellFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.d("clickedcard", "tell friends");

                    Intent sharingIntent = new Intent("android.intent.action.SEND");
                    sharingIntent.setType("text/plain");
                    String shareBody = "Enjoy this awesome app";
                    sharingIntent.putExtra("android.intent.extra.SUBJECT", "Enjoy this awesome app");
                    sharingIntent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                    startActivity(Intent.createChooser(sharingIntent, shareBody));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.d("clickedcard", "rate app");
                    Toast.makeText(getContext(), "Please add review in Google Play.", Toast.LENGTH_SHORT).show();
                    final Uri marketUri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                    try {
                        startActivity(marketIntent);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Opens the developer's Play Store page as an https link; a failure is logged and the
        // click log still runs.
        moreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Rstream+Labs")));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d("clickedcard", "more apps");
            }
        });

        // Adds the ripple drawable as a foreground on each listed card; the notification card has
        // its own inner catch, and any other failure stops the cards after it from getting the
        // ripple.
        try {
            privacyCard.setForeground(ResourcesCompat.getDrawable(getResources(), learn.swimming.lessons.app.learning.R.drawable.ripple, null));
            termsOfUse.setForeground(ResourcesCompat.getDrawable(getResources(), learn.swimming.lessons.app.learning.R.drawable.ripple, null));
            tellFriend.setForeground(ResourcesCompat.getDrawable(getResources(), learn.swimming.lessons.app.learning.R.drawable.ripple, null));
            requestCategory.setForeground(ResourcesCompat.getDrawable(getResources(), learn.swimming.lessons.app.learning.R.drawable.ripple, null));
            moreApps.setForeground(ResourcesCompat.getDrawable(getResources(), learn.swimming.lessons.app.learning.R.drawable.ripple, null));
            rateApp.setForeground(ResourcesCompat.getDrawable(getResources(), learn.swimming.lessons.app.learning.R.drawable.ripple, null));
            removeAds.setForeground(ResourcesCompat.getDrawable(getResources(), learn.swimming.lessons.app.learning.R.drawable.ripple, null));
            favorites.setForeground(ResourcesCompat.getDrawable(getResources(), learn.swimming.lessons.app.learning.R.drawable.ripple, null));
            darkTheme.setForeground(ResourcesCompat.getDrawable(getResources(), learn.swimming.lessons.app.learning.R.drawable.ripple, null));
            try {
                notificationCard.setForeground(ResourcesCompat.getDrawable(getResources(), learn.swimming.lessons.app.learning.R.drawable.ripple, null));
            } catch (Resources.NotFoundException es) {
                es.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns the view that the fields above were read from and that the listeners are
        // attached to.
        return rootView;
    }

}
