/*
 * Lets Picasso load "videothumb:" URIs. canHandleRequest claims them, and load opens the video at
 * the rest of the URI with MediaMetadataRetriever, grabs a frame and returns it as a disk result.
 */
package app.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * Lets Picasso load a thumbnail of a local video: "SCHEME:path" gives a frame of the video at
 * path.
 */
public class MediaRequestHandler extends RequestHandler {

    public static final String SCHEME = "videothumb";

    @Override
    public boolean canHandleRequest(Request data) {
        return data.uri != null && SCHEME.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        // Drops the scheme and its colon, so "videothumb:/sdcard/a.mp4" leaves "/sdcard/a.mp4".
        String path = request.uri.toString().substring(SCHEME.length() + 1);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame;
        try {
            retriever.setDataSource(path);
            frame = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            // Runtime failures from an unreadable file become an IOException, which Picasso
            // reports as a failed load.
            throw new IOException("no frame in " + path, e);
        } finally {
            // The retriever holds native resources, so it is released on every path.
            retriever.release();
        }
        if (frame == null) {
            // getFrameAtTime can return null when no frame can be decoded.
            throw new IOException("no frame in " + path);
        }
        return new Result(frame, Picasso.LoadedFrom.DISK);
    }
}
