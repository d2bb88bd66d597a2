/*
 * Shows the end-of-session screen for a pack: it records the finished day in shared preferences,
 * ticks off the days done in the current week, shows the time and calorie totals, plays confetti
 * and sounds, and lets the user share a screenshot. onCreate reads the "pack_name" extra and the
 * stored "dateClicked", "metValueSum" and "totalWorkoutTime" values, rewrites the "finishedData"
 * JSON list, then reads that list back to choose the ticks and the week title. Sharing runs
 * captureView on the main thread, saveScreenshot on a one-thread executor, then shareImageFile
 * back on the main looper through a Handler. The two card buttons are hidden before the capture
 * and shown again after the share or error path. onStop stops the day-end clip, and onDestroy
 * releases both players and the speech engine.
 */
package com.ixnonor.crafts.exercise_activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.ixnonor.crafts.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import learn.swimming.lessons.app.learning.R;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.core.models.Size;
import nl.dionsegijn.konfetti.xml.KonfettiView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields are null until onCreate has called setContentView and run its lookups, so the
 * share path and click listeners depend on onCreate having finished.
 */
public class ExerciseFinishActivity extends AppCompatActivity {

    RelativeLayout finishLayout;
    CardView doneCardView, shareCardView;
    KonfettiView konfettiView;

    TextToSpeech textToSpeech;
    /**
     * Matched against the device's default language during speech setup. The locale at the same
     * index in languageLocales is the one given to the engine, so the two arrays must keep the
     * same length and order; "de" at index 1 picks Locale.GERMAN.
     */
    String[] languageCodes = {"fr", "de", "es", "it", "pt", "id", "tr", "th", "ru", "ja"};

    Locale[] languageLocales = {
            Locale.FRENCH, Locale.GERMAN, Locale.US,
            Locale.ITALIAN, Locale.US,
            Locale.US, Locale.US,
            Locale.US, Locale.UK, Locale.JAPANESE};

    /**
     * Holds one of three day-end clips, picked at random in onCreate; stopped in onStop and
     * released in onDestroy.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * Started as soon as onCreate ends its setup and released only in onDestroy.
     */
    MediaPlayer applausePlayer = null;
    SharedPreferences prefs;
    /**
     * Replaced in onCreate by the "pack_name" extra, which is null when the extra is absent; the
     * title update and the week suffix both check for that.
     */
    String packName = "";


    /**
     * Renders the view into a new ARGB_8888 bitmap of its current size. The background drawable,
     * or plain white when there is none, is painted first and the view draws on top, so
     * transparent areas come out filled. The view must already be laid out, since
     * Bitmap.createBitmap throws on a zero width or height.
     */
    public static Bitmap captureView(View v) {
        Bitmap screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        Drawable bgDrawable = v.getBackground();

        if (bgDrawable != null) {
            bgDrawable.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }

        v.draw(c);

        return screenshot;
    }

