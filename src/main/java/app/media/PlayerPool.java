package app.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.core.util.Pools;

import com.video.downloader.SelfApplication;

import d.d.b.a.G;
import d.d.b.a.a.a_2;
import d.d.b.a.a.b_2;
import d.d.b.a.c_2;
import d.d.b.a.j.d_2;
import d.d.b.a.m.H;
import d.d.b.a.m.e_2;
import d.d.b.a.m.p;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Single process-wide pool created with capacity 3. acquirePlayer builds and configures a new
 * player whenever pool.acquire() returns null.
 */
public class PlayerPool {
    public static PlayerPool instance = new PlayerPool();
    public Pools.SimplePool<d.d.b.a.K> pool = new Pools.SimplePool<>(3);

    public d.d.b.a.K acquirePlayer() {
        d.d.b.a.K simpleExoPlayer = pool.acquire();

        if (simpleExoPlayer == null) {
            Context CONTEXT = SelfApplication.instance;
            d.d.b.a.i_2 renderersFactory = new d.d.b.a.i_2(CONTEXT);

            d_2 trackSelector = new d_2();

            // Create the LoadControl
            d.d.b.a.g_2 loadControl = AppInitializer.loadControl;

            // Create the BandwidthMeter once and share it
            if (AppInitializer.bandwidthMeter == null) {
                // When no entry exists for the current country, every group index falls back to 2.
                Context context = CONTEXT == null ? null : CONTEXT.getApplicationContext();
                String country = H.a(CONTEXT);
                int[] groups = d.d.b.a.l.o.a.get(country);
                if (groups == null) {
                    groups = new int[]{2, 2, 2, 2};
                }
                SparseArray estimates = new SparseArray<>(6);
                estimates.append(0, 1000000L);
                // Each group index selects a value from its own table. Keys 2 and 7 both take
                // table b at groups[0]; for an unknown country, that is o.b[2].
                estimates.append(2, d.d.b.a.l.o.b[groups[0]]);
                estimates.append(3, d.d.b.a.l.o.c[groups[1]]);
                estimates.append(4, d.d.b.a.l.o.d[groups[2]]);
                estimates.append(5, d.d.b.a.l.o.e[groups[3]]);
                estimates.append(7, d.d.b.a.l.o.b[groups[0]]);
                d.d.b.a.m.g_2 clock = d.d.b.a.m.g_2.a;
                Long estimate = (Long) estimates.get(H.b(context));
                // When the value from H.b(context) has no entry, key 0's 1000000L is the starting
                // estimate.
                Long initialEstimate = estimate == null ? (Long) estimates.get(0) : estimate;
                // The meter is created only once and stored in AppInitializer, so every pooled
                // player shares the same instance and its listener.
                AppInitializer.bandwidthMeter = new d.d.b.a.l.o(initialEstimate, 2000, clock, null);
                d.d.b.a.l.o createdMeter = AppInitializer.bandwidthMeter;
                // The bandwidth listener is registered with a main-looper handler.
                Handler handler = new Handler(Looper.getMainLooper());
                BandwidthLogger bandwidthListener = new BandwidthLogger();
                createdMeter.f.a(handler, bandwidthListener);
            }
            d.d.b.a.l.o bandwidthMeter = AppInitializer.bandwidthMeter;

            simpleExoPlayer = new d.d.b.a.K(CONTEXT, renderersFactory, trackSelector, loadControl, null, bandwidthMeter, new a_2.Factory(),
                    H.a());

            d.d.b.a.b.j_2 audioAttributes = new d.d.b.a.b.j_2(3, 0, 1, null);
            simpleExoPlayer.d();
            // The attributes are applied only when they differ from the current ones. Only
            // renderers whose a field equals 1 are sent them, and the analytics listeners are
            // notified.
            if (!H.a(simpleExoPlayer.z, audioAttributes)) {
                simpleExoPlayer.z = audioAttributes;
                for (G renderer : simpleExoPlayer.b) {
                    if (((c_2) renderer).a == 1) {
                        d.d.b.a.E message = simpleExoPlayer.c.a(renderer);
                        message.a(3);
                        message.a(audioAttributes);
                        message.c();
                    }
                }
                for (a_2 analyticsListener : (CopyOnWriteArraySet<a_2>) (CopyOnWriteArraySet) simpleExoPlayer.g) {
                    b_2.EventTime eventTime = analyticsListener.a(analyticsListener.d_3.e);
                    for (b_2 listener : analyticsListener.a) {
                        listener.a(eventTime, audioAttributes);
                    }
                }
            }

            {
                d.d.b.a.b.m audioFocusManager = simpleExoPlayer.n;
                simpleExoPlayer.d();
                boolean playWhenReady = simpleExoPlayer.c.k;
                simpleExoPlayer.d();
                int playbackState = simpleExoPlayer.c.t.g;

                d.d.b.a.b.j_2 audioAttributes1 = audioFocusManager.d_3;
                // The audio focus manager needs a context; creating the player without one throws
                // here.
                if (audioFocusManager.a == null) {
                    throw new NullPointerException(String.valueOf("SimpleExoPlayer must be created with a context to handle audio focus."));
                } else {
                    int command = -1;
                    boolean focusRequested = false;

                    if (!H.a(audioFocusManager.d_3, audioAttributes)) {
                        final int focusGain;

                        audioFocusManager.d_3 = audioAttributes;
                        // Maps the usage value to a focus gain. For example, 1 and 14 give 1, 3
                        // gives 0, 16 gives 4 on level 19 or higher, and anything unlisted gives
                        // 0.
                        switch (audioAttributes.d) {
                            case 0: {
                                int logLevel = p.a;
                                focusGain = 1;
                                break;
                            }
                            case 1:
                            case 14:
                                focusGain = 1;
                                break;
                            case 2:
                            case 4:
                                focusGain = 2;
                                break;
                            case 3:
                                focusGain = 0;
                                break;
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 12:
                            case 13:
                                focusGain = 3;
                                break;
                            case 16:
                                focusGain = H.a >= 19 ? 4 : 2;
                                break;
                            case 11:
                                // Usage 11 gives 2 only when b equals 1; any other b gives 3.
                                if (audioAttributes.b != 1) {
                                    focusGain = 3;
                                } else {
                                    focusGain = 2;
                                }
                                break;
                            default: {
                                int logLevel = p.a;
                                focusGain = 0;
                                break;
                            }
                        }

                        audioFocusManager.f = focusGain;
                        // Only gains 1 and 0 satisfy the condition passed with this message.
                        e_2.a(audioFocusManager.f == 1 || audioFocusManager.f == 0, "Automatic handling of audio focus is only available for USAGE_MEDIA and USAGE_GAME.");
                        // Focus is requested at once only when playWhenReady is set and the state
                        // is 2 or 3.
                        if (playWhenReady && (playbackState == 2 || playbackState == 3)) {
                            command = audioFocusManager.b();
                            focusRequested = true;
                        }
                    }
                    // Without that request, state 1 gives 1 or -1 depending on playWhenReady.
                    // Other states request focus only when playWhenReady is set; otherwise the
                    // command stays -1.
                    if (!focusRequested) {
                        if (playbackState == 1) {
                            if (!playWhenReady) {
                                command = -1;
                            } else {
                                command = 1;
                            }
                        } else if (audioFocusManager.a == null) {
                            command = 1;
                        } else if (playWhenReady) {
                            command = audioFocusManager.b();
                        }
                    }

                    simpleExoPlayer.d();
                    simpleExoPlayer.a(simpleExoPlayer.c.k, command);
                }
            }
        }

        return simpleExoPlayer;
    }

    public boolean releasePlayer(d.d.b.a.K simpleExoPlayer) {
        // A null player is never offered to the pool. Otherwise the result of pool.release() is returned
        // unchanged.
        if (simpleExoPlayer == null)
            return false;
        return pool.release(simpleExoPlayer);
    }
}
