/*
 * Draws a bar whose filled width follows setProgress; each update clamps the value and redraws.
 */
package com.video.downloader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.videovk.downloader.R;

/**
 * A thin page-load bar: the filled part shows the progress (0 to 100).
 */
public class AnimatedProgressBar extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int progress;

    public AnimatedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.secondary_color));
    }

    public void setProgress(int newProgress) {
        // Values above 100 are held at 100, so the bar never overflows its width.
        progress = Math.min(newProgress, 100);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fills from the left edge: at width 400 and progress 25 the rectangle ends at 100 pixels.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
