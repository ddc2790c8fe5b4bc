package com.daldato.optimizer.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.baidu.mobilesecurity.accelerate.R;

/**
 * A Button that answers a touch with a circle of common_reveal_circle_color growing from the
 * touch point over the button; the circle goes when the touch ends.
 */
public class DxRevealButton extends Button {
    private static final int REVEAL_DURATION = 300;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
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

    public DxRevealButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(getResources().getColor(R.color.common_reveal_circle_color));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isEnabled()) {
                    startReveal(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopReveal();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void startReveal(float x, float y) {
        stopReveal();
        centerX = x;
        centerY = y;
        // Far enough to reach the farthest corner from the touch point.
        float dx = Math.max(x, getWidth() - x);
        float dy = Math.max(y, getHeight() - y);
        revealAnimator = ValueAnimator.ofFloat(0f, (float) Math.hypot(dx, dy));
        revealAnimator.setDuration(REVEAL_DURATION);
        revealAnimator.addUpdateListener(radiusUpdater);
        revealAnimator.start();
    }

    private void stopReveal() {
        if (revealAnimator != null) {
            revealAnimator.cancel();
            revealAnimator = null;
        }
        radius = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            // Under the text, over the background.
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), getHeight());
            canvas.drawCircle(centerX, centerY, radius, circlePaint);
            canvas.restore();
        }
        super.onDraw(canvas);
    }
}
