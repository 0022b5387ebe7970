/*
 * An abstract RecyclerView adapter that keeps its own list copy and inflates each row from
 * select_item. It reports a tapped row's item to an OnSelectedListener. Subclasses bind the icon
 * and text views that Holder looks up.
 */
package app.download;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.videovk.downloader.R;

import app.media.AppHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectAdapter<T> extends RecyclerView.Adapter<SelectAdapter.Holder> {

    public List<T> items = new ArrayList<>();
    public OnSelectedListener<T> listener;

    public SelectAdapter(OnSelectedListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Replaces the contents of the adapter's own list, so later changes to the caller's list don't
     * reach it. With modified false, observers are not notified.
     */
    public void setItems(List<T> items, boolean modified) {
        this.items.clear();
        this.items.addAll(items);
        if (modified) {
            // notify observers that the data set changed
            notifyDataSetChanged();
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(AppHelper.inflate(parent, R.layout.select_item));

        // A listener missing when a row is created leaves that row without a click handler, even
        // if a listener is set later.
        if (listener != null) {
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time, so moved rows report the right item;
                // NO_POSITION during a pending layout change is ignored.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onSelected(items.get(holder.getAdapterPosition()));
                }
            });
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView textView;

        public Holder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon1);
            textView = itemView.findViewById(R.id.text1);
        }
    }

    public interface OnSelectedListener<T> {

        void onSelected(T item);
    }
}
