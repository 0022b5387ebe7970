/*
 * Adapts a finished bolts task to a success callback and an error callback by passing all three to
 * OkRuLoader.deliverResult. fetchAsync runs it on the UI thread.
 */
package app.video;

import app.media.ErrorCallback;
import app.media.ResultCallback;

import bolts.Task;

public final class ResultForwarder implements bolts.Continuation {
    private final ResultCallback successCallback;
    private final ErrorCallback errorCallback;

    public ResultForwarder(ResultCallback successCallback, ErrorCallback errorCallback) {
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public final Object then(Task task) {
        return OkRuLoader.deliverResult(this.successCallback, this.errorCallback, task);
    }
}
