/*
 * Reads the proxy host, port, user and password of the preferred APN from the telephony provider,
 * but only while the active network is mobile. It returns null on any other network, when no row
 * exists, or on any failure.
 */
package ellanix;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

class ApnProxyProvider implements ProxyProvider {

    final AbstractUpdater manager;
    private final Uri apnUri;

    ApnProxyProvider(AbstractUpdater manager) {
        this.manager = manager;
        apnUri = Uri.parse("content://telephony/carriers/preferapn");
    }

    @Override
    public ProxyConfig getProxy() {
        ConnectivityManager cm = (ConnectivityManager) manager.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no active network, which falls through to the final null
        // return.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Only mobile connections carry an APN proxy
        if (ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE) {
            Cursor cursor = null;
            try {
                String proxy;
                int port;
                String username;
                String password;
                cursor = manager.context.getContentResolver().query(apnUri, null, null, null, null);
                if (cursor != null) {
                    // Only the first row of the preferred-APN query is used.
                    if (cursor.moveToFirst()) {
                        proxy = cursor.getString(cursor.getColumnIndex("proxy"));
                        port = cursor.getInt(cursor.getColumnIndex("port"));
                        username = cursor.getString(cursor.getColumnIndex("user"));
                        password = cursor.getString(cursor.getColumnIndex("password"));
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
                return new ProxyConfig(proxy, port, username, password);
            } catch (Exception e) {
                // Any failure, such as lacking permission to read the provider, gives null instead
                // of propagating.
                e.printStackTrace();
                return null;
            } finally {
                // This runs on every path, including the early null returns inside try, so the
                // cursor is always closed.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
