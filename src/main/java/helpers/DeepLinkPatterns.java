package helpers;

import java.util.regex.Pattern;

/**
 * Prefixes of the in-app link grammar that MainActivity.handleDeepLink routes. Splitting a link
 * on one of them leaves the part after the verb at index 1.
 */
public final class DeepLinkPatterns {
    public static final Pattern referralUrl = Pattern.compile("deeplink\\.example/referralurl/");
    public static final Pattern share = Pattern.compile("deeplink\\.example/share/");
    public static final Pattern category = Pattern.compile("deeplink\\.example/category/");
    public static final Pattern article = Pattern.compile("deeplink\\.example/article/");
    public static final Pattern openUrl = Pattern.compile("deeplink\\.example/openurl/");
    public static final Pattern openUrl2 = Pattern.compile("deeplink\\.example/openurl2/");
    public static final Pattern openUrlExternally = Pattern.compile("deeplink\\.example/openurlexternally/");

    private DeepLinkPatterns() {
    }
}
