package ellanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.FileServer;

/**
 * What the download tests share: the main process's download service bound, a network and an SD
 * card, the download hosts served by the stand-in FileServer (as the HTTP proxy), and real APKs
 * made with Debian's aapt.
 */
public final class DownloadTestSupport {

    /**
     * Binds the download service, resets the shared download notification state and gives the
     * device a Wi-Fi network and a mounted SD card.
     */
    public static void setUp(Application app) throws Exception {
        MainProcessServiceTest.bindMainProcessService(app);
        synchronized (DownloadNotifier.lock) {
            DownloadNotifier.pendingDownloads.clear();
            DownloadNotifier.totalSize = 0;
            DownloadNotifier.totalDownloaded = 0;
        }
        DownloadNotifier.reset();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Serves the files of folder to every http URL. */
    public static FileServer serve(File folder) throws Exception {
        FileServer server = FileServer.start(folder);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    public static void stopServing(FileServer server) {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** Writes size random bytes to file and returns them. */
    public static byte[] writeRandom(File file, int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return bytes;
    }

    /**
     * A real APK of package pkg (label, versionCode), carrying an asset of padding random bytes so
     * that its download takes many reads.
     */
    public static File buildApk(File dir, String pkg, int versionCode, String label, int padding)
            throws Exception {
        File manifest = new File(dir, "AndroidManifest.xml");
        FileOutputStream out = new FileOutputStream(manifest);
        out.write(("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + pkg + "\" android:versionCode=\"" + versionCode + "\""
                + " android:versionName=\"1." + versionCode + "\">"
                + "<application android:label=\"" + label + "\" /></manifest>").getBytes("UTF-8"));
        out.close();
        File assets = new File(dir, "assets");
        assets.mkdir();
        writeRandom(new File(assets, "padding.bin"), padding);
        File apk = new File(dir, pkg + ".apk");
        Process aapt = new ProcessBuilder("/usr/bin/aapt", "package", "-f", "-0", "bin",
                "-M", manifest.getPath(), "-A", assets.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .redirectErrorStream(true).start();
        assertEquals(0, aapt.waitFor());
        return apk;
    }

    /**
     * Runs the main looper until condition holds (the download service and the pools work on their
     * own threads); fails after 20 s.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
