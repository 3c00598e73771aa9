/*
 * Base activity whose hooks give each screen the same start-up: onCreate runs the permission
 * check, initializeActivity applies theme, layout, title and home button, onResume logs a screen
 * name and onRestart reloads the banner. Unless a screen overrides the hooks, it needs no
 * permission, keeps the app theme and its own title, lists no other screens and enables home only
 * when the manifest names a parent. The two helpers keep no state, so one static instance of each
 * serves every screen.
 */
package com.mivorio.dev700274.app893902;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/**
 * Base of the app's screens. A screen sets itself up through the hooks below; where two names stand for one hook,
 * the first leads to the second, so that an override of either takes effect.
 */
public abstract class MivorioActivity extends AppCompatActivity {
    private static final PermissionHelper permissionHelper = new PermissionHelper();
    private static final NavigationHelper navigationHelper = new NavigationHelper();

    /**
     * A screen's navigation type: "up" when the manifest names a parent screen for it, else "none".
     */
    public static class NavigationHelper {
        public boolean isType(Activity activity, String type) {
            // Example: a manifest parent makes getParentActivityIntent non-null, so the type is
            // "up" and isType(activity, "none") is false.
            return type.equals(activity.getParentActivityIntent() != null ? "up" : "none");
        }
    }

    /**
     * A permission type is "none", which asks for nothing, or the name of a permission that must be granted.
     */
    public static class PermissionHelper {
        public boolean check(Activity activity, String type) {
            // "none" returns true before any permission lookup.
            return "none".equals(type)
                    || activity.checkSelfPermission(type) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * A screen whose permissions are not granted closes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkPermissions()) {
            // finish only schedules the close: a subclass's code after super.onCreate still runs
            // unless it checks isFinishing().
            finish();
        }
    }

    /**
     * The banner was loaded in onCreate; a screen that comes back to the front loads it again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        setupAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no override, the name is the class's simple name, such as "Gallery185449".
        Log.i("Analytics", "screen: " + getAnalyticsName());
    }

    protected void initializeActivity() {
        setupActivity();
    }

    /**
     * Sets the theme, the layout and the title, before the screen looks up its views.
     */
    protected void setupActivity() {
        // The theme must be set before the layout inflates, because views already inflated keep
        // the theme they were built with.
        setTheme(getThemeStyle());
        setLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        // Null when the window has no support action bar.
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(isNavigationEnabled());
        }
    }

    protected void setLayout() {
        setContentLayout();
    }

    protected void setContentLayout() {
    }

    protected boolean isDetailScreen() {
        return isDetailActivity();
    }

    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * A detail screen draws under an action bar that overlays it; any other screen keeps the app's theme.
     */
    protected int getThemeStyle() {
        // getApplicationInfo().theme is the manifest's application theme resource.
        return isDetailScreen() ? R.style.DetailOverrides_UnpinnedNoImage : getApplicationInfo().theme;
    }

    public void setupAds() {
        reloadAds();
    }

    public void reloadAds() {
    }

    protected String getAnalyticsName() {
        return getContentType();
    }

    protected String getContentType() {
        return getClass().getSimpleName();
    }

    protected String getActivityTitle() {
        // String.valueOf turns a null title into the text "null".
        return String.valueOf(getTitle());
    }

    protected boolean isNavigationEnabled() {
        return !navigationHelper.isType(this, "none");
    }

    protected boolean checkPermissions() {
        return permissionHelper.check(this, "none");
    }

    public String[] getActivityClasses() {
        return new String[0];
    }
}
