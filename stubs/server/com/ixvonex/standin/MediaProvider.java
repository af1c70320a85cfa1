/*
 * Stand-in for the device's media store (the "media" content provider), which Robolectric does not
 * have. Starting a camera intent with a file:// output makes Intent.migrateExtraStreamToClipData
 * ask it to scan that file (MediaStore.scanFile); this one finds no picture there, so the intent
 * keeps its file URI. Tests install it with MediaProvider.install().
 */
package com.ixvonex.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.Robolectric;

public final class MediaProvider extends ContentProvider {
    public static void install() {
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        return new Bundle();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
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
