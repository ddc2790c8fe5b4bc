package ellanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntentFactoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A real APK holding only this manifest, packaged with Debian's aapt. */
    private File buildApk() throws Exception {
        File dir = tmp.newFolder();
        File manifest = new File(dir, "AndroidManifest.xml");
        FileOutputStream out = new FileOutputStream(manifest);
        out.write(("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"org.example.tiny\" android:versionCode=\"7\" android:versionName=\"1.2.3\">"
                + "<application android:label=\"Tiny\" /></manifest>").getBytes("UTF-8"));
        out.close();
        File apk = new File(dir, "tiny.apk");
        Process aapt = new ProcessBuilder("/usr/bin/aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .redirectErrorStream(true).start();
        assertEquals(0, aapt.waitFor());
        return apk;
    }

    /** A predownloaded APK that parses gives its package and version and is installed with the platform installer on that file. */
    @Test
    public void aRealApkIsInstalledWithThePlatformInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = buildApk();

        ApkInfo info = PackageUtils.getApkInfo(app, apk.getPath());
        assertEquals("org.example.tiny", info.packageName);
        assertEquals("1.2.3", info.versionName);
        assertEquals(7, info.versionCode);

        Intent install = IntentFactory.resolveApk(app, apk.getPath());
        IntentFactory.startInstall(app, apk.getPath());

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(install.toUri(0), started.toUri(0));
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.fromFile(apk), started.getData());
        assertEquals("application/vnd.android.package-archive", started.getType());
    }

    /** A damaged download gives no install intent. */
    @Test
    public void aDamagedApkIsNotResolved() throws Exception {
        File bad = tmp.newFile("bad.apk");
        FileOutputStream out = new FileOutputStream(bad);
        out.write("not an apk".getBytes("UTF-8"));
        out.close();

        assertNull(IntentFactory.resolveApk(RuntimeEnvironment.getApplication(), bad.getPath()));
    }
}
