package app.download;

import app.media.CollapsePlayerController;
import b.m.a.h_2;

/**
 * Actions the hosting screen performs when asked.
 */
public interface BrowserView {

    void showDialog(CollapsePlayerController doAfter);

    void showFragment(h_2 fragment);

    void showMessage(String message, boolean isLong);

    void refresh();

    void showPage(DownloadItem pageTitle);

    void loadUrl(String toLoad);
}
