/*
 * Shows one page of a three-page coach-mark tutorial hosted by CoachMarkActivity, whose viewPager
 * it drives. The page index given to newInstance picks the background image and which buttons
 * appear; page 2 swaps the next/skip row for the start button. init runs initBackground before
 * configLayout because configLayout reads backgrounds, and initViews before initClick and
 * configLayout because both use the views it finds. Building any page stores the shown flag in
 * preferences, and skip or start fades the page out and finishes the activity.
 */
package com.zallabex.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import br.com.bravivex.util.SharePreferenceTemplate;

import com.zallabex.R;
import com.zallabex.manager.LanguagesEnum;

import java.util.Locale;

public class ScreenSlidePageFragment extends Fragment implements View.OnClickListener {
	
	public static final String COACH_MARK_FIRST_TIME = "coachMarkFirstTime";
	
	/**
	 * This is static, so it is shared by every page and outlives instances. It is reset to 0 when
	 * page 0 is configured, and "próximo" sets it to its own page and increments it before moving,
	 * so a swipe between pages does not leave it behind. Values above 2 do nothing.
	 */
	private static int currentCoachMark = 0;
	private View viewFragment;
	private int posicao;

	/**
	 * Entry i is the image for page i; the Portuguese and English arrays both hold three entries,
	 * for pages 0 to 2.
	 */
	public int[] backgroundPt =
	{R.drawable.coachmark1, R.drawable.coachmarks02_pt, R.drawable.coachmarks03_pt };

	public int[] backgroundEn =
	{R.drawable.coachmarks01_en, R.drawable.coachmarks02_en, R.drawable.coachmarks03_en };

	public int[] backgrounds;

	private RelativeLayout coachmarkProximoVoltarContainer;
	private RelativeLayout coachmarkContainer;
	private Button coachmarkComecar;
	private Button coachmarkProximo;
	private Button coachmarkPular;
	private SharePreferenceTemplate sharePreferenceTemplate;
	private CoachMarkActivity coachMarkActivity;

	/**
	 * Pages must be built here, since onCreateView reads "posicao" from the arguments.
	 */
	public static ScreenSlidePageFragment newInstance(int posicao) {
		Bundle bundle = new Bundle();
		bundle.putInt("posicao", posicao);

		ScreenSlidePageFragment screenSlidePageFragment = new ScreenSlidePageFragment();
		screenSlidePageFragment.setArguments(bundle);

		return screenSlidePageFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewFragment = inflater.inflate(R.layout.coach_mark, container, false);
		posicao = getArguments().getInt("posicao");

		sharePreferenceTemplate = new SharePreferenceTemplate(this.getActivity());
		// A page restored after a turn of the screen is not built through the adapter's getItem.
		coachMarkActivity = (CoachMarkActivity) getActivity();
		
		init();
		
		return viewFragment;
	}
	
	public void init() {
		initBackground();
		initViews();
		initClick();
		saveCoachMarkAlreadyDisplay();
		configLayout(posicao);
	}

	public void initBackground() {
		// getLanguage gives a lowercase code such as "pt"; only when it is empty is the saved
		// preference used, defaulting to "pt". Any other code, such as "es", gets the English
		// images.
		String languageConfig = Locale.getDefault().getLanguage();
		
		if(TextUtils.isEmpty(languageConfig)) {
			languageConfig = sharePreferenceTemplate.getString(LanguagesEnum.SHARE_PREFERENCES_KEY_LANGUAGES, "pt");
		}
		
		if (languageConfig.equals("pt")) {
			backgrounds = backgroundPt;
		}
		else {
			backgrounds = backgroundEn;
		}
	}

