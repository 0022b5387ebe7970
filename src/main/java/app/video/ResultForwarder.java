package app.video;

import app.media.ErrorCallback;
import app.media.core.ResultCallback;

import c.s;

/**
 * Passes a finished task to OkRuLoader.deliverResult, so the success or error callback receives
 * it; the return value is always null.
 */
public final class ResultForwarder implements c.i_2 {
    private final ResultCallback successCallback;
    private final ErrorCallback errorCallback;

    public ResultForwarder(ResultCallback successCallback, ErrorCallback errorCallback) {
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public final Object a(s result) {
        return OkRuLoader.deliverResult(this.successCallback, this.errorCallback, result);
    }
}
