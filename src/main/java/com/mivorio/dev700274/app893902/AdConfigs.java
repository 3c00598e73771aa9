/*
 * String constants naming ad units; the pager's banner view carries CONTENT as its tag.
 */
package com.mivorio.dev700274.app893902;

/**
 * The ad units that the screens load.
 */
public final class AdConfigs {
    public static final class AdUnitIds {
        public static final String CONTENT = "content";
    }
}
