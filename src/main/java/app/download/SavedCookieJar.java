package app.download;

import android.text.TextUtils;

import com.main.downloader.SearchActivity;

import g.C;
import g.r;
import g.t;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Use saved cookies when needed.
 */
public class SavedCookieJar implements t {
    public SavedCookieJar(SearchActivity activity) {
    }

    @Override
    public List<r> a(C url) {
        // The saved cookie string is split on ';', and each piece is parsed against the request
        // URL.
        String cookie = VkVideoResolver.getVkCookie();
        if (TextUtils.isEmpty(cookie)) {
            return Collections.emptyList();
        } else {
            List<r> cookies = new ArrayList<>();
            String[] parts = cookie.split(";");
            for (String part : parts) {
                cookies.add(r.a(url, part));
            }

            return cookies;
        }
    }

    /**
     * Cookies from responses are dropped, so the saved string is the only source this jar ever
     * supplies.
     */
    @Override
    public void a(C url, List<r> cookies) {
    }
}
