/*
 * Shows a full-width dialog with a transparent window background, built from popup_after_ads.
 * Opening it logs an analytics event with the saved language. Its single button sets the
 * "adsFinishPopupShown" preference flag, dismisses the parent AdsPopup and notifies the
 * DismissListener when those were supplied, closes itself and logs a second event. Registering a
 * dismiss listener also sets the same flag.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

import learn.swimming.lessons.app.learning.R;

public class AdsAfterPurchaseDialog extends Dialog {
    Activity activity;
    int width;
    AdsPopup.DismissListener dismissListener = null;
    AdsPopup parentPopup = null;
    /**
     * Parent popup and listener may be null; the fields then stay null and the click handler skips
     * them.
     */
    public AdsAfterPurchaseDialog(@NonNull Context context, Activity activity, int width, AdsPopup.DismissListener dismissListener,AdsPopup parent) {
        super(context);
        this.activity = activity;
        this.width = width;
        if(dismissListener != null) {
            this.dismissListener = dismissListener;
        }
        if(parent != null) {
            this.parentPopup = parent;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fills the screen width and fits the content height; the transparent background set above
        // leaves only the layout's views drawn.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.popup_after_ads);

        try{
            LinearLayout parent= findViewById(R.id.mainLayoutDialog);
            // Minimum width is the given width less 120 pixels, so a width of 1080 gives a minimum
            // of 960.
            parent.setMinimumWidth(width-120);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            // Falls back to "en" when no language has been saved under "languageset".
            String language = sharedPreferences.getString("languageset","en");
            Bundle bundle = new Bundle();
            bundle.putString("language",language);
            FirebaseAnalytics.getInstance(getContext()).logEvent("AdsAfterPurchasePopupShown",bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button btnAction = findViewById(R.id.buttonAction);
        btnAction.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                try {
                    SharedPreferences sharedPreferences = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                    // Set before either dismissal so the flag is stored even if a later call in
                    // this block throws.
                    sharedPreferences.edit().putBoolean("adsFinishPopupShown", true).apply();
                    if(parentPopup != null) {
                        parentPopup.dismiss();
                    }
                    if(dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so this dialog closes even when closing the parent or calling
                // the listener fails.
                dismiss();
                try {
                    SharedPreferences sharedPreferences = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                    String language = sharedPreferences.getString("languageset","en");
                    Bundle bundle = new Bundle();
                    bundle.putString("language",language);
                    FirebaseAnalytics.getInstance(getContext()).logEvent("AdsAfterPurchaseContinue",bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        // Any call, including one with a null listener, sets the flag at registration time, not
        // when the dialog is dismissed.
        super.setOnDismissListener(listener);
        try {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("adsFinishPopupShown", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
