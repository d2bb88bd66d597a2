/*
 * Shows the settings screen in a fragment container. It draws edge to edge, pads the settings
 * container by the system bar insets, and commits a new SettingsFragment into the container. The
 * launching intent's "FromAIPage" boolean, false when absent, is passed on unchanged as the
 * fragment's argument under the same key.
 */
package com.ixnonor.crafts.fragment.settings;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import learn.swimming.lessons.app.learning.R;

public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_settings);

        // pad the container so it is not covered by the system bars
        RelativeLayout contentView = findViewById(R.id.settingsContainer);
        ViewCompat.setOnApplyWindowInsetsListener(contentView,  (view, insets) -> {
            Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Only top and bottom follow the insets; left and right keep the padding the layout
            // already set.
            view.setPadding(view.getPaddingLeft(), systemBarsInsets.top, view.getPaddingRight(), systemBarsInsets.bottom);
            return insets;
        });

        boolean fromAI = getIntent().getBooleanExtra("FromAIPage", false);
        Fragment fragment = new SettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("FromAIPage", fromAI);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_settings, fragment)
                .commit();
    }
}
