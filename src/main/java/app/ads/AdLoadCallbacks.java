package app.ads;

public interface AdLoadCallbacks {
    /**
     * Marker with no methods; NativeAdManager casts these listeners to AdDisplayListener.
     */
    public static interface NativeAdListener {
    }
}
