package com.ixnonor.crafts.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import api.ApiClient;
import ki.e_2;
import learn.swimming.lessons.app.learning.R;
import navigation.NavigationCallback;
import org.json.JSONObject;
import ui.g_2;

/**
 * Hosts the navigation and shows a one-off promotional splash dialog whose content comes from a
 * remote JSON response. Which splashes have been acted on is kept in the "messageSplash"
 * preference.
 */
public class MainActivity extends AppCompatActivity implements NavigationCallback {


    public Dialog dialog;
    SharedPreferences prefs;
    BottomNavigationView bottomNav;
    public ApiClient apiClient = null;
    /**
     * Holds the "unlimited" field of the chosen splash as text. Only the exact string "true" lets
     * an already recorded message be shown again.
     */
    String premiumFlag = "false";
    String defaultText = "";
    String lastVersionCode = "0";
    boolean isPhone = true;

    /**
     * doInBackground does no work, so the request starts from onPostExecute. The string fields
     * start as "" rather than null so the later contains and isEmpty checks can run even when no
     * splash is chosen.
     */
    public class SplashTask extends AsyncTask<Void, Void, Void> {
        String firstParam = "";
        String secondParam = "";
        String actionUrl = "";
        String fourthParam = "";
        String fifthParam = "";
        String sixthParam = "";
        String defaultCount = "0";
        String splashUrl;
        Boolean flag = false;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {

                Log.e("notshowingsplash", "url : " + splashUrl);
                Log.e("showads splash", "url : " + splashUrl);


                g_2.k(getApplicationContext())
                        .f(splashUrl)
                        .c(60 * 1000)
                        .setHeader("bolton", getString(R.string.colour))
                        .b()
                        .l(new e_2<JsonObject>() {
                            @Override
                            public void a(Exception e, JsonObject result) {
                                try {
                                    Log.e("splash_url", "result : " + result);
                                    JsonObject splashObj = null;
                                    // Take the first splash not shown yet, or one marked as unlimited
                                    try {
                                        JsonArray splashesArray = result.getAsJsonArray("splashes");
                                        for (int i = 0; i < splashesArray.size(); i++) {
                                            String message = null;
                                            try {
                                                message = splashesArray.get(i).getAsJsonObject().get("message").getAsString();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            String unlimited = null;
                                            try {
                                                unlimited = splashesArray.get(i).getAsJsonObject().get("unlimited").getAsString();
                                            } catch (Exception ex) {

                                            }

                                            // The history is one " | "-joined string, so this is a
                                            // substring test: a stored message that contains this
                                            // one counts as seen. If the message is missing,
                                            // contains(null) throws, which ends the loop and falls
                                            // through to the single-splash fallback.
                                            if (prefs.getString("messageSplash", "empty").contains(message)
                                                    && (unlimited == null || !unlimited.equals("true"))) {

                                            } else {
                                                splashObj = splashesArray.get(i).getAsJsonObject();
                                                break;
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        // Older responses carry a single splash object
                                        splashObj = result.getAsJsonObject("splash");
                                    }
                                    try {
                                        if (splashObj != null) {
                                            firstParam = splashObj.get("message").getAsString();
                                            fifthParam = splashObj.get("image").getAsString();
                                            sixthParam = splashObj.get("button").getAsString();
                                            defaultCount = "0";
                                            secondParam = splashObj.get("type").getAsString();

                                            try {
                                                // Each flag reparses the response on its own, so a
                                                // bad value for one flag leaves the others written.
                                                // All three are stored only when a splash object was
                                                // found.
                                                JSONObject jsonObject = new JSONObject(result.toString());
                                                boolean showAds = false;
                                                try {
                                                    if (jsonObject.has("showAds")) {
                                                        showAds = jsonObject.getBoolean("showAds");
                                                    }
                                                    // The server value is written first and then forced
                                                    // to false for buyers who removed ads. The purchase
                                                    // check must stay after this write or the server
                                                    // could turn ads back on.
                                                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showAds", showAds).apply();

                                                    if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("removeAdsPurchased", false)) {
                                                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showAds", false).apply();
                                                    }

                                                    Log.d("remoteCon", "3 showads: " + showAds);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            try {
                                                JSONObject jsonObject = new JSONObject(result.toString());
                                                boolean showAssistant = false;
                                                try {
                                                    if (jsonObject.has("showAssistant")) {
                                                        showAssistant = jsonObject.getBoolean("showAssistant");
                                                    }
                                                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showAssistant", showAssistant).apply();
                                                    Log.d("remoteCon", "3 showAssistant: " + showAssistant);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            try {
                                                JSONObject jsonObject = new JSONObject(result.toString());
                                                // Unlike showAds and showAssistant, this flag
                                                // defaults to true when the key is absent.
                                                boolean showNewAndHot = true;
                                                try {
                                                    if (jsonObject.has("showNewAndHot")) {
                                                        showNewAndHot = jsonObject.getBoolean("showNewAndHot");
                                                    }
                                                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showNewAndHot", showNewAndHot).apply();
                                                    Log.d("remoteCon", "3 showNewAndHot: " + showNewAndHot);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    try {
                                        // Only the type field is rewritten here. actionUrl is read
                                        // from "url" unchanged.
                                        if (secondParam.contains("http://recipes.example/")) {
                                            secondParam = secondParam.replace("http://recipes.example/", "links.example");
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        // Rejects the literal text "null" as well as an empty
                                        // type. With no usable type, premiumFlag keeps its earlier
                                        // value.
                                        if (secondParam != null && !secondParam.equals("null") && !secondParam.isEmpty()) {
                                            if (secondParam.toLowerCase().equals("url")) {
                                                // A "url" or "inapp" type without its "url" or
                                                // "fragment" field throws here. The catch below then
                                                // returns, and no dialog is built.
                                                actionUrl = splashObj.get("url").getAsString();
                                            } else if (secondParam.toLowerCase().equals("inapp")) {
                                                fourthParam = splashObj.get("fragment").getAsString();
                                            }
                                            try {
                                                // A missing "unlimited" field counts as "false".
                                                premiumFlag = splashObj.get("unlimited").getAsString();
                                            } catch (Exception ex) {
                                                premiumFlag = "false";
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        // Leaves the callback without setting flag, so nothing is
                                        // shown for this response.
                                        return;
                                    }
                                    try {
                                        // The seen-check is repeated on the chosen message. If no
                                        // splash was chosen, firstParam is "", which every string
                                        // contains, so flag is set only when premiumFlag is
                                        // already "true".
                                        if ((prefs.getString("messageSplash", "empty").contains(firstParam))) {
                                            if (premiumFlag != null && premiumFlag.equals("true")) {
                                                flag = true;
                                            }
                                        } else {
                                            flag = true;
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        if (flag) {
                                            try {
                                                // The dialog is built now but shown only from the
                                                // image callback. If the image fails to load, the
                                                // splash never appears.
                                                dialog = new Dialog(MainActivity.this);
                                                try {
                                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                                dialog.setCancelable(true);
                                                try {
                                                    // Android requires window features to be requested
                                                    // before setContentView, which is called just below.
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                                dialog.setContentView(R.layout.flash_dialog_new);
                                                RelativeLayout flashRelativeLayout = (RelativeLayout) dialog.findViewById(R.id.flashRelativeLayout);
                                                ImageView flashButton = (ImageView) dialog.findViewById(R.id.flashButton);
                                                ImageView imageFlash = (ImageView) dialog.findViewById(R.id.imageFlash);
                                                TextView textFlash = (TextView) dialog.findViewById(R.id.textFlash);
                                                TextView buttonText = (TextView) dialog.findViewById(R.id.buttonText);
                                                ImageView flashClose = (ImageView) dialog.findViewById(R.id.flashClose);
                                                // This asset font is replaced by getRobotoTypeface
                                                // just below. It stays only if that call throws.
                                                textFlash.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
                                                textFlash.setText(firstParam);
                                                buttonText.setText(sixthParam);
                                                try {
                                                    buttonText.setTypeface(getRobotoTypeface(getApplicationContext()));
                                                    textFlash.setTypeface(getRobotoTypeface(getApplicationContext()));
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                                try {
                                                    imageFlash.setClipToOutline(true);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                                try {
                                                    Log.e("splash_url", "resourse start image: " + fifthParam);
                                                    Picasso.get().load(fifthParam).into(imageFlash, new Callback() {
                                                        @Override
                                                        public void onSuccess() {
                                                            try {
                                                                Log.e("splash_url", "resourse ready");
                                                                // These four packages also show the splash on the
                                                                // dietListFragment tab. The user must be on an
                                                                // allowed tab in either the bottom bar or the
                                                                // navigation menu.
                                                                if ((getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep"))) {
                                                                    if ((MainActivity.this.bottomNav.getSelectedItemId() == R.id.newHome
                                                                            || MainActivity.this.bottomNav.getSelectedItemId() == R.id.dietListFragment)
                                                                            || (MainActivity.this.getNavigationView(MainActivity.this).getMenu().findItem(R.id.newHome).isChecked()
                                                                            || MainActivity.this.getNavigationView(MainActivity.this).getMenu().findItem(R.id.dietListFragment).isChecked())
                                                                    ) {
                                                                        // Users who pass isPremiumChecked never see the
                                                                        // splash.
                                                                        if (!MainActivity.this.isPremiumChecked(MainActivity.this)) {
                                                                            dialog.show();
                                                                        }
                                                                    }
                                                                }
                                                                // This is a separate if, not an else of the check
                                                                // above. For the four packages above, the else
                                                                // branch below also runs, so show() can be reached
                                                                // twice.
                                                                if (getPackageName().equals("baby.led.weaning.cookbook")) {
                                                                    if ((MainActivity.this.bottomNav.getSelectedItemId() == R.id.newHome
                                                                            || MainActivity.this.bottomNav.getSelectedItemId() == R.id.babyLed)
                                                                            || (MainActivity.this.getNavigationView(MainActivity.this).getMenu().findItem(R.id.newHome).isChecked()
                                                                            || MainActivity.this.getNavigationView(MainActivity.this).getMenu().findItem(R.id.babyLed).isChecked())) {
                                                                        if (!MainActivity.this.isPremiumChecked(MainActivity.this)) {
                                                                            dialog.show();
                                                                        }
                                                                    }
                                                                } else {
                                                                    if ((MainActivity.this.bottomNav.getSelectedItemId() == R.id.newHome
                                                                            || MainActivity.this.getNavigationView(MainActivity.this).getMenu().findItem(R.id.newHome).isChecked()
                                                                    )) {
                                                                        if (!MainActivity.this.isPremiumChecked(MainActivity.this)) {
                                                                            dialog.show();
                                                                        }
                                                                    }
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                            try {
                                                                // This event is logged on every successful image
                                                                // load, whether or not show() ran above.
                                                                ApiClient.logEvent("Splash dialog shown", firstParam, "AppVersion: " + apiClient.appVersion, false);
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(Exception exc) {
                                                            Log.e("splash_url", "resourse failed");
                                                        }
                                                    });
                                                    Log.e("splash_url", "resourse end after image ");
                                                    // Closing does not record the message, so the same
                                                    // splash can be chosen again on a later run.
                                                    flashClose.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            try {
                                                                dialog.cancel();
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                            try {
                                                                ApiClient.logEvent("Splash dialog Cancelled", firstParam, "AppVersion: " + apiClient.appVersion, false);
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    View.OnClickListener flashClicked = new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            // Remember the message so it is not shown again
                                                            try {
                                                                // Appends to the history. For example, "empty"
                                                                // becomes "empty | Sale", then "empty | Sale |
                                                                // Tips". Nothing in this class trims it, so it grows
                                                                // by one entry per click.
                                                                prefs.edit().putString("messageSplash", prefs.getString("messageSplash", "empty") + " | " + firstParam).apply();
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                            try {
                                                                try {
                                                                    ApiClient.logEvent("Splash dialog clicked", firstParam, "AppVersion: " + apiClient.appVersion, false);
                                                                } catch (Exception ex) {
                                                                    ex.printStackTrace();
                                                                }
                                                                if (secondParam != null && !secondParam.equals("null") && !secondParam.isEmpty()) {
                                                                    // "display" splashes only close on click. No
                                                                    // navigation happens.
                                                                    if (secondParam.toLowerCase().equals("display")) {
                                                                        try {
                                                                            dialog.cancel();
                                                                        } catch (Exception ex) {
                                                                            ex.printStackTrace();
                                                                        }
                                                                    } else if (secondParam.toLowerCase().equals("url")) {
                                                                        // A links.example URL goes to handleDeepLink and is
                                                                        // then also opened through ACTION_VIEW, because both
                                                                        // checks run.
                                                                        if (actionUrl != null && actionUrl.contains("links.example")) {
                                                                            handleDeepLink(actionUrl, "", getApplicationContext());
                                                                        }
                                                                        if (actionUrl != null && !actionUrl.isEmpty()) {

                                                                            try {
                                                                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                                                                browserIntent.setData(Uri.parse(actionUrl));
                                                                                startActivity(browserIntent);
                                                                            } catch (Exception ex) {
                                                                                ex.printStackTrace();
                                                                            }
                                                                        }
                                                                        try {
                                                                            dialog.cancel();
                                                                        } catch (Exception ex) {
                                                                            ex.printStackTrace();
                                                                        }
                                                                    } else if (secondParam.toLowerCase().equals("inapp")) {
                                                                        if (fourthParam != null && !fourthParam.isEmpty()) {
                                                                            // The custom scheme is rewritten first so the
                                                                            // links.example check below routes it to
                                                                            // handleDeepLink.
                                                                            if (fourthParam.contains("instacam://app")) {
                                                                                fourthParam = fourthParam.replace("instacam://app", "links.example");
                                                                            }
                                                                            if (fourthParam.contains("links.example")) {
                                                                                handleDeepLink(fourthParam, "", MainActivity.this);
                                                                            }
                                                                            try {

                                                                                dialog.cancel();
                                                                            } catch (Exception ex) {
                                                                                ex.printStackTrace();
                                                                            }

                                                                        } else {
                                                                            try {
                                                                                dialog.cancel();
                                                                            } catch (Exception ex) {
                                                                                ex.printStackTrace();
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                        }
                                                    };
                                                    flashButton.setOnClickListener(flashClicked);
                                                    // The button and the whole layout share one handler.
                                                    // A tap anywhere records the message and performs
                                                    // the action.
                                                    flashRelativeLayout.setOnClickListener(flashClicked);
                                                } catch (Exception ex) {
                                                    Log.e("splash_url", "resourse error: " + ex.getMessage());
                                                    ex.printStackTrace();
                                                }
                                            } catch (Exception aex) {
                                                // Any failure while building or wiring the dialog is
                                                // only logged. The splash is then skipped, not
                                                // retried.
                                                Log.e("splash_url", "resourse error: " + aex.getMessage());
                                                aex.printStackTrace();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } catch (Exception exc) {
                                    exc.printStackTrace();
                                }
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
