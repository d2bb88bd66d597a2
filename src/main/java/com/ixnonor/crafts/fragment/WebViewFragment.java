package com.ixnonor.crafts.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixnonor.crafts.activity.MainActivity;

import learn.swimming.lessons.app.learning.R;

/**
 * The in-app web page that MainActivity.handleDeepLink opens ("fragment"="webview"): shows the
 * "title" of its args and loads their "url", followed by the app's query when "params" is set.
 */
public class WebViewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plain_screen, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ((TextView) view.findViewById(R.id.screenTitle)).setText(args.getString("title"));
        WebView web = new WebView(requireContext());
        ((FrameLayout) view.findViewById(R.id.screenContent)).addView(web);
        String url = args.getString("url", "");
        if (!url.isEmpty()) {
            web.loadUrl(args.getBoolean("params") ? url + ((MainActivity) requireActivity()).apiClient.getUrlParameters(requireContext()) : url);
        }
        return view;
    }
}
