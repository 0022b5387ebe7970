/*
 * Drives a collapsible inline video preview. showResult adopts or merges a MediaItem and calls
 * refresh. refresh shows the plate for a locked item, releases everything when the item has no
 * entries, or plays its first entry's URL. play inflates the views on first use and prepares an
 * HTTP source on a pooled player without starting it; release and a tap on the plate both return
 * that player to PlayerPool.
 */
package app.media;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.videovk.downloader.R;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerImpl;
import com.google.android.exoplayer2.ExoPlayerImplInternal;
import com.google.android.exoplayer2.IllegalSeekPositionException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.HandlerWrapper;

public class CollapsePlayerController implements View.OnClickListener {
    public Runnable onHide;
    public Activity activity;

    public ExtractorMediaSource.Factory mediaSourceFactory;
    public View container;
    public ViewStub stub;
    public PlayerView playerView;
    public View plate;
    public SimpleExoPlayer player;
    /**
     * URL last prepared; refresh compares it with the first entry's URL to skip preparing again,
     * and release resets it to empty.
     */
    public String url;
    /**
     * Current item, null until showResult runs or after release; refresh dereferences it without a
     * check, so refresh may only run while it is set.
     */
    public MediaItem item;

    public CollapsePlayerController(Activity activity, ViewStub stub, Runnable hide, WebView web, ResultCallback<VideoUrl> u) {
        this.activity = activity;
        this.stub = stub;
        this.onHide = hide;
        mediaSourceFactory = new ExtractorMediaSource.Factory(new DefaultHttpDataSourceFactory(AppHelper.getUserAgent(), null));
    }

