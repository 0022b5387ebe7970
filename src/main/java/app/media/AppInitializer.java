package app.media;

import android.content.Context;
import android.os.Environment;

import d.d.b.a.e.c.f_2;
import d.d.b.a.e.e.d_2;
import d.d.b.a.e.e.h_2;
import d.d.b.a.l.a.b_2;
import d.d.b.a.l.a.q;
import d.d.b.a.l.a.s;
import d.d.b.a.l.m;
import d.d.b.a.l.o;
import com.squareup.moshi.Moshi;

import java.io.File;

public class AppInitializer {
    public static TaskDatabase database;
    public static d.d.b.a.g_2 loadControl;
    public static o bandwidthMeter;
    public static b_2 mediaCache;
    public static TaskRegistry taskRegistry;
    public static Moshi moshi;
    public static d.d.b.a.e.g_2[] renderers;

    /**
     * Must run before anything reads these static fields, which stay null until then.
     */
    public static void initialize(Context context) {
        Moshi.Builder builder = new Moshi.Builder();
        AppInitializer.moshi = builder.build();
        database = new TaskDatabase(context);
        loadControl = buildLoadControl();

        File externalCacheDir = context.getExternalCacheDir();

        // Without an app external cache directory, falls back to a ".cache" folder on shared
        // external storage.
        if (externalCacheDir == null) {
            externalCacheDir = new File(Environment.getExternalStorageDirectory() + "/.cache");
        }

        // The player cache lives in "player" under that directory; q gets 40 * 1024 * 1024 =
        // 41,943,040.
        mediaCache = new s(new File(externalCacheDir, "/player"), new q(40 * 1024 * 1024));
        taskRegistry = new TaskRegistry();
        renderers = new d.d.b.a.e.g_2[]{
                new h_2(0),
                new d_2(0),
                new f_2(0)};


        AnalyticsHelper.initialize();
    }

    private static d.d.b.a.g_2 buildLoadControl() {
        m allocator = new m(true, 65536);
        return new d.d.b.a.g_2(allocator,
                8000, 15000, 2500, 5000,
                -1, true, null, 0, false);
    }
}
