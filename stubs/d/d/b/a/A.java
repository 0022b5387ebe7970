// Stand-in for ExoPlayer 2.9's PlaybackParameters (obfuscated d.d.b.a.A): playback speed and pitch.
package d.d.b.a;

public final class A {
}