    /**
     * Builds the share text from two string resources plus the package name, turns the saved file
     * into a content URI and opens a chooser for an image send. It runs on the main thread, posted
     * by saveScreenshot, and shows the cards again afterwards, including after a missing string
     * resource.
     */
    private void shareImageFile(File imagePath) {

        try {
            String shareBody = getResources().getString(R.string.take_a_look_at) + " "
                    + getResources().getString(R.string.app_name);
            shareBody = shareBody + " " + getResources().getString(R.string.link_start);
            shareBody = shareBody + getPackageName();


            // The authority must match the FileProvider declared for the app, and the file must
            // lie under a path that provider exposes, or getUriForFile throws.
            Uri photoURI = FileProvider.getUriForFile(ExerciseFinishActivity.this, getPackageName() + ".my.package.name.provider", imagePath);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            // Lets the app picked in the chooser read the content URI without any storage
            // permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
            startActivity(Intent.createChooser(intent, "Share via"));

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        try {
            doneCardView.setVisibility(View.VISIBLE);
            shareCardView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Error path of saveScreenshot: puts the cards back when the file or stream could not be
     * created, because shareImageFile will not run to do it.
     */
    private void restoreCardVisibility() {
        try {
            doneCardView.setVisibility(View.VISIBLE);
            shareCardView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the executor thread. It writes the bitmap as a lossless PNG to a fixed file under
     * the external cache's "my_images" folder, overwriting the last screenshot, then posts
     * shareImageFile to the main thread. A failure while compressing or closing is only logged and
     * the share still goes ahead with whatever the file holds. A failure while opening the file
     * posts restoreCardVisibility instead. Any view work must stay inside handler.post because
     * this code is off the main thread.
     */
    private void saveScreenshot(Bitmap bitmap, Handler handler) {
        try {
            File file = new File(getExternalCacheDir(), "my_images/");
            file.mkdirs();
            file = new File(file, "Image_123.png");
            FileOutputStream out = new FileOutputStream(file);

            try {
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                out.flush();
                out.close();
                // The second argument false makes the file readable by everyone, not only its
                // owner.
                file.setReadable(true, false);
                Log.d("shareimage", "bitmap set");
            } catch (Exception e) {
                Log.d("shareimage", "bitmap error " + e.getMessage());
                e.printStackTrace();
            }

            // A separate variable is needed because file is reassigned above, and a lambda can
            // only capture effectively final locals.
            File finalFile = file;
            handler.post(() -> shareImageFile(finalFile));
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(this::restoreCardVisibility);
        }
    }

    /**
     * Must run on the main thread, since it changes view visibility and draws the layout.
     * INVISIBLE, unlike GONE, keeps the cards' space, so nothing shifts in the captured layout.
     */
    public void takeScreenshotAndShare() {
        // Hide the buttons so they do not appear in the shared image
        try {
            doneCardView.setVisibility(View.INVISIBLE);
            shareCardView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The capture happens here, right after hiding, and only the finished bitmap is handed to
        // the background thread.
        Bitmap bitmap = captureView(finishLayout);

        // A new executor is made for each share tap.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Bound to the main looper so saveScreenshot can hand its result back to the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> saveScreenshot(bitmap, handler));
        // The thread ends once the write is done.
        executor.shutdown();
    }

    /**
     * The steps run in a fixed order: record the finish, bind views and listeners, show totals,
     * start speech, tick days, then start confetti and sounds. The day display reads back the list
     * this same call has just written, so the save must stay before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            EdgeToEdge.enable(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_exercise_finish);

        // The file is named after the package. This screen reads "dateClicked", "metValueSum" and
        // "totalWorkoutTime" from it and writes only "finishedData".
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        packName = getIntent().getStringExtra("pack_name");
        TextView packTextView = findViewById(R.id.textViewPack);

        if (packName != null) packTextView.setText(packName);

        try {

            // finishedData is a JSON array of objects, each holding finishCatName and an int
            // finishDay taken from "dateClicked"; an empty string means nothing has been saved
            // yet. Malformed JSON throws, and the catch then skips the save.
            String finishedDataJson = prefs.getString("finishedData", "");
            JSONObject finishDataObj = new JSONObject();
            JSONArray finishDataJsonArray;

            if (!finishedDataJson.equals("")) {
                finishDataJsonArray = new JSONArray(finishedDataJson);
            } else {
                finishDataJsonArray = new JSONArray();
            }

            // Drop an older entry for this pack before recording the current day
            for (int i = 0; i < finishDataJsonArray.length(); i++) {
                // equals() throws on a null packName. The catch below then skips the whole save,
                // so nothing is recorded.
                if (finishDataJsonArray.getJSONObject(i).has("finishCatName") &&
                        packName.equals(finishDataJsonArray.getJSONObject(i).getString("finishCatName"))) {
                    // The older entry goes only when its day is below the current dateClicked. A
                    // stored 4 with dateClicked 5 is removed before 5 is appended, but a stored 5
                    // with dateClicked 5 is kept, which leaves two entries with day 5.
                    if (finishDataJsonArray.getJSONObject(i).getInt("finishDay") < prefs.getInt("dateClicked", 555)) {
                        finishDataJsonArray.remove(i);
                    }
                    // Stops at the first entry of this pack, so at most one entry
                    // is removed. A kept entry stays beside the one appended below, and the lookup
                    // further down takes the highest day among them.
                    break;
                }
            }

            finishDataObj.put("finishCatName", packName);
            finishDataObj.put("finishDay", prefs.getInt("dateClicked", 0));
            // Putting at index length() appends at the end of the array.
            finishDataJsonArray.put(finishDataJsonArray.length(), finishDataObj);

            // apply() writes to disk later, but the in-memory value changes at once, so the
            // getString calls further down see this list.
            prefs.edit().putString("finishedData", finishDataJsonArray.toString()).apply();
        } catch (Exception e) {
            Log.d("finishedData", "error: " + e.getMessage());
            e.printStackTrace();
        }

        Log.d("dataMetVa", "total met value: " + prefs.getFloat("metValueSum", 0) + " , "
                + "total workout time: " + prefs.getLong("totalWorkoutTime", 0));
        TextView calories, minTotal, totalWorkoutTime;
        calories = findViewById(R.id.caloriesBurned);
        minTotal = findViewById(R.id.minTotal);
        totalWorkoutTime = findViewById(R.id.totalWorkoutTime);
        finishLayout = findViewById(R.id.finishLayout);
        doneCardView = findViewById(R.id.doneCardView);
        shareCardView = findViewById(R.id.shareCardView);

        // Edge-to-edge drawing is on, so the root takes the system bars' top and bottom sizes as
        // padding to keep content out from under them. Left and right padding stay as the layout
        // sets them.
        ViewCompat.setOnApplyWindowInsetsListener(finishLayout, (view, insets) -> {
            Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(view.getPaddingLeft(), systemBarsInsets.top, view.getPaddingRight(), systemBarsInsets.bottom);
            return insets;
        });

        WindowInsetsControllerCompat windowInsetsController =
                new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        // Asks for dark status-bar icons.
        windowInsetsController.setAppearanceLightStatusBars(true);

        LinearLayout totalCalorieLayout = findViewById(R.id.totalCalorieLayout);
        LinearLayout totalTimeLayout = findViewById(R.id.totalTimeLayout);

        // The totals are hidden for every default language other than English, though their text
        // is still filled in below.
        String lang = Locale.getDefault().getLanguage();
        if (!lang.equals("en")) {
            totalCalorieLayout.setVisibility(View.GONE);
            totalTimeLayout.setVisibility(View.GONE);
        }

        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and closes the
        // screens above it, this one included, instead of stacking a new copy.
        doneCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ExerciseFinishActivity.this, MainActivity.class);
                intent.putExtra("fromNotification", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        shareCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picture goes to the app's own external cache. The storage permission is asked
                // for only up to Android 9: later versions don't apply it there and may never grant it.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && ContextCompat.checkSelfPermission(ExerciseFinishActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Request code 12 links this request to onRequestPermissionsResult, which
                    // resumes the share when it is granted.
                    ActivityCompat.requestPermissions(ExerciseFinishActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                } else {
                    takeScreenshotAndShare();
                }
            }
        });

        try {
            // The stored total is in seconds. Under 60 it is shown as is with "Sec"; otherwise it
            // is shown as whole minutes rounded down with "Min". So 59 shows "59", and 150 shows
            // "2".
            if (prefs.getLong("totalWorkoutTime", 0) < 60) {
                totalWorkoutTime.setText(prefs.getLong("totalWorkoutTime", 0) + "");
                minTotal.setText("Sec " + getResources().getString(R.string.total));
            } else {
                totalWorkoutTime.setText(prefs.getLong("totalWorkoutTime", 0) / 60 + "");
                minTotal.setText("Min " + getResources().getString(R.string.total));
            }
            // The rounded sum is shown as the calorie count, so 12.5 shows 13.
            calories.setText(Math.round(prefs.getFloat("metValueSum", 0)) + "");
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        konfettiView = findViewById(R.id.viewKonfetti);
        // The engine starts asynchronously, and onInit is called later, once the engine has
        // started or failed; the engine is shut down in onDestroy.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                String state = "";
                // Any default language not in languageCodes, English included, falls back to
                // Locale.UK.
                if (Arrays.asList(languageCodes).contains(Locale.getDefault().getLanguage())) {
                    textToSpeech.setLanguage(languageLocales[Arrays.asList(languageCodes).indexOf(Locale.getDefault().getLanguage())]);
                } else {
                    textToSpeech.setLanguage(Locale.UK);
                }
                Log.d(state, "status id : " + status + " success id : " + TextToSpeech.SUCCESS);
                // The listener is attached only when the engine started.
                if (status == TextToSpeech.SUCCESS)
                    textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {

                        }

                        @Override
                        public void onDone(String utteranceId) {

                        }

                        @Override
                        public void onError(String utteranceId) {

                        }
                    });
            }
        });

        try {

            // Each of the seven days has a number text and a tick image; a finished day hides the
            // text and shows the tick.
            TextView dayOneText, dayTwoText, dayThreeText, dayFourText, dayFiveText, daySixText, daySevenText;
            ImageView dayOneTick, dayTwoTick, dayThreeTick, dayFourTick, dayFiveTick, daySixTick, daySevenTick;

            dayOneText = findViewById(R.id.dayOneText);
            dayTwoText = findViewById(R.id.dayTwoText);
            dayThreeText = findViewById(R.id.dayThreeText);
            dayFourText = findViewById(R.id.dayFourText);
            dayFiveText = findViewById(R.id.dayFiveText);
            daySixText = findViewById(R.id.daySixText);
            daySevenText = findViewById(R.id.daySevenText);

            dayOneTick = findViewById(R.id.dayOneTick);
            dayTwoTick = findViewById(R.id.dayTwoTick);
            dayThreeTick = findViewById(R.id.dayThreeTick);
            dayFourTick = findViewById(R.id.dayFourTick);
            dayFiveTick = findViewById(R.id.dayFiveTick);
            daySixTick = findViewById(R.id.daySixTick);
            daySevenTick = findViewById(R.id.daySevenTick);

            // Reads back the list saved above. If nothing was ever stored, the whole block is
            // skipped and the title stays the plain pack name.
            if (!prefs.getString("finishedData", "").equals("")) {
                JSONArray finishedData = new JSONArray(prefs.getString("finishedData", ""));
                int catNameDay = 1;
                for (int i = 0; i < finishedData.length(); i++) {
                    // The match here is exact, as in the removal above. An entry without
                    // "finishCatName" throws, and the catch leaves every day showing its number.
                    if (finishedData.getJSONObject(i).getString("finishCatName").equals(packName)) {
                        if ((finishedData.getJSONObject(i).getInt("finishDay") + 1) > catNameDay) {
                            // Takes the number of days done, the highest finishDay (0-based) + 1
                            // recorded for this pack. Entries at days 3 and 9 give 10, and with no
                            // matching entry the value stays 1.
                            catNameDay = finishedData.getJSONObject(i).getInt("finishDay") + 1;
                        }
                    }
                }

                // Show a tick instead of the day number for each day done in the current week
                switch (catNameDay % 7) {
                    // catNameDay is at least 1, so this case only comes from multiples of 7, and
                    // the week just finished shows fully ticked.
                    case 0:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);

                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);

                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);

                        dayFourText.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);

                        dayFiveText.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);

                        daySixText.setVisibility(View.GONE);
                        daySixTick.setVisibility(View.VISIBLE);

                        daySevenText.setVisibility(View.GONE);
                        daySevenTick.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);

                        break;
                    case 2:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);

                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);

                        break;
                    case 3:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);

                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);

                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);


                        break;
                    case 4:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);

                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);

                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);

                        dayFourText.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);

                        break;
                    case 5:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);

                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);

                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);

                        dayFourText.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);

                        dayFiveText.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);

                        break;
                    case 6:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);

                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);

                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);

                        dayFourText.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);

                        dayFiveText.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);

                        daySixText.setVisibility(View.GONE);
                        daySixTick.setVisibility(View.VISIBLE);
                        break;
                }


                // A null packName keeps whatever title the layout set, with no week suffix.
                if (packName != null) {
                    // Integer division turns the days done into a 1-based week number, the week
                    // whose days are ticked. 9 days give (9 - 1) / 7 + 1 = 2, so the title reads
                    // "week 2"; 7 days still read "week 1".
                    catNameDay = (catNameDay - 1) / 7 + 1;
                    String packTitleWithWeek = packName + " week " + catNameDay;
                    packTextView.setText(packTitleWithWeek);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Three resource colors, picked from at random for each confetti piece.
        Integer[] colors = {
                ContextCompat.getColor(ExerciseFinishActivity.this, R.color.pop_up_color_one),
                ContextCompat.getColor(ExerciseFinishActivity.this, R.color.pop_up_color_two),
                ContextCompat.getColor(ExerciseFinishActivity.this, R.color.pop_up_color_three),
        };

        // Fires 50 pieces a second for 5 seconds, about 250 pieces in all.
        EmitterConfig timeEmitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);

        // The relative position 0,0 to 1,0 spreads the start points across the view's top edge.
        // Each piece lives 2000 ms and is a square or a circle, aimed at angle 270 with a
        // 90-degree spread.
        Party party = new PartyFactory(timeEmitter)
                .colors(Arrays.asList(colors)).angle(270).spread(90).setSpeedBetween(1.0f, 5f)
                .timeToLive(2000L).shapes(Arrays.asList(new Shape[]{Shape.Square.INSTANCE, Shape.Circle.INSTANCE}))
                .sizes(new Size(12, 5f, 0.2f)).position(0, 0, 1d, 0).build();

        konfettiView.start(party);

        // The applause starts now, in its own field. mediaPlayer holds one of the day-end clips,
        // which starts 6300 ms later.
        applausePlayer = MediaPlayer.create(this, R.raw.applause);
        // MediaPlayer.create returns a player that is already prepared, so start can follow at
        // once.
        applausePlayer.start();

        Random rand = new Random();
        // nextInt(3) yields 0, 1 or 2, and 0 falls to the default branch, so each of the three
        // clips is equally likely.
        int randomNum = rand.nextInt((3));

        switch (randomNum) {
            case 1:
                mediaPlayer = MediaPlayer.create(this, R.raw.day_end2);
                break;
            case 2:
                mediaPlayer = MediaPlayer.create(this, R.raw.day_end3);
                break;
            default:
                mediaPlayer = MediaPlayer.create(this, R.raw.day_end1);
        }

        // A Handler made without a looper uses the current thread's looper, here the main one, so
        // the clip starts on the UI thread 6300 ms after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The players are released when the screen is destroyed.
                if (!isDestroyed()) mediaPlayer.start();
            }
        }, 6300);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The share tap that asked for the permission goes on once it is granted.
        if (requestCode == 12 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takeScreenshotAndShare();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (applausePlayer != null)
                applausePlayer.release();
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (textToSpeech != null)
            textToSpeech.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        try {
            if (mediaPlayer != null)
                mediaPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }
}
