package com.ixnonor.crafts.keto.recipe;

import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import e4.b1_2;
import e4.d2_2;

import learn.swimming.lessons.app.learning.R;

public class RecipeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_recipe);

        // pad the content so it is not covered by the system bars
        b1_2.B0(findViewById(R.id.recipe_content_fragment),  (view, insets) -> {
            v3.d_2 systemBarsInsets = insets.f(d2_2.n_2.h());
            // Left and right padding stay as the layout set them; only top and bottom are replaced
            // each time insets arrive.
            view.setPadding(view.getPaddingLeft(), systemBarsInsets.b, view.getPaddingRight(), systemBarsInsets.d);
            return insets;
        });
    }
}
