/*
 * Runs a kill pass behind a full-screen overlay holding a gauge, a status line, a strip of pending
 * apps and a start button. Each kill-start event counts up, advances gauge and text, and rearms a
 * 10-second watchdog. Killed and skipped events remove the app from the strip, and a kill also
 * adds the app's weight and asks the worker for its next task. The flags animRunning, animStarted
 * and userCancelled, shared with AnimStartListener, decide whether finishing stops at once or
 * waits for the intro animation. stopAccelerate ends the worker, removes the overlay and reports
 * killedMemory.
 */
package ellanix;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.module.accelerate.accessbility.DXAccessibilityService;
import com.daldato.optimizer.module.accelerate.view.GaugeView;
import com.daldato.optimizer.module.appmanager.appssearch.view.HorizontalListView;
import com.daldato.optimizer.ui.DxRevealButton;

import java.util.Iterator;

/**
 * @description 悬浮窗实现super_acc
 */

public class FloatAccelerator extends BaseAccelerator implements OverlayLifecycle, MessageCallback, View.OnClickListener {
    GaugeView gauge;
    private View overlayView;
    private WindowManager windowManager;
    private int screenWidth;
    private LinearLayout floatLayout;
    private DxRevealButton startButton;
    private HorizontalListView appListView;
    private QuickHelperProcessAdapter2 appAdapter;
    private UiHandler uiHandler;
    LinearLayout loadingLayout;
    private TextView descText;
    private int animDuration;
    /**
     * True from the intro animation's start callback to its end callback.
     */
    boolean animRunning;
    /**
     * Set when the first kill-start event launches the intro animation.
     */
    boolean animStarted;
    /**
     * Set by onFinished2 and cleared at animation start; when set at animation end,
     * AnimStartListener stops the run.
     */
    boolean userCancelled;
    /**
     * Sum of KillWeight values for killed apps, reported through onFinished(int).
     */
    private int killedMemory;

    public FloatAccelerator(Context context) {
        super(context);
    }

    @Override
    protected void begin() {
        // A non-null window manager means the overlay is already up, so a second begin adds
        // nothing.
        if (windowManager == null) {
            if (!DXAccessibilityService.isSupported()) {
                if (listener != null) {
                    listener.onResult(false);
                }
                return;
            }
            // Built with this as its MessageCallback; onAppKilling posts code 1 to it and
            // onMessage handles code 1.
            uiHandler = new UiHandler(this);
            addOverlayWindow();
            initViews();
        }
    }

