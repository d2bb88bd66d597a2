/*
 * Runs the launch screen. Before inflating its layout it reads the app's shared preferences, named
 * after the package, to choose the premium theme, clear the stored current-course keys and apply a
 * saved language, and then it shows the splash views. A background thread waits one second, starts
 * MainActivity carrying any incoming "link" extra, and then starts a two-second timer that closes
 * this screen. Storage permission handling is separate: a rationale dialog requests the permission
 * with code 224, and the result callback either shows the rationale or starts the same splash
 * thread.
 */
package com.ixnonor.crafts.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.Locale;

import learn.swimming.lessons.app.learning.R;

public class SplashScreen extends Activity {

    /**
     * Created and started in onCreate; onRequestPermissionsResult also calls start on it.
     */
    Thread splashThread;
    /**
     * Raised by one each time the rationale is scheduled; the permission result shows the
     * rationale only once this is at least 2.
     */
    int retryCount = 0;
    /**
     * Stays empty unless the launching intent has a "link" extra, and it is forwarded to
     * MainActivity only when non-empty.
     */
    String deepLink = "";
    /**
     * This single permission is the one requested with code 224 and checked in
     * onRequestPermissionsResult.
     */
    String[] storagePermissions  = new String[] {       Manifest.permission.WRITE_EXTERNAL_STORAGE    };


    /**
     * Returns the first locale of the configuration, or null when that lookup throws, which makes
     * setAppLocale skip any change.
     */
    private Locale getPrimaryLocale(Configuration config) {
        try {return config.getLocales().get(0);} catch (Exception e) {e.printStackTrace();}
        return null;
    }

    /**
     * Stops at the first permission that is not granted and returns false. It returns true when
     * every permission is granted, when the array is empty, when context or permissions is null,
     * or when the check throws.
     */
    public static boolean hasPermissions(Context context, String... permissions) {

        if (context != null && permissions != null) {
            try {

                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
    /**
     * With a device primary locale of "en-US" and a target of "fr", the default locale and the
     * resources switch to French; with a device locale of "de", nothing changes.
     */
    public void setAppLocale(Context context, Locale locale) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale defaultLocale = getPrimaryLocale(configuration);
            // Only switch when the device currently runs in English
            if (defaultLocale != null && !defaultLocale.equals(locale) && defaultLocale.getLanguage().equals(new Locale("en").getLanguage())) {
                Locale.setDefault(locale);
                // Changes are made on a copy, so the configuration object returned by resources is
                // not modified in place.
                configuration = new Configuration(configuration);
                configuration.setLocale(locale);
                resources.updateConfiguration(configuration,resources.getDisplayMetrics());
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new typeface from the bundled asset on every call; onCreate calls it once for each
     * of its two text views.
     */
    public Typeface loadTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }
    /**
     * The dialog appears about 800 ms after this call, once the timer finishes. It cannot be
     * cancelled, and its OK button requests the permission again, which returns through
     * onRequestPermissionsResult with code 224.
     */
    void showPermissionRationale() {
        try {
            retryCount += 1;
            new CountDownTimer(800,1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    try {
                        android.app.AlertDialog dialog = new AlertDialog.Builder(com.ixnonor.crafts.activity.SplashScreen.this).setCancelable(false)
                                .setMessage(R.string.promt_permissions2)
                                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            ActivityCompat.requestPermissions(com.ixnonor.crafts.activity.SplashScreen.this, storagePermissions, 224);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).create();
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The theme has to be set before super.onCreate and setContentView for the premium
            // style to apply to this screen.
            boolean premiumapp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false);
            if (premiumapp) {
                setTheme(R.style.Base_Theme_JuneDesignPremium);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Log.d("afawefaw","id: dietListJson_"+getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId", ""));
            Log.d("afawefaw","dietListJson_ : "+getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("dietListJson_"+getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId", ""), ""));
            // The key is built from currentCourseId before that id is removed below; for an id of
            // "12" it removes "dietListJson_12", and reversing the order would lose the id.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("dietListJson_"+getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId", "")).apply();

            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("currentCourseIdPos").apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("currentCourseId").apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("currentCourseName").apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // An unset preference means "en", and the locale is only changed for another tag;
            // setAppLocale adds its own check on the device language.
            String languageToLoad  = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
            Locale locale = Locale.forLanguageTag(languageToLoad);
            if (!languageToLoad.equals("en")) {
                setAppLocale(this,locale);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Runs after the theme and locale changes, so the layout inflated below uses both.
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Turns off system-window fitting so the layout draws behind the bars; the listener below
        // pads only the top and bottom by the bar insets and keeps the existing side padding.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.splash);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(), systemBars.top, v.getPaddingRight(), systemBars.bottom);
            return insets;
        });
        try {
            boolean premiumapp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false);
            if (premiumapp) {
                // For premium users the theme set earlier is joined by a fixed background colour
                // and a "PREMIUM" label.
                SplashScreen.this.findViewById(R.id.main_layout).setBackgroundColor(Color.parseColor("#D6B47D"));
                ((TextView) SplashScreen.this.findViewById(R.id.textView3)).setText("PREMIUM");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getIntent().hasExtra("link")) {
                deepLink = getIntent().getStringExtra("link");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        try {
            TextView txt = findViewById(R.id.textView3);
            TextView txtSub = findViewById(R.id.textView);
            ImageView imgView = findViewById(R.id.imageView4);
            ImageView imgView2 = findViewById(R.id.imageView);
            // Applies the bundled font, shows the title, sets the launcher image and hides the
            // second image view.
            txt.setTypeface(loadTypeface(getApplicationContext()));
            txtSub.setTypeface(loadTypeface(getApplicationContext()));
            txt.setVisibility(View.VISIBLE);
            imgView.setImageResource(R.drawable.ic_launcher1);
            imgView2.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Closes the splash two seconds after it is started; it is started only from splashThread,
        // after MainActivity has been launched.
        final CountDownTimer finishTimer = new CountDownTimer(2000,1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The intent is built in finally, so MainActivity is still started when the
                    // sleep is interrupted.
                    Thread.sleep(1000);
                } catch(InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    Intent intent = new Intent(com.ixnonor.crafts.activity.SplashScreen.this, MainActivity.class);
                    try{if (!deepLink.isEmpty()) intent.putExtra("link", deepLink);}catch(Exception e){e.printStackTrace();}
                    startActivity(intent);
                    try {
                        finishTimer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        };

        // Starts the one-second wait right away, without waiting for any permission result.
        splashThread.start();
        try {
            // Runs on every launch, so "changeLogShown" is always true after the splash has been
            // created.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("changeLogShown",true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * Only request code 224 is handled; any other code falls through the switch and does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case 224:
                try {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Granted and denied results follow the same rule: the rationale is shown
                        // only when the permission is still missing and retryCount is at least 2,
                        // and otherwise the splash thread is started.
                        if (!hasPermissions(this,storagePermissions) && retryCount >=2) showPermissionRationale();
                        else {
                            splashThread.start();
                        }
                        return;
                    } else {
                        if (!hasPermissions(this,storagePermissions) && retryCount >=2) showPermissionRationale();
                        else {
                            splashThread.start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
