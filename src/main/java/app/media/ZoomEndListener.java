/*
 * Finishes a zoom animation by giving the container a copy of the target matrix, so later changes
 * to targetMatrix don't reach it, then removes itself from the animator and redraws.
 */
package app.media;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Matrix;

import com.video.downloader.ZoomContainer;

/**
 * An {@link AnimatorListenerAdapter} that sets the final target matrix.
 */
public class ZoomEndListener extends AnimatorListenerAdapter {
    public final ZoomContainer zoomContainer;
    public final Matrix targetMatrix;
    public final ValueAnimator animator;

    public ZoomEndListener(ZoomContainer zoomContainer, Matrix targetMatrix, ValueAnimator animator) {
        super();
        this.zoomContainer = zoomContainer;
        this.targetMatrix = targetMatrix;
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ZoomContainer.setMatrix(zoomContainer, new Matrix(targetMatrix));
        // Removing itself keeps a reused animator from reapplying this target on its next run.
        animator.removeListener(this);
        zoomContainer.invalidate();
    }
}
