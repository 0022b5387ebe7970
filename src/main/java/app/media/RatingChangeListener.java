/*
 * Updates a caption and a target view as a rating bar changes. Below one star the target is
 * disabled and the caption cleared; otherwise the target is enabled and a centred 30dip caption
 * shows the text and colour for the rating's band.
 */
package app.media;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.videovk.downloader.R;

public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final View target;
    public final TextView label;

    public RatingChangeListener(View target, TextView label) {
        this.target = target;
        this.label = label;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromTouch) {
        if (rating < 1) {
            target.setEnabled(false);
            label.setText("");
        } else {
            target.setEnabled(true);
            label.setGravity(Gravity.CENTER);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            int color = Color.RED;
            // Bands are inclusive at the top: 2.5 fails the first two tests and takes the third,
            // the it-is-ok caption; a rating above 5 keeps the red default and leaves the old
            // text.
            if (rating <= 1) {
                color = Color.argb(255, 136, 14, 79);
                label.setText(R.string.lib_rate_hate_it);
            } else if (rating <= 2) {
                color = Color.argb(255, 213, 0, 0);
                label.setText(R.string.lib_rate_dislike);
            } else if (rating <= 3) {
                color = Color.argb(255, 123, 31, 162);
                label.setText(R.string.lib_rate_it_is_ok);
            } else if (rating <= 4) {
                color = Color.argb(255, 57, 73, 171);
                label.setText(R.string.lib_rate_like_it);
            } else if (rating <= 5) {
                color = Color.argb(255, 56, 142, 60);
                label.setText(R.string.lib_rate_love_it);
            }
            label.setTextColor(color);
        }
    }
}
