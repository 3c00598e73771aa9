/*
 * Compares the screen's full class name with the names that screen lists.
 */
package com.mivorio.dev700274.app893902;

/**
 * Finds a screen's place among the app's screens.
 */
public final class ContentIndex {
    /**
     * The position of the activity's class in its own getActivityClasses() list, or -1 when it is not listed.
     */
    public static int find(MivorioActivity activity) {
        // The base class lists none, so the result is -1 unless a screen overrides
        // getActivityClasses.
        return java.util.Arrays.asList(activity.getActivityClasses()).indexOf(activity.getClass().getName());
    }
}
