// Stand-in for ExoPlayer 2.9's AudioAttributes: content type, flags and usage, compared by value.
package com.google.android.exoplayer2.audio;

import com.google.android.exoplayer2.C;

public final class AudioAttributes {
    /** Unknown content type, no flags, USAGE_MEDIA */
    public static final AudioAttributes DEFAULT = new AudioAttributes(0, 0, C.USAGE_MEDIA, null);

    public final int contentType;
    public final int flags;
    public final int usage;

    /**
     * Public here, while ExoPlayer builds AudioAttributes through its Builder; the fourth argument
     * is dropped.
     */
    public AudioAttributes(int contentType, int flags, int usage, Object unused) {
        this.contentType = contentType;
        this.flags = flags;
        this.usage = usage;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AudioAttributes other = (AudioAttributes) obj;
        return contentType == other.contentType && flags == other.flags && usage == other.usage;
    }

    @Override
    public int hashCode() {
        return ((17 * 31 + contentType) * 31 + flags) * 31 + usage;
    }
}
