// Stand-in for ExoPlayer 2.9's Clock: its DEFAULT.
package com.google.android.exoplayer2.util;

/**
 * A class with no time methods, while ExoPlayer's Clock is an interface.
 */
public class Clock {
    public static final Clock DEFAULT = new Clock();
}
