/*
 * Finds the alerts list and its progress bar in the given layout and switches between them. After
 * either showProgressBar or hideProgressBar, exactly one of the two is visible.
 */
package com.zallabex.manager;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zallabex.R;
import com.zallabex.fragment.AlertasFragment;
import com.zallabex.manager.interfaces.IAlertasFragmentLayoutManager;

public class AlertasFragmentLayoutManager implements IAlertasFragmentLayoutManager {
	private AlertasFragment fragment;
	private View layout;
	private ListView listViewAlertas;
	private ProgressBar progressBarAlert;

	public AlertasFragmentLayoutManager(View layout,
			AlertasFragment fragment) {
		this.layout = layout;
		this.fragment = fragment;
		initViews();
	}

	public void initViews() {
		findViewsById();		
	}	

	public void findViewsById() {
		listViewAlertas = (ListView) layout
				.findViewById(R.id.listview_alertas);
		progressBarAlert= (ProgressBar) layout
				.findViewById(R.id.progressBarAlert);
		
	}
	
	@Override
	public void showProgressBar() {
		listViewAlertas.setVisibility(View.GONE);
		progressBarAlert.setVisibility(View.VISIBLE);		
	}
	
	@Override
	public void hideProgressBar() {
		progressBarAlert.setVisibility(View.GONE);
		listViewAlertas.setVisibility(View.VISIBLE);		
	}
	
	@Override
	public ListView getListViewAlertas() {		
		// Exposed so the manager can set the adapter and the list's visibility directly.
		return listViewAlertas;
	}
}
