/*
 * Exposes files packaged in the app's assets through a content provider, so another app given a
 * content URI can open the asset and learn its MIME type. openAssetFile turns the URI path into an
 * asset name and returns that asset's descriptor. getType guesses the type from the file
 * extension. query, insert, delete and update return null or 0 and change nothing.
 */
package com.zenbevio.nativeshare;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the app's assets as content://<authority>/<asset path>, the URIs that NativeShare.ShareWithAssetsImage builds.
 */
public class AssetsProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // The URI path keeps its leading slash, so /images/share.png becomes images/share.png,
            // the relative name AssetManager expects. openFd throws IOException for an asset
            // stored compressed in the package.
            return getContext().getAssets().openFd(uri.getPath().substring(1));
        } catch (IOException e) {
            // openAssetFile may only throw FileNotFoundException, so the I/O failure is wrapped
            // with the URI for context.
            throw new FileNotFoundException(uri + ": " + e);
        }
    }

    @Override
    public String getType(Uri uri) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
