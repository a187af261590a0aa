package com.telletia.it500v2.walkthrough;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.telletia.dao.SalusDevice;
import com.telletia.it500v2.R;
import com.telletia.it500v2.framework.manager.DeviceManager;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * WalkthroughActivity
 * <p>
 * This activity shows a guide to some of the app's functions, in order to briefly familiarise the
 * user with the app.
 * <p>
 * The functions explained are:
 * <ul>
 * <li>Setting heating schedules.</li>
 * <li>Changing the temperature.</li>
 * <li>Boosting the hot water.</li>
 * <li>Switching between multi-zones if applicable.</li>
 * <li>Turning the hot water on/off.</li>
 * <li>Accessing the main menu.</li>
 * </ul>
 */
public class WalkthroughActivity extends FragmentActivity {

	// Default total number of pages - there are 4 if there is only one zone and no hot water.
	private int mPageNo = 4;

	/**
	 * This is static so each WalkthroughFragment can tell whether it is the last page. It is set
	 * in initView before the adapter builds any fragment.
	 */
	static int totalPageNum;
	private ViewPager mViewPager;
	private WalkthroughPagerAdapter mPagerAdapter;
	private CirclePageIndicator mIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_walkthrough);

		// We need to check if there are any devices that have two zones or hot water.
		initView();
	}

	/**
	 * Extra pages are counted across all devices. Any device with both zones adds the zone page,
	 * and any device with hot water adds the hot-water page, giving 4 to 6 pages. For example, one
	 * device with two zones and hot water gives 6.
	 */
	private void initView() {
		boolean isTwoZones = false;
		boolean isHotWater = false;
		SparseArray<SalusDevice> mDeviceList = DeviceManager.getInstance().getDeviceList();
		for (int i = 0; i < mDeviceList.size(); i++) {
			SalusDevice device = mDeviceList.get(mDeviceList.keyAt(i));
			if (device != null) {
				if (device.getZone1() != null && device.getZone2() != null) {
					isTwoZones = true;
				}
				if (device.getHotWater() != null) {
					isHotWater = true;
				}
			}
		}

		if (isTwoZones) {
			mPageNo++;
		}
		if (isHotWater) {
			mPageNo++;
		}
		totalPageNum = mPageNo;

		mPagerAdapter = new WalkthroughPagerAdapter(getSupportFragmentManager(), mPageNo,
				isTwoZones, isHotWater);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mPagerAdapter);

		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);
	}

	/**
	 * Navigates to the specified page in the walkthrough.
	 */
	public void goToPage(int index) {
		// An index past the last page, such as Next on the final page, ends the walkthrough.
		if (index < mPageNo) {
			mViewPager.setCurrentItem(index, true);
		} else {
			exitWalkthrough();
		}
	}

	/**
	 * Exits from the walkthrough.
	 */
	public void exitWalkthrough() {
		onBackPressed();
		finish();
	}
}
