/*
 * Supplies OkHttp requests with the cookie string from VkVideoResolver.getVkCookie, split on ';'
 * and parsed piece by piece against the request URL. With no cookie string, requests get an empty
 * list.
 */
package app.download;

import android.text.TextUtils;

import com.main.downloader.SearchActivity;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Use saved cookies when needed.
 */
public class SavedCookieJar implements CookieJar {
    public SavedCookieJar(SearchActivity activity) {
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        String cookie = VkVideoResolver.getVkCookie();
        if (TextUtils.isEmpty(cookie)) {
            return Collections.emptyList();
        } else {
            List<Cookie> cookies = new ArrayList<>();
            // Splitting "a=1; b=2" gives the pieces "a=1" and " b=2", each parsed on its own.
            String[] parts = cookie.split(";");
            for (String part : parts) {
                // A piece that is no name=value pair (a nameless cookie) parses to null: skipped.
                Cookie parsed = Cookie.parse(url, part);
                if (parsed != null) cookies.add(parsed);
            }

            return cookies;
        }
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
    }
}
