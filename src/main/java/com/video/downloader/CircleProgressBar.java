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

import app.media.Styleables;

/**
 * Ring-shaped progress view: a faint full circle with an arc drawn over it, sized by progress
 * relative to max.
 */
public class CircleProgressBar extends View {
    public int color = Color.BLACK;
    public Paint progressPaint;
    public float strokeWidth = 4.0f;
    public float progress = 0.0f;
    public int min = 0;
    public int max = 100;
    /**
     * Canvas angles start at 3 o'clock, so -90 starts the arc at 12 o'clock and it sweeps
     * clockwise.
     */
    public int startAngle = -90;
    public Paint backgroundPaint;
    public RectF arcBounds = new RectF();

    public CircleProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Indices follow the Styleables.CircleProgressBar array. The array is recycled in finally
        // even if a read throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, Styleables.CircleProgressBar, 0, 0);
        try {
            this.strokeWidth = typedArray.getDimension(3, this.strokeWidth);
            this.progress = typedArray.getFloat(2, this.progress);
            this.color = typedArray.getInt(4, this.color);
            this.min = typedArray.getInt(1, this.min);
            this.max = typedArray.getInt(0, this.max);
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

    public int adjustAlpha(int i, float f) {
        // Only alpha is scaled; e.g. alpha 255 with f 0.3 gives round(76.5) = 77.
        return Color.argb(Math.round(((float) Color.alpha(i)) * f),
                Color.red(i),
                Color.green(i),
                Color.blue(i));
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
        // Sweep is progress * 360 / max; e.g. progress 25 with max 100 draws 90 degrees.
        canvas.drawArc(this.arcBounds, (float) this.startAngle, (this.progress * 360.0f) / ((float) this.max), false, this.progressPaint);
    }

    @Override
    public void onMeasure(int i, int i2) {
        int defaultSize = getDefaultSize(getSuggestedMinimumHeight(), i2);
        // The view is always square, using the smaller of the two resolved sides.
        int min = Math.min(getDefaultSize(getSuggestedMinimumWidth(), i), defaultSize);
        float size = (float) min;
        setMeasuredDimension(min, min);
        // Bounds are inset by half the stroke so the stroke stays inside the view; e.g. size 100
        // with stroke 4 gives 2..98.
        this.arcBounds.set(0.0f + (this.strokeWidth / 2.0f),
                0.0f + (this.strokeWidth / 2.0f),
                size - (this.strokeWidth / 2.0f),
                size - (this.strokeWidth / 2.0f));
    }

    public void setColor(int i) {
        this.color = i;
        this.backgroundPaint.setColor(adjustAlpha(i, 0.3f));
        this.progressPaint.setColor(i);
        invalidate();
        requestLayout();
    }

    public void setMax(int i) {
        this.max = i;
        invalidate();
    }

    public void setMin(int i) {
        this.min = i;
        invalidate();
    }

    public void setProgress(float f) {
        this.progress = f;
        invalidate();
    }

    public void setProgressWithAnimation(float f) {
        // The animator finds setProgress by the property name "progress", so renaming that setter
        // breaks the animation. It starts from the current progress.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this, "progress", new float[]{f});
        ofFloat.setDuration(1500);
        ofFloat.setInterpolator(new DecelerateInterpolator());
        ofFloat.start();
    }

    public void setStrokeWidth(float f) {
        this.strokeWidth = f;
        this.backgroundPaint.setStrokeWidth(f);
        this.progressPaint.setStrokeWidth(f);
        invalidate();
        // arcBounds are only recomputed in onMeasure, so a new stroke width needs a layout pass.
        requestLayout();
    }
}
