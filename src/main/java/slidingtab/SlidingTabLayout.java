/*
 * Shows a ViewPager's page titles as a horizontally scrolling row of tabs and marks the selected
 * one with a coloured bar. setViewPager builds one TextView per page into the inner strip and
 * registers a listener on the pager. Page selections flow through that listener into selectTab,
 * which updates the selected flags, scrolls the tab into view and redraws. onDraw paints the bar
 * beneath the tab at mSelectedPosition, and any listener set through setOnPageChangeListener
 * receives every pager callback. Layout options must be set before setViewPager, since tabs take
 * them when built.
 */
package slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of a ViewPager's adapter. A tap on a tab selects its page,
 * and the selected tab is marked by a bar under it.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int INDICATOR_HEIGHT_DIPS = 3;
    private static final int TAB_PADDING_DIPS = 16;

    private final LinearLayout mTabStrip;
    private final Paint mIndicatorPaint = new Paint();
    /**
     * Must hold at least one colour; onDraw picks one by the selected position modulo the array
     * length.
     */
    private int[] mIndicatorColors = {0xFF33B5E5};
    private boolean mDistributeEvenly;
    /**
     * Index into mTabStrip of the tab under the bar; starts at 0.
     */
    private int mSelectedPosition;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Makes the tab strip at least as wide as the view, so evenly weighted tabs can fill it.
        setFillViewport(true);
        // The indicator is drawn in onDraw.
        setWillNotDraw(false);
        // The single child that a HorizontalScrollView allows; every tab goes into it.
        mTabStrip = new LinearLayout(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /** Gives every tab the same width. */
    public void setDistributeEvenly(boolean distributeEvenly) {
        // Read only when tabs are built, so it must be set before setViewPager.
        mDistributeEvenly = distributeEvenly;
    }

    /** Colours of the selected tab's mark, taken in turn by tab position. */
    public void setSelectedIndicatorColors(int... colors) {
        mIndicatorColors = colors;
        invalidate();
    }

    /** Receives the page changes of the ViewPager that setViewPager follows. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /** Builds one tab per page title and follows the pager's page changes. */
    public void setViewPager(ViewPager viewPager) {
        // Clearing first keeps a second call from adding a duplicate set of tabs.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        // For example, 16 dips at a display density of 1.5 become 24 px; the cast drops any
        // fraction.
        int padding = (int) dipsToPixels(TAB_PADDING_DIPS);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setAllCaps(true);
            tab.setPadding(padding, padding, padding, padding);
            // Width 0 with weight 1 makes the LinearLayout share the strip's width equally among
            // the tabs; otherwise each tab is as wide as its text plus padding.
            LinearLayout.LayoutParams lp = mDistributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // A final copy of the index, so that each click listener keeps its own page.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tab, lp);
        }
        // Marks the pager's current page as soon as the tabs exist, before any page change
        // arrives.
        selectTab(mViewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        mSelectedPosition = position;
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected(i == position);
        }
        // Null when position is outside the tabs, as with an empty adapter; scrolling is then
        // skipped, but the position is still stored.
        View tab = mTabStrip.getChildAt(position);
        if (tab != null) {
            // Scrolls so that the tab's left edge meets the view's left edge, as far as the scroll
            // range allows.
            smoothScrollTo(tab.getLeft(), 0);
        }
        // The bar is drawn only in onDraw, so a redraw is needed for it to move.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabStrip.getChildAt(mSelectedPosition);
        if (tab != null) {
            // With two colours, tab 3 takes colour 3 % 2 = 1, the second.
            mIndicatorPaint.setColor(mIndicatorColors[mSelectedPosition % mIndicatorColors.length]);
            // A bar as wide as the tab and 3 dips tall along the bottom edge; at density 2 on a
            // view 100 px high, it covers 94 to 100.
            canvas.drawRect(tab.getLeft(), getHeight() - dipsToPixels(INDICATOR_HEIGHT_DIPS),
                    tab.getRight(), getHeight(), mIndicatorPaint);
        }
    }

    private float dipsToPixels(int dips) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips,
                getResources().getDisplayMetrics());
    }

    /**
     * Keeps the tabs in step with the pager and passes each callback on to the optional outer
     * listener.
     */
    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Runs first, so mSelectedPosition already holds the new page when the outer listener
            // is called.
            selectTab(position);
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
