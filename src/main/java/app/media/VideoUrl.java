/*
 * Carries one media URL between components as a Parcelable, together with its probed size,
 * extension and MIME type. writeToParcel and the Parcel constructor must keep the same field order
 * (url, length, extension, contentType), or reading back shifts values into the wrong fields.
 * Equality and hashing look only at url.
 */
package app.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One playable or downloadable URL of a media item. length and contentType are filled in by
 * VideoFetcher.probeMedia; length stays 0 until then. Two VideoUrls are equal when their url is.
 */
public class VideoUrl implements Parcelable {

    public String url;
    /**
     * Byte length, 0 until probed.
     */
    public long length;
    public String extension;
    public String contentType;

    public VideoUrl(String url) {
        this.url = url;
    }

    public VideoUrl(Parcel in) {
        url = in.readString();
        length = in.readLong();
        extension = in.readString();
        contentType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeLong(length);
        dest.writeString(extension);
        dest.writeString(contentType);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flag is set.
        return 0;
    }

    public static final Parcelable.Creator<VideoUrl> CREATOR = new Parcelable.Creator<VideoUrl>() {
        @Override
        public VideoUrl createFromParcel(Parcel in) {
            return new VideoUrl(in);
        }

        @Override
        public VideoUrl[] newArray(int size) {
            return new VideoUrl[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoUrl)) return false;
        String other = ((VideoUrl) o).url;
        // Compares url only, so two entries for the same address with different lengths or types
        // count as duplicates in sets and lists.
        return url == null ? other == null : url.equals(other);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null url hashes to 0, so two null-url entries still hash alike.
        return url == null ? 0 : url.hashCode();
    }
}
