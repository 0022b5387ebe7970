// Stand-in for ExoPlayer 2.9's TrackSelectionArray (obfuscated d.d.b.a.j.j): the type of onTracksChanged's second argument.
package d.d.b.a.j;

public final class j_2 {
}
