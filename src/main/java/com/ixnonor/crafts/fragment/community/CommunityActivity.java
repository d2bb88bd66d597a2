package com.ixnonor.crafts.fragment.community;

import com.ixnonor.crafts.activity.PlainScreenActivity;

import learn.swimming.lessons.app.learning.R;

/** The community ("hot and new") page (a plain screen). */
public class CommunityActivity extends PlainScreenActivity {

    public CommunityActivity() {
        super(R.string.title_community, false);
    }
}
