package com.ixnonor.crafts.onboarding_activity;

import android.app.Dialog;
import android.content.Context;

/**
 * The ads popup that an AdsAfterPurchaseDialog closes (dismiss()) before telling the popup's owner
 * through its DismissListener.
 */
public class AdsPopup extends Dialog {

    public interface DismissListener {
        void onDismiss();
    }

    public AdsPopup(Context context) {
        super(context);
    }
}
