// Stand-in for ExoPlayer 2.9's AudioFocusManager (obfuscated d.d.b.a.b.m): requests and abandons audio focus through the AudioManager (a) for the attributes (d_3) and focus gain (f) set on it, and turns focus changes into player commands.
package d.d.b.a.b;

import android.content.Context;
import android.media.AudioManager;

public final class m {
    public static final int PLAYER_COMMAND_DO_NOT_PLAY = -1;
    public static final int PLAYER_COMMAND_WAIT_FOR_CALLBACK = 0;
    public static final int PLAYER_COMMAND_PLAY_WHEN_READY = 1;
    private static final int AUDIO_FOCUS_STATE_NO_FOCUS = 0;
    private static final int AUDIO_FOCUS_STATE_HAVE_FOCUS = 1;
    private static final int AUDIO_FOCUS_STATE_LOST_FOCUS_TRANSIENT = 2;

    /** Receives the command that follows a change of audio focus. */
    public interface PlayerControl {
        void executePlayerCommand(int playerCommand);
    }

    /** audioManager (null without a context) */
    public final AudioManager a;
    /** audioAttributes */
    public j_2 d_3;
    /** focusGain (AudioManager.AUDIOFOCUS_*; 0 is none) */
    public int f;
    private int audioFocusState = AUDIO_FOCUS_STATE_NO_FOCUS;
    private final PlayerControl playerControl;
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    audioFocusState = AUDIO_FOCUS_STATE_HAVE_FOCUS;
                    playerControl.executePlayerCommand(PLAYER_COMMAND_PLAY_WHEN_READY);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    audioFocusState = AUDIO_FOCUS_STATE_NO_FOCUS;
                    playerControl.executePlayerCommand(PLAYER_COMMAND_DO_NOT_PLAY);
                    abandonAudioFocus();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    audioFocusState = AUDIO_FOCUS_STATE_LOST_FOCUS_TRANSIENT;
                    playerControl.executePlayerCommand(PLAYER_COMMAND_WAIT_FOR_CALLBACK);
                    break;
                default:
                    break;
            }
        }
    };

    public m(Context context, PlayerControl playerControl) {
        this.a = context == null ? null
                : (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        this.playerControl = playerControl;
    }

    /** handleStop */
    public void a() {
        if (a != null) {
            abandonAudioFocus();
        }
    }

    /** requestAudioFocus: the player command that follows. */
    public int b() {
        if (f == 0) {
            if (audioFocusState != AUDIO_FOCUS_STATE_NO_FOCUS) {
                abandonAudioFocus();
            }
            return PLAYER_COMMAND_PLAY_WHEN_READY;
        }
        if (audioFocusState == AUDIO_FOCUS_STATE_NO_FOCUS) {
            int streamType = d_3 != null && d_3.d == 2 ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
            int result = a.requestAudioFocus(focusListener, streamType, f);
            audioFocusState = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                    ? AUDIO_FOCUS_STATE_HAVE_FOCUS : AUDIO_FOCUS_STATE_NO_FOCUS;
        }
        if (audioFocusState == AUDIO_FOCUS_STATE_NO_FOCUS) {
            return PLAYER_COMMAND_DO_NOT_PLAY;
        }
        return audioFocusState == AUDIO_FOCUS_STATE_LOST_FOCUS_TRANSIENT
                ? PLAYER_COMMAND_WAIT_FOR_CALLBACK : PLAYER_COMMAND_PLAY_WHEN_READY;
    }

    public int handlePrepare(boolean playWhenReady) {
        if (a == null) {
            return PLAYER_COMMAND_PLAY_WHEN_READY;
        }
        return playWhenReady ? b() : PLAYER_COMMAND_DO_NOT_PLAY;
    }

    public int handleSetPlayWhenReady(boolean playWhenReady, int playerState) {
        if (a == null) {
            return PLAYER_COMMAND_PLAY_WHEN_READY;
        }
        if (!playWhenReady) {
            a();
            return PLAYER_COMMAND_DO_NOT_PLAY;
        }
        return playerState == 1 ? PLAYER_COMMAND_PLAY_WHEN_READY : b();
    }

    private void abandonAudioFocus() {
        if (f != 0 || audioFocusState != AUDIO_FOCUS_STATE_NO_FOCUS) {
            a.abandonAudioFocus(focusListener);
        }
        audioFocusState = AUDIO_FOCUS_STATE_NO_FOCUS;
    }
}
