// Stand-in for ExoPlayer 2.9's MediaSourceEventListener: a listener to a media source's events.
package d.d.b.a.h;

public interface MediaSourceEventListener {
}
