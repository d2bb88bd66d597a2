/*
 * Shows the recipe layout drawn edge to edge, padding the recipe_content_fragment view top and
 * bottom by the system bar insets so its content starts below the status bar and ends above the
 * navigation bar.
 */
package com.ixnonor.crafts.keto.recipe;

import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import learn.swimming.lessons.app.learning.R;

public class RecipeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_recipe);

        // pad the content so it is not covered by the system bars
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.recipe_content_fragment),  (view, insets) -> {
            Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(view.getPaddingLeft(), systemBarsInsets.top, view.getPaddingRight(), systemBarsInsets.bottom);
            // Returning the insets unconsumed lets child views still receive them.
            return insets;
        });
    }
}
