package app.download;

import app.media.CollapsePlayerController;
import androidx.fragment.app.Fragment;

/**
 * Actions the hosting screen performs when asked.
 */
public interface BrowserView {

    void showDialog(CollapsePlayerController doAfter);

    void showFragment(Fragment fragment);

    void showMessage(String message, boolean isLong);

    void refresh();

    void showPage(DownloadItem pageTitle);

    void loadUrl(String toLoad);
}
