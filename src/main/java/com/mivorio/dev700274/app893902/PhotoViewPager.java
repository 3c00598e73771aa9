/*
 * Extends ViewPager with one field, which only the override below writes; nothing in this class
 * clears it.
 */
package com.mivorio.dev700274.app893902;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo pager. pendingItem holds the page asked for through setCurrentItem(int, boolean) until the pager
 * reports it selected.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * Boxed, so that null can mean no page is pending.
     */
    Integer pendingItem;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Set before super, so callbacks fired during super's page change already see the target.
        pendingItem = item;
        super.setCurrentItem(item, smoothScroll);
    }
}
