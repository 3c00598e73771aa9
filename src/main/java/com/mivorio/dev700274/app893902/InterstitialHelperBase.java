/*
 * Serves as the base for interstitial ad helpers: subclasses report state, enablement and
 * readiness, and showAd stores a callback to run once the ad is skipped, fails or is left through
 * a pause or resume. runPendingAction clears the callback after running it, so each stored
 * callback runs once even if several paths reach it. Static fields hold audio state shared by
 * every helper, filled by a receiver from status broadcasts.
 */
package com.mivorio.dev700274.app893902;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    protected abstract boolean isLoaded();
    protected abstract void load();
    protected abstract int getState();
    protected abstract boolean isEnabled();
    protected abstract boolean isReady();
    protected abstract boolean isAvailable(Activity activity);
    boolean canShow = true;

    /**
     * These static fields are shared by every helper instance rather than held by each one.
     */
    static Context appContext;
    static AudioServiceReceiver audioReceiver;
    static android.support.v4.content.LocalBroadcastManager broadcastManager;
    static AudioItem currentAudio;
    static boolean awaitingAudio;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String statusString = intent.getStringExtra("");
                // The status extra must be the exact name of an AudioEvents.State constant,
                // because valueOf accepts nothing else.
                AudioEvents.State status = AudioEvents.State.valueOf(statusString);

                switch (status) {
                    case Paused:
                        // An item is captured only while awaitingAudio is set, and the flag is
                        // then cleared, so only the first Paused broadcast after each request is
                        // kept.
                        if (awaitingAudio) {
                            currentAudio = intent.getParcelableExtra("");
                            awaitingAudio = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private Runnable pendingAction;

    /**
     * Stores the callback, then runs it at once when the state is NONE, the helper is disabled, or
     * the state is FAILED; otherwise it waits for onPaused or onResumed. The result is
     * isEnabled(), so a disabled helper returns false after its callback has already run.
     */
    public final boolean showAd(Runnable onAdCompleted) {
        boolean result;
        pendingAction = onAdCompleted;

        if (getState() == InterstitialState.NONE) {
            runPendingAction();
            AdLoader.onInterstitialHandled();
        }

        result = isEnabled();

        if (!result || getState() == InterstitialState.FAILED) {
            runPendingAction();
            AdLoader.onInterstitialHandled();
        }

        return result;
    }

    /**
     * Leaving the screen while the ad is SHOWING or LOADED runs the stored callback; AdLoader is
     * told the interstitial was handled in every state.
     */
    protected final void onPaused() {
        if (getState() == InterstitialState.SHOWING
                || getState() == InterstitialState.LOADED) {
            runPendingAction();
        }

        AdLoader.onInterstitialHandled();
    }

    /**
     * Only a LOADED state runs the callback here; AdLoader is told the interstitial was handled
     * either way.
     */
    protected final void onResumed() {
        if (getState() == InterstitialState.LOADED) {
            runPendingAction();
        }

        AdLoader.onInterstitialHandled();
    }

    private void runPendingAction() {
        if (pendingAction != null) {
            // The reference is cleared after the run, so a second trigger finds null and does
            // nothing.
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Default name returned unless a subclass overrides it.
     */
    public String getName() {
        return "developer_forgot_about_this_one";
    }
}
