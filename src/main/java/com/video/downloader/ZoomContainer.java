/*
 * A FrameLayout that carries a replaceable Matrix, which starts as the identity. The two static
 * accessors read or swap that field on the container passed to them.
 */
package com.video.downloader;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the zoom matrix that ZoomUpdateListener and ZoomEndListener animate.
 */
public class ZoomContainer extends FrameLayout {

    public Matrix matrix = new Matrix();

    public ZoomContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static Matrix getMatrix(ZoomContainer container) {
        return container.matrix;
    }

    /**
     * This replaces the reference, so later reads of the field return the object passed here.
     */
    public static void setMatrix(ZoomContainer container, Matrix matrix) {
        container.matrix = matrix;
    }
}
