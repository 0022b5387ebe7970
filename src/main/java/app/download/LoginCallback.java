/*
 * Told when a login page has left a session cookie and that cookie has been stored.
 */
package app.download;

public interface LoginCallback {
    void onLoginSuccess();
}
