/*
 * Plain int codes for an interstitial's state, NONE 0 through FAILED 3, with no behaviour of their
 * own.
 */
package com.mivorio.dev700274.app893902;

/**
 * States of an interstitial ad, as InterstitialHelperBase.getState() reports them.
 */
public final class InterstitialState {
    public static final int NONE = 0;
    public static final int LOADED = 1;
    public static final int SHOWING = 2;
    public static final int FAILED = 3;
}
