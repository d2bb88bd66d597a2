package com.ixnonor.crafts.fragment;

import androidx.fragment.app.Fragment;

/**
 * Content page. loadState is shared by its pages; MainActivity sets it to 1 when it is destroyed,
 * so that the pages load afresh.
 */
public class ContentFragment extends Fragment {
    public static int loadState = 0;
}
