/*
 * Shows the coach-mark screen with a fade transition when the stored "coachMarkFirstTime"
 * preference is false; this class only reads the flag, so every init call launches the screen
 * again until the flag becomes true.
 */
package com.zallabex.manager;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import br.com.bravivex.util.SharePreferenceTemplate;

import com.zallabex.R;
import com.zallabex.fragment.CoachMarkActivity;

public class CoachMarkManager {
	private FragmentActivity activity;
	private SharePreferenceTemplate sharePreferenceTemplate;
	private CoachMarkActivity coachMarkActivity;
	
	public CoachMarkManager(FragmentActivity activity) {
		this.activity = activity;
		sharePreferenceTemplate = new SharePreferenceTemplate(activity);
	}
	
	public void init(){
		if( verifyFirstTime() == false ){
			Intent it = new Intent(activity, CoachMarkActivity.class);
			activity.startActivity(it);
			activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}
	
	public boolean verifyFirstTime(){
		return sharePreferenceTemplate.getBoolean("coachMarkFirstTime");
	}
}
