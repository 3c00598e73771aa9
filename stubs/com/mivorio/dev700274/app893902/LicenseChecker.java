// Stand-in for the licence service, which can't be had here: it always answers restricted, so the licensed
// features (set as wallpaper) stay off.
package com.mivorio.dev700274.app893902;

public final class LicenseChecker {
    public static boolean isRestricted() {
        return true;
    }
}
