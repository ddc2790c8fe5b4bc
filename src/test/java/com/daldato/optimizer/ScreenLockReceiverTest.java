package com.daldato.optimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import ellanix.SuperAccPrefs;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Unlocking the screen installs the downloaded recommended APK that is not installed yet. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockReceiverTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unlockOpensInstallOfDownloadedApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = buildApk();
        SuperAccPrefs.setSuperAccResultApkPath(app, apk.getPath());
        SuperAccPrefs.setSuperAccResultChecked(app, true);

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = null;
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(started.getAction()) && Uri.fromFile(apk).equals(started.getData())) {
                install = started;
            }
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertFalse(SuperAccPrefs.isSuperAccResultChecked(app));
    }

    /** A real APK holding only a manifest, packaged with aapt. */
    private File buildApk() throws Exception {
        File dir = tmp.newFolder();
        File manifest = new File(dir, "AndroidManifest.xml");
        FileOutputStream out = new FileOutputStream(manifest);
        out.write(("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"org.example.rec\" android:versionCode=\"1\" android:versionName=\"1.0\">"
                + "<application android:label=\"Rec\" /></manifest>").getBytes("UTF-8"));
        out.close();
        File apk = new File(dir, "rec.apk");
        Process aapt = new ProcessBuilder("/usr/bin/aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .redirectErrorStream(true).start();
        assertEquals(0, aapt.waitFor());
        return apk;
    }
}
