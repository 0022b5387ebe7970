// Stand-in for ExoPlayer 2.9's AudioFocusManager: requests and abandons audio focus through the AudioManager for
// the attributes and focus gain set on it, and turns focus changes into player commands.
package com.google.android.exoplayer2.audio;

import android.content.Context;
import android.media.AudioManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

public final class AudioFocusManager {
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

    /** null without a context */
    public final AudioManager audioManager;
    /**
     * Set directly here, while ExoPlayer derives focusGain from the attributes in
     * setAudioAttributes.
     */
    public AudioAttributes audioAttributes;
    /** C.AUDIOFOCUS_* */
    public int focusGain;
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
                // A duckable loss pauses here like any transient loss, while ExoPlayer lowers the
                // volume and keeps playing unless the content is speech.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    audioFocusState = AUDIO_FOCUS_STATE_LOST_FOCUS_TRANSIENT;
                    playerControl.executePlayerCommand(PLAYER_COMMAND_WAIT_FOR_CALLBACK);
                    break;
                default:
                    break;
            }
        }
    };

    public AudioFocusManager(Context context, PlayerControl playerControl) {
        this.audioManager = context == null ? null
                : (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        this.playerControl = playerControl;
    }

    public void handleStop() {
        if (audioManager != null) {
            abandonAudioFocus();
        }
    }

    /** The player command that follows. */
    public int requestAudioFocus() {
        if (focusGain == C.AUDIOFOCUS_NONE) {
            if (audioFocusState != AUDIO_FOCUS_STATE_NO_FOCUS) {
                abandonAudioFocus();
            }
            return PLAYER_COMMAND_PLAY_WHEN_READY;
        }
        if (audioFocusState == AUDIO_FOCUS_STATE_NO_FOCUS) {
            // Only voice communication maps to STREAM_VOICE_CALL and all else to STREAM_MUSIC,
            // while ExoPlayer maps each usage to its own stream type and, from API 26, requests
            // focus through an AudioFocusRequest.
            int streamType = audioAttributes != null && audioAttributes.usage == C.USAGE_VOICE_COMMUNICATION ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
            int result = audioManager.requestAudioFocus(focusListener, streamType, focusGain);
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
        if (audioManager == null) {
            return PLAYER_COMMAND_PLAY_WHEN_READY;
        }
        return playWhenReady ? requestAudioFocus() : PLAYER_COMMAND_DO_NOT_PLAY;
    }

    public int handleSetPlayWhenReady(boolean playWhenReady, int playerState) {
        if (audioManager == null) {
            return PLAYER_COMMAND_PLAY_WHEN_READY;
        }
        if (!playWhenReady) {
            handleStop();
            return PLAYER_COMMAND_DO_NOT_PLAY;
        }
        return playerState == Player.STATE_IDLE ? PLAYER_COMMAND_PLAY_WHEN_READY : requestAudioFocus();
    }

    private void abandonAudioFocus() {
        if (focusGain != C.AUDIOFOCUS_NONE || audioFocusState != AUDIO_FOCUS_STATE_NO_FOCUS) {
            audioManager.abandonAudioFocus(focusListener);
        }
        audioFocusState = AUDIO_FOCUS_STATE_NO_FOCUS;
    }
}
