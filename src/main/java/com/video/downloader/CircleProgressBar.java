/*
 * Draws a circular progress indicator: a full ring at 30% of the colour's alpha and, over it, an
 * arc whose sweep is progress out of max, starting at the top. The constructor reads thickness,
 * progress, colour, min and max from XML and builds both paints from them. onMeasure fixes a
 * square size and the arc bounds, and onDraw only reads those fields. The setters keep the paints
 * in step with the fields and redraw, and setProgressWithAnimation drives setProgress through an
 * animator.
 */
package com.video.downloader;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.videovk.downloader.R;

public class CircleProgressBar extends View {
    public int color = Color.BLACK;
    public Paint progressPaint;
    public float strokeWidth = 4.0f;
    /**
     * Progress is in the same units as max, and the drawn sweep is progress * 360 / max degrees.
     */
    public float progress = 0.0f;
    public int min = 0;
    public int max = 100;
    /**
     * Canvas angles start at 3 o'clock and grow clockwise, so -90 begins the arc at 12 o'clock.
     */
    public int startAngle = -90;
    public Paint backgroundPaint;
    /**
     * Filled by onMeasure and inset by half the stroke, so the stroke, which is centred on this
     * oval, stays inside the view.
     */
    public RectF arcBounds = new RectF();

    public CircleProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The array is recycled in finally even if a read throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.CircleProgressBar, 0, 0);
        try {
            this.strokeWidth = typedArray.getDimension(R.styleable.CircleProgressBar_progressBarThickness, this.strokeWidth);
            this.progress = typedArray.getFloat(R.styleable.CircleProgressBar_progress, this.progress);
            this.color = typedArray.getInt(R.styleable.CircleProgressBar_progressbarColor, this.color);
            this.min = typedArray.getInt(R.styleable.CircleProgressBar_min, this.min);
            this.max = typedArray.getInt(R.styleable.CircleProgressBar_max, this.max);
            // The background ring uses 30% of the colour's alpha.
            this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.backgroundPaint.setColor(adjustAlpha(this.color, 0.3f));
            this.backgroundPaint.setStyle(Paint.Style.STROKE);
            this.backgroundPaint.setStrokeWidth(this.strokeWidth);
            this.progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.progressPaint.setColor(this.color);
            this.progressPaint.setStyle(Paint.Style.STROKE);
            this.progressPaint.setStrokeWidth(this.strokeWidth);
        } finally {
            typedArray.recycle();
        }
    }

    public int adjustAlpha(int color, float factor) {
        // Only alpha is scaled; e.g. alpha 255 with factor 0.3 gives round(76.5) = 77.
        return Color.argb(Math.round(((float) Color.alpha(color)) * factor),
                Color.red(color),
                Color.green(color),
                Color.blue(color));
    }

    public int getColor() {
        return this.color;
    }

    public int getMax() {
        return this.max;
    }

    public int getMin() {
        return this.min;
    }

    public float getProgress() {
        return this.progress;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawOval(this.arcBounds, this.backgroundPaint);
        // E.g. progress 25 with max 100 sweeps 25 * 360 / 100 = 90 degrees, from 12 o'clock to 3
        // o'clock; useCenter is false, so only the arc is stroked.
        canvas.drawArc(this.arcBounds, (float) this.startAngle, (this.progress * 360.0f) / ((float) this.max), false, this.progressPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The side is the smaller of the two default sizes, so the view is square; e.g. 200 by 150
        // with stroke 4 gives 150 by 150 and bounds from 2 to 148.
        int defaultSize = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int min = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), defaultSize);
        float size = (float) min;
        setMeasuredDimension(min, min);
        this.arcBounds.set(0.0f + (this.strokeWidth / 2.0f),
                0.0f + (this.strokeWidth / 2.0f),
                size - (this.strokeWidth / 2.0f),
                size - (this.strokeWidth / 2.0f));
    }

    public void setColor(int color) {
        this.color = color;
        this.backgroundPaint.setColor(adjustAlpha(color, 0.3f));
        this.progressPaint.setColor(color);
        invalidate();
        requestLayout();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setMin(int min) {
        this.min = min;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressWithAnimation(float progress) {
        // Naming the property "progress" makes the animator call setProgress on each frame, which
        // redraws; with only one value it reads its start from getProgress.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", new float[]{progress});
        animator.setDuration(1500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.backgroundPaint.setStrokeWidth(strokeWidth);
        this.progressPaint.setStrokeWidth(strokeWidth);
        invalidate();
        // requestLayout is needed because arcBounds depends on the stroke width and is recomputed
        // only in onMeasure.
        requestLayout();
    }
}
