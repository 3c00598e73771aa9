/*
 * Robolectric tests for the photo pager Gallery185449_Content: starting at the chosen photo and
 * swiping on, hiding captions across pages and through recreation, sharing the photo in view,
 * keeping wallpaper out of both menus until the instance flag is set, and reloading the banner on
 * restart. The window is laid out by hand after each change so that pages have positions, and
 * assets, settling and intent reading come from Gallery185449Test's helpers.
 */
package com.mivorio.dev700274.app893902;

import static com.mivorio.dev700274.app893902.Gallery185449Test.GALLERY;
import static com.mivorio.dev700274.app893902.Gallery185449Test.asset;
import static com.mivorio.dev700274.app893902.Gallery185449Test.attachData;
import static com.mivorio.dev700274.app893902.Gallery185449Test.read;
import static com.mivorio.dev700274.app893902.Gallery185449Test.settle;
import static com.mivorio.dev700274.app893902.Gallery185449Test.setWallpaperEnabled;
import static com.mivorio.dev700274.app893902.Gallery185449Test.sharedBytes;
import static com.mivorio.dev700274.app893902.Gallery185449Test.wallpaperCopy;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp")
public class Gallery185449_ContentTest {
    /**
     * Kept so that a test can drive lifecycle steps such as recreate and restart after open.
     */
    private ActivityController<Gallery185449_Content> controller;
    private Gallery185449_Content pager;

