package com.telletia.it500v2.walkthrough;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * WalkthroughPagerAdapter
 * <p>
 * Adapter used to provide an appropriate fragment for a given page in the walkthrough guide.
 */
class WalkthroughPagerAdapter extends FragmentPagerAdapter {
	private int mPageNo;
	private boolean isTwoZones, isHW;

	/**
	 * pageNo must not exceed 6, the number of pages WalkthroughFragment maps to text and video.
	 */
	public WalkthroughPagerAdapter(FragmentManager fm, int pageNo, boolean isTwoZones, boolean isHW) {
		super(fm);
		mPageNo = pageNo;
		this.isTwoZones = isTwoZones;
		this.isHW = isHW;
	}

	@Override
	public Fragment getItem(int pos) {
		// Called only when the pager has no fragment for this position yet. Each page gets its own
		// index and flags.
		return WalkthroughFragment.newInstance(pos, isTwoZones, isHW);
	}

	@Override
	public int getCount() {
		return mPageNo;
	}
}
