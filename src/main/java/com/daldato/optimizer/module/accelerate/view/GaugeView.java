/*
 * Draws a 270-degree dial gauge: a turning loading image, a dashboard image, a progress arc, a
 * needle and a three-digit 0 to 100 readout, all within a dialSize square at the view's top-left
 * corner. Callers set a target angle with setTargetValue, and onDraw moves currentValue toward it
 * through animateValue, which keeps invalidating until the value settles. start runs the view
 * itself on a background thread that steps loadingAngle and posts redraws. startLoading and
 * stopLoading end such threads through running and loadingGeneration, and active chooses whether
 * the loading image, arc and digits follow the value.
 */
package com.daldato.optimizer.module.accelerate.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mobilesecurity.accelerate.R;

public class GaugeView extends View implements Runnable {

    private final int frameCode = 1001;

    // 上次更新角度、速度的时间
    private long lastFrameTime = -1;

    private final Drawable needleDrawable; // 指针
    private final Drawable dashboardDrawable; // 背景
    private final Drawable loadingDrawable;

    private final int shadowColor;
    private Typeface typeface;

    private final float arcWidth;
    private final int dialSize;
    private final int innerWidth;
    private final int lineWidth;
    private final int textStep;
    private final int textRadius;
    private final float unitOffsetY;
    private final float shadowRadius;
    private final float shadowOffsetY;
    private final float textSize;
    private final int whiteColor;
    private final int graduationColor;
    private int center;
    private final float textY;
    private final float textX;
    private final float viewOffset;
    private final float arcInset;
    private final RectF arcRect;

    private Paint arcPaint, textPaint, fillPaint;

    private volatile int loadingAngle;
    private volatile boolean running;
    /**
     * Each startLoading increments this, and a loop in run exits once the value differs from the
     * one it read at its start, so only the newest thread keeps turning the loading image.
     */
    private volatile int loadingGeneration;
    private boolean active;

    /**
     * Angles in degrees: targetValue is clamped to 0..270, and currentValue chases it with
     * angularVelocity in degrees per second.
     */
    private float targetValue;
    private float currentValue;
    private float angularVelocity;

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources res = context.getResources();
        // 初始化资源
        needleDrawable = res.getDrawable(R.drawable.new_needle);
        dashboardDrawable = res.getDrawable(R.drawable.dashboard);
        loadingDrawable = res.getDrawable(R.drawable.loading);

        shadowColor = res.getColor(R.color.wifimgr_speed_text_shadowcolor);

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/linotype_thin.ttf");

        arcWidth = res.getDimension(R.dimen.wifi_speed_view_arc_width);
        dialSize = (int) res.getDimension(R.dimen.wifi_speed_view_bg_width);
        innerWidth = (int) res.getDimension(R.dimen.wifi_speed_view_inner_width);
        lineWidth = (int) res.getDimension(R.dimen.wifi_speed_view_line_width);
        textStep = (int) res.getDimension(R.dimen.superacc_acc_text_bg_width);
        textRadius = (int) res.getDimension(R.dimen.superacc_acc_text_bg_width);
        unitOffsetY = res.getDimension(R.dimen.wifi_speed_unit_tran_y);
        shadowRadius = res.getDimension(R.dimen.wifi_speed_text_shadow_radius);
        shadowOffsetY = res.getDimension(R.dimen.wifi_speed_text_shadow_y);
        textSize = res.getDimension(R.dimen.wifi_speed_text_size);
        whiteColor = res.getColor(R.color.common_white);
        graduationColor = res.getColor(R.color.wifimgr_speed_graduation_color);
        center = dialSize / 2;
        // Integer arithmetic before widening to float; with dialSize 300, innerWidth 200 and
        // textRadius 60, center is 150 and textY is 150 + 160 / 2 = 230.
        textY = center + (innerWidth / 2 + textRadius) / 2;
        // Centre of the first digit, a third of textStep left of center; drawValues spaces digits
        // textStep / 3 apart, so the middle digit lands on center.
        textX = (center - textStep * 1 / 3);
        viewOffset = res.getDimension(R.dimen.wifi_speed_view_offset);

        // A quarter of the gap between dial and inner width, with one more pixel taken off each
        // side; 300 and 200 give 25, so arcRect spans 26 to 274.
        arcInset = (dialSize - innerWidth) / 4;
        arcRect = new RectF(arcInset + 1, arcInset + 1, dialSize - arcInset - 1, dialSize - arcInset
                - 1);

        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn first, so the dashboard, arc, needle and digits all paint over the loading image.
        if (active) {
            drawLoading(canvas);
        }
        dashboardDrawable.setBounds(0, 0, dialSize, dialSize);
        dashboardDrawable.draw(canvas);

        drawProgressArc(canvas);
        drawNeedle(canvas);
        drawValues(canvas);

