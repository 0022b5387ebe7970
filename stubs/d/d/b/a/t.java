// Stand-in for ExoPlayer 2.9's IllegalSeekPositionException (obfuscated d.d.b.a.t): a seek outside the timeline.
package d.d.b.a;

public final class t extends IllegalStateException {
    public t(M timeline, int windowIndex, long positionMs) {
        super("Illegal seek to window " + windowIndex + ", position " + positionMs);
    }
}
