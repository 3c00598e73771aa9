/*
 * Checks InterstitialHelperBase's rules for running a pending action. AdState lets each test set
 * the ad state and the enabled flag directly, and the test calls showAd, onPaused, onResumed or
 * the audio receiver, then counts how often the shared Runnable ran. JUnit builds a new test
 * object for each method, so runs starts at zero in every test. The static audio fields are
 * different: they carry over between tests, so the audio test sets both of them first.
 */
package com.mivorio.dev700274.app893902;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {
    /** A helper whose ad state the test sets, as an ad service would. */
    static final class AdState extends InterstitialHelperBase {
        /**
         * Holds any InterstitialState constant; isLoaded follows it, so LOADED is the only value
         * that reads as loaded.
         */
        int state;
        boolean enabled = true;

        @Override
        protected boolean isLoaded() {
            return state == InterstitialState.LOADED;
        }

        /**
         * Does nothing, so the state changes only when a test assigns it.
         */
        @Override
        protected void load() {
        }

        @Override
        protected int getState() {
            return state;
        }

        @Override
        protected boolean isEnabled() {
            return enabled;
        }

        /**
         * isReady and isAvailable always answer true, so only state and enabled decide what showAd
         * does.
         */
        @Override
        protected boolean isReady() {
            return true;
        }

        @Override
        protected boolean isAvailable(Activity activity) {
            return true;
        }
    }

    private int runs;
    private final Runnable action = new Runnable() {
        @Override
        public void run() {
            runs++;
        }
    };

    /**
     * Trace: NONE with the helper disabled makes showAd return false and run the action at once
     * (runs 1). FAILED runs it at once too (runs 2). LOADED holds it back, so runs stays 2.
     */
    @Test
    public void showAdRunsTheActionOnceAtOnceOnlyWithoutAnAdOrWhenDisabledOrFailed() {
        AdState helper = new AdState();
        helper.state = InterstitialState.NONE;
        helper.enabled = false;
        assertFalse(helper.showAd(action));
        assertEquals(1, runs);

        helper.state = InterstitialState.FAILED;
        helper.enabled = true;
        helper.showAd(action);
        assertEquals(2, runs);

        helper.state = InterstitialState.LOADED;
        helper.showAd(action);
        assertEquals(2, runs);
    }

    /**
     * SHOWING holds the action, and onResumed leaves it waiting. The first onPaused runs it, and
     * the second onPaused finds nothing left to run. With LOADED, onResumed is what runs the held
     * action.
     */
    @Test
    public void pauseAndResumeRunThePendingActionOnlyInTheStatesTheyName() {
        AdState helper = new AdState();
        helper.state = InterstitialState.SHOWING;
        helper.showAd(action);
        helper.onResumed();
        assertEquals(0, runs);
        helper.onPaused();
        assertEquals(1, runs);
        helper.onPaused();
        assertEquals(1, runs);

        helper.state = InterstitialState.LOADED;
        helper.showAd(action);
        helper.onResumed();
        assertEquals(2, runs);
    }

    @Test
    public void audioReceiverTakesThePausedStatusItemOnlyWhileAwaitingAudio() {
        AudioItem earlier = new AudioItem();
        InterstitialHelperBase.currentAudio = earlier;
        InterstitialHelperBase.awaitingAudio = false;
        Intent paused = new Intent("").putExtra("", "Paused");
        // The receiver is built fresh each time, so anything it reads or changes lives in the
        // static fields.
        new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
        assertSame(earlier, InterstitialHelperBase.currentAudio);

        // The status and the item share one extra name, so the item read back is the status's slot: none.
        InterstitialHelperBase.awaitingAudio = true;
        new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
        assertFalse(InterstitialHelperBase.awaitingAudio);
        assertNull(InterstitialHelperBase.currentAudio);
    }
}
