package com.video.downloader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.videovk.downloader.R;

/**
 * A thin page-load bar: the filled part glides to each new progress (0 to 100), the bar shows
 * while a page loads and hides once it reaches 100.
 */
public class AnimatedProgressBar extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ValueAnimator animator;
    public int progress;
    public float shownProgress;

    public AnimatedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.secondary_color));
    }

    public void setProgress(int newProgress) {
        progress = Math.min(newProgress, 100);
        if (animator != null) {
            animator.cancel();
        }
        if (progress < 100 && getVisibility() != VISIBLE) {
            shownProgress = 0;
            setVisibility(VISIBLE);
        }
        animator = ValueAnimator.ofFloat(shownProgress, progress);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            shownProgress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (progress >= 100) {
                    setVisibility(GONE);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * shownProgress / 100f, getHeight(), paint);
    }
}
