/*
 * Fragment that inflates the alerts layout and hands its work to two managers. The layout manager
 * is built on the root view. The other manager also gets the two empty-state views, one for an
 * empty list and one for no connection, and its onResume is called on every resume. Each start
 * sends an ALERTAS screen view to Google Analytics.
 */
package com.zallabex.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.zallabex.R;
import com.zallabex.manager.AlertasFragmentLayoutManager;
import com.zallabex.manager.AlertasFragmentManager;
import com.zallabex.manager.interfaces.IAlertasFragmentLayoutManager;
import com.zallabex.manager.interfaces.IAlertasFragmentManager;

public class AlertasFragment extends Fragment implements OnClickListener{

	private IAlertasFragmentLayoutManager layoutManager;
	private IAlertasFragmentManager manager;

	public static AlertasFragment newInstance(int sectionNumber) {
		AlertasFragment fragment = new AlertasFragment();
		return fragment;
	}

	public AlertasFragment() {
	}

	@SuppressLint("RtlHardcoded")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_alerta, container,
				false);
		View mListViewAlertaEmpty = rootView.findViewById(R.id.empty_list);
		View mListViewAlertaEmptyConnection = rootView.findViewById(R.id.empty_list_alertas_noconnection);

		layoutManager = new AlertasFragmentLayoutManager(rootView, this);

		// The layout manager must already exist here because it is passed into this manager; both
		// are rebuilt each time the view is created.
		manager = new AlertasFragmentManager(mListViewAlertaEmpty, mListViewAlertaEmptyConnection, this, layoutManager);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// manager is assigned only in onCreateView, which the fragment lifecycle runs before
		// onResume, so it is not null here.
		this.manager.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Get tracker.
		Tracker tracker = EasyTracker.getInstance(getActivity());
		tracker.set("&cd", "ALERTAS");
		// Send a screen view.
		tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}


}
