package ellanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.lib.apkdownloader.DownloadInfo;
import com.daldato.optimizer.download.InstallConfirmActivity;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemClock;

import standin.FileServer;

/**
 * An APK download started with startDownloadWithWarning shows the ongoing notification with its
 * percent, ends and installs; a failed one shows the failure notification; an APK signed otherwise
 * than the installed app is installed only once the user confirms.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadNotifierTest {

    private static final String PKG = "org.example.tiny";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private ShadowNotificationManager notifications;
    private File served;
    private FileServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DownloadTestSupport.setUp(app);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        served = tmp.newFolder("served");
        server = DownloadTestSupport.serve(served);
    }

    @After
    public void tearDown() {
        DownloadTestSupport.stopServing(server);
    }

    private DownloadInfo downloadOf(String file) throws Exception {
        DownloadInfo info = new DownloadInfo();
        info.project = "toolbox";
        info.pkgName = PKG;
        info.appName = "Tiny";
        info.apkUrl = "http://apps.example.com/" + file;
        info.savePath = tmp.newFolder().getPath();
        return info;
    }

    /**
     * The package manager's view of the APK at path: signed with signature. (The platform reads
     * an archive's signatures with native zip code that Robolectric lacks.)
     */
    private void signArchive(String path, String signature) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = PKG;
        archive.signatures = new Signature[] { new Signature(signature) };
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(path, archive);
    }

    private Notification installingNotification() {
        for (StatusBarNotification n : notifications.getActiveNotifications()) {
            if (n.getId() > 100000) {
                return n.getNotification();
            }
        }
        return null;
    }

    private Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(sent.getAction())) {
                last = sent;
            }
        }
        return last;
    }

    /**
     * Holds the download at its first progress past half, and again at the next one, so that the
     * test can let the notification's 1.5 s throttle pass and then read the notification. It is
     * told of each step before the progress listener is.
     */
    static class Stepper extends DownloadListener {
        final CountDownLatch halfway = new CountDownLatch(1);
        final CountDownLatch goOn = new CountDownLatch(1);
        final CountDownLatch nextStep = new CountDownLatch(1);
        final CountDownLatch checked = new CountDownLatch(1);
        volatile int halfwayPercent;
        private int step;

        @Override
        public void onQueued(boolean joined, int state) {
        }

        @Override
        public void onNamedProgress(String pkgName, long downloaded, long total, int state) {
        }

        @Override
        public void onProgress(long downloaded, long total, int state) {
            try {
                if (step == 0 && downloaded * 2 >= total) {
                    step = 1;
                    halfwayPercent = DownloadHelper.calculatePercent(total, downloaded);
                    halfway.countDown();
                    goOn.await(20, TimeUnit.SECONDS);
                } else if (step == 1) {
                    step = 2;
                    nextStep.countDown();
                    checked.await(20, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onDownloadEnd(String path, boolean success, int state, String msg, int reason) {
        }
    }

    @Test
    public void aDownloadShowsItsPercentEndsAndInstallsTheApk() throws Exception {
        File apk = DownloadTestSupport.buildApk(tmp.newFolder(), PKG, 7, "Tiny", 300 * 1024);
        apk.renameTo(new File(served, "tiny.apk"));
        DownloadInfo info = downloadOf("tiny.apk");
        final String path = new File(info.savePath, PKG + ".apk").getPath();
        signArchive(path, "0a0b0c0d");
        // No throttled progress update is shown before the clock moves on.
        DownloadNotifier.lastNotifyTime = SystemClock.elapsedRealtime();
        Stepper stepper = new Stepper();

        DownloadNotifier.startDownloadWithWarning(DownloadNotifier.getDownloader(app), info, stepper, true);

        // Queued: the ongoing notification names the app, at 0 %.
        assertTrue(stepper.halfway.await(20, TimeUnit.SECONDS));
        Notification ongoing = notifications.getNotification(19);
        assertEquals(Notification.FLAG_ONGOING_EVENT, ongoing.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals("Downloading Tiny", ongoing.tickerText.toString());
        View content = ongoing.contentView.apply(app, new FrameLayout(app));
        assertEquals("Downloading Tiny", ((TextView) content.findViewById(R.id.title)).getText().toString());
        assertEquals(0, ((ProgressBar) content.findViewById(R.id.progress_bar)).getProgress());

        // Past half, after the throttle: the notification shows the percent.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        stepper.goOn.countDown();
        assertTrue(stepper.nextStep.await(20, TimeUnit.SECONDS));
        content = notifications.getNotification(19).contentView.apply(app, new FrameLayout(app));
        int percent = ((ProgressBar) content.findViewById(R.id.progress_bar)).getProgress();
        assertTrue(percent >= 50 && percent < 100);
        assertEquals(stepper.halfwayPercent, percent);
        stepper.checked.countDown();

        // Ended: the notification goes, and the platform installer opens on the APK.
        DownloadTestSupport.waitFor("the installer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null && installingNotification() != null;
            }
        });
        assertNull(notifications.getNotification(19));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(new File(path)), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("Installing Tiny…", installingNotification().tickerText.toString());
        assertEquals(PKG, lastBroadcast("com.daldato.optimizer.action.APK_INSTALL_BG_S")
                .getStringExtra("extra.pkg"));

        // The user installs it: the installing notification gives way to the installed one.
        PackageInfo installed = new PackageInfo();
        installed.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(installed);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        DownloadTestSupport.waitFor("the installed notification", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifications.getNotification(31) != null;
            }
        });
        assertNull(installingNotification());
        assertTrue(notifications.getNotification(31).tickerText.toString().endsWith(" installed"));
        assertTrue(lastBroadcast("com.daldato.optimizer.action.APK_INSTALL_BG_F")
                .getBooleanExtra("extra.success", false));
    }

    @Test
    public void aFailedDownloadShowsTheFailureNotification() throws Exception {
        DownloadInfo info = downloadOf("missing.apk");

        DownloadNotifier.startDownloadWithWarning(DownloadNotifier.getDownloader(app), info,
                BinderBridge.noOpCallback, true);

        DownloadTestSupport.waitFor("the failure notification", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifications.getNotification(20) != null;
            }
        });
        assertNull(notifications.getNotification(19));
        Notification failed = notifications.getNotification(20);
        assertEquals("Download of Tiny failed", failed.tickerText.toString());
        View content = failed.contentView.apply(app, new FrameLayout(app));
        assertEquals("Download failed", ((TextView) content.findViewById(R.id.title)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anApkSignedOtherwiseThanTheInstalledAppIsInstalledOnlyOnceConfirmed() throws Exception {
        File apk = DownloadTestSupport.buildApk(tmp.newFolder(), PKG, 8, "Tiny", 1024);
        signArchive(apk.getPath(), "0a0b0c0d");
        PackageInfo installed = new PackageInfo();
        installed.packageName = PKG;
        installed.signatures = new Signature[] { new Signature("0102030405") };
        shadowOf(app.getPackageManager()).installPackage(installed);

        DownloadNotifier.installApk(app, "toolbox", PKG, "Tiny", apk.getPath());

        // Not installed yet: the confirm screen opens.
        Intent confirm = shadowOf(app).getNextStartedActivity();
        assertEquals(InstallConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        InstallConfirmActivity activity = Robolectric.buildActivity(InstallConfirmActivity.class, confirm)
                .setup().get();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString()
                .startsWith("Tiny is signed otherwise"));
        assertNull(shadowOf(app).getNextStartedActivity());

        dialog.findViewById(R.id.ok_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertTrue(activity.isFinishing());
        // Confirmed: no failed result is reported.
        assertNull(lastBroadcast("com.daldato.optimizer.action.APK_INSTALL_BG_F"));
    }
}
