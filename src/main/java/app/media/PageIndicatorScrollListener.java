/*
 * Updates a page indicator when a RecyclerView stops scrolling. Dragging and settling are ignored,
 * and at idle the adapter position of the first attached child becomes the selected page.
 */
package app.media;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.video.downloader.PageIndicator;

public class PageIndicatorScrollListener extends RecyclerView.OnScrollListener {

    public final PageIndicator indicator;

    public PageIndicatorScrollListener(PageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_SETTLING:
            case RecyclerView.SCROLL_STATE_DRAGGING:
                break;

            case RecyclerView.SCROLL_STATE_IDLE:
                // Index 0 is the first child currently laid out, which is the page left in view
                // after a full-page snap.
                View v = recyclerView.getChildAt(0);
                int position = recyclerView.getChildAdapterPosition(v);
                indicator.setSelectedPosition(position);
                break;
        }
    }
}
