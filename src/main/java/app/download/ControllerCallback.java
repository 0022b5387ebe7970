/*
 * Adapts a ResultCallback to a VideoWebFragment: each result is cast to VideoUrl and passed to the
 * fragment's videoResultController, so a result of any other type fails the cast.
 */
package app.download;

import app.media.ResultCallback;
import app.media.VideoUrl;

public final class ControllerCallback implements ResultCallback {
    private final VideoWebFragment controller;

    public ControllerCallback(VideoWebFragment controller) {
        this.controller = controller;
    }

    @Override
    public final void onResult(Object result) {
        VideoUrl videoUrl = (VideoUrl) result;
        controller.videoResultController.onVideoUrl(videoUrl);
    }
}
