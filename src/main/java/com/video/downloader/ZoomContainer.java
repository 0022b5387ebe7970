package com.video.downloader;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.media.ZoomEndListener;
import app.media.ZoomUpdateListener;

/**
 * Draws its content through a zoom matrix. A double tap zooms in on the tapped point, or back out
 * when zoomed, animating between the two matrices.
 */
public class ZoomContainer extends FrameLayout {

    public static final float ZOOM = 2.5f;

    public Matrix matrix = new Matrix();
    public final GestureDetector gestureDetector;

    public ZoomContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                toggleZoom(e.getX(), e.getY());
                return true;
            }
        });
    }

    public static Matrix getMatrix(ZoomContainer container) {
        return container.matrix;
    }

    public static void setMatrix(ZoomContainer container, Matrix matrix) {
        container.matrix = matrix;
    }

    public void toggleZoom(float x, float y) {
        Matrix target = new Matrix();
        if (matrix.isIdentity()) {
            target.setScale(ZOOM, ZOOM, x, y);
        }
        float[] from = new float[9];
        float[] to = new float[9];
        matrix.getValues(from);
        target.getValues(to);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(250);
        animator.addUpdateListener(new ZoomUpdateListener(this, new Matrix(matrix),
                to[Matrix.MTRANS_X] - from[Matrix.MTRANS_X], to[Matrix.MTRANS_Y] - from[Matrix.MTRANS_Y],
                to[Matrix.MSCALE_X] - from[Matrix.MSCALE_X], to[Matrix.MSCALE_Y] - from[Matrix.MSCALE_Y]));
        animator.addListener(new ZoomEndListener(this, target, animator));
        animator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // Taken even when no child wants it, so the rest of a double tap arrives here.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
