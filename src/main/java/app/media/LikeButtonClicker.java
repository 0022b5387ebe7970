/*
 * Runnable that reveals a like button, fires one click as if tapped, then disables the button so
 * it cannot be toggled back.
 */
package app.media;

import android.view.View;

import com.like.LikeButton;

public final class LikeButtonClicker implements Runnable {
    private final LikeButton button;

    public LikeButtonClicker(LikeButton button) {
        this.button = button;
    }

    @Override
    public final void run() {
        button.setVisibility(View.VISIBLE);
        button.performClick();
        button.setEnabled(false);
    }
}
