package com.mivorio.dev700274.app893902;

import android.support.v4.content.FileProvider;

/**
 * Serves files of the app's files folder (res/xml/shared_files.xml), read only, to the apps that the sharing
 * intent grants.
 */
public class FileProviderWrapper extends FileProvider {
}
