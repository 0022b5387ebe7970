/*
 * Watches a login WebView. When a finished page matches the host pattern and the site's cookies
 * contain a session, the cookie is saved through Prefs, the callback fires and this client
 * detaches. After every finished page, the WebView is removed from its container one second later
 * if it is still attached there.
 */
package app.download;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.media.Prefs;

public final class LoginWebViewClient extends WebViewClient {
    public final LoginCallback callback;
    public final WebView webView;
    public final ViewGroup container;

    public LoginWebViewClient(LoginCallback callback, WebView webView, ViewGroup container) {
        this.callback = callback;
        this.webView = webView;
        this.container = container;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!TextUtils.isEmpty(url)) {
            final boolean vkHost = VideoWebFragment.VK_HOST_PATTERN.matcher(url).find();
            if (vkHost) {
                String cookie = CookieManager.getInstance().getCookie("https://m.vk.com");
                if (VkVideoResolver.hasSessionCookie(cookie)) {
                    Prefs.setCookie(cookie);
                    if (callback != null) {
                        callback.onLoginSuccess();
                        // Detaching stops further page callbacks, so success is reported once;
                        // with a null callback the cookie is saved but the client stays attached.
                        webView.setWebViewClient(null);
                    }
                }
            }
        }
        view.postDelayed(() -> {
            if (webView.getParent() == container)
                container.removeView(webView);
        }, 1000L);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every link itself.
        return false;
    }
}
