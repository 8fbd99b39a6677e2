package com.zallabex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.zallabex.R;
import com.zallabex.manager.AjustesFragmentLayoutManager;
import com.zallabex.manager.AjustesFragmentManager;
import com.zallabex.manager.interfaces.IAjustesFragmentLayoutManager;
import com.zallabex.manager.interfaces.IAjustesFragmentManager;

/**
 * The settings tab: language, notifications, the social login and the terms of use. The layout
 * manager sends every click here, and each goes on to the manager.
 */
public class AjustesFragment extends Fragment implements OnClickListener {

	private IAjustesFragmentLayoutManager layoutManager;
	private IAjustesFragmentManager manager;

	public AjustesFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_ajustes, container, false);

		// The manager is built on the layout manager, so this order must stay.
		layoutManager = new AjustesFragmentLayoutManager(rootView, this);
		manager = new AjustesFragmentManager(this, layoutManager);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The user may have signed in or out on another screen.
		manager.configDitoUser();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.languageButton:
			manager.showLanguageDialog();
			break;
		case R.id.loginButton:
			manager.goToLoginAcitivity();
			break;
		case R.id.termsOfUseButton:
			manager.goToNossaPoliticaActivity();
			break;
		case R.id.notificationButton:
			manager.toggleNotification();
			break;
		case R.id.socialLoggedButton:
			manager.logOut();
			break;
		}
	}
}
