package com.daldato.optimizer.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobilesecurity.accelerate.R;

import ellanix.ConstructorMarker;
import ellanix.RevealTouchRunnable;

/**
 * Container whose clickable children answer a tap with a circle of common_reveal_circle_color
 * growing from the touch point over the touched child. The child's click runs once the circle has
 * filled it, and only if the finger was lifted inside the child.
 */
public class DxRevealLayout extends FrameLayout {
    private static final int REVEAL_DURATION = 300;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect targetRect = new Rect();
    private final int[] location = new int[2];
    private View touchTarget;
    private ValueAnimator revealAnimator;
    private float centerX;
    private float centerY;
    private float radius;

    private final ValueAnimator.AnimatorUpdateListener radiusUpdater = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            radius = (Float) animation.getAnimatedValue();
            invalidate();
        }
    };

    public DxRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        circlePaint.setColor(getResources().getColor(R.color.common_reveal_circle_color));
    }

    /**
     * The clickable child the current tap began on, or null.
     */
    public static View getTouchTarget(DxRevealLayout layout) {
        return layout.touchTarget;
    }

    /**
     * Whether the screen point lies inside the view.
     */
    public static boolean isPointInView(DxRevealLayout layout, View view, int rawX, int rawY) {
        view.getLocationOnScreen(layout.location);
        int left = layout.location[0];
        int top = layout.location[1];
        return rawX >= left && rawX < left + view.getWidth() && rawY >= top && rawY < top + view.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchTarget = findTarget(this, (int) event.getRawX(), (int) event.getRawY());
                if (touchTarget != null && touchTarget.isEnabled()) {
                    startReveal(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchTarget != null && revealAnimator != null) {
                    // The child gets a cancel instead of the up, so that it does not click now;
                    // the click follows the circle.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    clickAfterReveal(MotionEvent.obtain(event));
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                endReveal();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /** The deepest shown, clickable view under the screen point, or null. */
    private View findTarget(View view, int rawX, int rawY) {
        if (view.getVisibility() != VISIBLE || !isPointInView(this, view, rawX, rawY)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findTarget(group.getChildAt(i), rawX, rawY);
                if (found != null) {
                    return found;
                }
            }
        }
        return view != this && view.isClickable() ? view : null;
    }

    private void startReveal(MotionEvent event) {
        endReveal();
        getLocationOnScreen(location);
        int originX = location[0];
        int originY = location[1];
        touchTarget.getLocationOnScreen(location);
        targetRect.set(location[0] - originX, location[1] - originY,
                location[0] - originX + touchTarget.getWidth(), location[1] - originY + touchTarget.getHeight());
        centerX = event.getRawX() - originX;
        centerY = event.getRawY() - originY;
        // Far enough to reach the target's farthest corner from the touch point.
        float dx = Math.max(centerX - targetRect.left, targetRect.right - centerX);
        float dy = Math.max(centerY - targetRect.top, targetRect.bottom - centerY);
        revealAnimator = ValueAnimator.ofFloat(0f, (float) Math.hypot(dx, dy));
        revealAnimator.setDuration(REVEAL_DURATION);
        revealAnimator.addUpdateListener(radiusUpdater);
        revealAnimator.start();
    }

    private void clickAfterReveal(MotionEvent up) {
        final RevealTouchRunnable click = new RevealTouchRunnable(this, (ConstructorMarker) null);
        click.motionEvent = up;
        if (revealAnimator.isRunning()) {
            revealAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    endReveal();
                    post(click);
                }
            });
        } else {
            endReveal();
            post(click);
        }
    }

    private void endReveal() {
        if (revealAnimator != null) {
            ValueAnimator animator = revealAnimator;
            revealAnimator = null;
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        radius = 0;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (radius > 0) {
            canvas.save();
            canvas.clipRect(targetRect);
            canvas.drawCircle(centerX, centerY, radius, circlePaint);
            canvas.restore();
        }
    }
}
