package com.daldato.optimizer.module.accelerate.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import ellanix.AccProviderBase;
import ellanix.GameAccWhiteListProvider;

/**
 * Provider of the game acceleration app list (columns pkgname, status). The rows live in
 * GameAccWhiteListProvider's file; every write notifies CONTENT_URI's observers.
 */
public class AccContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.daldato.optimizer.module.accelerate.provider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/game_acc_white_list");
    private AccProviderBase table;

    @Override
    public boolean onCreate() {
        this.table = new GameAccWhiteListProvider(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return this.table.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = this.table.insert(uri, values);
        notifyChange();
        return result;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int count = this.table.bulkInsert(uri, values);
        notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = this.table.delete(uri, selection, selectionArgs);
        notifyChange();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = this.table.update(uri, values, selection, selectionArgs);
        notifyChange();
        return count;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
    }
}
