/*
 * Drives the ticket search screen. onCreateView inflates the list root and a separate header,
 * wraps both in a PassagemFragmentLayoutManager, and builds a PassagemFragmentManager over that
 * layout manager. Every click, scroll, list item tap and returned activity result is then handed
 * to the manager, so the fragment keeps no search state of its own. Result codes 100 and 101 bring
 * back an airport and city, and 102 and 103 bring back date lists.
 */
package com.zallabex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.zallabex.R;
import com.zallabex.manager.PassagemFragmentLayoutManager;
import com.zallabex.manager.PassagemFragmentManager;
import com.zallabex.manager.interfaces.IPassagemFragmentLayoutManager;
import com.zallabex.manager.interfaces.IPassagemFragmentManager;
import com.zallabex.pojo.Result;
import com.zallabex.webservice.Item;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class PassagemFragment extends Fragment implements
															View.OnClickListener,
															AdapterView.OnItemClickListener,
															AbsListView.OnScrollListener {
	private IPassagemFragmentManager manager;
	private IPassagemFragmentLayoutManager layoutManager;

	public static PassagemFragment newInstance() {
		return new PassagemFragment();
	}

	@Override
	public void onStart() {
		super.onStart();
		Tracker easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.set("&cd", "PASSAGENS");
		easyTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Both layouts are inflated without a parent, so neither is attached here; the header is
		// passed to the layout manager together with the list root.
		RelativeLayout listview = (RelativeLayout) inflater.inflate(
				R.layout.fragment_passagem, null, false);

		LinearLayout header = (LinearLayout) inflater.inflate(
				R.layout.fragment_passagem2, null, false);

		layoutManager = new PassagemFragmentLayoutManager(
				this, listview, header);

		manager = new PassagemFragmentManager(this, layoutManager);

		return listview;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.v("<<<< [[[[resultCode]]]] >>>>>", resultCode + "");

		// 100 and 101 match the codes LocalizacaoFragment sets for tipo 0 and for any other tipo,
		// with "airport" and "city" taken from the first two comma-separated fields of the picked
		// row. A null Intent hides the matching section instead.
		if (resultCode == 100) { // "origem"

			if (data != null) {

				String airport = data.getStringExtra("airport");
				String city = data.getStringExtra("city");

				manager.showOrigemLayout(airport, city);

			} else {
				manager.hideOrigemLayout();
			}
		} else if (resultCode == 101) { // "destino"

			if (data != null) {

				String airport = data.getStringExtra("airport");
				String city = data.getStringExtra("city");

				manager.showDestinoLayout(airport, city);
			} else {
				manager.hideDestinoLayout();
			}

		} else if (resultCode == 102) { // "ida"

			ArrayList<Calendar> calendarios;

			if (data != null) {

				if (data.hasExtra("dates")) {

					// The cast is unchecked. Sorting uses Calendar's natural order, so dates come
					// out chronological: the 15th then the 3rd become 3rd, 15th before the manager
					// shows them. When data is present but lacks "dates", neither show nor hide is
					// called.
					calendarios = (ArrayList<Calendar>) data
							.getSerializableExtra("dates");
					Collections.sort(calendarios);

					manager.showPartidaLayout(calendarios);

				}
			} else {
				manager.hidePartidaLayout();
			}
		} else if (resultCode == 103) { // "volta"

			ArrayList<Calendar> calendarios;

			if (data != null) {

				if (data.hasExtra("dates")) {

					calendarios = (ArrayList<Calendar>) data
							.getSerializableExtra("dates");
					Collections.sort(calendarios);

					manager.showRetornoLayout(calendarios);

				}
			} else {
				manager.hideRetornoLayout();
			}
		}
	}

	public void filterBuscaPassagemAdapter() {
		manager.filterBuscaPassagemAdapter();
	}

	@Override
	public void onClick(View v) {
		// Each listed id maps to one manager action; any other id falls to default and does
		// nothing.
		switch (v.getId()) {
			case R.id.btn_ida_volta :
				manager.changeLayoutToSearchIdaVolta();
				break;
	
			case R.id.btn_so_ida :
				manager.changeLayoutToSearchIda();
				break;
	
			case R.id.area_local_origem :
				manager.goToLocalizacaoActivityForOrigem();
				break;
	
			case R.id.area_local_destino :
				manager.goToLocalizacaoActivityForDestino();
				break;
	
			case R.id.area_local_data_ida :
				manager.goToCalendarActivityForIda();
				break;
	
			case R.id.area_local_data_voltar :
				manager.goToCalendarActivityForVolta();
				break;
	
			case R.id.btn_limpar_header :
				manager.clearAllFields();
				break;
	
			case R.id.btn_alerta_header :
				manager.goToCriarAlerta();
				break;
	
			case R.id.bttn_melhor_preco_nac :
				manager.changeLayoutToSearchNacinal();
				break;
				
			case R.id.bttn_melhor_preco_int:
				manager.changeLayoutToSearchInternacinal();
				break;
				
			default:break;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Scroll callbacks can arrive before onCreateView has built the manager, hence the null
		// check; each scroll event asks the manager to recheck the tab position.
		if (manager != null) {
			manager.checkTabOnTopPosition();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Reads the item from the list's own adapter so the position matches what the list shows;
		// Item and Result each go to their own goToDetalharPassagemActivity overload, and null or
		// other types are ignored.
		Object object = parent.getAdapter().getItem(position);

		if (object != null) {
			if (object instanceof Item) {
				manager.goToDetalharPassagemActivity((Item) object);
			} else if (object instanceof Result) {
				manager.goToDetalharPassagemActivity((Result) object);
			}
		}
	}
}
