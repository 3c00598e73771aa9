// Stand-in for the ad service, which can't be had here: a banner is a plain placeholder bar in the screen's ad
// layout, tagged with its unit id, and interstitials have nothing to be told.
package com.mivorio.dev700274.app893902;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdLoader {
    public static void load(Activity activity, LinearLayout layout) {
        loadAd(activity, layout, null);
    }

    public static void loadAd(Activity activity, LinearLayout layout, String unitId) {
        if (layout != null) {
            TextView banner = new TextView(activity);
            banner.setText("Ad");
            banner.setGravity(Gravity.CENTER);
            banner.setBackgroundColor(Color.LTGRAY);
            banner.setTextColor(Color.BLACK);
            banner.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
            banner.setTag(unitId);
            layout.removeAllViews();
            layout.addView(banner);
        }
    }

    public static void onInterstitialHandled() {
    }
}
