// Stand-in for RevenueCat's Purchases (com.revenuecat.purchases:purchases). No RevenueCat backend here:
// the shared instance keeps the preferred UI locale it is given and grants no entitlement.
package com.revenuecat.purchases;

public final class Purchases {
    private static final Purchases sharedInstance = new Purchases();

    private String preferredUILocale;

    public static Purchases getSharedInstance() {
        return sharedInstance;
    }

    /** Returns whether the locale changed. */
    public boolean overridePreferredUILocale(String localeString) {
        boolean changed = localeString == null ? preferredUILocale != null : !localeString.equals(preferredUILocale);
        preferredUILocale = localeString;
        return changed;
    }
}
