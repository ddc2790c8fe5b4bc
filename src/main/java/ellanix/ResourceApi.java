package ellanix;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the resources a hybrid page asks for (Cordova 3's CordovaResourceApi): assets under
 * file:///android_asset/, plain files, content URIs.
 */
public class ResourceApi {

    public static final int URI_TYPE_FILE = 0;
    public static final int URI_TYPE_ASSET = 1;
    public static final int URI_TYPE_CONTENT = 2;
    public static final int URI_TYPE_UNKNOWN = -1;

    private static final String ASSET_PREFIX = "/android_asset/";

    private final Context context;

    public ResourceApi(Context context) {
        this.context = context;
    }

    public static int getUriType(Uri uri) {
        String scheme = uri.getScheme();
        if ("file".equals(scheme)) {
            String path = uri.getPath();
            if (path != null && path.startsWith(ASSET_PREFIX)) {
                return URI_TYPE_ASSET;
            }
            return URI_TYPE_FILE;
        }
        if ("content".equals(scheme)) {
            return URI_TYPE_CONTENT;
        }
        return URI_TYPE_UNKNOWN;
    }

    /**
     * No plugin remaps URIs here: the URI stays as it is.
     */
    public Uri remapUri(Uri uri) {
        return uri;
    }

    public ResourceReadResult openForRead(Uri uri, boolean skipThreadCheck) throws IOException {
        String path = uri.getPath();
        InputStream in;
        switch (getUriType(uri)) {
            case URI_TYPE_ASSET:
                in = context.getAssets().open(path.substring(ASSET_PREFIX.length()));
                break;
            case URI_TYPE_FILE:
                in = new FileInputStream(path);
                break;
            case URI_TYPE_CONTENT:
                in = context.getContentResolver().openInputStream(uri);
                return new ResourceReadResult(context.getContentResolver().getType(uri), in);
            default:
                throw new IOException("Cannot read " + uri);
        }
        return new ResourceReadResult(getMimeType(path), in);
    }

    private static String getMimeType(String path) {
        int dot = path.lastIndexOf('.');
        String ext = dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type != null ? type : "application/octet-stream";
    }
}
