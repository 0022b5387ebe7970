/*
 * Shows one dot per page as child views of a LinearLayout, taking the count from an attached
 * RecyclerView adapter or, when one is set, a ViewPager adapter. createDots rebuilds all dots and
 * styles the one at selectedPosition as selected; select or updateSelection later swap drawables
 * and run animators on the old and new dot. Each animator exists twice: the normal copy animates
 * selection changes, and the zero-duration copy snaps each new dot to its final look. The static
 * helpers give other classes access to viewPager, selectedPosition and createDots.
 */
package com.video.downloader;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.viewpager.widget.PagerAdapter;

import com.videovk.downloader.R;

import app.media.IndicatorPageListener;
import app.media.PageIndicatorDataObserver;
import app.media.PageIndicatorScrollListener;

public class PageIndicator extends LinearLayout {
    public Animator unselectedAnimator;
    public Animator selectedAnimator;
    public Animator unselectedInstantAnimator;
    public Animator selectedInstantAnimator;
    /**
     * -1 means unset; the constructor replaces any negative size or spacing with 5 dp.
     */
    public int dotHeight = -1;
    public int dotWidth = -1;
    public int spacing = -1;
    public int selectedAnimatorRes = R.anim.scale_with_alpha;
    /**
     * 0 means none, and then the unselected animators are the selected animator played backwards.
     */
    public int unselectedAnimatorRes = 0;
    public int selectedDrawableRes = R.drawable.white_radius;
    public int unselectedDrawableRes = R.drawable.white_radius;
    /**
     * -1 means no dot is selected, so every dot is drawn unselected.
     */
    public int selectedPosition = -1;
    /**
     * Sizes from attributes or 5 dp; createDots falls back to these when the dots fit and shrinks
     * dotWidth and spacing when they don't.
     */
    public int defaultSpacing = 0;
    public int defaultDotWidth = 0;
    public RecyclerView recyclerView;
    public ViewPager viewPager;
    public final ViewPager.OnPageChangeListener pageChangeListener = new IndicatorPageListener(this);

    private class ReverseInterpolator implements Interpolator {

        ReverseInterpolator(PageIndicatorScrollListener pageIndicatorScrollListener) {
        }

        @Override
        public float getInterpolation(float f) {
            // Maps animation time 0 to 1 and 1 to 0, so an animator using it plays from its end
            // state back to its start.
            return Math.abs(1.0f - f);
        }
    }

