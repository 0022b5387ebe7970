package app.media;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

/**
 * An Interpolator with the CSS "ease" curve, cubic-bezier(0.25, 0.1, 0.25, 1.0).
 */
public final class EaseInterpolator implements Interpolator {
    /**
     * PathInterpolator needs API 21; on older devices PathInterpolatorCompat.create gives one with
     * the same control points. One shared instance serves all uses.
     */
    public static final Interpolator interpolator =
            PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f);



    @Override
    public float getInterpolation(float input) {
        return interpolator.getInterpolation(input);
    }
}
