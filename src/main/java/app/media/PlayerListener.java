/*
 * Event listener that VideoPlayerFragment attaches to its pooled player; its onPlayerError
 * override takes no action.
 */
package app.media;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

public class PlayerListener implements Player.EventListener {
    public PlayerListener(VideoPlayerFragment videoPlayerFragment) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }
}
