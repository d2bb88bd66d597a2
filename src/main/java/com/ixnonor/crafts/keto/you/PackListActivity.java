/*
 * Shows one Pack, with its title and image in a collapsing toolbar and its exercises in a vertical
 * list. The Pack arrives as a Serializable intent extra under "pack_extra", together with an
 * "itemPremium" string. onCreate reads both, fills the toolbar, then hands the pack's exercise
 * list to ExerciseAdapter. A start button, hidden at creation, stores dateClicked in the app's
 * private preferences, gives a short vibration and may show an interstitial ad. Errors while
 * setting the title and image are caught and printed, so they do not stop the rest of onCreate.
 */
package com.ixnonor.crafts.keto.you;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bk.ExerciseAdapter;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import utils.InterstitialAds;
import learn.swimming.lessons.app.learning.R;
import zj.Pack;

public class PackListActivity extends AppCompatActivity {
    Pack pack;
    CollapsingToolbarLayout collapsingToolbar;
    ImageView toolbarImage;
    RecyclerView exercisesRecyclerView;
    SharedPreferences preferences;
    /**
     * Replaced in onCreate by the intent's "itemPremium" extra; only the exact string "true" lets
     * the start button show an ad.
     */
    String itemPremium = "true";
    String label = "";
    int dateClicked = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_pack_details);

        // pad the root view so it is not covered by the system bars
        ViewGroup contentView = (ViewGroup) ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
        ViewCompat.setOnApplyWindowInsetsListener(contentView,  (view, insets) -> {
            Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(view.getPaddingLeft(), systemBarsInsets.top, view.getPaddingRight(), systemBarsInsets.bottom);
            return insets;
        });

        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        // Must be present: the adapter set up at the end of onCreate reads pack.getExercises()
        // outside any try block.
        pack = (Pack) getIntent().getSerializableExtra("pack_extra");
        itemPremium = getIntent().getStringExtra("itemPremium");
        Button startButton = findViewById(R.id.startButton);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        toolbarImage = findViewById(R.id.collapsing_toolbar_bg);
        try {
            collapsingToolbar.setTitle(pack.getTitle());
            collapsingToolbar.setExpandedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
            collapsingToolbar.setCollapsedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A null image URL shows tile_default_diet directly; otherwise Glide shows that
            // drawable as a placeholder while the URL loads.
            if(pack.getImageUrl() != null) {
                com.bumptech.glide.Glide.with(this)
                        .load(pack.getImageUrl())
                        .placeholder(R.drawable.tile_default_diet)
                        .into(toolbarImage);
            } else {
                toolbarImage.setImageResource(R.drawable.tile_default_diet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Hidden from the start; the click listener below still takes effect whenever the button
        // is made visible.
        startButton.setVisibility(View.GONE);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    preferences.edit().putInt("dateClicked", dateClicked).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    // VibrationEffect exists from API 26 (O); older devices use the millisecond
                    // overload, both for 35 ms.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (vibrator != null) {
                            vibrator.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE));
                        }
                    } else {
                        if (vibrator != null) {
                            vibrator.vibrate(35);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // An ad shows only when the pack has at least one exercise and itemPremium
                    // equals "true"; a null list or null itemPremium throws here and is caught by
                    // the outer block.
                    if (pack.getExercises().size() > 0 && itemPremium.equals("true")) {
                        try {
                            InterstitialAds.show(PackListActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        exercisesRecyclerView = findViewById(R.id.exercisesRecyclerView);
        // Keeps up to 20 off-screen rows cached so scrolling back to them does not rebind them.
        exercisesRecyclerView.setItemViewCacheSize(20);
        exercisesRecyclerView.setDrawingCacheEnabled(true);
        exercisesRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        exercisesRecyclerView.setLayoutManager(layoutManager);
        ExerciseAdapter adapter = new ExerciseAdapter(this, pack.getExercises());
        exercisesRecyclerView.setAdapter(adapter);
    }
}
