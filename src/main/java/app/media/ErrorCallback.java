/*
 * Callback that receives an exception when an operation fails.
 */
package app.media;

public interface ErrorCallback {
    void onError(Exception e);
}
