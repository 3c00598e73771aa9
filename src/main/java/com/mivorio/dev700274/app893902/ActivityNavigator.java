/*
 * Hands every screen start to one shared interstitial helper as a callback; the helper decides
 * when that callback runs, and the start happens on the activity passed in.
 */
package com.mivorio.dev700274.app893902;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens behind an interstitial ad: the screen opens once the ad is done, or at once when there is none.
 */
public final class ActivityNavigator {
    private static final InterstitialHelperBase interstitialHelper = new NoAdInterstitialHelper();

    public static void start(final Activity activity, final Intent intent) {
        interstitialHelper.showAd(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
