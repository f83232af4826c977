/*
 * Builds a row of title TextViews inside a horizontal scroll view and keeps it in step with a
 * ViewPager. setViewPager creates one tab per adapter page and registers a single PageListener
 * both for page changes and as every tab's click listener. Page scrolls update the inner
 * TabStrip's selected index and offset, which it uses to draw a sliding indicator, and scroll the
 * row so the selected tab sits centred. setDistributeEvenly must be called before setViewPager,
 * and setCustomTabColorizer before the first draw.
 */
package com.brirato.vyslib.slidingtabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirato.vyslib.DimenUtils;

/**
 * A scrolling strip of tab titles for a ViewPager, one TextView per page title. A click on a tab
 * selects its page, and an indicator drawn in the TabColorizer's colour follows the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {
	private final TabStrip tabStrip;
	/**
	 * A single instance serves pages and clicks, so it can be removed from an old pager by
	 * reference.
	 */
	private final PageListener pageListener = new PageListener();
	private ViewPager viewPager;
	private TabColorizer tabColorizer;
	private boolean distributeEvenly;
	private int textColorResId;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Filling the viewport stretches the strip to the view width when the tabs are narrower,
		// so weighted tabs can share the full width.
		setFillViewport(true);
		tabStrip = new TabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/** Gives every tab the same width: the widest title's, or an equal share when they all fit. */
	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
		// This affects only tabs added later, because the weighted layout params are chosen in
		// setViewPager.
		tabStrip.setMeasureWithLargestChildEnabled(distributeEvenly);
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		this.tabColorizer = tabColorizer;
		// Redrawing the strip shows the indicator in the new colour at once.
		tabStrip.invalidate();
	}

	/** Sets the title colour from a colour resource id. */
	public void setTextColor(int colorResId) {
		textColorResId = colorResId;
		for (int i = 0; i < tabStrip.getChildCount(); i++)
			((TextView) tabStrip.getChildAt(i)).setTextColor(getResources().getColor(colorResId));
	}

	/** Builds one tab per page of the pager's adapter and follows the pager's page changes. */
	public void setViewPager(ViewPager pager) {
		// Detaching from the previous pager stops it from moving this strip.
		if (viewPager != null)
			viewPager.removeOnPageChangeListener(pageListener);
		viewPager = pager;
		// Old tabs are removed, so calling this again rebuilds the row instead of appending to it.
		tabStrip.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int pad = (int) DimenUtils.dpToPx(12, getResources());
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTypeface(Typeface.DEFAULT_BOLD);
			tab.setPadding(pad, pad, pad, pad);
			// An id of 0 means no colour was set, so the TextView keeps its default colour.
			if (textColorResId != 0)
				tab.setTextColor(getResources().getColor(textColorResId));
			tab.setOnClickListener(pageListener);
			// Even tabs get width 0 and weight 1 so they split the strip equally; otherwise each
			// tab is as wide as its title plus padding.
			tabStrip.addView(tab, distributeEvenly
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		pager.addOnPageChangeListener(pageListener);
		// The indicator starts under the pager's current page without waiting for a scroll.
		tabStrip.select(pager.getCurrentItem(), 0);
	}

	private void scrollToTab(int position, float offset) {
		View tab = tabStrip.getChildAt(position);
		// Centres the tab in the view: a tab at left 300 with width 100 in a 400 px view with
		// offset 0 gives scrollX 300 - 150 = 150. An offset moves it part way toward the next tab,
		// and HorizontalScrollView clamps values outside its scroll range.
		if (tab != null)
			scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
	}

	private final class PageListener implements ViewPager.OnPageChangeListener, View.OnClickListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// During a drag, position is the page on the left and positionOffset grows from 0
			// toward 1 as the next page comes in.
			tabStrip.select(position, positionOffset);
			scrollToTab(position, positionOffset);
		}

		@Override
		public void onPageSelected(int position) {
			tabStrip.select(position, 0);
			scrollToTab(position, 0);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onClick(View v) {
			// A tab's index in the strip equals its page index because the tabs were added in page
			// order.
			viewPager.setCurrentItem(tabStrip.indexOfChild(v));
		}
	}

	/** The row of tabs, which draws the indicator under the selected one. */
	private final class TabStrip extends LinearLayout {
		private final Paint paint = new Paint();
		/**
		 * The indicator thickness is fixed at 3 dp when the strip is created.
		 */
		private final int thickness = (int) DimenUtils.dpToPx(3, getResources());
		private int selected;
		private float offset;

		TabStrip(Context context) {
			super(context);
			// A LinearLayout skips onDraw by default; clearing this flag lets the indicator be
			// drawn.
			setWillNotDraw(false);
		}

		void select(int position, float positionOffset) {
			// This only stores the state and requests a redraw; the indicator is painted in
			// onDraw.
			selected = position;
			offset = positionOffset;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			View tab = getChildAt(selected);
			if (tab == null)
				return;
			float left = tab.getLeft(), right = tab.getRight();
			View next = getChildAt(selected + 1);
			// Both edges move toward the next tab's edges by the offset: with the tab at 0 to 100,
			// the next at 100 to 250 and offset 0.5, the indicator spans 50 to 175.
			if (offset > 0 && next != null) {
				left += offset * (next.getLeft() - left);
				right += offset * (next.getRight() - right);
			}
			// The colour is requested for the selected index on every draw.
			paint.setColor(tabColorizer.getIndicatorColor(selected));
			canvas.drawRect(left, getHeight() - thickness, right, getHeight(), paint);
		}
	}
}