	public void initClick() {
		coachmarkProximo.setOnClickListener(this);
		coachmarkPular.setOnClickListener(this);
		coachmarkComecar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.coachmarkPular :
				hideCoachMark();
				break;
	
			case R.id.coachmarkProximo :
				// Example: tapping on page 1 stores 1, pre-increments to 2 and scrolls the pager
				// to page 2; from page 2 the value would be 3, which goToCoachMark ignores.
				currentCoachMark = posicao;
				goToCoachMark(++currentCoachMark);
				break;
	
			case R.id.coachmarkComecar :
				hideCoachMark();
				break;
	
			default :
				break;
		}
	}

	public void initViews() {
		coachmarkContainer = (RelativeLayout) viewFragment.findViewById(R.id.coachmarkContainer);
		coachmarkProximoVoltarContainer = (RelativeLayout) viewFragment.findViewById(R.id.coachmarkProximoVoltarContainer);
		coachmarkProximo = (Button) viewFragment.findViewById(R.id.coachmarkProximo);
		coachmarkPular = (Button) viewFragment.findViewById(R.id.coachmarkPular);
		coachmarkComecar = (Button) viewFragment.findViewById(R.id.coachmarkComecar);
	}

	private void configLayout(int posicao) {

		switch (posicao) {
			case 0 :
				currentCoachMark = 0;
				initCoachMarks();
				break;
	
			case 1 :
				goToSecondCoachMark();
				break;
	
			case 2 :
				goToLastCoachMark();
				break;
		}
	}

	private void goToCoachMark(int numeroCoachMark) {

		// Only 0, 1 and 2 move the pager, each with a smooth scroll.
		switch (numeroCoachMark) {
			case 0 :
				// coachMarkActivity is set when the page's view is made, or through setCurrentCoachMark.
				coachMarkActivity.viewPager.setCurrentItem(0, true);
				break;
	
			case 1 :
				coachMarkActivity.viewPager.setCurrentItem(1,true);
				break;
	
			case 2 :
				coachMarkActivity.viewPager.setCurrentItem(2,true);
				break;
	
			default :
				break;
		}
	}

	/**
	 * Unlike the other two pages, this one leaves coachmarkContainer's visibility as inflated.
	 */
	public void initCoachMarks() {
		coachmarkProximoVoltarContainer.setVisibility(View.VISIBLE);
		coachmarkComecar.setVisibility(View.GONE);

		coachmarkContainer.setBackgroundResource(backgrounds[0]);
	}

	public void goToSecondCoachMark() {

		coachmarkContainer.setVisibility(View.VISIBLE);

		coachmarkProximoVoltarContainer.setVisibility(View.VISIBLE);
		coachmarkComecar.setVisibility(View.GONE);

		coachmarkContainer.setBackgroundResource(backgrounds[1]);
	}

	/**
	 * The last page hides the next/skip row and shows the start button instead.
	 */
	public void goToLastCoachMark() {

		coachmarkContainer.setVisibility(View.VISIBLE);

		coachmarkProximoVoltarContainer.setVisibility(View.GONE);
		coachmarkComecar.setVisibility(View.VISIBLE);

		coachmarkContainer.setBackgroundResource(backgrounds[2]);
	}
	
	@SuppressLint("NewApi")
	public void hideCoachMark() {
		// Fades the container to transparent over 300 ms; the activity is finished only once the
		// fade ends, and overridePendingTransition then replaces the exit transition with the fade
		// animations.
		coachmarkContainer.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
	        @Override
	        public void onAnimationEnd(Animator animation) {
	            coachMarkActivity.finish();
	            coachMarkActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	        }
	    });
	}

	/**
	 * Stores the activity whose viewPager goToCoachMark moves; onCreateView overwrites it with
	 * getActivity().
	 */
	public void setCurrentCoachMark(CoachMarkActivity coachMarkActivity) {
		this.coachMarkActivity = coachMarkActivity;
	}
	
	public void saveCoachMarkAlreadyDisplay() {
		// Runs every time a page's view is built, so the flag is true as soon as the first page is
		// shown.
		sharePreferenceTemplate.putBoolean(COACH_MARK_FIRST_TIME, true).doSave();
	}
}
