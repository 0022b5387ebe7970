// Stand-in for ExoPlayer 2.9's AudioAttributes (obfuscated d.d.b.a.b.j): content type, flags and usage, compared by value.
package d.d.b.a.b;

public final class j_2 {
    /** DEFAULT: unknown content type, no flags, USAGE_MEDIA */
    public static final j_2 a = new j_2(0, 0, 1, null);

    /** contentType */
    public final int b;
    /** flags */
    public final int c;
    /** usage */
    public final int d;

    public j_2(int contentType, int flags, int usage, Object unused) {
        this.b = contentType;
        this.c = flags;
        this.d = usage;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        j_2 other = (j_2) obj;
        return b == other.b && c == other.c && d == other.d;
    }

    @Override
    public int hashCode() {
        return ((17 * 31 + b) * 31 + c) * 31 + d;
    }
}
