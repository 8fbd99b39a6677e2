/*
 * Feeds a ViewPager with three ScreenSlidePageFragment pages, each built for its position and
 * given the CoachMarkActivity passed to the constructor.
 */
package com.zallabex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zallabex.fragment.CoachMarkActivity;
import com.zallabex.fragment.ScreenSlidePageFragment;

public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
	
	private CoachMarkActivity coachMarkActivity;
	
    public ScreenSlidePagerAdapter(FragmentManager fm, CoachMarkActivity coachMarkActivity) {
        super(fm);
        this.coachMarkActivity = coachMarkActivity;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this whenever it needs a page again, so each call creates a fresh
        // fragment and links it to the activity.
        ScreenSlidePageFragment item = ScreenSlidePageFragment.newInstance(position);
        item.setCurrentCoachMark(coachMarkActivity);
    	return item;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
