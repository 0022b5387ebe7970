/*
 * Keeps one GalleryFragment in a static field and places it over an activity's content view,
 * reusing that same instance each time it is opened.
 */
package app.download;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.media.AppUtils;

import java.util.List;

public class GalleryNavigator {

    public static GalleryFragment galleryFragment;

    public static void hideGallery(FragmentActivity target, int dbId) {
    }

    public static void showGallery(FragmentActivity target, List<String> path) {
        // A null or empty list opens nothing, nor does a call while the gallery is shown.
        if (AppUtils.isNotEmpty(path) && (galleryFragment == null || !galleryFragment.isAdded())) {
            if (galleryFragment == null)
                galleryFragment = new GalleryFragment();
            // The paths are set before the transaction, so onViewCreated sees them.
            galleryFragment.imagePaths = path;
            FragmentTransaction transaction = target.getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, galleryFragment);
            // The back stack entry lets Back remove the gallery; commitAllowingStateLoss commits
            // even after the activity has saved its state, so this change may not be restored.
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

}
