/*
 * Hosts a two-page tab screen for leave: the view inflates a layout, gives its ViewPager a
 * MyPagerAdapter built on the child fragment manager, and links the PagerSlidingTabStrip to that
 * pager so the tabs follow page swipes. The inner adapter maps page 0 to LeaveApplication and page
 * 1 to LeaveBalance, with titles from its TITLES array. The tab indicator colour is kept in
 * currentColor, set through changeColor and written into the saved state bundle.
 */
package com.aldarex.leave;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.aldarex.R;

public class LeaveActivity extends Fragment{
	
	private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed it; the
     * drawable callback schedules and cancels animation frames on it.
     */
    private final Handler handler = new Handler();
    private int currentColor = 0xFF666666;
    /**
     * Re-applies the invalidated drawable as the action bar background, which needs the fragment
     * attached because getActivity is dereferenced.
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            getActivity().getActionBar().setBackgroundDrawable(who);
        }

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			handler.postAtTime(what, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
	};
	
	public LeaveActivity() {
        // Empty constructor required for fragment subclasses
		super();
    }
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    adapter = null;
		 View view = null;
		 try {
			view = inflater.inflate(
					R.layout.fragment_leave, container, false);
		
			/** Getting references to the tabs and the ViewPager defined in the XML file */
	        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
	        pager = (ViewPager) view.findViewById(R.id.pager);

	        /** Setting the pageAdapter to the pager object */
	        adapter = new MyPagerAdapter(getChildFragmentManager());
	        pager.setAdapter(adapter);

	        // Converts 4 dp to pixels for the current screen; at density 2.0 this gives 8 px, cast
	        // down to int.
	        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
	        pager.setPageMargin(pageMargin);
	        
	        // Must follow setAdapter, because the strip reads its tab titles from the pager's
	        // adapter.
	        tabs.setViewPager(pager);
	        changeColor(currentColor);
	        adapter.notifyDataSetChanged();
		 }
		  catch(Exception e) {
				// A failure above is only logged; if inflation itself failed, null is returned as
				// the view.
				Log.i("LeaveActivity",e.toString());
		 }
	    return view;
	}
	
	 private void changeColor(int newColor) {

	        tabs.setIndicatorColor(newColor);

	        currentColor = newColor;

	    }
	
	
	/**
	 * Reads the colour from the view's tag, e.g. tag "#FF0000" gives 0xFFFF0000; a tag
	 * Color.parseColor cannot read throws IllegalArgumentException, and a missing tag throws on
	 * toString.
	 */
	public void onColorClicked(View v) {

        int color = Color.parseColor(v.getTag().toString());
        changeColor(color);

    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putInt("currentColor", currentColor);
	    
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
	    	
	private final String[] TITLES = { "Leave Application", "Leave Balance"};
	 
	public MyPagerAdapter(FragmentManager fm) {
	                super(fm);
	                
	        }
	 
	@Override
	public CharSequence getPageTitle(int position) {
	                return TITLES[position];      
	        }
	 
	@Override
	public int getCount() {
	                return TITLES.length;
	        }
	 
	@Override
	public Fragment getItem(int position) {
	                
	        	Fragment frg = null;
	            // Only positions 0 and 1 yield a fragment, matching the two TITLES entries; any
	            // other position returns null.
	            switch(position){
	            case 0:
	            	frg = LeaveApplication.newInstance(position);
	            	break;
	            	
	            case 1:
	            	frg = LeaveBalance.newInstance(position);
	            	break;
	            
	        }
	            return frg;
	}

	    }


}
