package ellanix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.baidu.mobilesecurity.accelerate.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Images of list rows given by URL (an app's icon): each URL is fetched over HTTP when its image
 * is not in memory and no fetch of it is running, on the background pool, and its image kept in
 * memory. A view shows the default app icon until the image of the URL it was last given is there.
 */
public class ImageCache {
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    /** The images, by URL, up to 4 MB. */
    private static final LruCache<String, Bitmap> images = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String url, Bitmap image) {
            return image.getByteCount();
        }
    };

    /** The URLs being fetched, each with the views waiting for it. */
    private static final HashMap<String, List<ImageView>> waiting = new HashMap<String, List<ImageView>>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageCache(Context context) {
    }

    /**
     * Shows the image at url in view: at once when it is in memory, else once it is fetched (if
     * view has not been given another URL by then).
     */
    public void loadImage(String url, ImageView view) {
        view.setTag(url);
        Bitmap image = images.get(url);
        if (image != null) {
            view.setImageBitmap(image);
            return;
        }
        view.setImageResource(R.drawable.def_app_icon);
        synchronized (waiting) {
            List<ImageView> views = waiting.get(url);
            if (views != null) {
                views.add(view);
                return;
            }
            views = new ArrayList<ImageView>();
            views.add(view);
            waiting.put(url, views);
        }
        ThreadPools.getInstance().executeBkg(new Fetch(url));
    }

    private static Bitmap fetch(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            in = conn.getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Logger.warn("ImageCache", "cannot fetch " + url + ": " + e);
            return null;
        } finally {
            IoUtils.close(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Fetches one URL and shows its image in the views waiting for it.
     */
    private class Fetch implements Runnable {
        private final String url;

        Fetch(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            final Bitmap image = fetch(url);
            if (image != null) {
                images.put(url, image);
            }
            final List<ImageView> views;
            synchronized (waiting) {
                views = waiting.remove(url);
            }
            if (image == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (ImageView v : views) {
                        if (url.equals(v.getTag())) {
                            v.setImageBitmap(image);
                        }
                    }
                }
            });
        }
    }
}