    public PageIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.PageIndicator);
            this.dotWidth = obtainStyledAttributes.getDimensionPixelSize(R.styleable.PageIndicator_ci_width, -1);
            this.dotHeight = obtainStyledAttributes.getDimensionPixelSize(R.styleable.PageIndicator_ci_height, -1);
            this.spacing = obtainStyledAttributes.getDimensionPixelSize(R.styleable.PageIndicator_ci_margin, -1);
            this.selectedAnimatorRes = obtainStyledAttributes.getResourceId(R.styleable.PageIndicator_ci_animator, R.anim.scale_with_alpha);
            this.unselectedAnimatorRes = obtainStyledAttributes.getResourceId(R.styleable.PageIndicator_ci_animator_reverse, 0);
            this.selectedDrawableRes = obtainStyledAttributes.getResourceId(R.styleable.PageIndicator_ci_drawable, R.drawable.white_radius);
            this.unselectedDrawableRes = obtainStyledAttributes.getResourceId(R.styleable.PageIndicator_ci_drawable_unselected, this.selectedDrawableRes);
            // Only the value of VERTICAL gives a vertical layout; a missing attribute (-1) or any
            // other value gives horizontal.
            setOrientation(obtainStyledAttributes.getInt(R.styleable.PageIndicator_ci_orientation, -1) == VERTICAL ? VERTICAL : HORIZONTAL);
            int gravity = obtainStyledAttributes.getInt(R.styleable.PageIndicator_ci_gravity, -1);
            if (gravity < 0) {
                gravity = Gravity.CENTER;
            }
            setGravity(gravity);
            obtainStyledAttributes.recycle();
        }
        this.dotWidth = this.dotWidth < 0 ? dpToPx(5.0f) : this.dotWidth;
        this.dotHeight = this.dotHeight < 0 ? dpToPx(5.0f) : this.dotHeight;
        this.spacing = this.spacing < 0 ? dpToPx(5.0f) : this.spacing;
        this.selectedAnimatorRes = this.selectedAnimatorRes == 0 ? R.anim.scale_with_alpha : this.selectedAnimatorRes;
        this.selectedAnimator = loadSelectedAnimator(context);
        this.selectedInstantAnimator = loadSelectedAnimator(context);
        // Zero duration makes these copies jump straight to the final state, which is what newly
        // created dots use.
        this.selectedInstantAnimator.setDuration(0);
        this.unselectedAnimator = loadUnselectedAnimator(context);
        this.unselectedInstantAnimator = loadUnselectedAnimator(context);
        this.unselectedInstantAnimator.setDuration(0);
        this.selectedDrawableRes = this.selectedDrawableRes == 0 ? R.drawable.white_radius : this.selectedDrawableRes;
        // Without an unselected drawable, both states share one drawable and differ only by
        // animator.
        this.unselectedDrawableRes = this.unselectedDrawableRes == 0 ? this.selectedDrawableRes : this.unselectedDrawableRes;
        this.defaultSpacing = this.spacing;
        this.defaultDotWidth = this.dotWidth;
    }

    public final void createDots() {
        int dotCount;
        // Children are removed first, so an early return below leaves no dots at all.
        removeAllViews();
        int index = 0;
        if (this.recyclerView != null) {
            int itemCount = this.recyclerView.getAdapter().getItemCount();
            dotCount = itemCount;
            // One item or fewer shows no indicator.
            if (itemCount <= 1) {
                return;
            }
            // Shrink the dots when they would not fit into the available width
            if (getWidth() <= 0 || ((this.defaultSpacing * 2) + this.defaultDotWidth) * itemCount <= getWidth()) {
                this.dotWidth = this.defaultDotWidth;
                this.spacing = this.defaultSpacing;
            } else {
                // Each dot takes its width plus spacing on both sides. E.g. spacing 5, width 5,
                // view 300 wide: 20 items need 15 * 20 = 300 and keep defaults; 25 need 375, so
                // width and spacing become 300 / 75 = 4 and the dots fill 12 * 25 = 300.
                this.dotWidth = getWidth() / (itemCount * 3);
                this.spacing = this.dotWidth;
            }
        } else {
            dotCount = 0;
        }
        // A ViewPager's count replaces the RecyclerView's, while the sizes chosen above are kept.
        if (this.viewPager != null) {
            PagerAdapter adapter = this.viewPager.getAdapter();
            // The assignment inside the condition takes the pager count; a null adapter or a count
            // of zero leaves no dots.
            if (adapter == null || (dotCount = adapter.getCount()) <= 0) {
                return;
            }
        }
        int orientation = getOrientation();
        while (index < dotCount) {
            if (this.selectedPosition == index) {
                addDot(orientation, this.selectedDrawableRes, this.selectedInstantAnimator);
            } else {
                addDot(orientation, this.unselectedDrawableRes, this.unselectedInstantAnimator);
            }
            index++;
        }
    }

    public final void addDot(int orientation, int drawableRes, Animator animator) {
        // The same instant animator is reused for every dot, so a run still going is ended on its
        // old target before it moves to the new view.
        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }
        View view = new View(getContext());
        view.setBackgroundResource(drawableRes);
        addView(view, this.dotWidth, this.dotHeight);
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        // Spacing goes on both sides along the layout axis, which is why createDots counts two
        // spacings per dot.
        if (orientation == HORIZONTAL) {
            layoutParams.rightMargin = this.spacing;
            layoutParams.leftMargin = this.spacing;
        } else {
            layoutParams.topMargin = this.spacing;
            layoutParams.bottomMargin = this.spacing;
        }
        view.setLayoutParams(layoutParams);
        animator.setTarget(view);
        animator.start();
    }

    public final Animator loadSelectedAnimator(Context context) {
        return AnimatorInflater.loadAnimator(context, this.selectedAnimatorRes);
    }

    public final Animator loadUnselectedAnimator(Context context) {
        // A new animator is inflated on each call, so the normal and instant copies never share
        // state.
        if (this.unselectedAnimatorRes != 0) {
            return AnimatorInflater.loadAnimator(context, this.unselectedAnimatorRes);
        }
        Animator loadAnimator = AnimatorInflater.loadAnimator(context, this.selectedAnimatorRes);
        loadAnimator.setInterpolator(new ReverseInterpolator(null));
        return loadAnimator;
    }

    /**
     * Does not store position, so selectedPosition still names the old dot afterwards. getChildAt returns
     * null for an out-of-range index, so such a position is skipped.
     */
    public void updateSelection(int position) {
        View previousChild;
        // Ending a running animation first leaves the dot it was moving in its final state before
        // the animator is retargeted.
        if (this.unselectedAnimator.isRunning()) {
            this.unselectedAnimator.end();
            this.unselectedAnimator.cancel();
        }
        if (this.selectedAnimator.isRunning()) {
            this.selectedAnimator.end();
            this.selectedAnimator.cancel();
        }
        // A negative selectedPosition means nothing was selected, so only the new dot changes.
        if (this.selectedPosition >= 0 && (previousChild = getChildAt(this.selectedPosition)) != null) {
            previousChild.setBackgroundResource(this.unselectedDrawableRes);
            this.unselectedAnimator.setTarget(previousChild);
            this.unselectedAnimator.start();
        }
        View nextChild = getChildAt(position);
        if (nextChild != null) {
            nextChild.setBackgroundResource(this.selectedDrawableRes);
            this.selectedAnimator.setTarget(nextChild);
            this.selectedAnimator.start();
        }
    }

    // Same as updateSelection, but also remembers the new position
    public void select(int position) {
        View previousChild;
        if (this.unselectedAnimator.isRunning()) {
            this.unselectedAnimator.end();
            this.unselectedAnimator.cancel();
        }
        if (this.selectedAnimator.isRunning()) {
            this.selectedAnimator.end();
            this.selectedAnimator.cancel();
        }
        if (this.selectedPosition >= 0 && (previousChild = getChildAt(this.selectedPosition)) != null) {
            previousChild.setBackgroundResource(this.unselectedDrawableRes);
            this.unselectedAnimator.setTarget(previousChild);
            this.unselectedAnimator.start();
        }
        View nextChild = getChildAt(position);
        if (nextChild != null) {
            nextChild.setBackgroundResource(this.selectedDrawableRes);
            this.selectedAnimator.setTarget(nextChild);
            this.selectedAnimator.start();
        }
        // Stored last because the steps above still need the old position to find the dot to
        // deselect.
        this.selectedPosition = position;
    }

    public int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; e.g. density 2.625 gives 5
        // dp = 13.125, plus 0.5, cast to 13 px.
        return (int) ((getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    public void setupRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new PageIndicatorScrollListener(this));
        // The adapter must already be set, since the observer is registered on it; from then on
        // the indicator is told of scrolling and data changes.
        recyclerView.getAdapter().registerAdapterDataObserver(new PageIndicatorDataObserver(this));
    }

    public static ViewPager getViewPager(PageIndicator indicator) {
        return indicator.viewPager;
    }

    public static void setSelectedIndex(PageIndicator indicator, int position) {
        indicator.selectedPosition = position;
    }

    public static void refreshDots(PageIndicator indicator) {
        indicator.createDots();
    }

    public void setSelectedPosition(int position) {
        select(position);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // With no pager or no adapter, only the field is stored and the dots stay as they are.
        if (viewPager != null && viewPager.getAdapter() != null) {
            // Reset before createDots so every dot starts unselected; the current item is then
            // passed to the listener's onPageSelected.
            this.selectedPosition = -1;
            createDots();
            // Removing first keeps the listener from being registered twice when the same pager is
            // set again.
            this.viewPager.removeOnPageChangeListener(this.pageChangeListener);
            this.viewPager.addOnPageChangeListener(this.pageChangeListener);
            this.pageChangeListener.onPageSelected(this.viewPager.getCurrentItem());
        }
    }
}
