/*
 * Rounds the look of an image view: after the image is drawn, a rounded-rectangle path the size of
 * the view, with 10 px corner radius, is drawn over it with a DST_IN transfer mode, which keeps
 * the drawn pixels in proportion to that path's alpha.
 */
package com.video.downloader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends AppCompatImageView {
    public Path clipPath;
    public Paint paint;
    public PorterDuffXfermode xfermode;

    public RoundedImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, -1);
        // DST_IN needs an offscreen layer so it masks only this view's
        // pixels.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null until the first size change, so until then the image is drawn without the mask.
        if (this.clipPath != null) {
            this.paint.setXfermode(this.xfermode);
            canvas.drawPath(this.clipPath, this.paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.clipPath = new Path();
        // Rebuilt on every size change so the shape always matches the current bounds.
        this.clipPath.addRoundRect(new RectF(0.0f, 0.0f, (float) w, (float) h), 10.0f, 10.0f, Path.Direction.CCW);
    }
}
