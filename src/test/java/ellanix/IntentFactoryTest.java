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


    /** A predownloaded APK that parses gives its package and version and is installed with the platform installer on that file. */
    @Test
    public void aRealApkIsInstalledWithThePlatformInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = DownloadTestSupport.buildApk(tmp.newFolder(), "org.example.tiny", 7, "Tiny", 0);

        ApkInfo info = PackageUtils.getApkInfo(app, apk.getPath());
        assertEquals("org.example.tiny", info.packageName);
        assertEquals("1.7", info.versionName);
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
