/*
 * Per-frame part of a zoom animation: each update rebuilds the container's matrix from
 * targetMatrix plus translation and scale offsets scaled by the animator's value, then redraws.
 */
package app.media;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

import com.video.downloader.ZoomContainer;

/**
 * On each animation frame, adds the translation and scale offsets, scaled by the animated value,
 * to the base matrix and applies the result to the zoom container.
 */
public class ZoomUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ZoomContainer zoomContainer;
    public final Matrix targetMatrix;
    public final float dx;
    public final float dy;
    public final float scaleXDelta;
    public final float scaleYDelta;
    public final Matrix workMatrix;
    public final float[] matrixValues;

    public ZoomUpdateListener(ZoomContainer view, Matrix targetMatrix, float dx, float dy, float scaleXDelta,
                              float scaleYDelta) {
        this.zoomContainer = view;
        this.targetMatrix = targetMatrix;
        this.dx = dx;
        this.dy = dy;
        this.scaleXDelta = scaleXDelta;
        this.scaleYDelta = scaleYDelta;
        // Seeded from the container's current matrix, but each update overwrites it from
        // targetMatrix first.
        this.workMatrix = new Matrix(ZoomContainer.getMatrix(zoomContainer));
        // Reused every frame to avoid allocating during the animation.
        this.matrixValues = new float[9];
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Float values; the cast fails otherwise.
        float progress = (float) valueAnimator.getAnimatedValue();
        // Starting from targetMatrix each frame keeps offsets from accumulating: with dx 100 and
        // progress 0.5 the X translation is the target's plus 50, whatever the previous frame set.
        workMatrix.set(targetMatrix);
        workMatrix.getValues(matrixValues);
        matrixValues[Matrix.MTRANS_X] += dx * progress;
        matrixValues[Matrix.MTRANS_Y] += dy * progress;
        matrixValues[Matrix.MSCALE_X] += scaleXDelta * progress;
        matrixValues[Matrix.MSCALE_Y] += scaleYDelta * progress;
        workMatrix.setValues(matrixValues);
        ZoomContainer.setMatrix(zoomContainer, workMatrix);
        zoomContainer.invalidate();
    }
}
