/*
 * Shows the gallery's bundled asset photos in a swipeable pager, one viewer fragment per entry of
 * the photo filename array, with options to share the current photo, set it as wallpaper and
 * toggle captions. Every photo path is the gallery asset folder plus a filename from that array,
 * built by getPhotoPath. Sharing copies the asset into app-private storage and sends it through a
 * file-provider URI. Setting a wallpaper first needs the external-storage write permission, then
 * copies the asset into a public Pictures folder and hands its media-store URI to a "set as"
 * chooser, using WallpaperManager directly as a fallback. The caption flag is shared by the
 * adapter, which gives it to new fragments, and by the menu toggle, which pushes it to live
 * fragments; it survives recreation under the "CaptionState" key.
 */
package com.mivorio.dev700274.app893902;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery185449_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int selectedIndex = -1;
    /**
     * When true, onCreate opens the pager at the page passed in the "index_position" extra.
     */
    private boolean restoreIndex = true;
    /**
     * Evaluated once, when the activity is constructed; it gates the wallpaper menu and context
     * items and both wallpaper methods.
     */
    private boolean wallpaperEnabled = !LicenseChecker.isRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * A single instance is kept so that the unregisterReceiver call in onDestroy matches the
     * registration made in onCreate.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared by the receiver or on failure;
     * the chooser path leaves it false, so no toast follows a set made by another app.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initializers run in order, so this starts as the value of captionsEnabled; onCreate
     * and onRestoreInstanceState then overwrite it from saved state.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Stays null until onCreate fills it; getItem hands it to every new fragment.
     */
    private AdManager imageCache = null;

    // Shows a toast once a wallpaper requested by this activity has been applied
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes from any source reach this receiver, so the flag limits the toast
            // to changes that follow a direct set here, and clearing it gives one toast per
            // request.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private Uri savePhotoToPictures(int index, boolean asWallpaper) {
        String assetPath = getPhotoPath(index);
        File outputFile = null;
        Uri dataUri = null;

        final String wallpaperFolderName = "Rainbow Nice Wallpaper";

        if (assetPath != "") {
            Uri assetParsed = Uri.parse(assetPath);

            if (assetParsed != null) {
                String assetFileName = assetParsed.getLastPathSegment();
                // The extension keeps its leading dot, so "pic.png" gives ".png"; the asset file
                // name needs a dot for this substring to work.
                String inputFileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
                String outputFileName = "image";
                String outputFileExtension = inputFileExtension;

                if (asWallpaper) {
                    outputFileName = "wallpaper";

                    if (assetFileName != null && !"".equals(assetFileName)) {
                        inputFileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
                        outputFileExtension = inputFileExtension;
                    } else {
                        outputFileExtension = ".jpg";
                    }
                } else {
                    if (assetFileName != null && !"".equals(assetFileName)) {
                        outputFileName = assetFileName;
                    } else {
                        outputFileExtension = ".jpg";
                    }
                }

                File directory = null;

                // getExternalStoragePublicDirectory exists only from FROYO on; older systems build
                // the same Pictures path from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    File photoDirectory = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES);
                    directory = new File(photoDirectory, File.separator + wallpaperFolderName);
                } else {
                    directory = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures"
                            + File.separator + wallpaperFolderName);

                }

                // The result of mkdirs is not checked; if the folder cannot be made, opening the
                // output stream fails and the catch below returns null.
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                if (directory != null) {
                    String absolutePath = directory.getAbsolutePath();

                    if (absolutePath != null) {
                        String publicFilePath = uniqueFilePath(absolutePath, outputFileName, outputFileExtension);

                        if (publicFilePath != null) {
                            dataUri = Uri.parse(publicFilePath);

                            if (dataUri != null) {
                                outputFile = new File(dataUri.getPath());
                            }
                        }
                    }
                }

                if (outputFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package; any
                        // other asset throws here and the method returns null.
                        AssetFileDescriptor assetFd = getResources()
                                .getAssets().openFd(assetPath);
                        copyStream(assetFd, outputFile);

                        // Asks the media scanner to index the new file so that
                        // findOrInsertMediaUri can find its row.
                        Intent mediaScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dataUri);
                        sendBroadcast(mediaScan);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // A failed copy is not offered to other apps.
                        dataUri = null;
                    }
                }
            }
        }

        return dataUri;
    }

    /**
     * Looks up the MediaStore image whose DATA column equals the file's absolute path and returns
     * its content URI, for example id 42 gives the external images URI with "/42" appended. If no
     * row is found and the file exists, a row holding only DATA is inserted and the insert's URI
     * is returned; otherwise the result is null. The finally block closes the cursor on every
     * path, including both early returns.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String path = file.getAbsolutePath();
        Cursor media = context.getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[]{path}, null);
        try {
            if (media != null && media.moveToFirst()) {
                int imageID = media.getInt(media.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageID));
            } else if (file.exists()) {
                ContentValues image = new ContentValues();
                image.put(MediaStore.Images.ImageColumns.DATA, path);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            }
        } finally {
            if (media != null) {
                media.close();
            }
        }

        return null;
    }

    private static String uniqueFilePath(String outputDirectory,
                                         String baseFileName,
                                         String fileExtension) {
        String outputFileName = baseFileName + fileExtension;
        File outputFile = new File(outputDirectory, outputFileName);
        int index = 0;

        while (outputFile.exists()) {
            index++;
            outputFileName = baseFileName + index + fileExtension;
            outputFile = new File(outputDirectory, outputFileName);
        }

        return "file://" + outputDirectory + File.separator + outputFileName;
    }

    /**
     * Creates one PhotoViewerFragment per photo file name and keeps weak references to the live
     * instances by position, so the caption toggle can reach them without keeping destroyed
     * fragments alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by page position; destroyItem clears a reference but leaves its key in the map, so
         * lookups can return a reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The three arrays are parallel and read again on each call; getCount uses only the
         * filenames array, so titles and captions need at least as many entries or this indexing
         * fails. The current captionsVisible is passed in so that a newly built page matches the
         * toggle.
         */
        @Override
        public final Fragment getItem(int index) {
            Resources res = getResources();

            if (res != null) {
                String[] filenames = res.getStringArray(R.array.Gallery185449_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery185449_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery185449_photo_captions);

                if (filenames != null && titles != null && captions != null) {
                    return PhotoViewerFragment.newInstance(
                            "Gallery185449/gallery_0/" + filenames[index],
                            titles[index],
                            captions[index],
                            captionsVisible,
                            imageCache);
                }
            }

            return null;
        }

        @Override
        public final int getCount() {
            // The page count equals the number of photo file names, read from resources on every
            // call.
            return getResources().getStringArray(R.array.Gallery185449_photo_files).length;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // FragmentStatePagerAdapter returns the fragment already held for this position, or
            // builds a new one through getItem.
            Object item = super.instantiateItem(container, position);

            if (item != null) {
                // The cast holds because getItem builds only PhotoViewerFragment instances.
                PhotoViewerFragment fragment = (PhotoViewerFragment)item;

                // Discard any previous references to this instance
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null)
                    ref.clear();

                // Create a new ref to this instance
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return item;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // After this a captions toggle finds a cleared reference for the position and skips
            // it; a page built later gets the flag from getItem.
            super.destroyItem(container, position, object);

            // Discard any previous references to this instance
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null)
                ref.clear();
        }
    }

    /**
     * Required by the listener interface; scroll states are not used.
     */
    @Override
	public final void onPageScrollStateChanged(int state) {
    }

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe the current page and the next one can both be on screen, so both get the
        // current caption state without an update; on the last page position + 1 is out of range
        // and ignored.
        applyCaptionState(position, captionsVisible, false);
        applyCaptionState(position + 1, captionsVisible, false);
    }

	@Override
	public final void onPageSelected(int position) {
        // A selected page means any pending item on the pager has been reached, so it is cleared.
        pager.pendingItem = null;
        applyCaptionState(position, captionsVisible, false);
	}

    /**
     * Ignores positions outside 0 to getCount() - 1, then gets the fragment through
     * instantiateItem, which returns the existing one or creates it, and sets its captions;
     * updateCaptions is true only for a user toggle.
     */
    private void applyCaptionState(int position, boolean visible, boolean updateCaptions) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment pvf = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);

            if (pvf != null)
                pvf.setCaptionsVisible(visible, updateCaptions);
        }
    }

    /**
     * Copies the asset through an 8 KB buffer. Any IOException is printed and rethrown to the
     * caller, and both streams are closed in finally. BufferedOutputStream writes its last partial
     * buffer only on close, so that close is what finishes the file.
     */
    private static void copyStream(AssetFileDescriptor asset, File output) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buffer = new byte[8 * 1024];

            inputStream = new BufferedInputStream(asset.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(output));

            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            throw exception;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
                throw exception;
            }
        }
    }

    /**
     * Set to 2 before every request; onRequestPermissionsResult compares against the literal 2, so
     * the two values must stay the same.
     */
    private int storagePermissionCode;
    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static MivorioActivity.PermissionHelper permissionHelper = new MivorioActivity.PermissionHelper();

    /**
     * Both buttons share one handler, which tells them apart by the which argument; the handler
     * used in this file acts only on the positive button, so Cancel just closes the dialog.
     */
    private void showRationaleDialog(
            String message,
            DialogInterface.OnClickListener positiveButtonHandler) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        android.support.v7.app.AlertDialog dialog = builder
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, positiveButtonHandler)
                .setNegativeButton(android.R.string.cancel, positiveButtonHandler)
                .create();
        dialog.show();
    }

    /**
     * Returns a send intent for the photo at index, or null when sharing is off, the index gives
     * no path, or any step throws. The asset is copied into app-private files under the current
     * time in milliseconds plus the asset's extension, and is offered as a URI under the package
     * name plus ".provider".
     */
    private Intent buildShareIntent(int index) {
        Intent intent = null;

        if (shareEnabled) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");

            String assetPath = getPhotoPath(index);
            if (assetPath != "") {
                String fileExtension = assetPath.substring(assetPath.lastIndexOf("."));
                String filename = System.currentTimeMillis() + fileExtension;
                File file = new File(getFilesDir(), filename);
                try (InputStream is = getAssets().open(assetPath);
                     FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int count;
                    // read returns -1 at the end of the stream, so the test against 0 ends the
                    // copy there.
                    while ((count = is.read(buffer, 0, buffer.length)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                    fos.close();
                    is.close();
                    Uri photoURI = FileProviderWrapper.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider", file);
                    // Lets the app chosen by the user read the provider URI without any storage
                    // permission of its own.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                } catch (Exception e) {
                    intent = null;
                }
            } else {
                intent = null;
            }
        }

        return intent;
    }

    /**
     * Wraps the share intent in a chooser titled with share_using; a null result means there is
     * nothing to start, and both callers check for it.
     */
    private Intent createShareChooser(int index) {
        Intent chooser = null;

        if (shareEnabled) {
            Intent intent = buildShareIntent(index);

            if (intent != null) {
                chooser = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }

        return chooser;
    }

    /**
     * Gives the asset path for a page, for example index 0 with filename "a.jpg" gives
     * "Gallery185449/gallery_0/a.jpg"; an index outside the array, such as -1, gives "".
     */
    private String getPhotoPath(int index) {
        String[] filenames = getResources().getStringArray(R.array.Gallery185449_photo_files);
        return (index >= 0 && index < filenames.length && filenames[index] != "") ?
                "Gallery185449/gallery_0/" + filenames[index] : "";
    }

    private void setWallpaperFromAssets(int index) {
        if (wallpaperEnabled) {
            // From GINGERBREAD on, or when WallpaperHelper.preferChooser() is true, the chooser
            // path handles the request; below that, the asset is streamed straight to
            // WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.preferChooser()) {
                setAsWallpaper(index);
                return;
            }

            String assetPath = getPhotoPath(index);

            if (assetPath != "") {
                try {
                    // Set before setStream so the change broadcast finds it true; the catch resets
                    // it so that a later unrelated change shows no toast.
                    wallpaperPending = true;
                    InputStream inputStream = getResources().getAssets().open(assetPath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }

                    getString(R.string.Gallery185449_activity_title);
                } catch (IOException ex) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Saves a wallpaper copy, finds its media-store URI and offers it through an ATTACH_DATA
     * chooser with read and write grants. If no media URI is found, nothing happens and no message
     * is shown. If no app can take the chooser, WallpaperHelper's fallback is shown when one
     * exists; otherwise the asset is written directly, as in setWallpaperFromAssets.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            String assetPath = getPhotoPath(index);

            if (assetPath != "") {
                // wallpaperEnabled is true here, so the copy is always named "wallpaper" plus the
                // extension. The result is null only when the copy failed.
                Uri outputFileUri = savePhotoToPictures(index, wallpaperEnabled);
                if (outputFileUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                Uri dataUri = findOrInsertMediaUri(this, new File(outputFileUri.getPath()));

                if (dataUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(dataUri, "image/*");

                    // The MIME type is also sent as a "mimeType" extra next to the intent's own
                    // type.
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent
                            .FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    // The chooser runs in a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getString(R.string.Gallery185449_activity_title);

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException ex) {
                        // No app handles the chooser, fall back to setting the wallpaper directly
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream inputStream = getResources().getAssets().open(assetPath);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        try {
                                            wallpaperManager.setStream(inputStream);
                                        } finally {
                                            inputStream.close();
                                        }

                                        getString(R.string.Gallery185449_activity_title);
                                    } catch (IOException ex2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * With the write permission already granted, sets the current page's wallpaper at once.
     * Otherwise it asks for the permission, after a rationale dialog when the platform says one
     * should be shown, and onRequestPermissionsResult continues with the page that is current when
     * the answer comes.
     */
    private void checkPermissionThenSetWallpaper() {
        storagePermissionCode = 2;
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showRationaleDialog(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery185449_Content.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            storagePermissionCode);
                                }
                            }
                        });
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        storagePermissionCode);
            }
        } else {
            setWallpaperFromAssets(pager.getCurrentItem());
        }
    }

    /**
     * The captions case flips the shared flag and pushes it to the current page with a caption
     * update, then to every other tracked live fragment without one; pages built later get the new
     * flag from getItem. The local selectedIndex here hides the field of the same name.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean result;

        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                checkPermissionThenSetWallpaper();
                result = true;
                break;

            case R.id.share:
                Intent intent = createShareChooser(pager.getCurrentItem());

                if (intent != null) {
                    startActivity(intent);
                }

                result = true;
                break;

            case R.id.captions:
                captionsVisible = !captionsVisible;
                int selectedIndex = pager.getCurrentItem();
                applyCaptionState(selectedIndex, captionsVisible, true);

                // Walks every position; a missing or cleared reference gives a null fragment and
                // is skipped.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);

                    if (ref != null) {
                        fragment = ref.get();
                    }

                    PhotoViewerFragment pvf = (PhotoViewerFragment) fragment;

                    if (i != selectedIndex && pvf != null) {
                        pvf.setCaptionsVisible(captionsVisible, false);
                    }
                }

                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 sets the wallpaper and 3 shares the
     * current page; 2 is consumed with no action, and other groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = pager.getCurrentItem();
        boolean result = false;

        if (index != -1) {
            Intent intent;

            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        checkPermissionThenSetWallpaper();
                    }

                    result = true;
                    break;
                case 2:
                    result = true;
                    break;
                case 3:
                    if (shareEnabled) {
                        intent = createShareChooser(index);

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }

                    result = true;
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    /**
     * Items are told apart only by group id (1 wallpaper, 3 share); every item id is 0.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * The caption flag is restored before the adapter exists, so the first fragments it builds
     * already match. The receiver is registered here and unregistered in onDestroy. The adapter is
     * attached before the start page is chosen, because setCurrentItem needs it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity();
        // A saved state without the key gives true; with no saved state at all, captionsEnabled is
        // used.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

        imageCache = AdManager.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // Create the pager adapter
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager, attaching the adapter
        pager = findViewById(R.id.pager);

        // Add a 16dp page margin
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        // The cast drops any fraction: at density 2.0 the margin is 32 px, at 1.5 it is 24 px.
        pager.setPageMargin(pixels);

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (restoreIndex) {
            int newIndex = -1;
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                // -1 means no start page was requested, in which case pager.setCurrentItem is not called.
                newIndex = extras.getInt("index_position", -1);
            }

            if (newIndex != -1) {
                // false selects the start page without a scroll animation.
                pager.setCurrentItem(newIndex, false);
            }
        }

        final LinearLayout layout = findViewById(R.id.contentAdLayout);
        // Loads the content ad into this layout; reloadAds loads into the same layout again.
        AdLoader.loadAd(this, layout, AdConfigs.AdUnitIds.CONTENT);
    }

    /**
     * Maps each unpinned detail theme to its pinned form and leaves every other theme unchanged.
     */
    @Override
    protected final int getThemeStyle() {
        int result = super.getThemeStyle();

        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else
        if (result == R.style.DetailOverrides_UnpinnedNoImage) result = R.style.DetailOverrides_PinnedNoImage;

        return result;
    }

    @Override
    protected final boolean checkPermissions() {
        // Uses the static helper with the permission name "none".
        return permissionHelper.check(this, "none");
    }

    @Override
    protected final String getContentType() {
        return "Photo";
    }

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery185449_activity_title);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public final void reloadAds() {
        super.reloadAds();
        // Reloads the content ad into the same layout that onCreate used.
        AdLoader.loadAd(this,
                findViewById(R.id.contentAdLayout), AdConfigs.AdUnitIds.CONTENT);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Inflates the options menu, removes the items whose feature is off, then adds a share action
     * that is always shown with its icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);

            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reads the caption flag again after onCreate, defaulting to true when the key is missing.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate so the receiver is not left registered
        // after the activity is gone.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only request code 2 is handled here; a cancelled request gives an empty grantResults, and
     * then nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaperFromAssets(pager.getCurrentItem());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the caption flag under the key that onCreate and onRestoreInstanceState read
        // back.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
