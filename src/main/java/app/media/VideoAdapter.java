/*
 * A RecyclerView adapter with one row for each string in urls. A string whose extension is mp4 is
 * loaded into the row's VideoView. jpg and png strings are read as local file paths and shown in
 * the ImageView by Picasso, and setImageMode keeps only one of the two views visible. Each new row
 * gets a VideoPlayerListener, which writes the video's aspect ratio back into aspectRatio, and a
 * RetryClickListener on its error message view.
 */
package app.media;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.video.downloader.VideoView;
import com.videovk.downloader.R;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter {
    /**
     * Width divided by height, set by VideoPlayerListener when a video reports its size. For
     * example, 1280x720 gives about 1.778. It stays 0 until then and affects rows bound
     * afterwards.
     */
    public float aspectRatio;
    public List<String> urls = new ArrayList<>();
    /**
     * Applies only to the row at position 0.
     */
    public boolean autoPlay;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public VideoView videoView;
        public View errorMessageView;
        public AspectRatioFrameLayout aspectRatioFrame;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            textView = view.findViewById(R.id.text);
            videoView = view.findViewById(R.id.video);
            errorMessageView = view.findViewById(R.id.exo_error_message);
            aspectRatioFrame = view.findViewById(R.id.exo_content_frame);
        }
    }

    /**
     * The hidden view is set to GONE, so it takes no layout space.
     */
    public final void setImageMode(ViewHolder holder, boolean showImage) {
        holder.imageView.setVisibility(showImage ? View.VISIBLE : View.GONE);
        holder.videoView.setVisibility(!showImage ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ViewHolder videoHolder = (ViewHolder) holder;
        String url = urls.get(position);

        // Only positive ratios are applied; otherwise the frame keeps the ratio it already had,
        // which for a recycled holder comes from an earlier binding.
        if (aspectRatio > 0f) videoHolder.aspectRatioFrame.setAspectRatio(aspectRatio);
        // Lowercasing lets "clip.MP4" match "mp4". A string with no extension gives "", which
        // matches no case and leaves the row as it was.
        String ext = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
        switch (ext) {
            case "mp4":
                // Clears any error left from a previous binding before the new load.
                videoHolder.videoView.setCustomErrorMessage(null);
                setImageMode(videoHolder, false);
                videoHolder.videoView.load(url, autoPlay && position == 0);
                break;
            case "jpg":
            case "png":
                // The string is read as a local file path here, while the mp4 branch passes it to
                // the VideoView unchanged.
                Picasso.get().load(Uri.fromFile(new File(url))).into(videoHolder.imageView, null);
                setImageMode(videoHolder, true);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_image_layout, parent, false);
        ViewHolder holder = new ViewHolder(view);

        // Each listener holds the holder rather than a position, so it stays valid when the holder
        // is rebound to another row.
        holder.videoView.setPlayerListener(new VideoPlayerListener(this, holder));

        holder.errorMessageView.setOnClickListener(new RetryClickListener(this, holder));

        return holder;
    }


}
