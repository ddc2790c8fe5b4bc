package com.daldato.optimizer.module.diagnostic.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.baidu.mobilesecurity.accelerate.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ellanix.AppContextHolder;
import ellanix.StatsReporter;

@RunWith(RobolectricTestRunner.class)
public class AntiUninstallAdminTest {
    private Application app;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(StatsReporter.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
    }

    /** Enabling the admin toasts each time; the warning screen comes only the first time. */
    @Test
    public void enablingShowsToastAndWarningOnce() {
        Intent enabled = new Intent("android.app.action.DEVICE_ADMIN_ENABLED");
        new AntiUninstallAdmin().onEnabled(app, enabled);

        assertEquals(app.getString(R.string.anti_uninstall_on), ShadowToast.getTextOfLatestToast());
        Intent warning = shadowOf(app).getNextStartedActivity();
        assertEquals(AntiUninstallAdminWarningActivity.class.getName(), warning.getComponent().getClassName());

        new AntiUninstallAdmin().onEnabled(app, enabled);
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The warning screen is its dialog; closing the dialog closes the screen.
        AntiUninstallAdminWarningActivity activity =
                Robolectric.buildActivity(AntiUninstallAdminWarningActivity.class, warning).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
