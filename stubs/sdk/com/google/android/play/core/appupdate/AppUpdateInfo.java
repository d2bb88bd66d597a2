// Stand-in for Play In-App Updates' AppUpdateInfo (com.google.android.play:app-update): whether an
// update is available (an UpdateAvailability value).
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
    private final int updateAvailability;

    AppUpdateInfo(int updateAvailability) {
        this.updateAvailability = updateAvailability;
    }

    public int updateAvailability() {
        return updateAvailability;
    }
}
