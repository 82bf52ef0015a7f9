/*
 * Full-screen pager over a memo's images: it reads parallel lists of image paths, bodies and
 * timestamps from the launching intent and opens at currentIndex. The adapter builds each page
 * from the same index of all three lists, so their lengths have to match; the path list alone sets
 * the page count.
 */
package com.veldavia.pickle.imageviewer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.belvalor.ui.R;

import java.util.ArrayList;

public class ImageViewerActivity extends FragmentActivity {

	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;

	private ArrayList<String> imagePaths;
	private ArrayList<String> bodies;
	private long[] timeStamps;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_imageviewer);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		imagePaths = getIntent().getStringArrayListExtra("listImagePath");
		bodies = getIntent().getStringArrayListExtra("listBody");
		timeStamps = getIntent().getLongArrayExtra("arrTimeStamp");

		// Without a currentIndex extra the pager opens on the first page.
		int position = getIntent().getIntExtra("currentIndex", 0);
		pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(position);
	}

	/**
	 * The state adapter destroys the fragments of pages that move out of range and rebuilds them
	 * through getItem when the user returns.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			String path = imagePaths.get(position);
			Log.d("tk.yoon", "path : " + path);

			Bundle args = new Bundle();

			// Only path, body and timeStamp go into the bundle, so the fragment reads null for
			// url.
			args.putString("path", path);
			args.putString("body", bodies.get(position));
			args.putLong("timeStamp", timeStamps[position]);

			ImagePageFragment fragment = new ImagePageFragment();
			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public int getCount() {
			return imagePaths.size();
		}
	}
}
