package com.ixnonor.crafts.fragment.newTracking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import learn.swimming.lessons.app.learning.R;

/** The tracker home, the tab that back and the offline Cancel go to (a plain screen with its title). */
public class NewTrackHomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plain_screen, container, false);
        ((TextView) view.findViewById(R.id.screenTitle)).setText(R.string.tab_home);
        return view;
    }
}
