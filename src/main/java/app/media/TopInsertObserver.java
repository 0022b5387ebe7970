/*
 * Adapter observer that scrolls a fragment's list back to the top whenever items are inserted at
 * position 0, so rows added at the start are in view.
 */
package app.media;

import androidx.recyclerview.widget.RecyclerView;

public class TopInsertObserver extends RecyclerView.AdapterDataObserver {
    public final DownloadListFragment owner;

    public TopInsertObserver(DownloadListFragment fragment) {
        this.owner = fragment;

    }

    @Override
    public void onItemRangeInserted(int start, int count) {
        // Inserts at any other position are ignored, as is a list that has no layout manager yet.
        if (start == 0 && DownloadListFragment.getRecyclerView(owner).getLayoutManager() != null) {
            DownloadListFragment.getRecyclerView(owner).getLayoutManager().scrollToPosition(0);
        }
    }

}
