package com.daldato.optimizer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.daldato.optimizer.engine.EngineIntentService;
import com.daldato.optimizer.module.accelerate.accessbility.DXAccessibilityService;
import com.daldato.optimizer.processeshost.MainProcessService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import ellanix.MainProcessClient;

/** The manifest's Application starts the engine, the main process and the accessibility service. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class OptimizerAppTest {

    private Application app;

    @Before
    public void setUp() {
        // The client outlives a test's Application; the start below makes a fresh one.
        ReflectionHelpers.setStaticField(MainProcessClient.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
    }

    /** Under Robolectric (API 35, no root) the accessibility service is supported and started. */
    @Test
    public void appStartStartsEngineMainProcessAndAccessibility() {
        assertTrue(app instanceof OptimizerApp);
        List<Intent> started = shadowOf(app).getAllStartedServices();
        assertTrue(has(started, EngineIntentService.class.getName(), "com.daldato.optimizer.engine.action.APP_START"));
        assertTrue(has(started, MainProcessService.class.getName(), null));
        assertTrue(has(started, DXAccessibilityService.class.getName(), null));
        // Robolectric lists the intent of a bindService among the started ones.
        assertTrue(has(started, null, "com.daldato.optimizer.action.MAIN_PROCESS_SERVICE"));
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());

        boolean connectivity = false;
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            connectivity |= receiver.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        assertTrue(connectivity);
    }

    private static boolean has(List<Intent> intents, String className, String action) {
        for (Intent intent : intents) {
            String component = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            if ((className == null ? component == null : className.equals(component))
                    && (action == null ? intent.getAction() == null : action.equals(intent.getAction()))) {
                return true;
            }
        }
        return false;
    }
}
