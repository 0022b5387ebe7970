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

/**
 * Labels the qualities shown in QualityDialog. Tapping one starts a download of that single
 * quality.
 */
public class QualityAdapter extends SelectAdapter<VideoUrl> {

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
        // The position is read at click time, so it matches the current row. The listener is cast
        // to QualityListener, and any other type throws. It acts only while the fragment still
        // holds the dialog: it dismisses the dialog, clears the pending entry, and downloads just
        // the chosen quality.
        holder.itemView.setOnClickListener(view -> {
            if (QualityDialog.getListener(owner) != null) {
                QualityDialog.onVideoSizeSelectedListener listener = QualityDialog.getListener(owner);
                VideoUrl selectedItem = items.get(holder.getAdapterPosition());
                QualityListener qualityListener = (QualityListener) listener;
                if (HomeFragment.getQualityDialog(qualityListener.fragment) != null) {
                    HomeFragment.getQualityDialog(qualityListener.fragment).dismissAllowingStateLoss();
                    HomeFragment.setPendingMedia(qualityListener.fragment, null);
                    HomeFragment.setQualityDialog(qualityListener.fragment, null);
                    qualityListener.item.qualities = new ArrayList<>();
                    qualityListener.item.qualities.add(selectedItem);
                    HomeFragment.startDownload(qualityListener.fragment, qualityListener.item);
                    UrlCache.clearQueue();
                    DialogHelper.showRatingOrAd(qualityListener.fragment.getActivity(),
                            HomeFragment.getMediaById(qualityListener.fragment).indexOfValue(qualityListener.item) >= 0);
                }
            }
        });
        holder.itemView.setPadding(paddingStart, 0, 0, 0);
        // Fewer than 3 rows use 18sp text, which goes with the extra list padding in
        // QualityDialog.
        if (items.size() < 3) { // reduce quality selection dialog size
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(SelectAdapter.Holder holder, int position) {
        VideoUrl sz = items.get(holder.getAdapterPosition());
        String s;
        if ("vk".equals(QualityDialog.getSite(owner))) {
            Matcher resMatcher = MediaFormats.resolutionPattern.matcher(sz.url);
            if (resMatcher.find()) {
                String fs = resMatcher.group(1);
                if (fs.equals("720")) s = "HD " + fs + "p";
                else if (fs.equals("1080")) s = "FHD " + fs + "p";
                else s = fs + "p  ";
            } else s = "Q";
        } else {
            Matcher m = MediaFormats.typePattern.matcher(sz.url);
            if (m.find()) {
                String fs = m.group(1);
                switch (fs) {
                    case "0":
                        fs = "240";
                        s = fs + "p  ";
                        break;
                    case "1":
                        fs = "360";
                        s = fs + "p  ";
                        break;
                    case "2":
                        fs = "480";
                        s = fs + "p  ";
                        break;
                    case "3":
                        fs = "720";
                        s = fs + "p  ";
                        break;
                    case "4":
                        fs = "144";
                        s = fs + "p  ";
                        break;
                    case "5":
                        fs = "1080";
                        s = fs + "p  ";
                        break;
                    case "6":
                        fs = "1440";
                        s = fs + "p  ";
                        break;
                    case "7":
                        s = "4K  ";
                        break;
                    default:
                        s = fs + "p  ";
                        break;
                }
            } else s = "Q";
        }
        // The size in bytes is shown as MB with two decimals, e.g. 5242880 becomes "~5.00MB". The
        // label is italic and "MB" is drawn at 60% size. A size of 0 or less shows only the label.
        if (sz.length > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(s);
            builder.setSpan(new StyleSpan(Typeface.ITALIC), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("        ").append("~").append(String.format(Locale.US,"%.2f",sz.length / 1024.0f / 1024));
            int start = builder.length();
            builder.append("MB");
            builder.setSpan(new RelativeSizeSpan(.6f), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.textView.setText(builder);
        } else holder.textView.setText(s);
    }
}
