/*
 * Runs a floating memory and temperature badge as a Service, drawn over other apps with a
 * WindowManager overlay. onCreate builds the layout parameters and views and registers receivers;
 * onStartCommand starts the repeating handler loops. Nearly all work passes through the static
 * mHandler into dispatchMessage: view refresh, show and hide, foreground polling, memory checks
 * and edge snapping. Listener and receiver classes reach the window's private state through the
 * static accessors at the end. The window type stored in FloatWindowPrefs chooses whether the
 * badge is shown, how it is painted and what text an expansion shows.
 */
package com.daldato.optimizer.floatwindow;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.opda.android.mainui.MainActivity;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.ui.CircleProgress;

import ellanix.BatteryTemperatureReceiver;
import ellanix.UiHandler;
import ellanix.MessageCallback;
import ellanix.ExpandUpdateListener;
import ellanix.FloatWindowAnimationListener;
import ellanix.FloatWindowPrefs;
import ellanix.TopActivityHelper;
import ellanix.HomeStateReceiver;
import ellanix.LocalBroadcastHelper;
import ellanix.MemoryUtils;
import ellanix.QuickHelperActionReceiver;
import ellanix.QuickHelperAnimListener;
import ellanix.QuickHelperAnimUpdateListener;
import ellanix.QuickHelperClickListener;
import ellanix.QuickHelperHideListener;
import ellanix.QuickHelperTouchListener;
import ellanix.QuickHelperVisibilityReceiver;
import ellanix.Rotate3dAnimation;
import ellanix.ScreenMetrics;
import ellanix.ScreenStateReceiver;
import ellanix.FloatWindowLaunchListener;
import ellanix.StatsReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Floating helper window drawn over other apps through WindowManager; almost all state changes run
 * as messages on mHandler, and onMessage forwards them to dispatchMessage.
 */
public class QuickHeplerFloatWindow extends Service implements MessageCallback {
    /**
     * Static, so each onCreate replaces it, and helper classes reach it through getMessageHandler
     * without holding the service.
     */
    private static Handler mHandler;
    private ActivityManager mActivityManager;
    private LinearLayout floatLayout;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View bodyView;
    private DisplayMetrics displayMetrics;
    private boolean landscape;
    private View memBody, logoView;
    private TextView memPercentView, memPercentUnitView;
    private CircleProgress circleProgress;
    private TextView textView, rightTextView;
    private View expandBar;
    private boolean pendingShow;
    private boolean onlyShowOnHome = false;
    private boolean destroyed = false;
    /**
     * Delay between repeats of both the view-refresh loop and the memory-check loop; helpers can
     * change it through setRefreshDelay.
     */
    private long refreshDelay = 5 * 1000;
    private long popupDelay = 5 * 1000;
    private long checkInterval = 2 * 60 * 1000;
    private Point savedPosition;
    private boolean attached = false;
    private boolean lowDensity;
    private boolean touchMoved;
    /**
     * Height of the area above the visible display frame, measured the first time updatePosition
     * finds it at zero and then subtracted from every y it sets.
     */
    private int statusBarHeight;
    private float touchStartX;
    private float touchStartY;
    private int screenWidth;
    private boolean pinned = false;
    /**
     * Raw x and y of the last touch-down, filled in by the touch helper through getDownPosition
     * and read by isMovedAway.
     */
    private float[] downPosition = new float[] {
            0, 0
    };
    /**
     * Width in pixels that the expand animation grows to, set by expandWindow from the window
     * type.
     */
    private int expandSize;
    private boolean expanded = false;
    /**
     * When set, the next MSG_TIMEOUT_HIDE_TEXT leaves the badge as it is; that message then clears
     * it, so it skips only one timeout.
     */
    private boolean keepExpanded;
    private float touchSlop;
    private boolean animationSupported;
    private boolean onLeftSide = true;
    /**
     * Pivot size for the 3D flip in flipLogo, read from dimension resources in initViews.
     */
    private float logoIconWidth, logoIconHeight;
    /**
     * Last battery temperature handed in by the battery receiver; it stays 0 until then, and
     * expandWindow will not run while it is 0.
     */
    private int temperature;
    /**
     * Memory usage computed by the last refreshMemoryState run, sent with the stats report.
     */
    private int memoryPercent;

    @Override
    public void onMessage(Message msg) {
        // Called by the UiHandler for each message on mHandler, so handler traffic ends up in
        // dispatchMessage.
        dispatchMessage(msg);
    }

