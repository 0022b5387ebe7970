/*
 * Forwards pause, resume and view destruction to an AdView that is assigned from outside, skipping
 * each call while adView is null. It also keeps the hosting BrowserView from attach to detach. On
 * detach the fragment hands itself to the host's showFragment before dropping the reference.
 */
package app.download;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;

/**
 * Handles propagating lifecycle callbacks to the ad view.
 */
public class AdFragment extends Fragment {

    public AdView adView;
    public BrowserView host;

    public AdFragment() {
    }

    @Override
    public void onAttach(Context context) {
        if (context instanceof BrowserView) {
            host = (BrowserView) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDetach() {
        // Relies on the fragment having been attached to a BrowserView; for any other context host
        // was never set and is still null here.
        host.showFragment(this);
        host = null;
        super.onDetach();
    }
}
