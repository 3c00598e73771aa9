/*
 * Robolectric tests for the photo index Gallery185449 using the real assets: the thumbnail grid
 * and banner, opening the pager at the tapped photo, the long-press menu's share and wallpaper
 * items, the storage permission rationale, the path where no app takes the chooser, and the banner
 * reload after a restart. Its static helpers serve Gallery185449_ContentTest too: settle drains
 * Glide's work, sharedBytes and attachData unwrap the chooser a screen started, and
 * setWallpaperEnabled flips a screen's private wallpaperEnabled field by reflection.
 */
package com.mivorio.dev700274.app893902;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.res.AssetFileDescriptor;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.mivorio.dev700274.app893902.provider.FileAssetProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Gallery185449Test {
    /**
     * Asset folder of the photos; the tests expect the photo at position N to be photo_N.jpg in
     * it.
     */
    static final String GALLERY = "Gallery185449/gallery_0/";

    /** Lets Glide's decoding threads finish and their results reach the main thread. */
    static void settle() throws InterruptedException {
        // About a second in all: each sleep lets a decode thread work, and each idle runs what it
        // posted to the main looper; a decode slower than that leaves thumbnails still tagged and
        // empty.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static byte[] read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    static byte[] asset(String path) throws Exception {
        // Reads straight from AssetManager; these are the reference bytes that shared and copied
        // files are compared with.
        return read(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    /** The stream of the share chooser that the activity started, as the receiving app reads it. */
    static byte[] sharedBytes(Activity activity) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // screen and the order of calls matters.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Opening through the content resolver reaches whichever provider owns the stream's
        // authority, so the bytes are what a receiving app would get.
        return read(activity.getContentResolver().openInputStream(stream));
    }

    /**
     * Plays the host's media store, whose scanner (told by the app's scan broadcast) has made the row of each
     * picture file by the time an app asks for it: Robolectric's own refuses the app's insert of a path, as
     * Android 11 and later do.
     */
    public static class HostMediaStore extends FileAssetProvider {
        /**
         * A file's row id is its index here: the first path asked for gets 0, the next gets 1, and
         * a path asked for again keeps its id.
         */
        private final List<String> paths = new ArrayList<String>();

        static void install() {
            // Registers under MediaStore.AUTHORITY, so the app's media queries in the test reach
            // this class instead of Robolectric's store.
            Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sort) {
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            // The first selection argument is taken as the file path; a file not on disk yields an
            // empty cursor, as from a scanner that never saw it.
            if (new File(selectionArgs[0]).exists()) {
                if (!paths.contains(selectionArgs[0])) {
                    paths.add(selectionArgs[0]);
                }
                rows.addRow(new Object[]{paths.indexOf(selectionArgs[0])});
            }
            return rows;
        }

        @Override
        public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
            // The last segment is a row id from query, so a URI ending in /1 opens the second path
            // recorded; an id never handed out throws.
            File file = new File(paths.get(Integer.parseInt(uri.getLastPathSegment())));
            // Offset 0 with UNKNOWN_LENGTH lets the reader take the whole file.
            return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0,
                    AssetFileDescriptor.UNKNOWN_LENGTH);
        }
    }

    static File wallpaperCopy(String name) {
        return new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_PICTURES), "Rainbow Nice Wallpaper/" + name);
    }

    /** The attach-data intent inside the chooser the activity started. */
    static Intent attachData(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static void setWallpaperEnabled(Object owner, Class<?> type, boolean enabled) throws Exception {
        // getDeclaredField finds the private field only on the exact class passed, not on its
        // superclasses.
        Field field = type.getDeclaredField("wallpaperEnabled");
        field.setAccessible(true);
        // A null owner works only for a static field; Gallery185449's flag is static and the
        // pager's is per instance, so the pager's tests pass the activity.
        field.set(owner, enabled);
    }

    /** The index's flag is static, so each test starts behind the licence check again. */
    @After
    public void restoreLicenceGate() throws Exception {
        // Sets the flag back to !LicenseChecker.isRestricted(), so a test that turned it on does
        // not leave it on for the next.
        setWallpaperEnabled(null, Gallery185449.class, !LicenseChecker.isRestricted());
    }

    private Gallery185449 index;

    private Gallery185449 startIndex() {
        index = Robolectric.buildActivity(Gallery185449.class).setup().get();
        return index;
    }

    private RecyclerView grid() {
        RecyclerView grid = index.findViewById(R.id.recycler);
        // Measures and lays out the grid at a fixed 1080x1920 px, so its children exist and have
        // positions before getChildAt is used; each call lays out again.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    private ContextMenuBuilder longPress(int position) {
        ContextMenuBuilder menu = new ContextMenuBuilder(index);
        // Runs the cell's context menu listener and then its parents', filling the menu as a long
        // press would, without any touch events.
        grid().getChildAt(position).createContextMenu(menu);
        return menu;
    }

    private MenuItem item(ContextMenuBuilder menu, int titleId) {
        // Matches by title text; the result is null when the item is absent.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(index.getString(titleId))) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void launcherShowsSquareDecodedThumbnailsInAGridWithTitleAndBanner() throws Exception {
        startIndex();
        RecyclerView grid = grid();
        settle();
        // The index's file list; the grid is expected to hold one cell per entry.
        String[] thumbnails = index.getResources().getStringArray(R.array.Gallery185449_photo_index_files);
        assertEquals(thumbnails.length, grid.getAdapter().getItemCount());
        // Three columns at the 360dp-wide configuration.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
            // A positive left inset shows that the spacing decoration is applied.
            assertTrue(grid.getLayoutManager().getLeftDecorationWidth(grid.getChildAt(i)) > 0);
            Bitmap image = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            // ARGB_8888 shows that the decode followed the app's Glide configuration.
            assertEquals(Bitmap.Config.ARGB_8888, image.getConfig());
            // A null tag means the image reached the view, through the cache or through
            // ThumbnailRequest.
            assertNull(thumbnail.getTag());
        }
        assertEquals(index.getString(R.string.Gallery185449_activity_title), index.getTitle().toString());
        assertEquals(1, ((LinearLayout) index.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    public void thumbnailClickOpensThePagerAtThatPhoto() {
        startIndex();
        grid().getChildAt(1).performClick();
        Intent opened = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery185449_Content.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("index_position", -1));
    }

    @Test
    public void licenceStandInKeepsWallpaperOutOfTheLongPressMenu() {
        startIndex();
        ContextMenuBuilder menu = longPress(0);
        // Without the wallpaper flag set, Share is the only item.
        assertEquals(1, menu.size());
        assertEquals(index.getString(R.string.photo_context_menu_share), menu.getItem(0).getTitle());
    }

    @Test
    public void longPressShareSendsTheAssetThroughFileAssetProvider() throws Exception {
        startIndex();
        // Shares position 2, so the stream must hold photo_2.jpg byte for byte.
        index.onContextItemSelected(item(longPress(2), R.string.photo_context_menu_share));
        assertArrayEquals(asset(GALLERY + "photo_2.jpg"), sharedBytes(index));
    }

    @Test
    public void wallpaperFromTheIndexCopiesThePressedPhotoAndOffersItsMediaUri() throws Exception {
        setWallpaperEnabled(null, Gallery185449.class, true);
        // Granted up front, so no rationale or request interrupts the copy.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HostMediaStore.install();
        startIndex();
        index.onContextItemSelected(item(longPress(1), R.string.photo_context_menu_wallpaper));
        shadowOf(Looper.getMainLooper()).idle();
        byte[] photo = asset(GALLERY + "photo_1.jpg");
        assertArrayEquals(photo, Files.readAllBytes(wallpaperCopy("wallpaper.jpg").toPath()));
        Intent attach = attachData(index);
        assertEquals("android.intent.action.ATTACH_DATA", attach.getAction());
        // Reading the attach URI goes through HostMediaStore back to the copied file, so it must
        // match the asset too.
        assertArrayEquals(photo, read(index.getContentResolver().openInputStream(attach.getData())));

        // A second copy takes the next free name.
        index.onContextItemSelected(item(longPress(0), R.string.photo_context_menu_wallpaper));
        assertTrue(wallpaperCopy("wallpaper1.jpg").exists());
    }

    @Test
    public void wallpaperPermissionRationaleAsksAndARefusalWritesNothing() throws Exception {
        setWallpaperEnabled(null, Gallery185449.class, true);
        // Denied with the rationale flag on, so the screen explains before it asks.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        startIndex();
        index.onContextItemSelected(item(longPress(0), R.string.photo_context_menu_wallpaper));
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 2 is the request code the screen uses for the storage permission.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);

        index.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Empty arrays are what Android delivers when a permission request is cancelled; this must
        // not copy either.
        index.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertFalse(wallpaperCopy("wallpaper.jpg").exists());
        // The only started screen is the permission request itself; neither result started a
        // chooser.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(index).getNextStartedActivity().getAction());
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperIsSetAndTheToastWaitsForTheChange() throws Exception {
        setWallpaperEnabled(null, Gallery185449.class, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HostMediaStore.install();
        startIndex();
        // checkActivities(true) makes starting an intent that no app resolves fail, which drives
        // the screen onto the WallpaperManager path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        index.onContextItemSelected(item(longPress(2), R.string.photo_context_menu_wallpaper));
        assertTrue(shadowOf(WallpaperManager.getInstance(index)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        // No toast yet: success is reported only once the system says the wallpaper changed.
        assertNull(ShadowToast.getTextOfLatestToast());
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restartReloadsTheBanner() {
        ActivityController<Gallery185449> controller = Robolectric.buildActivity(Gallery185449.class).setup();
        LinearLayout ads = controller.get().findViewById(R.id.contentAdLayout);
        View first = ads.getChildAt(0);
        // onRestart runs only on the way back from stop, and that is what reloads the banner.
        controller.pause().stop().restart().start().resume();
        assertEquals(1, ads.getChildCount());
        // Still one child, but a new view: the old banner was replaced, neither kept nor doubled.
        assertFalse(first == ads.getChildAt(0));
    }
}