        // While the value is more than 0.01 from the target, animateValue invalidates again, so
        // onDraw runs as a frame loop that ends when the value settles.
        animateValue();
    }

    /**
     * 绘制loading 线条
     */
    private void drawLoading(Canvas canvas) {
        canvas.save();
        loadingDrawable.setBounds(0, 0, dialSize, dialSize);
        // run keeps loadingAngle between 1 and 185, turning the image about the dial centre.
        canvas.rotate(loadingAngle, dialSize / 2, dialSize / 2);
        loadingDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * 绘制数字
     */
    private void drawValues(Canvas canvas) {
        float vel = active ? currentValue : 0;
        int[] dis = toDigits(vel);

        canvas.save();
        canvas.translate(0, unitOffsetY);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);

        for (int i = 0; i < 3; i++) {
            // Leading zeros use graduationColor and every other digit whiteColor; {0,5,0} draws
            // the first 0 in graduationColor and the 5 and last 0 in whiteColor, and {0,0,0} is
            // all graduationColor.
            if (dis[i] > 0 || dis[0] > 0 || (dis[1] > 0 && i == 2)) {
                textPaint.setColor(whiteColor);
            } else {
                textPaint.setColor(graduationColor);
            }
            canvas.drawText(String.valueOf(dis[i]), textX + textStep * i * 1 / 3, textY - 1,
                    textPaint);
        }
        canvas.restore();
    }

    /**
     * 根据角度转换数字
     */
    private int[] toDigits(float fsize) {
        int[] ret = new int[3];
        // Maps 0..270 degrees to 0..100, truncated: 135 gives 50 and {0,5,0}, 270 gives 100 and
        // {1,0,0}, 20 gives 7 and {0,0,7}.
        int size = (int) (fsize * 100 / 270);
        if (size / 100 >= 1) {
            ret[0] = 1;
            ret[1] = 0;
            ret[2] = 0;
        } else if (size / 10 >= 1) {
            ret[0] = 0;
            ret[1] = size / 10;
            ret[2] = size % 10;
        } else {
            ret[0] = 0;
            ret[1] = 0;
            ret[2] = size;
        }
        return ret;
    }

    /**
     * 绘制指针
     */
    private void drawNeedle(Canvas canvas) {
        canvas.save();
        needleDrawable.setBounds(0, 0, dialSize, dialSize);
        // At value 0 the needle is turned -135 degrees from its drawable, at 270 it is turned
        // +135, matching the arc's span.
        canvas.rotate(currentValue - 135, dialSize / 2, dialSize / 2);
        needleDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * 绘制弧线
     */
    private void drawProgressArc(Canvas canvas) {
        float vel = active ? currentValue : 0;
        // drawArc counts from 3 o'clock clockwise, so the sweep starts at 135 and grows by the
        // value, up to 270 degrees.
        canvas.drawArc(arcRect, 135, vel, false, arcPaint);
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStrokeWidth(arcWidth);
        arcPaint.setColor(whiteColor);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        textPaint.setStrokeWidth(0.005f);
        textPaint.setTextAlign(Paint.Align.CENTER);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStrokeWidth(lineWidth);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(0xFFFFFFFF);
        fillPaint.setStyle(Paint.Style.FILL);

    }

    /**
     * Does not start a thread itself; it resets the target to 0 and makes any earlier thread's
     * loop exit. With isShow false the arc and digits read zero while the needle still eases back
     * to 0.
     */
    public void startLoading(boolean isShow) {
        // 开始绘制基线
        active = isShow;
        loadingAngle = 0;
        running = true;
        loadingGeneration++;
        setTargetValue(0);
    }

    /**
     * Shows the loading line and starts the thread that turns it (see run).
     */
    public void start() {
        startLoading(true);
        // Every call starts a new thread; the generation bump in startLoading just before makes
        // older ones leave their loop.
        new Thread(this).start();
    }

    public void setTargetValue(float targetValue) {
        // Out-of-range targets are clamped, so 300 becomes 270 and -5 becomes 0; postInvalidate
        // lets this be called from a non-UI thread.
        if (targetValue < 0) {
            this.targetValue = 0;
        } else if (targetValue > 270) {
            this.targetValue = 270;
        } else {
            this.targetValue = targetValue;
        }
        postInvalidate();
    }

    private void animateValue() {
        if (Math.abs(currentValue - targetValue) > 0.01f) {
            if (-1 != lastFrameTime) {
                float dt = (System.currentTimeMillis() - lastFrameTime) / 1000f;
                float dir = Math.signum(angularVelocity);
                if (dir * (targetValue - currentValue) < 0) {
                    // The target moved behind the needle: it stops and turns from rest.
                    angularVelocity = 0;
                    dir = 0;
                }

                // The factor works out to 5, an acceleration proportional to the remaining angle.
                // From rest at 0 toward 100, a 16 ms frame leaves the value at 0 and velocity at
                // 8, and the next frame moves it 0.128 degrees, since position uses the velocity
                // from before the step.
                float dd = 270 * 5.0f / 270f * (targetValue - currentValue); // 纯角度加速度
                currentValue += angularVelocity * dt;
                angularVelocity += dd * dt;

                // dir is the sign of the velocity before this step. Once the value passes the
                // target in that direction it snaps onto it and the clock resets. On the first
                // step and on a turn dir is 0, so it never snaps there.
                if (dir * (targetValue - currentValue) < dir * 0.01f) {
                    currentValue = targetValue;
                    angularVelocity = 0;
                    lastFrameTime = -1;
                } else {
                    lastFrameTime = System.currentTimeMillis();
                }

                invalidate();
            } else {
                // The first call only stamps the clock and recurses; there dt is about 0 and
                // velocity 0, so nothing moves, but the time is kept and invalidate schedules the
                // next frame.
                lastFrameTime = System.currentTimeMillis();
                animateValue();
            }
        }
    }

    @Override
    public void run() {
        int generation = loadingGeneration;
        while (running && generation == loadingGeneration) {
            // One degree per 3 ms sleep; at 185 the angle wraps to 0 and is at once increased to
            // 1.
            SystemClock.sleep(3);
            if (loadingAngle >= 185) {
                loadingAngle = 0;
            } else if (loadingAngle == -1) {
                return;
            }

            loadingAngle++;
            postInvalidate();
        }
    }

    /**
     * active and the value animation are left as they are; only the loading thread is ended.
     */
    public void stopLoading() {
        running = false;
        loadingAngle = -1;
    }
}
