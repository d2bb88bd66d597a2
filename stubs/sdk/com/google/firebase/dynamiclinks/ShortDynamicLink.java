// Stand-in for Firebase Dynamic Links' ShortDynamicLink (com.google.firebase:firebase-dynamic-links):
// the short link made from a long one, and the long link as its preview.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public final class ShortDynamicLink {
    private final Uri shortLink;
    private final Uri previewLink;

    ShortDynamicLink(Uri shortLink, Uri previewLink) {
        this.shortLink = shortLink;
        this.previewLink = previewLink;
    }

    public Uri getShortLink() {
        return shortLink;
    }

    public Uri getPreviewLink() {
        return previewLink;
    }
}
