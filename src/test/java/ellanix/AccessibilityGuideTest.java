package ellanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.module.accelerate.accessbility.DXAccessibilityService;
import com.daldato.optimizer.module.accelerate.accessbility.SettingsScreenShadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * The accessibility guide with the service off: it opens the accessibility settings with its
 * guide bar over them, and brings the app back once the user has switched the service on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsScreenShadows.ConnectedService.class)
public class AccessibilityGuideTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        ReflectionHelpers.setStaticField(LocalBroadcastHelper.class, "instance", null);
    }

    @Test
    public void opensSettingsAndReturnsWhenTheServiceConnects() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(2, DXAccessibilityService.getServiceStatus(app));

        new AccessibilityGuideReceiver(screen).checkAndShowGuide();

        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", settings.intent.getAction());
        assertEquals(101, settings.requestCode);
        assertEquals(1, guideBars().size());

        // The user switches the service on in the settings: the system connects it.
        DXAccessibilityService service = Robolectric.setupService(DXAccessibilityService.class);
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        shadowOf(Looper.getMainLooper()).idle();

        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(screen.getClass().getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("srvconn", false));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(SuperAccPrefs.isAccServiceRun(app));

        // The bar goes by itself after 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, guideBars().size());
    }

    /**
     * The windows on screen that are the guide bar (the screen's own window is one too).
     */
    private List<View> guideBars() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> bars = new ArrayList<View>();
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (window.findViewById(R.id.guide_close) != null) {
                bars.add(window);
            }
        }
        return bars;
    }
}
