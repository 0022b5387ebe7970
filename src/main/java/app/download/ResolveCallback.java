/*
 * A Bolts continuation that ends a task chain by handing the finished task to
 * VkVideoResolver.deliverResult. That method calls the success callback for a non-null result and
 * the error callback otherwise. It returns null.
 */
package app.download;

import bolts.Continuation;
import bolts.Task;

import app.media.ErrorCallback;
import app.media.ResultCallback;

public final class ResolveCallback implements Continuation {
    private final ResultCallback successCallback;
    private final ErrorCallback errorCallback;

    public ResolveCallback(ResultCallback successCallback, ErrorCallback errorCallback) {
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public final Object then(Task task) {
        VkVideoResolver.deliverResult(this.successCallback, this.errorCallback, task);
        return null;
    }
}
