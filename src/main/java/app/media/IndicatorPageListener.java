/*
 * Passes ViewPager page selections on to a PageIndicator; scroll progress and scroll-state changes
 * are ignored.
 */
package app.media;

import androidx.viewpager.widget.ViewPager;

import com.video.downloader.PageIndicator;

public class IndicatorPageListener implements ViewPager.OnPageChangeListener {
    public final PageIndicator indicator;

    public IndicatorPageListener(PageIndicator indicator) {
        super();
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset,
                               final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        // Only when the indicator's pager has an adapter with at least one page does the position
        // update both the drawn selection and the stored selected index.
        if (PageIndicator.getViewPager(indicator).getAdapter() != null && PageIndicator.getViewPager(indicator).getAdapter().getCount() > 0) {
            indicator.updateSelection(position);
            PageIndicator.setSelectedIndex(indicator, position);
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }
}
