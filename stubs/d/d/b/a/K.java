// Stand-in for ExoPlayer 2.9's SimpleExoPlayer (obfuscated d.d.b.a.K): a renderer stand-in that decodes nothing
// but keeps the state its callers read (prepare -> buffering -> ready, or an error for a source it cannot open;
// playWhenReady, stop, release) and tells its listeners.
package d.d.b.a;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class K implements C {
    private static final String TAG = "SimpleExoPlayer";

    /** renderers */
    public final G[] b;
    /** player */
    public final m_2 c;
    /** videoListeners */
    public final CopyOnWriteArraySet<d.d.b.a.n.VideoListener> f = new CopyOnWriteArraySet<>();
    /** audioListeners */
    public final CopyOnWriteArraySet<d.d.b.a.a.a_2> g = new CopyOnWriteArraySet<>();
    /** bandwidthMeter */
    public final d.d.b.a.l.d_2 l;
    /** analyticsCollector */
    public final d.d.b.a.a.a_2 m;
    /** audioFocusManager */
    public final d.d.b.a.b.m n;
    /** surface */
    public Surface q;
    /** ownsSurface */
    public boolean r;
    /** textureView */
    public TextureView u;
    /** audioAttributes */
    public d.d.b.a.b.j_2 z;
    /** mediaSource */
    public d.d.b.a.h.k B;
    /** currentCues */
    public List<Object> C = Collections.emptyList();

    private final Handler eventHandler;
    private final SurfaceListener surfaceListener = new SurfaceListener();
    private boolean hasNotifiedWrongThread;

    public K(Context context, i_2 renderersFactory, d.d.b.a.j.d_2 trackSelector, g_2 loadControl, Object drmSessionManager,
             d.d.b.a.l.d_2 bandwidthMeter, d.d.b.a.a.a_2.Factory analyticsCollectorFactory, Looper looper) {
        this.l = bandwidthMeter;
        this.eventHandler = new Handler(looper);
        this.b = renderersFactory.createRenderers();
        this.z = d.d.b.a.b.j_2.a;
        this.c = new m_2(context, looper);
        this.m = analyticsCollectorFactory.a(c);
        c.addListener(m);
        g.add(m);
        bandwidthMeter.addEventListener(eventHandler, m);
        this.n = new d.d.b.a.b.m(context, new d.d.b.a.b.m.PlayerControl() {
            @Override
            public void executePlayerCommand(int playerCommand) {
                a(c.k, playerCommand);
            }
        });
    }

    /** verifyApplicationThread: warns once when called off the player's looper. */
    public void d() {
        if (Looper.myLooper() != c.looper && !hasNotifiedWrongThread) {
            hasNotifiedWrongThread = true;
            Log.w(TAG, "Player is accessed on the wrong thread.", new IllegalStateException());
        }
    }

    /** setPlayWhenReady */
    @Override
    public void b(boolean playWhenReady) {
        d();
        a(playWhenReady, n.handleSetPlayWhenReady(playWhenReady, c.t.g));
    }

    /** updatePlayWhenReady: -1 is PLAYER_COMMAND_DO_NOT_PLAY. */
    public void a(boolean playWhenReady, int playerCommand) {
        c.b(playWhenReady && playerCommand != -1);
    }

    /** prepare(mediaSource) */
    public void a(d.d.b.a.h.k mediaSource) {
        a(mediaSource, true, true);
    }

    /** prepare(mediaSource, resetPosition, resetState) */
    public void a(d.d.b.a.h.k mediaSource, boolean resetPosition, boolean resetState) {
        d();
        if (B != null) {
            B.a(m);
            m.resetForNewMediaSource();
        }
        B = mediaSource;
        mediaSource.a(eventHandler, m);
        a(c.k, n.handlePrepare(c.k));
        c.a(mediaSource, resetPosition, resetState);
    }

    /** stop(reset) */
    public void c(boolean reset) {
        d();
        c.stop(reset);
        if (B != null) {
            B.a(m);
            m.resetForNewMediaSource();
            if (reset) {
                B = null;
            }
        }
        n.a();
        C = Collections.emptyList();
    }

    /** removeSurfaceCallbacks */
    public void c() {
        if (u != null) {
            if (u.getSurfaceTextureListener() == surfaceListener) {
                u.setSurfaceTextureListener(null);
            }
            u = null;
        }
    }

    public void setVideoTextureView(TextureView textureView) {
        d();
        c();
        u = textureView;
        if (textureView == null) {
            setVideoSurface(null, true);
            return;
        }
        textureView.setSurfaceTextureListener(surfaceListener);
        SurfaceTexture surfaceTexture = textureView.isAvailable() ? textureView.getSurfaceTexture() : null;
        setVideoSurface(surfaceTexture == null ? null : new Surface(surfaceTexture), true);
    }

    public void clearVideoTextureView(TextureView textureView) {
        if (textureView != null && textureView == u) {
            setVideoTextureView(null);
        }
    }

    private void setVideoSurface(Surface surface, boolean ownsSurface) {
        if (q != null && q != surface && r) {
            q.release();
        }
        q = surface;
        r = ownsSurface;
    }

    @Override
    public int getPlaybackState() {
        return c.getPlaybackState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return c.getPlayWhenReady();
    }

    @Override
    public j_2 getPlaybackError() {
        return c.getPlaybackError();
    }

    @Override
    public void addListener(d.d.b.a.C.EventListener listener) {
        c.addListener(listener);
    }

    @Override
    public void removeListener(d.d.b.a.C.EventListener listener) {
        c.removeListener(listener);
    }

    private final class SurfaceListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            setVideoSurface(new Surface(surfaceTexture), true);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            setVideoSurface(null, true);
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    }
}
