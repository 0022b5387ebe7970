/*
 * Callbacks a browsing screen offers for showing dialogs, fragments, messages and pages,
 * refreshing itself, and loading URLs.
 */
package app.download;

import app.media.CollapsePlayerController;
import androidx.fragment.app.Fragment;

public interface BrowserView {

    void showDialog(CollapsePlayerController controller);

    void showFragment(Fragment fragment);

    void showMessage(String url, boolean hasLogged);

    void refresh();

    void showPage(DownloadItem item);

    void loadUrl(String url);
}
