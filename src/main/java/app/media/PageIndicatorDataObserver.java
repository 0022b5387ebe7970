/*
 * Keeps a page indicator in step with an adapter. A full data change resets the selection to the
 * first page and redraws the dots, and removed ranges redraw the dots too.
 */
package app.media;

import androidx.recyclerview.widget.RecyclerView;

import com.video.downloader.PageIndicator;

public class PageIndicatorDataObserver extends RecyclerView.AdapterDataObserver {

    public final PageIndicator indicator;

    public PageIndicatorDataObserver(PageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onChanged() {
        PageIndicator.setSelectedIndex(indicator, 0);
        // Without a measured width the dots are refreshed after layout.
        if (indicator.getWidth() == 0) {
            indicator.post(() -> PageIndicator.refreshDots(indicator));
        } else {
            PageIndicator.refreshDots(indicator);
        }
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        // Only the dots are redrawn; the selected index is left as it was.
        PageIndicator.refreshDots(indicator);
    }
}
