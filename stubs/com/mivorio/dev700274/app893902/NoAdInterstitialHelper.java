// Stand-in for the ad service's interstitial helper, which can't be had here: there is never an ad (state NONE),
// so showAd runs its action at once.
package com.mivorio.dev700274.app893902;

import android.app.Activity;

final class NoAdInterstitialHelper extends InterstitialHelperBase {
    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected void load() {
    }

    @Override
    protected int getState() {
        return InterstitialState.NONE;
    }

    @Override
    protected boolean isEnabled() {
        return false;
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected boolean isAvailable(Activity activity) {
        return false;
    }
}
