// Stand-in for ExoPlayer 2.9's TrackGroupArray (obfuscated d.d.b.a.h.B): the type of onTracksChanged's first argument; the stand-in player exposes no tracks.
package d.d.b.a.h;

public final class B {
}
