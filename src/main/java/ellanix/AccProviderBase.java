package ellanix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * A table served by AccContentProvider: the provider's data calls, on a context.
 */
public abstract class AccProviderBase {
    protected Context context;

    public AccProviderBase(Context context) {
        this.context = context;
    }

    public abstract Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    public abstract Uri insert(Uri uri, ContentValues values);

    public abstract int bulkInsert(Uri uri, ContentValues[] values);

    public abstract int delete(Uri uri, String selection, String[] selectionArgs);

    public abstract int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);
}
