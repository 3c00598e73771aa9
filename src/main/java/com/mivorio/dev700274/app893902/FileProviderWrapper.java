package com.mivorio.dev700274.app893902;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.mivorio.dev700274.app893902.provider.FileAssetProvider;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves files of the app's files folder, read only, to the apps that the sharing intent grants:
 * content://[authority]/[file name].
 */
public class FileProviderWrapper extends FileAssetProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).appendPath(file.getName()).build();
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getFilesDir(), uri.getLastPathSegment());
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0,
                AssetFileDescriptor.UNKNOWN_LENGTH);
    }
}
