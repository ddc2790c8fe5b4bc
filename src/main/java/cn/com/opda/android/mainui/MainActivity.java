package cn.com.opda.android.mainui;

import ellanix.AccelerateActivity;

/**
 * The app's launcher screen (MAIN/LAUNCHER): the boost home screen itself, so that the float
 * window's extra ("extra_via_float_window"), CLEAR_TOP and onNewIntent reach AccelerateActivity.
 */
public class MainActivity extends AccelerateActivity {
}
