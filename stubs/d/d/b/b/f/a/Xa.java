// Stand-in for Google Mobile Ads' native ad image (NativeAd.Image implementation, obfuscated d.d.b.b.f.a.Xa):
// not served by any registry. Field b = getDrawable().
package d.d.b.b.f.a;

import android.graphics.drawable.Drawable;

public class Xa {

    public final Drawable b;

    public Xa(Drawable drawable) {
        b = drawable;
    }
}
