package app.download;

import com.main.downloader.SearchActivity;

import d.b.a.a_2;

import g.E;
import g.N;
import g.P;
import g.a.e_2;
import g.i_2;
import g.j_2;

import h.h_2;

import java.io.IOException;
import java.nio.charset.Charset;

public class SearchRequestCallback implements j_2 {

    public final SearchActivity activity;
    public final String query;

    public SearchRequestCallback(SearchActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    /**
     * Any network failure ends in onSearchFailed, and the exception message is not used.
     */
    @Override
    public void a(i_2 call, IOException e) {
        String tag = SearchActivity.TAG;
        e.getMessage();
        SearchActivity.onSearchFailed(activity);
    }

    @Override
    public void a(i_2 call, N response) {
        // Only a 2xx response with a body counts as a result. Everything else is reported as
        // failed.
        boolean successful = response.c >= 200 && response.c < 300;
        if (!successful || response.g_3 == null) {
            SearchActivity.onSearchFailed(activity);
            return;
        }
        P responseBody = response.g_3;
        String content = null;
        try {
            h_2 bodySource = responseBody.c();
            try {
                E contentType = responseBody.b();
                // UTF-8 unless the content type names a usable charset
                Charset charset = e_2.i;
                if (contentType != null) {
                    // IllegalArgumentException also covers illegal or unsupported charset names,
                    // so those keep the UTF-8 fallback.
                    try {
                        String charsetName = contentType.e;
                        if (charsetName != null) {
                            charset = Charset.forName(charsetName);
                        }
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                content = bodySource.a(e_2.a(bodySource, charset));
            } finally {
                // Closes the source even when decoding throws.
                e_2.a(bodySource);
            }
            SearchActivity.onSearchResult(activity, query, content);
        } catch (Exception e) {
            a_2.a(e);
        }
    }
}