    private void refreshMemoryState() {
        // The check runs only when isAccIntervalPassed allows it. Each run can change the stored
        // window type and then ask for the window to be shown.
        if (isAccIntervalPassed()) {
            final int oldType = FloatWindowPrefs.getFloatWindowTypes(this);
            int[] memoryInfo = MemoryUtils.getMemoryInfo();
            // Usage as a percentage of memoryInfo[0] over memoryInfo[1], with a zero total
            // replaced by 1 so there is no division by zero. For example, 1500 of 3000 gives 50.
            int memoryUsage = (int) (1.0f * memoryInfo[0] / (memoryInfo[1] > 0 ? memoryInfo[1] : 1)
                    * 100);
            memoryPercent = memoryUsage;
            // More than three days since the last visit: any type except 1 drops to 0 once usage
            // is 40 or less.
            if (isThreeDaysPassed()) {

                // The preference is read again at each step, not cached, because an earlier step
                // in this method may have just rewritten it.
                if (FloatWindowPrefs.getFloatWindowTypes(this) != 1) {
                    if (memoryUsage <= 40) {
                        FloatWindowPrefs.setFloatWindowTypes(this, 0);
                    }
                }
            } else {
                // Within three days, type 0 with usage of 30 or more resets to -1 and removes the
                // window. The next check can then set 0 again when usage is 20 or less. For
                // example, type 0 at 35 becomes -1, while type -1 at 15 becomes 0.
                if (FloatWindowPrefs.getFloatWindowTypes(this) == 0) {
                    if (memoryUsage >= 30) {
                        FloatWindowPrefs.setFloatWindowTypes(this, -1);
                        mHandler.sendEmptyMessage(MSG_REMOVE_WINDOW);

                    }
                }
                if (FloatWindowPrefs.getFloatWindowTypes(this) != 1) {
                    if (memoryUsage <= 20) {
                        FloatWindowPrefs.setFloatWindowTypes(this, 0);
                    }
                }
            }

            int newType = FloatWindowPrefs.getFloatWindowTypes(this);
            // Compared against the type read before any change, so a stats report is sent only on
            // an actual transition.
            reportTypeChange(oldType, newType);
            // In home-only mode, a show is requested only while a home-entry show is pending;
            // otherwise any non-normal type brings back a detached window.
            if (FloatWindowPrefs.isFloatWindowOnlyOnHome(this)) {
                if (newType != -1) {
                    if (!attached && pendingShow) {
                        mHandler.sendEmptyMessage(QuickHeplerFloatWindow.MSG_UPDATE_FLOAT_WINDOW);
                    }
                }
            } else {
                if (newType != -1) {
                    if (!attached) {
                        mHandler.sendEmptyMessage(QuickHeplerFloatWindow.MSG_UPDATE_FLOAT_WINDOW);
                    }
                }
            }

        }
    }

