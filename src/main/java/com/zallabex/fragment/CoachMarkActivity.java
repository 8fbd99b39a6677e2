/*
 * Activity that shows coach-mark pages from ScreenSlidePagerAdapter in a ViewPager, drawn in a
 * window that fills the screen and has a transparent background.
 */
package com.zallabex.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.zallabex.R;
import com.zallabex.adapter.ScreenSlidePagerAdapter;

public class CoachMarkActivity extends FragmentActivity {
	public ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.getAttributes();
		// The transparent background lets the activity below show through wherever the pages draw
		// nothing.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		setContentView(R.layout.coach_mark_view_pager);
		inicializar();
	}

	/**
	 * This empty override swallows back presses, so back does not close this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * INICIALIZA A UI
	 */
	public void inicializar() {
		viewPager = (ViewPager) findViewById(R.id.pager);
		ScreenSlidePagerAdapter screenSlidePagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), this);
		viewPager.setAdapter(screenSlidePagerAdapter);

	}
}
