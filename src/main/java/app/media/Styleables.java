package app.media;

import com.videovk.downloader.R;

/**
 * The declare-styleable arrays CircleProgressBar and PageIndicator read their attributes with.
 */
public final class Styleables {
    public static final int[] CircleProgressBar = R.styleable.CircleProgressBar;
    public static final int[] PageIndicator = R.styleable.PageIndicator;
}
