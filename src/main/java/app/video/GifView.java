/*
 * Plays an animated GIF decoded from a file as a looping Movie, scaled down to fit the view and
 * centered. onMeasure works out the scale, onLayout the centering offsets, and onDraw picks the
 * frame from elapsed uptime. onDraw asks for the next frame while the view is visible and not
 * paused. The scale is computed only in onMeasure, so a movie set after measuring keeps the old
 * scale until the next measure pass.
 */
package app.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;

public class GifView extends View {
    public Movie movie;
    public long startTime;
    public int currentTime;
    public int scaledWidth;
    public int scaledHeight;

    public float offsetX;
    public float offsetY;
    public float scale;

    public boolean visible = true;
    public boolean paused;

    public GifView(Context context) {
        super(context, null, -1);
    }

    public final void invalidateView() {
        // Redraws stop while the view is hidden or the screen is off, because visible gates every
        // request.
        if (visible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    public void onDraw(Canvas canvas) {
        if (movie != null) {
            if (!paused) {
                long now = SystemClock.uptimeMillis();
                // The first unpaused draw fixes the start time, and it is never reset. After a
                // pause, playback resumes at the elapsed-time position, not where it stopped.
                if (startTime == 0) {
                    startTime = now;
                }
                long duration = movie.duration();
                // A zero duration is treated as 1000 ms so the modulo below never divides by zero.
                if (duration == 0) {
                    duration = 1000;
                }
                // For example, a start at 10000 ms, now at 12500 ms and a duration of 1000 give
                // frame time 500.
                currentTime = (int) ((now - startTime) % duration);
                drawFrame(canvas);
                invalidateView();
            } else {
                drawFrame(canvas);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        offsetX = (getWidth() - scaledWidth) / 2.0f;
        offsetY = (getHeight() - scaledHeight) / 2.0f;
        visible = getVisibility() == View.VISIBLE;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            float scaleW = 1.0f;
            float scaleH = 1.0f;
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            // scaleW and scaleH are shrink ratios, movie size over available size, and an
            // unbounded dimension keeps ratio 1. Take a 400x300 movie in an at-most 200x600 box:
            // scaleW is 2 and scaleH stays 1. The scale becomes 0.5 and the drawn size 200x150.
            if (widthMode != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                if (widthMode == MeasureSpec.EXACTLY || movieWidth > maximumWidth) {
                    scaleW = (movieWidth * 1.0f) / maximumWidth;
                }
            }
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            if (heightMode != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                if (movieHeight > maximumHeight || widthMode == MeasureSpec.EXACTLY) {
                    scaleH = (movieHeight * 1.0f) / maximumHeight;
                }
            }
            scale = 1.0f / Math.max(scaleW, scaleH);
            scaledWidth = (int) (movieWidth * scale);
            scaledHeight = (int) (movieHeight * scale);
        }

        // The view's own size still comes from the specs; only the drawn movie size follows the
        // scale.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        visible = screenState == View.SCREEN_STATE_ON;
        invalidateView();
    }

    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == View.VISIBLE;
        invalidateView();
    }

    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == View.VISIBLE;
        invalidateView();
    }

    public void setupFile(String pathName) {
        movie = Movie.decodeFile(pathName);
    }

    public final void drawFrame(Canvas canvas) {
        movie.setTime(currentTime);
        canvas.save();
        // The canvas is scaled first, so the offsets are divided by scale to keep the frame at
        // offsetX, offsetY in view pixels. save and restore keep the scaling from reaching later
        // drawing.
        canvas.scale(scale, scale);
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }
}
