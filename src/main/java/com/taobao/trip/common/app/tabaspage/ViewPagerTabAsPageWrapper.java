/*
 * Connects a ViewPager to the tab fragments' page enter and leave callbacks. The constructor fires
 * enter for the current page and then listens for page changes. Each change runs
 * TabAsPageTrackHooker.hook from the previous page to the new one, then leave and enter.
 * getPageFragment is called from the constructor, so it must work before a subclass's own fields
 * are set.
 */
package com.taobao.trip.common.app.tabaspage;

import androidx.viewpager.widget.ViewPager;

import com.taobao.trip.common.app.TripBaseFragment;

public abstract class ViewPagerTabAsPageWrapper implements ITabAsPageWrapper {

	public ViewPagerTabAsPageWrapper(ViewPager viewPager) {
		this.attachPageListener(viewPager);
	}

	private void attachPageListener(ViewPager viewPager) {
		if (viewPager != null) {
			//触发初始页面的onResume
			TripBaseFragment fragment = getPageFragment(viewPager.getCurrentItem());
			if (fragment != null) {
				fragment.onTabFragmentPageEnter();
			}
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				// Starts at the item shown when the listener is attached, so the first switch has
				// a valid previous page.
				private int lastPosition = viewPager.getCurrentItem();

				@Override
				public void onPageScrolled(int i, float v, int i2) {

				}

				@Override
				public void onPageSelected(int currentPosition) {
					// Arguments go in (to, from) order. lastPosition is updated only afterwards,
					// so switchPage still sees the page being left.
					switchPage(currentPosition, lastPosition);
					lastPosition = currentPosition;
				}

				@Override
				public void onPageScrollStateChanged(int i) {

				}
			});
		}
	}

	//fromPosition -> toPosition
	private void switchPage(int toPosition, int fromPosition) {
		TripBaseFragment fromFragment = getPageFragment(fromPosition);
		TripBaseFragment toFragment = getPageFragment(toPosition);
		// If either page fragment is missing, nothing is tracked and neither callback fires, but
		// lastPosition still moves on.
		if (fromFragment != null && toFragment != null) {
			// hook runs first, so the target's "ut-map" is already written when its
			// onTabFragmentPageEnter runs.
			TabAsPageTrackHooker.hook(fromFragment, toFragment);
			fromFragment.onTabFragmentPageLeave();
			toFragment.onTabFragmentPageEnter();
		}
	}

	@Override
	public void onPaused(TripBaseFragment currentPageFragment) {
		// Pause and resume call leave and enter for the current page only, with no tracking hook.
		if (currentPageFragment != null) {
			currentPageFragment.onTabFragmentPageLeave();
		}
	}

	@Override
	public void onResume(TripBaseFragment currentPageFragment) {
		if (currentPageFragment != null) {
			currentPageFragment.onTabFragmentPageEnter();
		}
	}
}
