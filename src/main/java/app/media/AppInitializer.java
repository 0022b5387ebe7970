/*
 * Builds the app's shared objects and keeps them in public static fields: a Moshi instance, the
 * task database, the player load control, an on-disk media cache with LRU eviction, a task
 * registry, and the extractor list for MP4, fragmented MP4 and Matroska. initialize must run
 * before any of these fields is read, since each stays null until then. It ends by starting
 * Analytics.
 */
package app.media;

import android.content.Context;
import android.os.Environment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.squareup.moshi.Moshi;

import java.io.File;

public class AppInitializer {
    public static TaskDatabase database;
    public static DefaultLoadControl loadControl;
    public static DefaultBandwidthMeter bandwidthMeter;
    public static Cache mediaCache;
    public static TaskRegistry taskRegistry;
    public static Moshi moshi;
    public static Extractor[] extractors;

    public static void initialize(Context context) {
        Moshi.Builder builder = new Moshi.Builder();
        AppInitializer.moshi = builder.build();
        database = new TaskDatabase(context);
        // The load control is built once here and shared by every player that reads the static
        // field.
        loadControl = buildLoadControl();

        // getExternalCacheDir returns null when external storage is not available, so the code
        // then falls back to a ".cache" folder under the external storage root.
        File externalCacheDir = context.getExternalCacheDir();

        if (externalCacheDir == null) {
            externalCacheDir = new File(Environment.getExternalStorageDirectory() + "/.cache");
        }

        // The player cache lives in "player" under that directory; the evictor gets 40 * 1024 * 1024 =
        // 41,943,040.
        mediaCache = new SimpleCache(new File(externalCacheDir, "/player"), new LeastRecentlyUsedCacheEvictor(40 * 1024 * 1024));
        taskRegistry = new TaskRegistry();
        // The extractors are created once with flag value 0, and the same instances sit in this
        // shared array.
        extractors = new Extractor[]{
                new Mp4Extractor(0),
                new FragmentedMp4Extractor(0),
                new MatroskaExtractor(0)};


        Analytics.initialize();
    }

    private static DefaultLoadControl buildLoadControl() {
        // The first argument, true, trims the allocator's memory when it is reset, and segments
        // use ExoPlayer's default buffer segment size.
        DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
        // The four durations are in milliseconds: buffer at least 8 s and at most 15 s, hold 2.5 s
        // before playback starts, and hold 5 s before it resumes after a rebuffer.
        return new DefaultLoadControl(allocator,
                8000, 15000, 2500, 5000,
                -1, true, null, 0, false);
    }
}
