// Stand-in for Google Mobile Ads' native media view (com.google.android.gms.ads.formats.MediaView, 19.x): not
// served by any registry. A FrameLayout; a plain ad has no media, so it stays empty.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Never shows media, unlike the real view's image or video.
 */
public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
