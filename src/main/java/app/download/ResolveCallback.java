package app.download;

import c.i_2;
import c.s;

import app.media.ErrorCallback;
import app.media.ResultCallback;

public final class ResolveCallback implements i_2 {
    private final ResultCallback successCallback;
    private final ErrorCallback errorCallback;

    public ResolveCallback(ResultCallback successCallback, ErrorCallback errorCallback) {
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    /**
     * Forwards the finished task to deliverResult; null is returned because nothing further is
     * chained.
     */
    @Override
    public final Object a(s task) {
        VkVideoResolver.deliverResult(this.successCallback, this.errorCallback, task);
        return null;
    }
}
