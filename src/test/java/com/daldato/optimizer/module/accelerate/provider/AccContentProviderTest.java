package com.daldato.optimizer.module.accelerate.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game whitelist provider inserts, queries, updates and deletes rows. */
@RunWith(RobolectricTestRunner.class)
public class AccContentProviderTest {

    @Test
    public void insertsQueriesUpdatesAndDeletesRows() {
        Robolectric.setupContentProvider(AccContentProvider.class, AccContentProvider.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        RuntimeEnvironment.getApplication().deleteFile("game_acc_white_list_local.txt");

        resolver.insert(AccContentProvider.CONTENT_URI, row("org.example.game", "1"));
        resolver.insert(AccContentProvider.CONTENT_URI, row("org.example.news", "0"));
        assertEquals("1", status(resolver, "org.example.game"));
        Cursor all = resolver.query(AccContentProvider.CONTENT_URI, null, null, null, null);
        assertEquals(2, all.getCount());
        all.close();

        resolver.update(AccContentProvider.CONTENT_URI, row("org.example.game", "0"), null, null);
        assertEquals("0", status(resolver, "org.example.game"));

        assertEquals(1, resolver.delete(AccContentProvider.CONTENT_URI, null, new String[] { "org.example.game" }));
        assertEquals(0, resolver.delete(AccContentProvider.CONTENT_URI, null, null));
        assertEquals(null, status(resolver, "org.example.game"));
        assertEquals("0", status(resolver, "org.example.news"));
    }

    private static ContentValues row(String pkg, String status) {
        ContentValues values = new ContentValues();
        values.put("pkgname", pkg);
        values.put("status", status);
        return values;
    }

    private static String status(ContentResolver resolver, String pkg) {
        Cursor c = resolver.query(AccContentProvider.CONTENT_URI, new String[] { pkg }, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(1) : null;
        } finally {
            c.close();
        }
    }
}
