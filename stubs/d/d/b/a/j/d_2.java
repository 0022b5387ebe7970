// Stand-in for ExoPlayer 2.9's DefaultTrackSelector (obfuscated d.d.b.a.j.d): handed to the player; the stand-in player selects no tracks.
package d.d.b.a.j;

public class d_2 {
}
