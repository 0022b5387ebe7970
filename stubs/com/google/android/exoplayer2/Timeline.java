// Stand-in for ExoPlayer 2.9's Timeline: EMPTY, and the one-window, one-period timeline a prepared source has.
package com.google.android.exoplayer2;

import android.util.Pair;

public abstract class Timeline {
    public static final Timeline EMPTY = new Timeline() {
        @Override
        public int getWindowCount() {
            return 0;
        }

        @Override
        public Window getWindow(int windowIndex, Window window) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getIndexOfPeriod(Object uid) {
            return C.INDEX_UNSET;
        }
    };

    public static final class Window {
        public long defaultPositionUs;
    }

    public static final class Period {
        public Object uid;
    }

    public abstract int getWindowCount();

    public abstract Window getWindow(int windowIndex, Window window);

    public abstract int getIndexOfPeriod(Object uid);

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }

    /** Every window here holds exactly one period starting at the window start. */
    public final Pair<Object, Long> getPeriodPosition(Window window, Period period, int windowIndex,
                                                      long windowPositionUs) {
        if (windowIndex < 0 || windowIndex >= getWindowCount()) {
            throw new IndexOutOfBoundsException();
        }
        getWindow(windowIndex, window);
        if (windowPositionUs == C.TIME_UNSET) {
            // The default position is taken as is, while ExoPlayer can project it forward and
            // returns null if it stays unset.
            windowPositionUs = window.defaultPositionUs;
        }
        period.uid = periodUid(windowIndex);
        return Pair.create(period.uid, windowPositionUs);
    }

    /**
     * Null for every window unless overridden; ExoPlayer reads the uid from the period through
     * getPeriod.
     */
    protected Object periodUid(int windowIndex) {
        return null;
    }

    /** A timeline of one window holding one period, of unknown duration. */
    public static Timeline single(final Object uid) {
        return new Timeline() {
            @Override
            public int getWindowCount() {
                return 1;
            }

            @Override
            public Window getWindow(int windowIndex, Window window) {
                if (windowIndex != 0) {
                    throw new IndexOutOfBoundsException();
                }
                window.defaultPositionUs = 0;
                return window;
            }

            @Override
            public int getIndexOfPeriod(Object periodUid) {
                return uid.equals(periodUid) ? 0 : C.INDEX_UNSET;
            }

            @Override
            protected Object periodUid(int windowIndex) {
                return uid;
            }
        };
    }
}