    private void dispatchMessage(Message msg) {
        // Messages still queued after onDestroy are dropped here, so no view work runs on a
        // destroyed service.
        if (destroyed) {
            return;
        }
        switch (msg.what) {
            case MSG_DESTROY_FLOAT_WINDOW:
                // Any queued copy is removed first, so that repeated starts through
                // scheduleRefresh leave only one refresh loop running every refreshDelay;
                // cancelRefresh ends the loop.
                mHandler.removeMessages(MSG_DESTROY_FLOAT_WINDOW);
                updateViews(this);
                mHandler.sendEmptyMessageDelayed(MSG_DESTROY_FLOAT_WINDOW,
                        refreshDelay);
                break;
            case MSG_UPDATE_FLOAT_WINDOW:
                // Shown only when the feature is on, the type is not -1, and neither this app nor
                // system settings is in front. The window is snapped, re-added and then starts its
                // refresh loop.
                if (FloatWindowPrefs.isFloatWindowOn(QuickHeplerFloatWindow.this)
                        && FloatWindowPrefs.getFloatWindowTypes(QuickHeplerFloatWindow.this) != -1
                        && getForegroundType() != 3) {
                    snapToNearestEdge();
                    showWindow();
                    scheduleRefresh();
                }
                break;
            case MSG_REMOVE_WINDOW:
                cancelRefresh();
                hideWindow();
                break;
            case MSG_READJUST_WINDOW_POSITION:
                // Uses the point stored earlier by setSavedPosition and snaps it to the nearer
                // edge.
                settleAt(savedPosition.x, savedPosition.y);
                break;
            case MSG_REVOVE_SHOW_POS_ADJUST:
                // The window's top-left is the finger's raw screen point minus the touch offset
                // inside the view from lastTouchEvent. For example, raw x 500 with an offset of 30
                // gives x 470, which settleAt then snaps to an edge.
                MotionEvent event = (MotionEvent) msg.obj;
                float x = event.getRawX();
                float y = event.getRawY();
                settleAt((int) (x - lastTouchEvent.getX()),
                        (int) (y - lastTouchEvent.getY()));
                break;
            case MSG_REMOVE_FLOAT_WINDOW_DELAY:
                floatLayout.setVisibility(View.INVISIBLE);
                break;
            case MSG_CHECK_TIMEOUT:
                // Polls the foreground once a second and removes the window whenever this app or
                // settings comes to the front. The loop reschedules itself until onDestroy removes
                // it.
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                if (getForegroundType() == 3) {
                    mHandler.sendEmptyMessage(MSG_REMOVE_WINDOW);
                }
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 1000);
                break;
            case MSG_ANIM_MOVE_TO_EDGE:
                mHandler.removeMessages(MSG_ANIM_MOVE_TO_EDGE);
                // Drives a 500 ms 0-to-1 animation; the update and end listeners decide what moves
                // and what happens at the end.
                ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f)
                        .setDuration(500);
                animator.addUpdateListener(new QuickHelperAnimUpdateListener(this));
                animator.addListener(new QuickHelperHideListener(this));
                animator.start();
                break;
            case MSG_UPDATE_BOOST_UI:
                mHandler.removeMessages(MSG_UPDATE_BOOST_UI);
                // Memory-check loop: runs refreshMemoryState, then repeats after refreshDelay.
                refreshMemoryState();
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_BOOST_UI, refreshDelay);
                break;
            case MSG_START_BOOST_ACTIVITY:
                final Intent boostIntent = new Intent(QuickHeplerFloatWindow.this, MainActivity.class);
                // NEW_TASK is needed because the start comes from a Service context rather than an
                // Activity; CLEAR_TOP reuses an existing MainActivity in that task.
                boostIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                boostIntent.putExtra("extra_via_float_window", true);
                // The extra marks the launch as coming from the floating window, and the click is
                // counted in stats.
                startActivity(boostIntent);
                StatsReporter.getInstance(this).reportEvent(this, "taxi_superacc", "t_acc_c_fw", 1);
                break;
            case MSG_TIMEOUT_HIDE_TEXT:
                // Swaps the logo back to the memory badge unless a helper asked to keep the
                // current state.
                if (!keepExpanded) {
                    memBody.setVisibility(View.VISIBLE);
                    logoView.setVisibility(View.GONE);
                }
                keepExpanded = false;
                break;
            default:
                break;
        }
    }

    private void checkDailyReminder() {
        // The stored time is read with now as the second argument. A result equal to now counts as
        // a first showing; otherwise the tip shows again once 24 hours have passed since the
        // stored time. Both branches record the current time before expanding.
        long now = System.currentTimeMillis();
        if (FloatWindowPrefs.getFloatWindowLastShowTips(this, now) == now) {
            FloatWindowPrefs.setFloatWindowLastShowTips(this, System.currentTimeMillis());
            expandWindow();
        } else if (now - FloatWindowPrefs.getFloatWindowLastShowTips(this, now) >= 24 * 60 * 60 * 1000) {
            FloatWindowPrefs.setFloatWindowLastShowTips(this, System.currentTimeMillis());
            expandWindow();
        }
    }

    /**
     * Snaps to whichever edge the window's centre is nearer, then applies and saves the result.
     * For example, with a screen width of 1080 and a view width of 100, x 470 puts the centre at
     * 520, under 540, so the window docks left at 0. x 500 puts the centre at 550, so it docks
     * right at 980.
     */
    private void settleAt(int settledX, int y) {
        int viewWidth = floatLayout.getWidth();
        if (viewWidth / 2 + settledX < screenWidth / 2) {
            settledX = 0;
            onLeftSide = true;
        } else {
            settledX = screenWidth - viewWidth;
            onLeftSide = false;
        }
        bindViewSide(bodyView, onLeftSide);
        updatePosition(settledX, y);
        floatLayout.setVisibility(View.VISIBLE);
        // The saved x is always 0 or the right-edge offset, which is why loadSavedPosition only
        // needs to test for 0.
        FloatWindowPrefs.setFloatWindowPosition(this, settledX, y);
    }

    /**
     * Message codes handled by dispatchMessage. The public ones are also sent by helper classes
     * through getMessageHandler.
     */
    private static final int MSG_DESTROY_FLOAT_WINDOW = 1;

    private static final int MSG_UPDATE_FLOAT_WINDOW = 2;

    private static final int MSG_REMOVE_WINDOW = 3;

    private static final int MSG_READJUST_WINDOW_POSITION = 6;

    private static final int MSG_REVOVE_SHOW_POS_ADJUST = 7;

    private static final int MSG_REMOVE_FLOAT_WINDOW_DELAY = 8;

    private static final int MSG_CHECK_TIMEOUT = 101;

    private static final int MSG_ANIM_MOVE_TO_EDGE = 102;

    public static final int MSG_UPDATE_BOOST_UI = 103;

    public static final int MSG_START_BOOST_ACTIVITY = 104;

    public static final int MSG_TIMEOUT_HIDE_TEXT = 105;

    /**
     * Starts or stops the service to match the on/off preference. Starting an already running
     * service only delivers another onStartCommand.
     */
    public static void syncServiceState(Context context) {
        Intent i = new Intent(context, QuickHeplerFloatWindow.class);
        if (FloatWindowPrefs.isFloatWindowOn(context)) {
            context.startService(i);
        } else {
            context.stopService(i);
        }
    }

    /**
     * Receives battery-changed broadcasts, registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver batteryReceiver = new BatteryTemperatureReceiver(this);

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler has to exist before anything below can post messages to it.
        mHandler = new UiHandler(this);
        mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // A system-alert overlay that is not focusable, so key input keeps going to the app
        // underneath. With LEFT|TOP gravity, x and y are offsets from the screen's top-left
        // corner.
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_SYSTEM_ALERT,
                LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        // Layout parameters and screenWidth must be ready before initViews, because
        // loadSavedPosition writes into both.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        lowDensity = DisplayMetrics.DENSITY_LOW == ScreenMetrics
                .getDensityDpi(this);
        // Animations are turned off on older platforms, and the density check turns off the daily
        // reminder on low-density screens.
        animationSupported = checkSdkVersion();
        initViews();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.daldato.optimizer.action.UPDATE_QUICK_HELPER_WINDOW_VISIBILITY");
        // Visibility and home-only mode changes arrive as local broadcasts; screen and battery
        // events come from system broadcasts.
        LocalBroadcastHelper.getInstance(this).registerReceiver(visibilityReceiver, intentFilter);

        IntentFilter intentFiler = new IntentFilter();
        intentFiler.addAction("action.show.only_on_home_off");
        intentFiler.addAction("action.show.only_on_home_on");
        LocalBroadcastHelper.getInstance(this).registerReceiver(actionReceiver, intentFiler);

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, screenFilter);

        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Can run many times for one instance; each call shows or removes the window according to
        // home-only mode and then restarts the polling loops.
        landscape = isLandscapeMode();
        if (!FloatWindowPrefs.isFloatWindowOnlyOnHome(this)) {
            mHandler.sendEmptyMessage(MSG_UPDATE_FLOAT_WINDOW);
        } else {
            mHandler.sendEmptyMessage(MSG_REMOVE_WINDOW);
        }
        // Cleared again here so that messages are handled after a restart.
        destroyed = false;
        // Re-registers the home enter/exit receiver so it matches the current preferences.
        updateHomeReceiver();

        mHandler.sendEmptyMessage(MSG_CHECK_TIMEOUT);

        mHandler.sendEmptyMessage(MSG_UPDATE_BOOST_UI);

        // Returns the platform default for the restart policy.
        return super.onStartCommand(intent, flags, startId);
    }

    private boolean isLandscapeMode() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Width is re-read on rotation. A window that is not at x 0 is moved to the new right
        // edge, so its docked side does not change.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        landscape = isLandscapeMode();
        if (layoutParams.x != 0) {
            layoutParams.x = screenWidth - floatLayout.getWidth();
            bindViewSide(bodyView, false);
            updatePosition(layoutParams.x, layoutParams.y);
        }
    }

    @Override
    public void onDestroy() {
        // Set first so any message still queued is ignored by dispatchMessage while teardown runs.
        destroyed = true;
        unregisterHomeReceiver();
        unregisterReceiver(screenReceiver);
        unregisterReceiver(batteryReceiver);
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(visibilityReceiver);
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(actionReceiver);
        super.onDestroy();
        // Stops the refresh loop, detaches the view and clears both polling loops. This leaves
        // nothing queued on the shared static handler.
        cancelRefresh();
        hideWindow();
        mHandler.removeMessages(MSG_CHECK_TIMEOUT);
        mHandler.removeMessages(MSG_UPDATE_BOOST_UI);
    }

    private void scheduleRefresh() {
        // Starts the repeating view-refresh loop handled under MSG_DESTROY_FLOAT_WINDOW.
        mHandler.sendEmptyMessage(MSG_DESTROY_FLOAT_WINDOW);
    }

    private void unregisterHomeReceiver() {
        // Exceptions are swallowed because the receiver may never have been registered when
        // home-only mode is off.
        try {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(homeReceiver);
        } catch (Exception e) {
        }
    }

    private void updateHomeReceiver() {
        // Unregisters first so that repeated calls from onStartCommand never register the same
        // receiver twice.
        unregisterHomeReceiver();
        try {
            if (FloatWindowPrefs.isFloatWindowOn(this)
                    && FloatWindowPrefs.isFloatWindowOnlyOnHome(this)) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.daldato.optimizer.action.ENTER_HOME");
                intentFilter.addAction("com.daldato.optimizer.action.EXIT_HOME");
                LocalBroadcastHelper.getInstance(this).registerReceiver(homeReceiver, intentFilter);
            }
        } catch (Exception e) {
        }
    }

    private void cancelRefresh() {
        mHandler.removeMessages(MSG_DESTROY_FLOAT_WINDOW);
    }

    private void loadSavedPosition() {
        // Only an x of 0 is kept as it is; any other stored x is replaced by the right-edge offset
        // from the current screen width and layout width. The side flag follows the same test, and
        // the position is written back as read.
        Point position = FloatWindowPrefs.getFloatWindowPosition(this);
        if (position.x == 0) {
            layoutParams.x = position.x;
        } else {
            layoutParams.x = screenWidth - floatLayout.getWidth();
        }
        layoutParams.y = position.y;
        onLeftSide = position.x == 0;
        FloatWindowPrefs.setFloatWindowPosition(this, position.x, position.y);
    }

    private void snapToNearestEdge() {
        if (floatLayout != null && layoutParams != null) {
            // Same centre-versus-midpoint rule as settleAt, but it only changes layoutParams.x and
            // skips saving. For example, x 600, width 100 and screen 1080 give a centre of 650, so
            // x becomes 980.
            int centerX = layoutParams.x + floatLayout.getWidth() / 2;
            if (centerX < screenWidth / 2) {
                layoutParams.x = 0;
            } else {
                layoutParams.x = screenWidth - floatLayout.getWidth();
            }
        }
    }

    private void initViews() {
        floatLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.quick_helper_float_window, null);
        // Runs right after inflation, so the position uses the layout before it has been added to
        // the window manager.
        loadSavedPosition();

        expandBar = floatLayout
                .findViewById(R.id.float_window_expand_bar);
        textView = (TextView) floatLayout.findViewById(R.id.float_window_text);
        rightTextView = (TextView) floatLayout.findViewById(R.id.float_window_text_right);
        textView.setOnClickListener(clickListener);
        rightTextView.setOnClickListener(clickListener);
        bodyView = floatLayout.findViewById(R.id.float_window_body);
        memBody = floatLayout.findViewById(R.id.float_window_men_body);
        circleProgress = (CircleProgress) floatLayout.findViewById(R.id.float_window_mem_circle_progress);
        // This colour lasts only until updateViews, which paints the bottom ring again from a
        // colour resource.
        circleProgress.setBottomPaintColor(0x4CFFFFFF);
        logoView = floatLayout.findViewById(R.id.float_window_logo);
        memPercentView = (TextView) floatLayout.findViewById(R.id.float_window_mem_percent);
        memPercentUnitView = (TextView) floatLayout
                .findViewById(R.id.float_window_mem_percent_percentage);

        logoIconWidth = getResources().getDimension(
                R.dimen.quick_helper_float_window_logo_icon_width);

        logoIconHeight = getResources()
                .getDimension(R.dimen.quick_helper_float_window_logo_icon_height);

        // Dragging, clicks and long presses on the badge body are handled by the touch helper
        // class.
        bodyView.setOnTouchListener(new QuickHelperTouchListener(this));

        // Paints the initial memory state before the window is first shown.
        updateViews(QuickHeplerFloatWindow.this);
    }

    private static int getMemoryPercent() {
        int[] memoryInfo = MemoryUtils.getMemoryInfo();
        // Percentage of memoryInfo[1] that memoryInfo[1] minus memoryInfo[0] makes up, computed in
        // float before the cast. For example, 4000 and 1000 give 75.
        return (int) ((memoryInfo[1] - memoryInfo[0]) * 1.0f / memoryInfo[1] * 100);
    }

    private void updateViews(Context context) {
        Resources resources = context.getResources();
        int percent = getMemoryPercent();

        // window type: -1 normal, 0 high memory, 1 high temperature
        int type = FloatWindowPrefs.getFloatWindowTypes(this);
        int textColor, circleColor;
        // Any alert type is drawn in red, and the normal type in white text with a blue ring.
        if (type != -1) {
            textColor = resources.getColor(R.color.quickhelper_text_red);
            circleColor = resources.getColor(R.color.quickhelper_text_red);
        } else {
            textColor = resources.getColor(R.color.common_white);
            circleColor = resources.getColor(R.color.common_blue);
        }

        switch (type) {
            // High memory shows the live percentage with its unit sign and fills the ring to
            // match.
            case 0:
                memPercentView.setText(String.valueOf(percent));
                memPercentView.setBackgroundResource(R.color.quickhelper_text_transparent);
                memPercentUnitView.setVisibility(View.VISIBLE);
                memPercentUnitView.setTextColor(textColor);
                memPercentView.setTextColor(textColor);
                circleProgress.setProgress(percent);
                break;
            case 1:
                // High temperature swaps the number for an icon and draws the ring full.
                memPercentView.setBackgroundResource(R.drawable.floatwindow_high_temperature);
                circleProgress.setProgress(100);
                memPercentView.setText("");
                memPercentUnitView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Ring colours are applied for every type, including -1, where the text is left as it was.
        circleProgress.setPaintColor(circleColor);
        circleProgress.setBottomPaintColor(resources.getColor(R.color.fw_bottom_color));
    }

    private void showWindow() {
        try {
            // Any earlier attachment is removed first, because adding a view that is already
            // attached fails. The catch covers the case where it was never attached.
            windowManager.removeView(floatLayout);
        } catch (Exception e) {
        }
        resetToEdge();

        // After resetToEdge, x is 0 only on the left side, so this derives the side again from the
        // position.
        onLeftSide = layoutParams.x == 0;
        bindViewSide(bodyView, onLeftSide);

        windowManager.addView(floatLayout, layoutParams);

        memBody.clearAnimation();
        logoView.clearAnimation();
        // The memory body is hidden so that flipLogo turns from the logo to the memory badge.
        memBody.setVisibility(View.GONE);
        logoView.setVisibility(View.VISIBLE);
        flipLogo();
        attached = true;

        // The daily expansion tip is skipped on low-density screens, on older platforms and while
        // already expanded.
        if (!lowDensity && !expanded && animationSupported) {
            checkDailyReminder();
        }
    }

    private void hideWindow() {
        // Only detaches when attached, so repeated remove messages cost nothing.
        if (attached) {
            try {
                windowManager.removeView(floatLayout);
            } catch (Exception e) {
            }
            attached = false;
        }
    }

    private boolean isPointInView(View view, float x, float y) {
        // Tests a point in the view's own coordinates against its size grown by touchSlop on every
        // side. For example, a width of 100 with a slop of 8 accepts x from -8 up to just under
        // 108.
        return x >= -touchSlop
                && y >= -touchSlop
                && x < view.getRight() - view.getLeft() + touchSlop
                && y < view.getBottom() - view.getTop() + touchSlop;
    }

    public void updatePosition(int x, int y) {
        // A zero height triggers the measurement again, so the measurement repeats on every call
        // until it yields a non-zero top.
        if (statusBarHeight == 0) {
            View localView = QuickHeplerFloatWindow.this.floatLayout.getRootView();
            Rect localRect = new Rect();
            localView.getWindowVisibleDisplayFrame(localRect);
            statusBarHeight = localRect.top;
        }
        layoutParams.x = x;
        // The caller passes screen coordinates, and the status bar height is removed so that y is
        // relative to the window area.
        layoutParams.y = y - statusBarHeight;
        // While detached, only the layout parameters are updated, and the next addView uses them.
        if (attached) {
            updateViews(this);
            try {
                windowManager.updateViewLayout(QuickHeplerFloatWindow.this.floatLayout, layoutParams);
            } catch (Exception e) {
            }
        }
    }

    private static void bindViewSide(View view, boolean isLeft) {
    }

    private void flipLogo() {
        View fromView, toView;
        // Flips from whichever of logo and memory body is showing to the other.
        if (memBody.getVisibility() == View.GONE) {
            fromView = logoView;
            toView = memBody;
        } else {
            fromView = memBody;
            toView = logoView;
        }
        float cx = logoIconWidth / 2;
        float cy = logoIconHeight / 2;
        // Turns away from 0 to 90 degrees and back in from -90 to 0, about the centre of the logo
        // icon, 800 ms each. The listener gets both views and the second animation for the end of
        // the first.
        Rotate3dAnimation outAnim = new Rotate3dAnimation(0.0f,
                90.0f, cx, cy, true);
        outAnim.setDuration(800);
        outAnim.setFillAfter(true);
        outAnim.setInterpolator(new AccelerateInterpolator());
        final Rotate3dAnimation inAnim = new Rotate3dAnimation(-90.0f,
                0.0f, cx, cy, false);
        inAnim.setDuration(800);
        inAnim.setFillAfter(true);
        inAnim.setInterpolator(new DecelerateInterpolator());
        outAnim.setAnimationListener(new FloatWindowAnimationListener(this, fromView, toView, inAnim));
        fromView.startAnimation(outAnim);

    }

    private void slideOutBody() {
        int bodyWidth = bodyView.getWidth();
        // A negative offset on the left side moves the body off its own edge of the screen, by its
        // full width.
        int offset = onLeftSide ? -bodyWidth : bodyWidth;
        TranslateAnimation slideOut = new TranslateAnimation(0, offset, 0, 0);
        slideOut.setDuration(300);
        slideOut.setFillAfter(true);
        slideOut.setInterpolator(new AccelerateInterpolator());
        // The launch listener handles what follows once the body has slid out.
        slideOut.setAnimationListener(new FloatWindowLaunchListener(this));
        bodyView.startAnimation(slideOut);
    }

    // 3 when this app or the settings app is in the foreground, otherwise 2
    private int getForegroundType() {
        Pair<String, String> top = TopActivityHelper.getTopActivityPair(mActivityManager);
        String pkg = top.first;
        String classname = top.second;
        // A null package from the helper counts as an ordinary app.
        if (pkg == null) {
            return 2;
        } else if (pkg.equals("com.baidu.mobilesecurity.accelerate")
                || pkg.contains("com.android.settings")) {
            return 3;
        } else {
            return 2;
        }
    }

    private BroadcastReceiver actionReceiver = new QuickHelperActionReceiver(this);

    private BroadcastReceiver homeReceiver = new HomeStateReceiver(this);

    private View.OnClickListener clickListener = new QuickHelperClickListener(this);

    private boolean isMovedAway(float curX, float curY) {
        // A fixed 15-pixel radius, separate from the system touch slop field. For example, a down
        // point at 0,0 and a current point at 9,12 are 15 apart, so this counts as moved.
        float touchSlop = 15f;
        float downX = downPosition[0];
        float downY = downPosition[1];
        double distance = Math.sqrt(Math.pow(
                curX - downX, 2) + Math.pow(curY - downY, 2));
        return distance >= touchSlop;
    }

    /**
     * The touch-down event kept by the touch helper. Its local x and y give the finger's offset
     * inside the view for drop placement.
     */
    private MotionEvent lastTouchEvent;

    private void expandWindow() {
        // Runs only when neither text label is visible yet, the type is an alert, and a
        // temperature has been received.
        if (textView.getVisibility() == View.GONE
                && rightTextView.getVisibility() == View.GONE
                && FloatWindowPrefs.getFloatWindowTypes(this) != -1
                && temperature != 0) {
            expanded = true;
            // On the left the text shows on the side away from the edge through textView, with the
            // layout anchored left; the right side uses rightTextView, anchored right. The chosen
            // label starts INVISIBLE, which keeps its space in the layout without drawing it.
            if (onLeftSide) {
                rightTextView.setVisibility(View.GONE);
                textView.setVisibility(View.INVISIBLE);
                floatLayout.setGravity(Gravity.TOP | Gravity.LEFT);
            } else {
                rightTextView.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.GONE);
                floatLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
            }

            Resources resources = getResources();
            String text = "";
            switch (FloatWindowPrefs.getFloatWindowTypes(this)) {
                case 0:
                    if (onLeftSide) {
                        text = resources.getString(R.string.fw_text_high_memory);
                    } else {
                        text = resources.getString(R.string.fw_text_high_memory);
                    }
                    break;
                case 1: {
                    if (onLeftSide) {
                        // The temperature reading is added after the resource text, followed by a
                        // fixed suffix.
                        text = resources.getString(R.string.fw_text_high_temperature) + temperature
                                + "\u2103\uff01";
                    } else {
                        text = resources.getString(R.string.fw_text_high_temperature) + temperature
                                + "\u2103\uff01";
                    }
                }
                    break;
                default:
                    break;
            }
            textView.setText(text);
            rightTextView.setText(text);
            textView.setTextColor(resources.getColor(R.color.quickhelper_text_red));
            rightTextView.setTextColor(resources.getColor(R.color.quickhelper_text_red));
            expandBar.setBackgroundResource(R.drawable.floatwindow_black);
            expandBar.setPadding(0, 0, 0, 0);
            // The window widens to half the screen before the animation, and resetToEdge later
            // sets it back to WRAP_CONTENT.
            layoutParams.width = screenWidth / 2;
            windowManager.updateViewLayout(floatLayout, layoutParams);

            if (FloatWindowPrefs.getFloatWindowTypes(this) == 0) {
                // The target width in pixels depends on the type: 100 dp for high memory and 130
                // dp otherwise.
                expandSize = dpToPx(QuickHeplerFloatWindow.this, 100);
            } else {
                expandSize = dpToPx(QuickHeplerFloatWindow.this, 130);
            }

            // A 500 ms 0-to-1 animator; its update listener grows the bar toward expandSize.
            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.addUpdateListener(new ExpandUpdateListener(this));
            animator.addListener(new QuickHelperAnimListener(this));

            animator.setDuration(500);
            animator.start();

        }
    }

    private boolean isThreeDaysPassed() {
        // 259200000 ms is 72 hours, measured since the stored last-in time.
        return System.currentTimeMillis() - FloatWindowPrefs.getFloatWindowLastIn(this) >= 259200000;
    }

    private boolean isAccIntervalPassed() {
        long now = System.currentTimeMillis();
        // The stored time is read with now as the second argument. A difference of exactly 0
        // counts as passed, any other gap under 600000 ms does not, and 600000 or more does.
        long timePassed = now - FloatWindowPrefs.getFloatWindowLastAcc(this, now);
        if (timePassed < 600000) {
            return timePassed == 0;
        } else {
            return true;
        }
    }

    private void reportTypeChange(int oldType, int newType) {
        // Reports only moves into an alert type, with memoryInfo[1] divided by 1024 using integer
        // division, and flushes at once rather than waiting for a batch.
        if (newType != -1 && newType != oldType) {
            JSONObject stats = new JSONObject();
            try {
                stats.put("type", newType);
                stats.put("memory", memoryPercent);
                stats.put("temperature", temperature);
                stats.put("all_memory", MemoryUtils.getMemoryInfo()[1] / 1024);
                StatsReporter.getInstance(this).reportStats("mt_stats", stats);
                StatsReporter.getInstance(this).flush();
            } catch (JSONException e) {
            }
        }
    }

    private boolean checkSdkVersion() {
        // True from API 11 onward, where ValueAnimator first became available.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            return true;
        }
        return false;
    }

    private BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

    private BroadcastReceiver visibilityReceiver = new QuickHelperVisibilityReceiver(this);

    private int dpToPx(Context ctx, float dp) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, at a density of
        // 0.75, 130 dp gives 97.5 plus 0.5, which becomes 98.
        return (int) (dp * scale + 0.5f);
    }

    private void resetToEdge() {
        // Moves the window flush to its current side and undoes the half-screen width that
        // expandWindow set.
        if (onLeftSide) {
            layoutParams.x = 0;
        } else {
            layoutParams.x = screenWidth;
        }
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        // updateViewLayout fails when the view is not attached, which is why it is wrapped.
        try {
            windowManager.updateViewLayout(floatLayout, layoutParams);
        } catch (Exception e) {
        }
    }

    // Static accessors for the helper classes (listeners and receivers) of this window.

    public static Handler getMessageHandler() {
        // The shared handler that helper classes use to post the message codes above.
        return mHandler;
    }

    public static View getBodyView(QuickHeplerFloatWindow window) {
        return window.bodyView;
    }

    public static TextView getTextView(QuickHeplerFloatWindow window) {
        return window.textView;
    }

    public static TextView getRightTextView(QuickHeplerFloatWindow window) {
        return window.rightTextView;
    }

    public static View getExpandBar(QuickHeplerFloatWindow window) {
        return window.expandBar;
    }

    public static LinearLayout getFloatLayout(QuickHeplerFloatWindow window) {
        return window.floatLayout;
    }

    public static int getExpandSize(QuickHeplerFloatWindow window) {
        return window.expandSize;
    }

    public static int getScreenWidth(QuickHeplerFloatWindow window) {
        return window.screenWidth;
    }

    public static float[] getDownPosition(QuickHeplerFloatWindow window) {
        // Returns the window's own array, not a copy, so writes by the touch helper set the down
        // point that isMovedAway reads.
        return window.downPosition;
    }

    public static long getPopupDelay(QuickHeplerFloatWindow window) {
        return window.popupDelay;
    }

    public static long getCheckInterval(QuickHeplerFloatWindow window) {
        return window.checkInterval;
    }

    public static void setRefreshDelay(QuickHeplerFloatWindow window, long delay) {
        window.refreshDelay = delay;
    }

    public static boolean isOnLeftSide(QuickHeplerFloatWindow window) {
        return window.onLeftSide;
    }

    public static void setOnLeftSide(QuickHeplerFloatWindow window, boolean onLeftSide) {
        window.onLeftSide = onLeftSide;
    }

    public static boolean isTouchMoved(QuickHeplerFloatWindow window) {
        return window.touchMoved;
    }

    public static void setTouchMoved(QuickHeplerFloatWindow window, boolean touchMoved) {
        window.touchMoved = touchMoved;
    }

    public static void setKeepExpanded(QuickHeplerFloatWindow window, boolean keepExpanded) {
        window.keepExpanded = keepExpanded;
    }

    public static boolean isExpanded(QuickHeplerFloatWindow window) {
        return window.expanded;
    }

    public static void setExpanded(QuickHeplerFloatWindow window, boolean expanded) {
        window.expanded = expanded;
    }

    public static boolean isPinned(QuickHeplerFloatWindow window) {
        return window.pinned;
    }

    public static void setPinned(QuickHeplerFloatWindow window, boolean pinned) {
        window.pinned = pinned;
    }

    public static boolean isOnlyShowOnHome(QuickHeplerFloatWindow window) {
        return window.onlyShowOnHome;
    }

    public static void setOnlyShowOnHome(QuickHeplerFloatWindow window, boolean onlyShowOnHome) {
        window.onlyShowOnHome = onlyShowOnHome;
    }

    public static boolean isPendingShow(QuickHeplerFloatWindow window) {
        return window.pendingShow;
    }

    public static void setPendingShow(QuickHeplerFloatWindow window, boolean pendingShow) {
        window.pendingShow = pendingShow;
    }

    public static boolean isAttached(QuickHeplerFloatWindow window) {
        return window.attached;
    }

    public static boolean isLandscape(QuickHeplerFloatWindow window) {
        return window.landscape;
    }

    public static boolean isLowDensity(QuickHeplerFloatWindow window) {
        return window.lowDensity;
    }

    public static boolean isAnimationSupported(QuickHeplerFloatWindow window) {
        return window.animationSupported;
    }

    public static void setLastTouchEvent(QuickHeplerFloatWindow window, MotionEvent event) {
        window.lastTouchEvent = event;
    }

    public static void setTouchStartX(QuickHeplerFloatWindow window, float x) {
        window.touchStartX = x;
    }

    public static void setTouchStartY(QuickHeplerFloatWindow window, float y) {
        window.touchStartY = y;
    }

    public static void setSavedPosition(QuickHeplerFloatWindow window, Point position) {
        window.savedPosition = position;
    }

    public static void setTemperature(QuickHeplerFloatWindow window, int temperature) {
        window.temperature = temperature;
    }

    public static void setViewSide(View view, boolean isLeft) {
        // Delegates to bindViewSide, whose body is empty, so this call changes nothing.
        bindViewSide(view, isLeft);
    }

    public static boolean checkPointInView(QuickHeplerFloatWindow window, View view, float x, float y) {
        return window.isPointInView(view, x, y);
    }

    public static boolean checkBeyondTouchSlop(QuickHeplerFloatWindow window, float x, float y) {
        return window.isMovedAway(x, y);
    }

    public static boolean checkThreeDaysPassed(QuickHeplerFloatWindow window) {
        return window.isThreeDaysPassed();
    }

    /**
     * True once the last acceleration is at least the acceleration interval (10 minutes) ago, the
     * same wait the memory check keeps; only then is a battery temperature acted on.
     */
    public static boolean checkCoolingDown(QuickHeplerFloatWindow window) {
        return window.isAccIntervalPassed();
    }

    public static void reportMemoryStats(QuickHeplerFloatWindow window, int oldType, int newType) {
        window.reportTypeChange(oldType, newType);
    }

    public static void triggerExpand(QuickHeplerFloatWindow window) {
        window.expandWindow();
    }

    public static void triggerSlideOut(QuickHeplerFloatWindow window) {
        window.slideOutBody();
    }

    /**
     * Docks the window at the nearer edge and applies the new position.
     */
    public static void triggerSnapToEdge(QuickHeplerFloatWindow window) {
        window.snapToNearestEdge();
        // Wrapped for the same reason as in resetToEdge: the view may not be attached when a
        // helper asks for a snap.
        try {
            window.windowManager.updateViewLayout(window.floatLayout, window.layoutParams);
        } catch (Exception e) {
        }
    }

}