    public void showResult(MediaItem ii) {
        if (ii == null)
            return;

        // A locked item is taken only when nothing is shown yet; it never replaces an existing
        // item, and refresh then shows the container without loading a source.
        if (ii.locked) {
            if (item == null) {
                item = ii;
                refresh();
            }
            return;
        }

        if (item != ii) {
            // With the same non-empty domain, the new entries are appended to the current item,
            // which stays. Example: current domain "a" with incoming "a" merges, while "a" with
            // "b", or an empty current domain, replaces the item.
            if (item != null && !TextUtils.isEmpty(item.domain) && item.domain.equals(ii.domain)) {
                item.addItems(ii.items);
            } else {
                item = ii;
            }
            if (container != null)
                container.setTranslationY(0);
        }

        refresh();

        MediaItem k = item;

        if (k != null) {
            long dd = k.getFirst().length;

            switch (Long.compare(dd, -1)) {
                case -1: {
                    break;
                }
                case 0: {
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    public void play(String url) {
        // A ViewStub can be inflated only once, so a non-null playerView marks that the views
        // already exist.
        if (playerView == null) {
            container = stub.inflate();
            playerView = container.findViewById(R.id.collapse_player);
            plate = container.findViewById(R.id.player_plate);
            container.findViewById(R.id.bottom_progress);
            plate.setOnClickListener(this);
        }

        // A null or empty url, as refresh passes for locked items, only makes sure the views are
        // inflated.
        if (!TextUtils.isEmpty(url)) {
            this.url = url;

            container.setVisibility(View.VISIBLE);

            ExtractorMediaSource videoSource = mediaSourceFactory.createMediaSource(Uri.parse(url));

            if (playerView.getPlayer() == null) {
                player = PlayerPool.instance.acquirePlayer();
            } else {
                player = (SimpleExoPlayer) playerView.getPlayer();
            }

            playerView.setPlayer(player);

            player.setPlayWhenReady(false);
            // Resetting position and state makes the new source start from its default position
            // with nothing kept from the previous one; with playWhenReady false it loads but does
            // not start.
            player.prepare(videoSource, true, true);
        }
    }

    public void release() {
        // Detach from the view, stop with reset, then hand back, so a player returned here is
        // stopped; seekToCurrent(false) only clears playWhenReady at this point.
        if (player != null && playerView != null) {
            playerView.setPlayer(null);
            player.stop(true);
            seekToCurrent(false);
            PlayerPool.instance.releasePlayer(player);
            player = null;
        }
        // An empty url makes the next refresh prepare even a URL that was playing before.
        url = "";
        if (container != null) {
            container.setTranslationY(0);
            container.setVisibility(View.GONE);
        }
        item = null;
    }

    public final void refresh() {
        // Example: an unlocked item whose first entry URL equals url changes nothing; a different
        // URL calls play; an empty entry list calls release, which also clears item.
        if (item.locked) {
            play(null);
            container.setVisibility(View.VISIBLE);
        } else if (item.items.isEmpty()) {
            release();
        } else {
            if (TextUtils.isEmpty(url) || !url.equals(item.getFirst().url)) {
                play(item.getFirst().url);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (item == null)
            return;

        // A locked item only gets an informational dialog whose action does nothing. Otherwise the
        // player is detached and returned without being stopped, then onHide runs.
        if (v == plate) {
            if (item.locked) {
                DialogHelper.showConfirmDialog(activity, R.string.youtube_error, R.string.got_it, () -> {
                });
            } else {
                if (player != null) {
                    playerView.setPlayer(null);
                    PlayerPool.instance.releasePlayer(player);
                    player = null;
                }
                onHide.run();
            }
        }
    }

    /**
     * When playWhenReady is true and playback has ended, the steps below act on player internals:
     * announce a seek start to analytics once, validate the window index, and record a pending
     * seek. They then set masking values so position getters report the target early, and post a
     * SeekPosition to the playback thread.
     */
    public final void seekToCurrent(boolean playWhenReady) {
        if (player == null)
            return;
        player.setPlayWhenReady(playWhenReady);
        if (playWhenReady) {
            player.verifyApplicationThread();
            // Playback has ended: seek back to the default position of the current window
            if (player.player.playbackInfo.playbackState == Player.STATE_ENDED) {
                player.verifyApplicationThread();
                int windowIndex = player.player.getCurrentWindowIndex();
                player.verifyApplicationThread();
                AnalyticsCollector analyticsCollector = player.analyticsCollector;
                if (!analyticsCollector.mediaPeriodQueueTracker.isSeeking) {
                    AnalyticsListener.EventTime eventTime = analyticsCollector.generatePlayingMediaPeriodEventTime();
                    analyticsCollector.mediaPeriodQueueTracker.isSeeking = true;
                    for (AnalyticsListener listener : analyticsCollector.listeners) {
                        listener.onSeekStarted(eventTime);
                    }
                }
                ExoPlayerImpl impl = player.player;
                Timeline timeline = impl.playbackInfo.timeline;
                // Negative indexes always fail; indexes past the window count fail only when the
                // timeline is non-empty.
                if (windowIndex < 0 || !timeline.isEmpty() && windowIndex >= timeline.getWindowCount()) {
                    throw new IllegalSeekPositionException(timeline, windowIndex, C.TIME_UNSET);
                }
                impl.hasPendingSeek = true;
                impl.pendingOperationAcks++;
                if (impl.isPlayingAd()) {
                    impl.eventHandler.obtainMessage(ExoPlayerImplInternal.MSG_PLAYBACK_INFO_CHANGED, 1, C.INDEX_UNSET, impl.playbackInfo).sendToTarget();
                } else {
                    impl.maskingWindowIndex = windowIndex;
                    if (timeline.isEmpty()) {
                        impl.maskingWindowPositionMs = 0L;
                        impl.maskingPeriodIndex = 0;
                    } else {
                        long positionUs = timeline.getWindow(windowIndex, impl.window).defaultPositionUs;
                        Pair pair = timeline.getPeriodPosition(impl.window, impl.period, windowIndex, positionUs);
                        impl.maskingWindowPositionMs = C.usToMs(positionUs);
                        impl.maskingPeriodIndex = timeline.getIndexOfPeriod(pair.first);
                    }
                    ExoPlayerImplInternal internalPlayer = impl.internalPlayer;
                    // msToUs keeps TIME_UNSET as TIME_UNSET, so the playback thread resolves the
                    // window's default position itself.
                    long seekPositionUs = C.msToUs(C.TIME_UNSET);
                    HandlerWrapper handler = internalPlayer.handler;
                    ExoPlayerImplInternal.SeekPosition position = new ExoPlayerImplInternal.SeekPosition(timeline, windowIndex, seekPositionUs);
                    handler.handler.obtainMessage(3, position).sendToTarget();
                    for (Player.EventListener listener : impl.listeners) {
                        listener.onPositionDiscontinuity(Player.DISCONTINUITY_REASON_SEEK);
                    }
                }
            }
        }
    }

    public void onVideoUrl(VideoUrl u) {
        // Releases only when no URL arrived and there is no item with entries; a null URL is
        // ignored while entries exist.
        if (u == null && (item == null || item.items.isEmpty()))
            release();
    }
}
