package app.media.core;

import com.videovk.downloader.R;

/**
 * The declare-styleable array TemplateViewOfficial reads its attributes with.
 */
public final class Styleable {
    public static final int[] TemplateView = R.styleable.TemplateView;
}
