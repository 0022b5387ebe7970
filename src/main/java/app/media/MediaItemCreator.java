/*
 * Rebuilds MediaItem objects and arrays of them from a Parcel.
 */
package app.media;

import android.os.Parcel;
import android.os.Parcelable;

public final class MediaItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new MediaItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new MediaItem[size];
    }
}
