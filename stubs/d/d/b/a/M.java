// Stand-in for ExoPlayer 2.9's Timeline (obfuscated d.d.b.a.M): EMPTY, and the one-window, one-period timeline a prepared source has.
package d.d.b.a;

import android.util.Pair;

public abstract class M {
    /** EMPTY */
    public static final M a = new M() {
        @Override
        public int b() {
            return 0;
        }

        @Override
        public Window a(int windowIndex, Window window) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int a(Object uid) {
            return -1;
        }
    };

    public static final class Window {
        /** defaultPositionUs */
        public long e;
    }

    public static final class Period {
        public Object uid;
    }

    /** getWindowCount */
    public abstract int b();

    /** getWindow */
    public abstract Window a(int windowIndex, Window window);

    /** getIndexOfPeriod */
    public abstract int a(Object uid);

    /** isEmpty */
    public final boolean c() {
        return b() == 0;
    }

    /** getPeriodPosition: every window here holds exactly one period starting at the window start. */
    public final Pair<Object, Long> a(Window window, Period period, int windowIndex, long windowPositionUs) {
        if (windowIndex < 0 || windowIndex >= b()) {
            throw new IndexOutOfBoundsException();
        }
        a(windowIndex, window);
        if (windowPositionUs == d_2.TIME_UNSET) {
            windowPositionUs = window.e;
        }
        period.uid = periodUid(windowIndex);
        return Pair.create(period.uid, windowPositionUs);
    }

    protected Object periodUid(int windowIndex) {
        return null;
    }

    /** A timeline of one window holding one period, of unknown duration. */
    public static M single(final Object uid) {
        return new M() {
            @Override
            public int b() {
                return 1;
            }

            @Override
            public Window a(int windowIndex, Window window) {
                if (windowIndex != 0) {
                    throw new IndexOutOfBoundsException();
                }
                window.e = 0;
                return window;
            }

            @Override
            public int a(Object periodUid) {
                return uid.equals(periodUid) ? 0 : -1;
            }

            @Override
            protected Object periodUid(int windowIndex) {
                return uid;
            }
        };
    }
}
