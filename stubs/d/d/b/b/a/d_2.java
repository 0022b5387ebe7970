// Stand-in for Google Mobile Ads' AdRequest under its obfuscated name d.d.b.b.a.d: not served by any registry.
// It is a com.google.android.gms.ads.AdRequest, so one request serves both names.
package d.d.b.b.a;

import com.google.android.gms.ads.AdRequest;

public class d_2 extends AdRequest {
}
