/*
 * Reacts to a failed ad load for a HomeFragment: when the fragment is still attached and
 * closeOnLoad is set, HomeFragment.buildBanner is asked to build the banner again; otherwise the
 * failure is ignored.
 */
package app.download;

import com.google.android.gms.ads.AdListener;

public class AdCloseListener extends AdListener {
    public final HomeFragment owner;
    public final boolean closeOnLoad;

    public AdCloseListener(HomeFragment owner, boolean closeOnLoad) {
        this.owner = owner;
        this.closeOnLoad = closeOnLoad;
    }

    @Override
    public void onAdFailedToLoad(int loadAdError) {
        // Nothing happens while owner.getActivity() returns null.
        if (owner.getActivity() != null) {
            if (closeOnLoad)
                HomeFragment.buildBanner(owner);
        }
    }
}
