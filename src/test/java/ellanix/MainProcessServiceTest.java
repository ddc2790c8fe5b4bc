package ellanix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.daldato.lib.apkdownloader.DownloadInfo;
import com.daldato.optimizer.processeshost.MainProcessService;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FileServer;

/**
 * The main-process service bound by MainProcessClient hands out its sub-binders to a worker
 * thread, and its download service fetches a file over HTTP (from the stand-in server, reached as
 * the HTTP proxy) and reports progress and the end.
 */
@RunWith(RobolectricTestRunner.class)
public class MainProcessServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    /** The service is bound the way MainProcessClient binds it (by its action, in this package). */
    static void bindMainProcessService(Application app) throws Exception {
        AppContextHolder.init(app);
        for (Class<?> singleton : new Class<?>[] { MainProcessClient.class, PrimaryBinder.class,
                SettingsBinder.class }) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Intent intent = new Intent("com.daldato.optimizer.action.MAIN_PROCESS_SERVICE")
                .setPackage(app.getPackageName());
        MainProcessService service = Robolectric.buildService(MainProcessService.class, intent)
                .create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MainProcessService.class), service.onBind(intent));
        MainProcessClient.getInstance(app).connect();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T> T onWorkerThread(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<T>(work);
        new Thread(task, "test-worker").start();
        return task.get(10, TimeUnit.SECONDS);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        bindMainProcessService(app);
    }

    @Test
    public void aWorkerThreadGetsTheDownloadAntiSpamAndNotificationBinders() throws Exception {
        final MainProcessClient client = MainProcessClient.getInstance(app);
        IBinder download = onWorkerThread(new Callable<IBinder>() {
            @Override
            public IBinder call() throws Exception {
                return client.getMainBinder(true);
            }
        });
        IBinder antiSpam = onWorkerThread(new Callable<IBinder>() {
            @Override
            public IBinder call() throws Exception {
                return client.getSecondaryBinder(true);
            }
        });
        IBinder notification = onWorkerThread(new Callable<IBinder>() {
            @Override
            public IBinder call() throws Exception {
                return client.getTertiaryBinder(true);
            }
        });

        assertTrue(download instanceof PrimaryBinder);
        assertTrue(AntiSpamRemoteManagerStub.asInterface(antiSpam) instanceof AntiSpamServiceImpl);
        assertTrue(NotificationServiceProxy.asInterface(notification) instanceof SettingsBinder);
    }

    /** Records what the download service tells. */
    static class Recorder extends DownloadListener {
        final CountDownLatch ended = new CountDownLatch(1);
        volatile boolean queued;
        volatile int progressCalls;
        volatile long downloaded;
        volatile long total;
        volatile String path;
        volatile boolean success;
        volatile int endState;

        @Override
        public void onQueued(boolean joined, int state) {
            queued = !joined && state == 1;
        }

        @Override
        public void onNamedProgress(String pkgName, long downloaded, long total, int state) {
        }

        @Override
        public void onProgress(long downloaded, long total, int state) {
            progressCalls++;
            this.downloaded = downloaded;
            this.total = total;
        }

        @Override
        public void onDownloadEnd(String path, boolean success, int state, String msg, int reason) {
            this.path = path;
            this.success = success;
            this.endState = state;
            ended.countDown();
        }
    }

    @Test
    public void aDownloadFetchesTheFileAndReportsProgressAndTheEnd() throws Exception {
        File served = tmp.newFolder("served");
        new File(served, "apps").mkdir();
        byte[] apk = DownloadTestSupport.writeRandom(new File(served, "apps/tool.apk"), 300 * 1024);

        FileServer server = FileServer.start(served);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            final DownloadInfo info = new DownloadInfo();
            info.project = "toolbox";
            info.pkgName = "org.example.tool";
            info.appName = "Tool";
            info.apkUrl = "http://apps.example.com/apps/tool.apk";
            info.savePath = tmp.newFolder("downloads").getPath();
            final Recorder recorder = new Recorder();
            final DownloadManager downloader = BinderBridge.bindProxy(app);

            onWorkerThread(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    downloader.download(info, recorder);
                    return null;
                }
            });

            assertTrue(recorder.ended.await(20, TimeUnit.SECONDS));
            assertTrue(recorder.queued);
            assertTrue(recorder.progressCalls > 0);
            assertEquals(apk.length, recorder.downloaded);
            assertEquals(apk.length, recorder.total);
            assertTrue(recorder.success);
            assertEquals(6, recorder.endState);
            assertArrayEquals(apk, IoUtils.readFileBytes(new File(recorder.path)));
            assertFalse(new File(recorder.path + ".part").exists());
            int state = onWorkerThread(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    return downloader.queryDownload("toolbox", "org.example.tool").state;
                }
            });
            assertEquals(6, state);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop();
        }
    }
}
