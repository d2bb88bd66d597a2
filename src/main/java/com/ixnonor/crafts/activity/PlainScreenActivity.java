/*
 * Subclasses pass a title resource and a paywall flag through the protected constructor; onCreate
 * fills plain_screen with the title and a sorted listing of the intent extras and, for a paywall,
 * fetches the price and wires the buy button to BillingManager, whose result comes back to
 * onPurchasesUpdated.
 */
package com.ixnonor.crafts.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;
import java.util.TreeSet;

import billing.BillingManager;
import learn.swimming.lessons.app.learning.R;

/**
 * The plain screen shared by the activities that the app only starts (paywalls, onboarding, AI and web
 * pages, community, recipe explore, sparkles): its title and the extras it was given. A paywall also
 * shows the premium product ("lifeTime_premiumId") with its Play price and a buy button.
 */
public class PlainScreenActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    private final int titleRes;
    private final boolean paywall;
    protected TextView titleText;
    protected TextView statusText;
    private String productId;

    /**
     * The system cannot use this constructor; each subclass supplies a no-argument constructor
     * that fixes these two values.
     */
    protected PlainScreenActivity(int titleRes, boolean paywall) {
        this.titleRes = titleRes;
        this.paywall = paywall;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        titleText = findViewById(R.id.screenTitle);
        titleText.setText(titleRes);
        StringBuilder extras = new StringBuilder();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Keys are sorted so the listing is stable; each extra becomes a "key: value" line,
            // and the trim drops the last newline, leaving empty text when there are no extras.
            for (String key : new TreeSet<>(bundle.keySet())) {
                extras.append(key).append(": ").append(bundle.get(key)).append('\n');
            }
        }
        ((TextView) findViewById(R.id.screenExtras)).setText(extras.toString().trim());
        statusText = findViewById(R.id.screenStatus);
        if (paywall) {
            showPremiumOffer();
        }
    }

    protected SharedPreferences prefs() {
        return getSharedPreferences(getPackageName(), MODE_PRIVATE);
    }

    protected String premiumProductId() {
        // A stored product id wins; without one, the built-in id is used.
        return prefs().getString("lifeTime_premiumId", "rstream_premium__iap_ios3");
    }

    protected void showPremiumOffer() {
        productId = premiumProductId();
        TextView priceText = findViewById(R.id.screenPrice);
        Button buyButton = findViewById(R.id.screenBuy);
        priceText.setVisibility(View.VISIBLE);
        buyButton.setVisibility(View.VISIBLE);
        // Price and purchase use separate BillingManager instances, each opening its own
        // connection; the price is posted with runOnUiThread so the view is updated on the main
        // thread.
        new BillingManager(this, this).queryPrice(productId, price -> runOnUiThread(() ->
                priceText.setText(price != null ? price : getString(R.string.price_unavailable))));
        buyButton.setOnClickListener(v -> new BillingManager(this, this).launchPurchase(productId, "premium"));
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // The tag "premium" stores no consumable date; a cancelled, failed or pending purchase
        // leaves the screen open with a status message, while a completed one sets pref
        // "premiumapp" and closes the screen.
        if (BillingManager.isPurchased(billingResult, purchases, productId)) {
            prefs().edit().putBoolean("premiumapp", true).apply();
            finish();
        } else {
            runOnUiThread(() -> statusText.setText(R.string.purchase_not_completed));
        }
    }
}