    private void addOverlayWindow() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        windowManager = (WindowManager) context.getApplicationContext().getSystemService("window");
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        // The window takes touches, such as on the start button, but not key focus, and keeps the
        // screen on while shown.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        params.gravity = Gravity.CENTER;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        overlayView = LayoutInflater.from(context).inflate(R.layout.superacc_home_float_window_layout, null);
        overlayView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));
        windowManager.addView(overlayView, params);
    }

    private void initViews() {
        gauge = (GaugeView) overlayView.findViewById(R.id.gauge_view);
        floatLayout = (LinearLayout) overlayView.findViewById(R.id.float_layout);
        loadingLayout = (LinearLayout) overlayView.findViewById(R.id.super_acc_loading_layout);
        descText = (TextView) overlayView.findViewById(R.id.super_acc_des_txt);

        int statusAnimStartDelay = 1500;
        // 1.5 s per app, at least 1 s: 3 apps give 4500 ms, and none gives 1000 ms.
        animDuration = statusAnimStartDelay * total;
        animDuration = (animDuration > 1000) ? animDuration : 1000;
        startButton = (DxRevealButton) overlayView.findViewById(R.id.btn_start_acc);
        startButton.setOnClickListener(this);
        appListView = (HorizontalListView) overlayView.findViewById(R.id.app_list_acc);
        // The strip shows pendingList itself, so removeApp changes what it displays.
        appAdapter = new QuickHelperProcessAdapter2(this, context, pendingList);
        appListView.setAdapter(appAdapter);
        // With no apps, no kill event will start the animation, so it plays now with the gauge
        // sweep, and its end stops the run.
        if (total <= 0) {
            startIntroAnim();
        }
    }

    private void startIntroAnim() {
        AnimatorSet anim = new AnimatorSet();
        // With apps, the gauge follows kill events and only the colour animation plays; otherwise
        // the gauge also sweeps from 0 to 270.
        if (total > 0) {
            anim.playTogether(new Animator[] { createColorAnim() });
        } else {
            anim.playTogether(new Animator[] { createGaugeAnim(), createColorAnim() });
        }
        anim.addListener(new AnimStartListener(this));
        anim.setDuration(animDuration);
        anim.start();
    }

    private Animator createColorAnim() {
        int fromColor = context.getResources().getColor(R.color.common_blue);
        int toColor = context.getResources().getColor(R.color.common_blue);
        ObjectAnimator colorAnim = ObjectAnimator.ofObject(floatLayout, "backgroundColor", new ArgbEvaluator(), new Object[] {
                Integer.valueOf(fromColor), Integer.valueOf(toColor) });
        return colorAnim;
    }

    private Animator createGaugeAnim() {
        ValueAnimator gaugeAnim = ValueAnimator.ofInt(new int[] { 0, 270 });
        gaugeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        gaugeAnim.addUpdateListener(new GaugeUpdateListener(this));
        return gaugeAnim;
    }

    @Override
    protected void onAppKilling(AppItem info) {
        // Counts kill-start events, so duplicate events can push it past total.
        finished++;
        if (!animStarted && total > 0) {
            animStarted = true;
            startIntroAnim();
        }

        if (total > 0) {
            // Watchdog: the previous code 1 message is dropped, and a new one carrying the current
            // count fires after 10 s. If no event changed finished by then, onMessage ends the run
            // with onFinished2(false).
            uiHandler.removeMessages(1);
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = finished;
            uiHandler.sendMessageDelayed(msg, 10000L);

            // Integer division sets the step: total 4 gives 270 / 4 = 67, so the second app
            // targets 134, and the last one is set to exactly 270.
            float degree = (float) finished * (270 / total);
            if (finished >= total) {
                gauge.setTargetValue(270.0F);
            } else {
                gauge.setTargetValue(degree);
            }

            // Clamped so the text never reads above total, e.g. 3/3 rather than 4/3.
            if (finished >= total) {
                finished = total;
            }
            descText.setText(context.getString(R.string.superacc_home_kill_app, info.label, "" + finished + "/"
                    + total));
        }
    }

    @Override
    protected void onAppKilled(AppItem info) {
        removeApp(info.packageName);
        killedMemory += KillWeight.getKillWeight(context, info.packageName);
        // The next task is requested only after a confirmed kill; skipped apps do not request it.
        if (worker != null) {
            worker.scheduleNextTask();
        }
    }

    @Override
    protected void onAppSkipped(AppItem info) {
        removeApp(info.packageName);
    }

    @Override
    protected void onFinished2(boolean flag) {
        // Slides the loading layout away, flags the finish for AnimStartListener and cancels the
        // watchdog before reporting the result.
        hideLoading();
        userCancelled = true;
        uiHandler.removeMessages(1);
        if (listener != null) {
            listener.onResult(flag);
        }

        // Apps were queued but no kill event started the animation, so it plays for 1 s; its end
        // stops the run because animStarted is still false.
        if (total > 0 && !animStarted) {
            animDuration = 1000;
            startIntroAnim();
            return;
        }

        // If the animation is idle or the run failed, stop after 1 s; otherwise the running
        // animation's end sees userCancelled and stops it.
        if (!animRunning || !flag) {
            handler.postDelayed(new StopRunnable(this), 1000L);
        }
    }

    @Override
    public void stopAccelerate() {
        // Teardown runs in this order: worker, gauge loading, overlay, then the final report. A
        // second call finds worker, window and listener already cleared.
        if (worker != null) {
            worker.finish();
            worker = null;
        }
        gauge.stopLoading();
        if (windowManager != null) {
            windowManager.removeView(overlayView);
        }

        if (listener != null) {
            listener.onFinished(killedMemory);
        }
        listener = null;
        overlayView = null;
        windowManager = null;
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // Fires only when no kill-start event arrived since the message was posted.
            if (finished == msg.arg1) {
                onFinished2(false);
            }
            break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == startButton) { //马上加速按钮点击
            // Records the cancel setting and a stats event, then stops the whole run.
            SuperAccPrefs.setSuperAccCancel(context, true);
            StatsReporter.getInstance(context).reportEvent("superacc", "spa_kc", Integer.valueOf(1));
            stop();
        }
    }

    private void removeApp(String pkgName) {
        Iterator iter = pendingList.iterator();
        while (iter.hasNext()) {
            AppItem app = (AppItem) iter.next();
            if (app.packageName.equals(pkgName)) {
                pendingList.remove(app);
                appAdapter.notifyDataSetChanged();
                // Breaking right after the removal stops iterating a list that was just modified,
                // which would throw ConcurrentModificationException; only the first match is
                // removed.
                break;
            }
        }
    }

    private void hideLoading() {
        int dist = 0;
        // Slides the loading layout down by its own height over 500 ms; HideLoadingListener then
        // hides it.
        ObjectAnimator anim = ObjectAnimator.ofFloat(loadingLayout, "translationY", new float[] { dist,
                loadingLayout.getHeight() });
        anim.addListener(new HideLoadingListener(this));
        anim.setDuration(500L);
        anim.start();
    }
}
