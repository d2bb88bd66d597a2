package com.ixnonor.crafts.recipe_analyser;

import com.ixnonor.crafts.activity.PlainScreenActivity;

import learn.swimming.lessons.app.learning.R;

/** The recipe AI page (a plain screen). */
public class RecipeExploreActivity extends PlainScreenActivity {

    public RecipeExploreActivity() {
        super(R.string.title_recipe_explore, false);
    }
}
