package com.daldato.optimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import ellanix.DownloadTestSupport;
import ellanix.SuperAccPrefs;

import java.io.File;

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
        File apk = DownloadTestSupport.buildApk(tmp.newFolder(), "org.example.rec", 1, "Rec", 0);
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
}
