// Stand-in for Firebase Dynamic Links' DynamicLink (com.google.firebase:firebase-dynamic-links): a long
// link <domain>/?link=<deep link>[&amv=<minimum version>]; buildShortDynamicLink makes, locally, a short
// link <domain>/<code> from the long one (the code is derived from the long link).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {
    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class Builder {
        private Uri link;
        private String domainUriPrefix = "";
        private AndroidParameters androidParameters;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix.contains("://") ? domainUriPrefix : "https://" + domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        /**
         * Adds no apn (package name) parameter, unlike Firebase, whose long links carry the
         * Android package.
         */
        public DynamicLink buildDynamicLink() {
            String longLink = domainUriPrefix + "/?link=" + Uri.encode(String.valueOf(link));
            if (androidParameters != null && androidParameters.minimumVersion > 0) {
                longLink += "&amv=" + androidParameters.minimumVersion;
            }
            return new DynamicLink(Uri.parse(longLink));
        }

        /**
         * The Task never fails, unlike Firebase's network call; the code is the long link's hash,
         * with its sign bit cleared, in base 36.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            String longLink = buildDynamicLink().getUri().toString();
            String code = Integer.toString(longLink.hashCode() & 0x7fffffff, 36);
            return Tasks.forResult(new ShortDynamicLink(Uri.parse(domainUriPrefix + "/" + code), Uri.parse(longLink)));
        }
    }

    public static final class AndroidParameters {
        int minimumVersion;

        public static final class Builder {
            private final AndroidParameters parameters = new AndroidParameters();

            public Builder() {
            }

            public Builder setMinimumVersion(int minimumVersion) {
                parameters.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return parameters;
            }
        }
    }
}
