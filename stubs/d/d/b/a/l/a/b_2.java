// Stand-in for ExoPlayer 2.9's Cache (obfuscated d.d.b.a.l.a.b): a media cache.
package d.d.b.a.l.a;

public interface b_2 {
}
