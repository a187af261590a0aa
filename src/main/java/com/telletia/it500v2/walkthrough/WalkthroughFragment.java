/*
 * Builds one page of the walkthrough pager: a looping video, its caption and Skip/Next buttons
 * that call back into the hosting WalkthroughActivity. newInstance stores the page index and the
 * zone and hot-water flags in the fragment arguments. onAttach reads them back, and onCreateView
 * uses them to choose the raw video and string for the page. Playback starts in onResume and stops
 * in onPause. The last-page check reads the static page count, which WalkthroughActivity sets
 * before creating its adapter.
 */
package com.telletia.it500v2.walkthrough;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.telletia.customviews.TextViewPlus;
import com.telletia.it500v2.R;

/**
 * WalkthroughFragment
 * <p>
 * This fragment looks after a page in the walkthrough. Each page shows a section that
 * contains a video with a description, a 'Skip' button and a 'Next/Finish' button.
 */
public class WalkthroughFragment extends Fragment {


	/**
	 * The flags decide which content page 4 shows. They travel in the arguments bundle, so they
	 * are restored with the fragment.
	 */
	public static WalkthroughFragment newInstance(int page, boolean isTwoZones, boolean isHW) {
		WalkthroughFragment fragment = new WalkthroughFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("page", page);
		bundle.putBoolean("two_zones", isTwoZones);
		bundle.putBoolean("hot_water", isHW);
		fragment.setArguments(bundle);
		return fragment;
	}

	public WalkthroughFragment() {
	}

	private Context mContext;
	private LayoutInflater mLayoutInflater;

	private VideoView mVideoView;
	private TextViewPlus mTextView;
	private TextViewPlus mNextButton, mSkipButton;

	private int mPageNumber;
	private boolean isHW, isTwoZones;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);

		// Relies on the bundle set by newInstance. Creating the fragment through the empty
		// constructor alone leaves getArguments() null.
		mPageNumber = getArguments().getInt("page");
		isTwoZones = getArguments().getBoolean("two_zones");
		isHW = getArguments().getBoolean("hot_water");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mVideoView != null) {
			mVideoView.requestFocus();
			mVideoView.start();
		}
	}

	@Override
	public void onPause() {
		mVideoView.stopPlayback();
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflates with the inflater captured in onAttach and with no parent. The returned view is
		// attached by the pager itself.
		View view = mLayoutInflater.inflate(R.layout.fragment_walkthrough, null);

		// Initialise the layout.
		mVideoView = (VideoView) view.findViewById(R.id.video_view);
		mTextView = (TextViewPlus) view.findViewById(R.id.walkthrough_text_view);
		mNextButton = (TextViewPlus) view.findViewById(R.id.textView_next);
		mSkipButton = (TextViewPlus) view.findViewById(R.id.textView_skip);

		// Load the page's video and replay it whenever it finishes.
		mVideoView.setVideoURI(Uri.parse(getVideoPath(mPageNumber)));
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The URI is set again before start() so the finished clip plays from its
				// beginning, making the video loop.
				mVideoView.setVideoURI(Uri.parse(getVideoPath(mPageNumber)));
				mVideoView.requestFocus();
				mVideoView.start();
			}
		});

		// Set the page's text.
		mTextView.setText(getWalkthroughText(mPageNumber));

		// Change the button text to 'Finish' for the last page.
		if (mPageNumber == WalkthroughActivity.totalPageNum - 1)
			mNextButton.setText(R.string.finish);

		// Handle the skip button press.
		mSkipButton.setOnClickListener(new View.OnClickListener() {
			// The cast requires the host activity to be a WalkthroughActivity.
			@Override
			public void onClick(View view) {
				((WalkthroughActivity) mContext).exitWalkthrough();
			}
		});

		// Handle the next button press.
		mNextButton.setOnClickListener(new View.OnClickListener() {
			// On the last page mPageNumber + 1 equals the page count, so goToPage exits the
			// walkthrough instead of paging.
			@Override
			public void onClick(View view) {
				((WalkthroughActivity) mContext).goToPage(mPageNumber + 1);
			}
		});
		return view;
	}

	/**
	 * Retrieves the text of the given page.
	 */
	private int getWalkthroughText(int pageNo) {
		// A page outside 0 to 5 leaves the id at 0.
		int id = 0;
		switch (pageNo) {
			case 0:
				id = R.string.walkthrough_scheduling;
				break;
			case 1:
				id = R.string.walkthrough_change_temp;
				break;
			case 2:
				id = R.string.walkthrough_boost_hot_water;
				break;
			case 3:
				id = R.string.walkthrough_main_menu;
				break;
			// Page 4 exists only when at least one flag is set. With one zone plus hot water there
			// are 5 pages, and page 4 is the hot-water page. With both flags there are 6 pages:
			// page 4 switches zones and page 5 covers hot water.
			case 4:
				if (isTwoZones)
					id = R.string.walkthrough_switch_zones;
				else
					id = R.string.walkthrough_switch_hot_water;
				break;
			case 5:
				id = R.string.walkthrough_switch_hot_water;
				break;
		}
		return id;
	}

	/**
	 * Retrieves the video path of the given page.
	 */
	private String getVideoPath(int pageNo) {
		// Forms an android.resource URI of this package followed by the numeric raw resource id.
		// getContext() requires the fragment to be attached.
		String path = "android.resource://" + getContext().getPackageName() + "/";
		switch (pageNo) {
			case 0:
				path += R.raw.scheduling;
				break;
			case 1:
				path += R.raw.change_temp;
				break;
			case 2:
				path += R.raw.boost_hot_water;
				break;
			case 3:
				path += R.raw.main_menu;
				break;
			case 4:
				// Mirrors getWalkthroughText so each page's video matches its caption.
				if (isTwoZones)
					path += R.raw.switch_zones;
				else
					path += R.raw.switch_hot_water;
				break;
			case 5:
				path += R.raw.switch_hot_water;
				break;
		}
		return path;
	}
}