    private Gallery185449_Content open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery185449_Content.class)
                .putExtra("index_position", position);
        // setup() runs the lifecycle through resume, with the index_position extra in the intent.
        controller = Robolectric.buildActivity(Gallery185449_Content.class, intent).setup();
        pager = controller.get();
        layOut();
        return pager;
    }

    private void layOut() {
        // Lays out the whole window at a fixed 1080x1920 px, so that pages have positions and the
        // pager has a width to scroll by.
        View screen = pager.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
    }

    private View page(int position) {
        // Relies on the adapter handing back the fragment already made for the position; getView
        // is null for a page that has no view.
        return ((PhotoViewerFragment) pager.pagerAdapter.instantiateItem(pager.pager, position)).getView();
    }

    private View caption(int position) {
        return page(position).findViewById(R.id.caption);
    }

    private void select(int itemId) {
        // Calls the screen's handler directly with a bare menu item that carries only the id.
        pager.onOptionsItemSelected(new RoboMenuItem(itemId));
    }

    private void swipeLeft() {
        long time = SystemClock.uptimeMillis();
        float y = 500;
        // A drag from x=900 to x=100 in 100px steps, 800px to the left on a 1080px page.
        pager.pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 900, y, 0));
        for (float x = 800; x >= 100; x -= 100) {
            pager.pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // All events share one timestamp, so the pager sees no fling speed and picks the page by
        // the distance dragged.
        pager.pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, y, 0));
        // The pager scrolls to the new page as it draws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll applies the scroller's final offset, and the layout after it places the
        // pages.
        pager.pager.computeScroll();
        layOut();
    }

    @Test
    public void pagerStartsAtTheChosenPhotoAndMovesBetweenPages() throws Exception {
        open(1);
        settle();
        assertEquals(1, pager.pager.getCurrentItem());
        assertEquals("Green", ((TextView) page(1).findViewById(R.id.title)).getText().toString());
        assertEquals("A green placeholder photo", ((TextView) caption(1)).getText().toString());
        ImageView photo = page(1).findViewById(R.id.photo);
        assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());
        // The photo sits at its page's left edge.
        assertEquals(0, photo.getLeft());

        swipeLeft();
        assertEquals(2, pager.pager.getCurrentItem());
        // After a swipe, no programmatic page request is left pending.
        assertNull(pager.pager.pendingItem);
        // The pager has scrolled exactly to page 2's left edge.
        assertEquals(page(2).getLeft(), pager.pager.getScrollX());

        // A jump without animation, which records pendingItem through PhotoViewPager's override.
        pager.pager.setCurrentItem(0, false);
        layOut();
        assertEquals(0, pager.pager.getCurrentItem());
        assertEquals("Red", ((TextView) page(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void captionsItemHidesEveryCaptionAndTheStateSurvivesRecreation() throws Exception {
        open(0);
        select(R.id.captions);
        assertEquals(View.GONE, caption(0).getVisibility());
        assertEquals(View.GONE, caption(1).getVisibility());
        pager.pager.setCurrentItem(2, false);
        // Page 2 is built after the toggle and still starts hidden, so new pages take the current
        // setting.
        assertEquals(View.GONE, caption(2).getVisibility());

        // recreate destroys and rebuilds the activity and its fragments; the captions must come
        // back hidden from saved state.
        controller.recreate();
        pager = controller.get();
        layOut();
        // A page the system restored has no imageCache, so its photo comes through the shared
        // AdManager fallback.
        settle();
        assertEquals(View.GONE, caption(2).getVisibility());
        assertNotNull(((ImageView) page(2).findViewById(R.id.photo)).getDrawable());
        select(R.id.captions);
        // Showing the captions again reaches every built page, not only the one in view.
        assertEquals(View.VISIBLE, caption(2).getVisibility());
        assertEquals(View.VISIBLE, caption(1).getVisibility());
    }

    @Test
    public void shareSendsACopyOfThePhotoInViewThroughTheFileProvider() throws Exception {
        open(2);
        // Position 2 is in view, so the share must carry photo_2.jpg.
        select(R.id.share);
        assertArrayEquals(asset(GALLERY + "photo_2.jpg"), sharedBytes(pager));
    }

    @Test
    public void licenceStandInKeepsWallpaperOutOfBothMenus() {
        open(0);
        Menu options = shadowOf(pager).getOptionsMenu();
        assertNull(options.findItem(R.id.set_as_wallpaper));
        assertNotNull(options.findItem(R.id.captions));
        assertNotNull(options.findItem(R.id.share));
        ContextMenuBuilder menu = new ContextMenuBuilder(pager);
        page(0).findViewById(R.id.photo).createContextMenu(menu);
        // Share is the only context item while the flag is off.
        assertEquals(1, menu.size());
        assertEquals(pager.getString(R.string.photo_context_menu_share), menu.getItem(0).getTitle());
    }

    @Test
    public void wallpaperFromThePagerCopiesThePhotoInViewAndOffersItsMediaUri() throws Exception {
        Gallery185449Test.HostMediaStore.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(1);
        // The pager's flag is an instance field, so it is set on the opened activity, after open.
        setWallpaperEnabled(pager, Gallery185449_Content.class, true);
        ContextMenuBuilder menu = new ContextMenuBuilder(pager);
        page(1).findViewById(R.id.photo).createContextMenu(menu);
        // With the flag on, the first context item is the wallpaper one, as the copy checked next
        // shows.
        pager.onContextItemSelected(menu.getItem(0));
        byte[] photo = asset(GALLERY + "photo_1.jpg");
        assertArrayEquals(photo, java.nio.file.Files.readAllBytes(wallpaperCopy("wallpaper.jpg").toPath()));
        assertArrayEquals(photo, read(pager.getContentResolver().openInputStream(attachData(pager).getData())));

        // Revoked before the options-menu route, so that route must copy nothing once the request
        // is denied.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        select(R.id.set_as_wallpaper);
        // 2 is the screen's storage request code, as in Gallery185449Test.
        pager.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertFalse(wallpaperCopy("wallpaper1.jpg").exists());
    }

    @Test
    public void bannerOfTheContentUnitIsReloadedOnRestart() {
        open(0);
        LinearLayout ads = pager.findViewById(R.id.contentAdLayout);
        View first = ads.getChildAt(0);
        // The pager's banner belongs to the CONTENT unit.
        assertEquals(AdConfigs.AdUnitIds.CONTENT, first.getTag());
        controller.pause().stop().restart().start().resume();
        assertEquals(1, ads.getChildCount());
        // A fresh banner replaced the first rather than being added beside it.
        assertFalse(first == ads.getChildAt(0));
    }
}
