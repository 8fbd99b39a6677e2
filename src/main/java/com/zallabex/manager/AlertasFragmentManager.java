/*
 * Loads and displays the logged-in user's alerts. initAdapters runs at construction and on every
 * onResume: it resets the views, shows the progress bar and asks AlertasFacade for the list.
 * onComplete then shows the list, the empty view or the no-connection view. When there is no user,
 * no request is made and the empty view is shown. Deleting an alert from the adapter sends a
 * delete request and reloads the list once that request answers.
 */
package com.zallabex.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import com.zallabex.R;
import com.zallabex.adapter.AlertasAdapter;
import com.zallabex.fragment.AlertasFragment;
import com.zallabex.manager.interfaces.IAlertasFragmentLayoutManager;
import com.zallabex.manager.interfaces.IAlertasFragmentManager;
import com.zallabex.pojo.AlertaResposta;
import com.zallabex.pojo.DitoUser;

public class AlertasFragmentManager implements IAlertasFragmentManager,
		AlertasFacade.AlertasFacadeResult, AlertasAdapter.OnAlert {

	private IAlertasFragmentLayoutManager layoutManager;
	private View emptyView;
	private View emptyNoConnectionView;
	private AlertasFragment fragment;
	private AlertasAdapter alertasAdapter;
	private AlertasFacade alertasFacade;
	private DitoFacede ditoFacede;

	public AlertasFragmentManager(View emptyView, View emptyNoConnectionView,
			AlertasFragment fragment,IAlertasFragmentLayoutManager layoutManager) {
		this.emptyView = emptyView;
		this.emptyNoConnectionView = emptyNoConnectionView;
		this.layoutManager=layoutManager;
		this.fragment=fragment;
		
		initManager();
	}

	private void initManager() {

		ditoFacede = DitoFacede.getInstance();
		alertasFacade = new AlertasFacade();

		initAdapters();
	}

	private void initAdapters() {
		// Every call shows the progress bar and requests the list again, so onResume always
		// refreshes from the server instead of keeping the last result.
		layoutManager.getListViewAlertas().setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		emptyNoConnectionView.setVisibility(View.GONE);

		alertasAdapter = new AlertasAdapter(fragment.getActivity(), this);

		layoutManager.showProgressBar();

		DitoUser ditoUser = ditoFacede.getDitoUser();		
			
		if(ditoUser!=null){
			alertasFacade.listarAlertas(ditoUser.getDitoReferenceKey(), this);
		}else{
			layoutManager.hideProgressBar();
			emptyView.setVisibility(View.VISIBLE);
			layoutManager.getListViewAlertas().setVisibility(View.GONE);
			
			if (alertasAdapter!=null) {			
				alertasAdapter.limparAdapter();
			}			
		}		
	}
	
	@Override
	public void onResume() {		
		initAdapters();
	}

	@Override
	public void onComplete(AlertaResposta alertaResposta) {
		// The outcome is chosen as follows: a non-empty list shows the list; a null response while
		// offline shows the no-connection view; an empty list, or null while online, shows the
		// empty view.
		if (alertaResposta != null && alertaResposta.getAlertas().size() > 0) {
			layoutManager.getListViewAlertas().setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);

			layoutManager.hideProgressBar();

			// A new adapter is built for each result rather than refilling the one created in
			// initAdapters.
			alertasAdapter = new AlertasAdapter(fragment.getActivity(), this);
			alertasAdapter.setAlertas(alertaResposta.getAlertas());
			layoutManager.getListViewAlertas().setAdapter(alertasAdapter);

		} else {
			layoutManager.hideProgressBar();
			if (alertaResposta == null && !isOnline()) {
				emptyNoConnectionView.setVisibility(View.VISIBLE);

			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
			layoutManager.getListViewAlertas().setVisibility(View.GONE);
		}
	}
	
	protected boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) fragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Counts as online only when an active network exists and reports itself connected.
		if (netInfo != null && netInfo.isConnected()) {
		    return true;
		}
		return false;
	}

	
	@Override
	public void onAlertDelete(String alertId) {
		excluirAlerta(alertId);
	}
	
	private void excluirAlerta(final String alertaId) {
		
		// A separate facade is used, so this delete request and the list request tracked by the
		// shared alertasFacade cannot cancel each other.
		AlertasFacade alertasFacade=new AlertasFacade();
		DitoFacede ditoFacede= DitoFacede.getInstance();
		
		DitoUser ditoUser=ditoFacede.getDitoUser();
		
		// With no user, nothing is sent and no toast appears.
		if(ditoUser!=null){
			
			Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.AlertsDeleteKey),Toast.LENGTH_SHORT).show();
			
			alertasFacade.deletarAlertas(ditoUser.getDitoReferenceKey(),alertaId, new AlertasFacade.AlertasFacadeResult() {
				
				@Override
				public void onComplete(AlertaResposta alertaResposta) {
					// The success toast is shown only for an answer; a failed request gives null.
					// The list is then reloaded.
					if(alertaResposta!=null){
						Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.AlertsDeleteSuccessKey),Toast.LENGTH_SHORT).show();
					}
					
					// The list is reloaded even when the delete failed.
					initAdapters();
				}
			});
			
		}		
	}
}
