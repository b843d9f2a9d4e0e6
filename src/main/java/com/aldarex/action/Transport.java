/*
 * Hosts a two-tab pager holding the bus route page and the bus detail page. onCreateView first
 * checks the connection through Controller. When offline, it shows an alert and returns no view.
 * When online, it inflates the layout, gives the ViewPager a MyPagerAdapter built on the child
 * fragment manager, sets a small page margin and links the tab strip to the pager, then applies
 * the indicator color.
 */
package com.aldarex.action;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.aldarex.Controller;
import com.aldarex.R;

public class Transport extends Fragment {

	private final Handler handler = new Handler();
	Controller aController=null;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		adapter = null;
		View v=null;
		try
		{
			aController = (Controller) getActivity().getApplicationContext();

			// Check if Internet present
			if (!aController.isInternetOn())
			{
				aController.showAlertDialog(getContext(), "Internet Connection Error.",
						"Please Connect to Internet Connection", false);
				return null;
			}
			else
			{
				v = inflater.inflate(R.layout.activity_transport, container, false);

				tabs = (PagerSlidingTabStrip) v.findViewById(R.id.tabs);
				pager = (ViewPager) v.findViewById(R.id.pager);
				// The pages live inside this fragment, so they need the child fragment manager
				// rather than the activity's.
				adapter = new MyPagerAdapter(getChildFragmentManager());
				pager.setAdapter(adapter);

				// Turns 4 dp into pixels for this screen. At a density of 2.0 that is 8 px; the
				// cast drops any fraction.
				final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
				pager.setPageMargin(pageMargin);

				tabs.setViewPager(pager);
				// currentColor is set when the fragment is constructed, so it already holds
				// 0xFF666666 here even though it is declared further down.
				changeColor(currentColor);

				adapter.notifyDataSetChanged();
			}
		}
		catch (Exception e)
		{
			Log.i("LeaveActivity",e.toString());
		}
		return v;
	}
	private void changeColor(int newColor) {

		tabs.setIndicatorColor(newColor);

		currentColor = newColor;
	}

	private int currentColor = 0xFF666666;



	public class MyPagerAdapter extends FragmentPagerAdapter
	{
		private final String[] TITLES = { "Scholar Bus Route", "Scholar Bus Detail"};


		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Position must be 0 or 1; any other index throws ArrayIndexOutOfBoundsException.
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// The cases match TITLES by index: 0 is the route page and 1 is the detail page. Any
			// other position returns null.
			switch (position) {
				case 0:
					fragment = Busroute.newInstance(position);
					break;
				case 1:
					fragment = Busdetaile.newInstance(position);
					break;
			}
			return fragment;

		}
	}

}
