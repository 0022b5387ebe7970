// Stand-in for ExoPlayer 2.9's Log: its log level (LOG_LEVEL_ALL logs everything).
package com.google.android.exoplayer2.util;

public final class Log {
    public static final int LOG_LEVEL_ALL = 0;

    public static int logLevel = LOG_LEVEL_ALL;

    private Log() {
    }
}
