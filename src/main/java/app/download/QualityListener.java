/*
 * Holds the fragment and download item a quality dialog works for, so the tapped quality can be
 * downloaded for that item.
 */
package app.download;

/**
 * Ties a quality dialog to the fragment that opened it and the item whose qualities it lists;
 * QualityAdapter downloads the tapped quality of item through fragment.
 */
public class QualityListener implements QualityDialog.onVideoSizeSelectedListener {
    public final HomeFragment fragment;
    public final DownloadItem item;

    public QualityListener(HomeFragment fragment, DownloadItem item) {
        this.fragment = fragment;
        this.item = item;
    }
}
