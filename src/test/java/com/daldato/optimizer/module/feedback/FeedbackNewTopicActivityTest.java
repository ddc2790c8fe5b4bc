package com.daldato.optimizer.module.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.Shots;

import ellanix.AppContextHolder;
import ellanix.ChoiceDialog;
import ellanix.CommonDialog;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FeedbackServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackNewTopicActivityTest {
    private FeedbackServer server;
    private Activity activity;
    private CommonDialog dialog;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        server = new FeedbackServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        open();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void open() {
        activity = Robolectric.buildActivity(FeedbackNewTopicActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (CommonDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens a picker and taps its row. */
    private ChoiceDialog pick(int pickerId, int row) {
        dialog.findViewById(pickerId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChoiceDialog picker = (ChoiceDialog) ShadowDialog.getLatestDialog();
        ListView list = (ListView) picker.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private void type(int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Presses Submit and waits until the answer has closed the screen. */
    private void submitAndWait() throws InterruptedException {
        dialog.findViewById(R.id.ok_btn).performClick();
        long end = SystemClock.uptimeMillis() + 10000;
        while (!activity.isFinishing() && SystemClock.uptimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void takesAgeAndGenderFromThePickers() throws Exception {
        Shots.save(dialog.getWindow().getDecorView(), "feedback.png");
        ChoiceDialog agePicker = pick(R.id.age_spinner, 2);
        assertFalse(agePicker.isShowing());
        assertEquals("19 to 25", ((Button) dialog.findViewById(R.id.age_spinner)).getText().toString());
        ChoiceDialog genderPicker = pick(R.id.gender_spinner, 1);
        assertFalse(genderPicker.isShowing());
        assertEquals("Female", ((Button) dialog.findViewById(R.id.gender_spinner)).getText().toString());

        // The age picker opens again on the age picked, checked.
        dialog.findViewById(R.id.age_spinner).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog again = ShadowDialog.getLatestDialog();
        ListView list = (ListView) again.findViewById(R.id.list);
        assertEquals(2, list.getCheckedItemPosition());
        Shots.save(again.getWindow().getDecorView(), "feedback_age_picker.png");
    }

    @Test
    public void refusesAnEmptyTextWithItsToast() {
        type(R.id.feedback, "   ");
        dialog.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Please write your feedback first.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(server.getFeedbacks().isEmpty());
    }

    @Test
    public void sendsAFilledOneToTheServer() throws Exception {
        pick(R.id.age_spinner, 2);
        pick(R.id.gender_spinner, 1);
        type(R.id.feedback, "The boost button is hard to find");
        type(R.id.contact, "ann@mail.example");
        submitAndWait();

        List<FeedbackServer.Feedback> received = server.getFeedbacks();
        assertEquals(1, received.size());
        assertEquals("The boost button is hard to find", received.get(0).text);
        assertEquals(22, received.get(0).age);
        assertEquals(-1, received.get(0).gender);
        assertEquals("ann@mail.example", received.get(0).contact);
        assertEquals("Thank you! Your feedback has been sent.", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void keepsTheInputsWhenTheServerFails() throws Exception {
        server.stop();
        pick(R.id.age_spinner, 4);
        type(R.id.feedback, "Crashes on start");
        type(R.id.contact, "555 0100");
        submitAndWait();
        assertEquals("Sending failed. Your feedback is kept, please try again later.",
                ShadowToast.getTextOfLatestToast());

        open();
        assertEquals("Crashes on start", ((EditText) dialog.findViewById(R.id.feedback)).getText().toString());
        assertEquals("555 0100", ((EditText) dialog.findViewById(R.id.contact)).getText().toString());
        assertEquals("36 to 45", ((Button) dialog.findViewById(R.id.age_spinner)).getText().toString());
    }
}
