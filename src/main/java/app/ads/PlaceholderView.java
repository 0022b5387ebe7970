/*
 * Declares one accessor whose stated result type is a ColorDrawable placeholder.
 */
package app.ads;

import android.graphics.drawable.ColorDrawable;

public class PlaceholderView {

    public ColorDrawable getPlaceholder() {
        throw null;
    }
}
