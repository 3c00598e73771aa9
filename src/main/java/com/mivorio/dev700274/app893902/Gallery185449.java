/*
 * Shows a grid of bundled image assets and lets the user open one, set it as wallpaper or share
 * it. onCreate registers a wallpaper-changed receiver, sizes grid cells from the display and
 * attaches PhotoAdapter. Its view holders send taps to onPhotoClick and build a context menu in
 * which the group id picks the action and the item id carries the adapter position. The wallpaper
 * action checks the storage write permission first, possibly through a rationale dialog and
 * onRequestPermissionsResult. It then copies the asset into a public pictures folder, registers it
 * with the media store and offers it through an attach-data chooser, or streams it into
 * WallpaperManager directly. The wallpaperPending flag, shared with WallpaperReceiver, decides
 * whether a success toast appears when the system reports the change.
 */
package com.mivorio.dev700274.app893902;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery185449 extends MivorioActivity implements PhotoClickListener {
    /**
     * Computed once, when the class loads, from LicenseChecker.isRestricted(). Because it is
     * static, PhotoViewHolder reads the same value to decide which context menu entries exist, and
     * every wallpaper method checks it before doing anything.
     */
    private static boolean wallpaperEnabled = !LicenseChecker.isRestricted();
    /**
     * Nothing in this class reassigns it. Holders and onContextItemSelected read it to show and
     * run the share action.
     */
    private static boolean shareEnabled = true;

    /**
     * Shared by all instances and used only by isNavigationEnabled.
     */
    private static MivorioActivity.NavigationHelper helper = new MivorioActivity.NavigationHelper();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    PhotoAdapter adapter;

    /**
     * -1 means not resolved yet. onCreate fills it from ContentIndex.find only while it still
     * holds -1.
     */
    int contentIndex = -1;
    private int selectedIndex = -1;

    /**
     * Holds the context menu item id, which is the adapter position, across an asynchronous
     * permission request, so onRequestPermissionsResult can apply the wallpaper to the same photo.
     */
    private int selectedPosition;

    /**
     * Set to true just before WallpaperManager.setStream and cleared on IOException or by
     * WallpaperReceiver after its toast. A wallpaper change broadcast that arrives while this is
     * false shows nothing.
     */
    private boolean wallpaperPending = false;
    /**
     * One receiver per activity instance. onCreate registers it and onDestroy unregisters it, so
     * the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    
	@Override
    public final void onPhotoClick(int position) {
		// The position comes from getAdapterPosition and is passed through unchanged, including
		// RecyclerView.NO_POSITION (-1).
		showContent(position);
    }
	
    /**
     * Resolves the detail activity by class name at run time. If the class cannot be loaded, the
     * exception is swallowed and the tap does nothing. CLEAR_TOP brings an existing instance of
     * that activity to the top instead of stacking another, and "index_position" tells it which
     * photo to show.
     */
    private void showContent(int position) {
        try {
            Class<?> c = Class.forName("com.mivorio.dev700274.app893902.Gallery185449_Content");
            Intent i = new Intent(this, c);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", position);
            ActivityNavigator.start(this, i);
        }
        catch (ClassNotFoundException e1) {
        }
    }

    /**
     * Filled in by onCreate from the display size. It becomes the thumbnail edge length passed to
     * PhotoAdapter.
     */
    private int itemWidth = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing decoration. 0 and any other value select a single-column list.
     */
    private int layoutMode = 1;

    @Override
    protected final boolean isDetailScreen() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getAnalyticsName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery185449_activity_title);
    }

    @Override
    protected final boolean isNavigationEnabled() {
        return helper.isType(this, "none");
    }

    @Override
    protected final void setLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void setupAds() {
        super.setupAds();

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdLayout);
    }

    /**
     * Stored in a field because the rationale dialog's listener reads it later, when the user
     * presses OK. The value 2 is the one onRequestPermissionsResult handles.
     */
    int permissionRequestCode;

    private Uri saveAssetToPictures(int photoId, boolean useParentDir) {
        String assetPath = getAssetPath(photoId);
        File output = null;
        if(assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if(assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its leading dot, for example ".png", so uniqueFilePath can
                // append it directly.
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                if(useParentDir) {
                    if(fileName != null && !"".equals(fileName)) {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                    else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                }
                else {
                    if(fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File pictureFolder;
                // FROYO and later ask the platform for the public pictures directory. Older builds
                // build the same path by hand under the external storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictureFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Rainbow Nice Wallpaper");
                }
                else {
                    pictureFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Rainbow Nice Wallpaper");
                }
                // Creates the folder and any missing parents the first time an image is saved.
                if(!pictureFolder.exists()) {
                    pictureFolder.mkdirs();
                }

                String imagePath = pictureFolder.getAbsolutePath();
                if(imagePath != null) {
                    imagePath = uniqueFilePath(imagePath, fileName, fileExtension);
                }

                Uri mediaUri;
                if(imagePath != null) {
                    mediaUri = Uri.parse(imagePath);
                    if(mediaUri != null) {
                        output = new File(mediaUri.getPath());
                    }
                }
                else {
                    mediaUri = null;
                }

                if(output != null) {
                    try {
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(afd, output);
                        // The media scanner broadcast carries the file uri so that gallery apps,
                        // and the query in findOrInsertMediaUri, can find the new image.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri));
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy is not offered to other apps.
                        mediaUri = null;
                    }
                }
                return mediaUri;
            }
        }
        return null;
    }

    // look the file up in the media store, inserting it if it is
    // missing, and return its uri
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {
        final String picturePath = imageFile.getAbsolutePath();
        final ContentResolver resolver = context.getContentResolver();
        // Matches the DATA column exactly against the absolute path. When a row exists, its _ID is
        // appended to the external images uri, so an id of 42 gives ".../images/media/42".
        // Otherwise a row is inserted only if the file exists on disk, and null is returned when
        // it does not. The finally block closes the cursor on every return path.
        Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[]{ MediaStore.Images.Media._ID },
            MediaStore.Images.Media.DATA + "=? ", new String[] { picturePath }, null);
        try {
            if(c != null && c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(MediaStore.Images.Media._ID);
                int id = c.getInt(columnIndex);
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
            else if(imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, picturePath);
                return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        } finally {
            if(c != null)
                c.close();
        }
        return null;
    }

    private static String uniqueFilePath(String parentDirectory, String name, String suffix) {
        String uniqueName = name + suffix;
        File ret = new File(parentDirectory, uniqueName);
        int n = 0;
        while(ret.exists()) {
            ++n;
            uniqueName = name + n + suffix;
            ret = new File(parentDirectory, uniqueName);
        }
        return "file://" + parentDirectory + File.separator + uniqueName;
    }

    /**
     * Streams the asset into the file in 8 KB chunks. Any IOException is logged and rethrown, so
     * saveAssetToPictures can catch it and return null instead of a uri. The finally block closes
     * the input stream before the output stream, which also flushes the buffered output.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int read;
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            while((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(in != null)
                    in.close();
                if(out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * photoId is an adapter position and indexes the photo_files array directly, so it must lie
     * within that array. The file name is prefixed with the asset folder that the adapter also
     * uses for thumbnails.
     */
    private String getAssetPath(int photoId) {
        String[] files = getResources().getStringArray(R.array.Gallery185449_photo_files);
        if(files[photoId] != "") {
            return "Gallery185449/gallery_0/" + files[photoId];
        }
        return "";
    }

    /**
     * On GINGERBREAD and later, or when WallpaperHelper prefers the chooser, this hands off to
     * setAsImage. Only older builds stream the asset straight into WallpaperManager.
     */
    private void setAsWallpaper(int photoId) {
        if (wallpaperEnabled) {
            InputStream in;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.preferChooser()) {
                setAsImage(photoId);
            }
            else {
                String assetPath = getAssetPath(photoId);
                if (assetPath != "") {
                    try {
                        // Set before setStream so that the wallpaper-changed broadcast this call
                        // produces finds the flag already raised.
                        wallpaperPending = true;
                        in = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(in);
                        } finally {
                            // Closes the asset stream even if setStream throws. An IOException
                            // from either step reaches the outer catch.
                            in.close();
                        }
                        getString(R.string.Gallery185449_activity_title);
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Saves a copy of the asset, resolves its media store uri and offers it to other apps through
     * an ATTACH_DATA chooser. useParentDir is passed wallpaperEnabled, which is true inside this
     * guard, so the copy is named wallpaper with the asset's extension.
     */
    private void setAsImage(int photoId) {
        if (wallpaperEnabled) {
            InputStream in;
            String assetPath = getAssetPath(photoId);
            if (assetPath != "") {
                Uri useUri = saveAssetToPictures(photoId, wallpaperEnabled);
                // saveAssetToPictures returns null when the copy fails, which is reported to the
                // user the same way as a failed wallpaper.
                if (useUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File imageFile = new File(useUri.getPath());
                Uri mediaUri = findOrInsertMediaUri(this, imageFile);
                if (mediaUri != null) {
                    Intent chooserIntent;
                    Intent desktopIntent = new Intent("android.intent.action.ATTACH_DATA");
                    desktopIntent.setDataAndType(mediaUri, "image/*");
                    desktopIntent.putExtra("mimeType", "image/*");
                    // Grants the receiving app read and write access to the media store entry it
                    // is handed.
                    desktopIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    chooserIntent = Intent.createChooser(desktopIntent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getString(R.string.Gallery185449_activity_title);
                    try {
                        startActivity(chooserIntent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        if(WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        }
                        else {
                            try {
                                if(assetPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        in = getResources().getAssets().open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(in);
                                        } finally {
                                            in.close();
                                        }
                                        getString(R.string.Gallery185449_activity_title);
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // ignored
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Holders use the adapter position as the item id. An id of -1, which is what
        // getAdapterPosition gives when the holder has no position, goes straight to the
        // superclass.
        switch (item.getItemId()) {
            case -1:
                return super.onContextItemSelected(item);
        }
        // group ids: 1 = set as wallpaper, 3 = share
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Request code 2 is the case onRequestPermissionsResult handles. The position
                    // is saved so the result callback can find the photo again.
                    permissionRequestCode = 2;
                    selectedPosition = item.getItemId();
                    int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // If permission is already granted, the wallpaper is set at once. Otherwise a
                    // rationale dialog is shown when Android recommends one, and the request is
                    // made directly when it does not.
                    if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            final String grantRequest = getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener requestClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // Both dialog buttons share this listener, and only OK
                                    // triggers the request. Cancel just closes the dialog.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery185449.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(grantRequest)
                                    .setPositiveButton(android.R.string.ok, requestClickListener)
                                    .setNegativeButton(android.R.string.cancel, requestClickListener)
                                    .create()
                                    .show();
                        }
                        else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                    else {
                        setAsWallpaper(selectedPosition);
                    }
                }
                return true;
            // Group 2 is consumed here without any action.
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    Intent intent = null;
                    if (shareEnabled) {
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String assetPath = getAssetPath(item.getItemId());
                        if (assetPath != "") {
                            // The content uri is the provider authority followed by the asset
                            // path, for example
                            // ".../FileAssetProvider/Gallery185449/gallery_0/sunset.png". The MIME
                            // type is fixed at image/jpeg. If there is no asset path, intent stays
                            // null and no chooser opens.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev700274.app893902" + ".provider.FileAssetProvider/" + assetPath));
                            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before anything else in setup, to match the unregister call in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        if (this.contentIndex == -1) {
            this.contentIndex = ContentIndex.find(this);
        }
        this.initializeActivity();

        recyclerView = findViewById(R.id.recycler);
        if(recyclerView != null) {
            float horizontalSpacing = 4.0F;

            Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // The base width is one third of the shorter screen side. On a 1080x1920 display this
            // gives min(360, 640) = 360.
            this.itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // add a column when the screen width is not an exact multiple of the item width
            spanCount = display.getWidth() /itemWidth;
            if(spanCount < (double) display.getWidth() / (double) itemWidth) {
                ++spanCount;
            }
            // Spreads the width evenly over the chosen columns. For 1080 wide: 1080/360 = 3
            // exactly, so there are 3 columns of 360. For 1920 wide: 1920/360 = 5 with a
            // remainder, so there are 6 columns of 1920/6 = 320.
            this.itemWidth = display.getWidth() /spanCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter receives the cell width as the square thumbnail size, and receives this
            // activity as the listener that onPhotoClick serves.
            adapter = new PhotoAdapter(this, itemWidth, this);
            if(layoutMode == 1) {
                // Spacing applies only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, horizontalSpacing));
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reads and clears the outer activity's wallpaperPending flag. A toast therefore appears once
     * per wallpaper this activity set, and not for changes made elsewhere.
     */
    final class WallpaperReceiver extends BroadcastReceiver {

        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Shows one item per entry of the photo index array and loads each thumbnail from imageCache
     * by asset path. Positions in this array are also used as indexes into photo_files by
     * getAssetPath and the share path, so the two arrays are expected to line up.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private AdManager imageCache = null;
        int photoArrayId = R.array.Gallery185449_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoPaths;
        private int thumbnailSize;
        private PhotoClickListener clickListener;

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoViewHolder(View view, int thumbnailSize, PhotoClickListener listener) {
                super(view);
                this.listener = listener;
                view.setOnClickListener(this);
                // The context menu listener is attached only when at least one action is enabled,
                // so a long press shows nothing otherwise.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes the thumbnail a square with the given edge length.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    int position = this.getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The group id picks the action (1 is wallpaper, 3 is share) and the item id
                // carries the position. onContextItemSelected relies on both.
                int position = this.getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }

        @Override
        public final int getItemCount() {
            // The count is fixed when the constructor reads the array.
            return photoPaths.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
            if(photoHolder != null) {
                if(photoHolder.thumbnail != null) {
                    // The tag is set to the path before asking the cache. When a drawable comes
                    // back at once, it is shown and the tag is cleared. A null result leaves the
                    // tag set and the view's current drawable untouched here.
                    String photoPath = "Gallery185449/gallery_0/" + photoPaths[position];
                    ThumbnailRequest request = new ThumbnailRequest(photoHolder.thumbnail, photoPath);
                    photoHolder.thumbnail.setTag(photoPath);
                    BitmapDrawable photo = imageCache.getDrawable(photoPath, request);
                    if (photo != null) {
                        photoHolder.thumbnail.setImageDrawable(photo);
                        photoHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        /**
         * Reads the path array once, so the adapter's contents stay the same for its whole life.
         */
        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = AdManager.getInstance(context);

            resources = context.getResources();
            photoPaths = resources.getStringArray(photoArrayId);

            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }
    }
}
