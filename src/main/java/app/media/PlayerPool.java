/*
 * Hands out SimpleExoPlayer instances and takes them back. acquirePlayer reuses a pooled player as
 * it is, or builds one from the application context, a new track selector, the shared
 * AppInitializer load control and a bandwidth meter created on first need and kept in
 * AppInitializer. It then applies media audio attributes and the matching audio-focus setup by
 * writing the player's fields directly. releasePlayer offers a player back, and a pooled player
 * keeps whatever state its last user left.
 */
package app.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.core.util.Pools;

import com.video.downloader.SelfApplication;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.audio.AudioFocusManager;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;

/**
 * Single process-wide pool created with capacity 3. acquirePlayer builds and configures a new
 * player whenever pool.acquire() returns null.
 */
public class PlayerPool {
    /**
     * One instance shared by all callers; SimplePool does no locking, so acquire and release must
     * stay on one thread.
     */
    public static PlayerPool instance = new PlayerPool();
    /**
     * Capacity 3 bounds how many idle players are kept, not how many exist at once.
     */
    public Pools.SimplePool<SimpleExoPlayer> pool = new Pools.SimplePool<>(3);

    public SimpleExoPlayer acquirePlayer() {
        // Null here means no idle player is held.
        SimpleExoPlayer simpleExoPlayer = pool.acquire();

        if (simpleExoPlayer == null) {
            Context appContext = SelfApplication.instance;
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(appContext);

            // Each new player gets its own track selector, while the load control and bandwidth
            // meter are shared.
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();

            // Create the LoadControl
            DefaultLoadControl loadControl = AppInitializer.loadControl;

            // Create the BandwidthMeter once and share it
            if (AppInitializer.bandwidthMeter == null) {
                // The country code chooses the library's per-network group indexes; the network
                // type is read through the application context.
                Context context = appContext == null ? null : appContext.getApplicationContext();
                String country = Util.getCountryCode(appContext);
                int[] groups = DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_COUNTRY_GROUPS.get(country);
                if (groups == null) {
                    groups = new int[]{2, 2, 2, 2};
                }
                // Keys are network-type constants; the capacity hint of 6 matches the six entries
                // appended.
                SparseArray estimates = new SparseArray<>(6);
                estimates.append(C.NETWORK_TYPE_UNKNOWN, DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_ESTIMATE);
                // Each group index selects a value from its own table. Keys 2 and 7 both take
                // the Wi-Fi table at groups[0]; for an unknown country, that is its entry 2.
                estimates.append(C.NETWORK_TYPE_WIFI, DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_ESTIMATES_WIFI[groups[0]]);
                estimates.append(C.NETWORK_TYPE_2G, DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_ESTIMATES_2G[groups[1]]);
                estimates.append(C.NETWORK_TYPE_3G, DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_ESTIMATES_3G[groups[2]]);
                estimates.append(C.NETWORK_TYPE_4G, DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_ESTIMATES_4G[groups[3]]);
                estimates.append(C.NETWORK_TYPE_ETHERNET, DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_ESTIMATES_WIFI[groups[0]]);
                Clock clock = Clock.DEFAULT;
                Long estimate = (Long) estimates.get(Util.getNetworkType(context));
                // When Util.getNetworkType(context) has no entry, key 0's 1000000L is the starting
                // estimate.
                Long initialEstimate = estimate == null ? (Long) estimates.get(0) : estimate;
                // Built once with the chosen starting estimate, the library's default
                // sliding-window weight and the system clock, then stored in AppInitializer so
                // every later player shares its measurements.
                AppInitializer.bandwidthMeter = new DefaultBandwidthMeter(initialEstimate, DefaultBandwidthMeter.DEFAULT_SLIDING_WINDOW_MAX_WEIGHT, clock, null);
                DefaultBandwidthMeter createdMeter = AppInitializer.bandwidthMeter;
                Handler handler = new Handler(Looper.getMainLooper());
                BandwidthLogger bandwidthListener = new BandwidthLogger();
                // BandwidthLogger gets the meter's bandwidth-sample events delivered on the main
                // thread through this handler.
                createdMeter.eventDispatcher.addListener(handler, bandwidthListener);
            }
            DefaultBandwidthMeter bandwidthMeter = AppInitializer.bandwidthMeter;

            // No DRM session manager is passed; the player's application thread comes from
            // Util.getLooper(), which the verifyApplicationThread calls below check against.
            simpleExoPlayer = new SimpleExoPlayer(appContext, renderersFactory, trackSelector, loadControl, null, bandwidthMeter, new AnalyticsCollector.Factory(),
                    Util.getLooper());

            // Content type movie, no flags, usage media; usage media is what makes the focus gain
            // below AUDIOFOCUS_GAIN.
            AudioAttributes audioAttributes = new AudioAttributes(C.CONTENT_TYPE_MOVIE, 0, C.USAGE_MEDIA, null);
            simpleExoPlayer.verifyApplicationThread();
            // The attributes are applied only when they differ from the current ones. Only
            // audio renderers are sent them, and the analytics listeners are
            // notified.
            if (!Util.areEqual(simpleExoPlayer.audioAttributes, audioAttributes)) {
                simpleExoPlayer.audioAttributes = audioAttributes;
                for (Renderer renderer : simpleExoPlayer.renderers) {
                    if (renderer.getTrackType() == C.TRACK_TYPE_AUDIO) {
                        PlayerMessage message = simpleExoPlayer.player.createMessage(renderer);
                        message.setType(C.MSG_SET_AUDIO_ATTRIBUTES);
                        message.setPayload(audioAttributes);
                        message.send();
                    }
                }
                // audioListeners holds AnalyticsCollector objects here; each builds an event time
                // for its reading media period and passes it to its own listeners.
                for (AnalyticsCollector analyticsListener : simpleExoPlayer.audioListeners) {
                    AnalyticsListener.EventTime eventTime = analyticsListener.generateEventTime(analyticsListener.mediaPeriodQueueTracker.readingMediaPeriod);
                    for (AnalyticsListener listener : analyticsListener.listeners) {
                        listener.onAudioAttributesChanged(eventTime, audioAttributes);
                    }
                }
            }

            {
                // Reproduces the audio-focus update for the new attributes, using playWhenReady
                // and playback state read once, before any change.
                AudioFocusManager audioFocusManager = simpleExoPlayer.audioFocusManager;
                simpleExoPlayer.verifyApplicationThread();
                boolean playWhenReady = simpleExoPlayer.player.playWhenReady;
                simpleExoPlayer.verifyApplicationThread();
                int playbackState = simpleExoPlayer.player.playbackInfo.playbackState;

                // Without an AudioManager, meaning the player was built without a context, focus
                // cannot be handled and a NullPointerException is thrown.
                if (audioFocusManager.audioManager == null) {
                    throw new NullPointerException(String.valueOf("SimpleExoPlayer must be created with a context to handle audio focus."));
                } else {
                    int command = AudioFocusManager.PLAYER_COMMAND_DO_NOT_PLAY;
                    boolean focusRequested = false;

                    // The focus gain is recomputed only when the stored attributes differ from the
                    // new ones.
                    if (!Util.areEqual(audioFocusManager.audioAttributes, audioAttributes)) {
                        final int focusGain;

                        audioFocusManager.audioAttributes = audioAttributes;
                        // Maps usage to the kind of focus to request; for this player's
                        // USAGE_MEDIA the result is AUDIOFOCUS_GAIN.
                        switch (audioAttributes.usage) {
                            case C.USAGE_UNKNOWN: {
                                focusGain = C.AUDIOFOCUS_GAIN;
                                break;
                            }
                            case C.USAGE_MEDIA:
                            case C.USAGE_GAME:
                                focusGain = C.AUDIOFOCUS_GAIN;
                                break;
                            case C.USAGE_VOICE_COMMUNICATION:
                            case C.USAGE_ALARM:
                                focusGain = C.AUDIOFOCUS_GAIN_TRANSIENT;
                                break;
                            case C.USAGE_VOICE_COMMUNICATION_SIGNALLING:
                                focusGain = C.AUDIOFOCUS_NONE;
                                break;
                            case C.USAGE_NOTIFICATION:
                            case C.USAGE_NOTIFICATION_RINGTONE:
                            case C.USAGE_NOTIFICATION_COMMUNICATION_REQUEST:
                            case C.USAGE_NOTIFICATION_COMMUNICATION_INSTANT:
                            case C.USAGE_NOTIFICATION_COMMUNICATION_DELAYED:
                            case C.USAGE_NOTIFICATION_EVENT:
                            case C.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE:
                            case C.USAGE_ASSISTANCE_SONIFICATION:
                                focusGain = C.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
                                break;
                            case C.USAGE_ASSISTANT:
                                // Below API 19 the exclusive transient gain is replaced by plain
                                // transient.
                                focusGain = Util.SDK_INT >= 19 ? C.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE : C.AUDIOFOCUS_GAIN_TRANSIENT;
                                break;
                            case C.USAGE_ASSISTANCE_ACCESSIBILITY:
                                // Usage 11 gives 2 only for speech (content type 1); any other gives 3.
                                if (audioAttributes.contentType != C.CONTENT_TYPE_SPEECH) {
                                    focusGain = C.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
                                } else {
                                    focusGain = C.AUDIOFOCUS_GAIN_TRANSIENT;
                                }
                                break;
                            default: {
                                focusGain = C.AUDIOFOCUS_NONE;
                                break;
                            }
                        }

                        audioFocusManager.focusGain = focusGain;
                        // Only AUDIOFOCUS_GAIN or AUDIOFOCUS_NONE pass; with library assertions
                        // enabled, any other gain throws IllegalArgumentException.
                        Assertions.checkArgument(audioFocusManager.focusGain == C.AUDIOFOCUS_GAIN || audioFocusManager.focusGain == C.AUDIOFOCUS_NONE, "Automatic handling of audio focus is only available for USAGE_MEDIA and USAGE_GAME.");
                        // Focus is requested at once only when the player wants to play and is
                        // buffering or ready.
                        if (playWhenReady && (playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_READY)) {
                            command = audioFocusManager.requestAudioFocus();
                            focusRequested = true;
                        }
                    }
                    // Traced for a new player, which is idle with playWhenReady false: no focus
                    // was requested above, the idle branch applies, and the command is
                    // PLAYER_COMMAND_DO_NOT_PLAY.
                    if (!focusRequested) {
                        if (playbackState == Player.STATE_IDLE) {
                            if (!playWhenReady) {
                                command = AudioFocusManager.PLAYER_COMMAND_DO_NOT_PLAY;
                            } else {
                                command = AudioFocusManager.PLAYER_COMMAND_PLAY_WHEN_READY;
                            }
                        } else if (audioFocusManager.audioManager == null) {
                            command = AudioFocusManager.PLAYER_COMMAND_PLAY_WHEN_READY;
                        } else if (playWhenReady) {
                            command = audioFocusManager.requestAudioFocus();
                        }
                    }

                    simpleExoPlayer.verifyApplicationThread();
                    // Reapplies the unchanged playWhenReady together with the chosen command, so
                    // the player's effective play state follows the focus result.
                    simpleExoPlayer.updatePlayWhenReady(simpleExoPlayer.player.playWhenReady, command);
                }
            }
        }

        // Returns either the pooled player untouched or the newly configured one.
        return simpleExoPlayer;
    }

    public boolean releasePlayer(SimpleExoPlayer simpleExoPlayer) {
        // A null player is never offered to the pool. Otherwise the result of pool.release() is returned
        // unchanged.
        if (simpleExoPlayer == null)
            return false;
        // SimplePool.release returns false when three players are already held, and throws
        // IllegalStateException if this player is already in the pool.
        return pool.release(simpleExoPlayer);
    }
}
