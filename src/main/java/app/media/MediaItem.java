/*
 * Parcelable holder for one media entry: its list of video URLs, selected URL, display name and
 * domain. New URLs are put at the front, and observers are told when the list changes. The display
 * name is cleaned of characters that are not allowed in file names.
 */
package app.media;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.List;

public class MediaItem implements Parcelable {

    /**
     * Shared placeholder whose name is fixed, because locked makes setName a no-op.
     */
    public static final MediaItem EMPTY = new MediaItem(new ArrayList<>(), "youtube.com");

    static {
        EMPTY.locked = true;
        EMPTY.name = "youtube.com";
    }

    /**
     * The observers listened for data set changes.
     */
    public List<InternalDataObserver> observers = new ArrayList<>(2);

    /**
     * The actual URLs list of this item.
     */
    public ArrayList<VideoUrl> items = new UniqueList<>();

    /**
     * The selected url
     */
    public String selectedUrl;

    /**
     * The display name of this media.
     */
    public String name;

    /**
     * The domain of this media url.
     */
    public String domain;

    public boolean locked;

    /**
     * Derives each URL's extension from the URL text through MimeTypeMap. Observers are notified
     * before the domain is set, though a new item has none yet.
     */
    public MediaItem(ArrayList<VideoUrl> urls, String domain) {
        addItems(urls);
        this.domain = domain;
        for (VideoUrl url : urls) {
            url.extension = MimeTypeMap.getFileExtensionFromUrl(url.url);
        }
    }

    /**
     * Static setter that also returns the URL, so the assignment can be used as an expression.
     */
    public static String setUrl(MediaItem mediaItem, String url) {
        mediaItem.selectedUrl = url;
        return url;
    }

    /**
     * Throws when the list is empty.
     */
    public VideoUrl getFirst() {
        return items.get(0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Observers are dropped when the item is parcelled. Only items, name and domain are
        // written; selectedUrl and locked are not restored on the other side.
        observers.clear();
        dest.writeTypedList(items);
        dest.writeString(name);
        dest.writeString(domain);
    }

    /**
     * Inserts the new URLs before the existing ones, so the latest batch comes first, then
     * notifies every observer.
     */
    public void addItems(ArrayList<VideoUrl> source) {
        items.addAll(0, source);
        for (InternalDataObserver observer : observers) {
            observer.onItemsChanged();
        }
    }

    public void setName(String name) {
        if (!locked) {
            // This will help preventing naming and saving media file using
            // illegal file name.
            if (!TextUtils.isEmpty(name)) {
                // Replaces each run of backslash, slash, colon, quote, star, question mark, angle
                // bracket or pipe with one dash: "a/b::c" becomes "a-b-c".
                name = name.replaceAll("[\\\\/:\"*?<>|]+", "-");
            }
            this.name = name;
        }
    }

    public static final Parcelable.Creator<MediaItem> CREATOR = new MediaItemCreator();

    /**
     * Reads fields in the same order writeToParcel writes them; both must change together.
     */
    public MediaItem(Parcel in) {
        items = in.createTypedArrayList(VideoUrl.CREATOR);
        name = in.readString();
        domain = in.readString();
    }

    interface InternalDataObserver {
        void onItemsChanged();
    }
}
