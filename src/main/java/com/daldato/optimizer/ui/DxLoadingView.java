package com.daldato.optimizer.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mobilesecurity.accelerate.R;

import ellanix.LoadingInterpolator;

/**
 * An endless loading bar: a block runs along a track from left to right, again and again, slow at
 * both ends and fast in the middle (LoadingInterpolator). It runs while attached to a window.
 */
public class DxLoadingView extends View {
    private static final int CYCLE_DURATION = 1200;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint blockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ValueAnimator runner;
    private float fraction;

    private final ValueAnimator.AnimatorUpdateListener fractionUpdater = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            fraction = (Float) animation.getAnimatedValue();
            invalidate();
        }
    };

    public DxLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(getResources().getColor(R.color.loading_track));
        blockPaint.setColor(getResources().getColor(R.color.common_blue));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getResources().getDimensionPixelSize(R.dimen.common_loading_view_width);
        int height = getResources().getDimensionPixelSize(R.dimen.loading_view_height);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        runner = ValueAnimator.ofFloat(0f, 1f);
        runner.setDuration(CYCLE_DURATION);
        runner.setRepeatCount(ValueAnimator.INFINITE);
        runner.setInterpolator(new LoadingInterpolator(this));
        runner.addUpdateListener(fractionUpdater);
        runner.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        runner.cancel();
        runner = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float corner = height / 2;
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, corner, corner, trackPaint);
        // The block is a quarter of the track and enters and leaves it at the ends.
        float block = width / 4;
        float left = -block + fraction * (width + block);
        rect.set(Math.max(left, 0), 0, Math.min(left + block, width), height);
        if (rect.width() > 0) {
            canvas.drawRoundRect(rect, corner, corner, blockPaint);
        }
    }
}
