// Stand-in for ExoPlayer 2.9's Renderer (obfuscated d.d.b.a.G): a target of player messages.
package d.d.b.a;

public interface G extends E.Target {
}
