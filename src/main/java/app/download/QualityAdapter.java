/*
 * Fills the rows of the quality bottom sheet and starts a download when a row is tapped. Each
 * row's label comes from the quality URL, read according to the owner dialog's site, and a size in
 * MB is added when it is known. A tap reaches the HomeFragment through the dialog's listener. The
 * HomeFragment's pending media and dialog reference are cleared, and the download is then started
 * with only the chosen quality.
 */
package app.download;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.videovk.downloader.R;

import app.media.VideoUrl;
import app.media.MediaFormats;
import app.media.DialogHelper;
import app.media.AppHelper;
import app.media.UrlCache;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;

public class QualityAdapter extends SelectAdapter<VideoUrl> {

    /**
     * Supplies the site used to pick the labelling rule and the listener that clicks are routed
     * through.
     */
    public final QualityDialog owner;
    public final int paddingStart;

    public QualityAdapter(QualityDialog owner, SelectAdapter.OnSelectedListener callback, int paddingStart) {
        super(callback);
        this.owner = owner;
        this.paddingStart = paddingStart;
    }

    @Override
    public SelectAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(AppHelper.inflate(parent, R.layout.quality_list_item));
        // The listener is read again on each tap. It is cast to QualityListener, so any other
        // implementation would throw ClassCastException here.
        holder.itemView.setOnClickListener(view -> {
            if (QualityDialog.getListener(owner) != null) {
                QualityDialog.onVideoSizeSelectedListener listener = QualityDialog.getListener(owner);
                // The row's adapter position at tap time selects the item, so the right quality is
                // used even after the list has changed.
                VideoUrl selectedItem = items.get(holder.getAdapterPosition());
                QualityListener qualityListener = (QualityListener) listener;
                // Nothing happens unless the fragment still holds a quality dialog, so a second
                // tap after the first has cleared it does nothing.
                if (HomeFragment.getQualityDialog(qualityListener.fragment) != null) {
                    HomeFragment.getQualityDialog(qualityListener.fragment).dismissAllowingStateLoss();
                    HomeFragment.setPendingMedia(qualityListener.fragment, null);
                    HomeFragment.setQualityDialog(qualityListener.fragment, null);
                    // The item's quality list is replaced by a one-element list holding the tapped
                    // quality, so the download sees only that choice.
                    qualityListener.item.qualities = new ArrayList<>();
                    qualityListener.item.qualities.add(selectedItem);
                    HomeFragment.startDownload(qualityListener.fragment, qualityListener.item);
                    UrlCache.clearQueue();
                    // The second argument is true only when the item is one of the values in the
                    // fragment's media-by-id map.
                    DialogHelper.showRatingOrAd(qualityListener.fragment.getActivity(),
                            HomeFragment.getMediaById(qualityListener.fragment).indexOfValue(qualityListener.item) >= 0);
                }
            }
        });
        holder.itemView.setPadding(paddingStart, 0, 0, 0);
        if (items.size() < 3) { // reduce quality selection dialog size
            // This pairs with the extra list padding that QualityDialog adds for the same count.
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(SelectAdapter.Holder holder, int position) {
        // The holder's current adapter position is used in place of the position parameter.
        VideoUrl quality = items.get(holder.getAdapterPosition());
        String label;
        // For the "vk" site, group 1 of resolutionPattern is a height. For example "720" gives "HD
        // 720p", "1080" gives "FHD 1080p" and "480" gives "480p  " with two trailing spaces. When
        // nothing matches, the label is "Q".
        if ("vk".equals(QualityDialog.getSite(owner))) {
            Matcher resMatcher = MediaFormats.resolutionPattern.matcher(quality.url);
            if (resMatcher.find()) {
                String resolution = resMatcher.group(1);
                if (resolution.equals("720")) label = "HD " + resolution + "p";
                else if (resolution.equals("1080")) label = "FHD " + resolution + "p";
                else label = resolution + "p  ";
            } else label = "Q";
        } else {
            // For other sites, group 1 of typePattern is a code that the switch maps to a height.
            // For example "3" gives "720p  " and "4" gives "144p  ", while "7" gives "4K  ". An
            // unlisted code is shown as the code followed by "p".
            Matcher typeMatcher = MediaFormats.typePattern.matcher(quality.url);
            if (typeMatcher.find()) {
                String resolution = typeMatcher.group(1);
                switch (resolution) {
                    case "0":
                        resolution = "240";
                        label = resolution + "p  ";
                        break;
                    case "1":
                        resolution = "360";
                        label = resolution + "p  ";
                        break;
                    case "2":
                        resolution = "480";
                        label = resolution + "p  ";
                        break;
                    case "3":
                        resolution = "720";
                        label = resolution + "p  ";
                        break;
                    case "4":
                        resolution = "144";
                        label = resolution + "p  ";
                        break;
                    case "5":
                        resolution = "1080";
                        label = resolution + "p  ";
                        break;
                    case "6":
                        resolution = "1440";
                        label = resolution + "p  ";
                        break;
                    case "7":
                        label = "4K  ";
                        break;
                    default:
                        label = resolution + "p  ";
                        break;
                }
            } else label = "Q";
        }
        // When the length is positive it is treated as bytes, and the italic label is followed by
        // a size with two decimals. For example 5242880 gives "~5.00" and then "MB" at 60% size.
        // Locale.US keeps the decimal point a dot. A length of zero or less shows only the plain
        // label.
        if (quality.length > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(label);
            builder.setSpan(new StyleSpan(Typeface.ITALIC), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("        ").append("~").append(String.format(Locale.US,"%.2f",quality.length / 1024.0f / 1024));
            int start = builder.length();
            builder.append("MB");
            builder.setSpan(new RelativeSizeSpan(.6f), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.textView.setText(builder);
        } else holder.textView.setText(label);
    }
}
