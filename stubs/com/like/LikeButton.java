// Stand-in for LikeButton (com.like.LikeButton, the like-button library): not served by any registry.
// A view that toggles liked on click (a touch or performClick) while enabled, and shows a filled or an
// empty star.
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LikeButton extends ImageView {

    public boolean liked;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        showState();
    }

    @Override
    public boolean performClick() {
        if (isEnabled()) {
            // No like listener is called and nothing animates, unlike the library's button.
            liked = !liked;
            showState();
        }
        return super.performClick();
    }

    private void showState() {
        setImageResource(liked ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }
}
