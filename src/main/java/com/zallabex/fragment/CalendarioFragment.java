/*
 * Date-selection screen: a MonthView picks up to maxNumberDatesSelected dates, and each picked
 * date also appears as a chip in a FlowLayout that the user can tap to remove.
 * datasSelecionadasMap links each Calendar to its chip and is the state saved across recreation.
 * pendindViews holds dates queued before the view exists. MonthView reports picks through
 * onDataSelect, and chip taps go back to MonthView through the OnDataDeselected it hands out, so
 * both sides stay in step.
 */
package com.zallabex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.bravivex.util.CalendarUtils;
import br.com.bravivex.util.FlowLayout;
import br.com.bravivex.util.Safe;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.zallabex.R;
import com.zallabex.componente.MonthView;
import com.zallabex.componente.MonthView.onDataSelected;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CalendarioFragment extends Fragment implements onDataSelected, OnClickListener{

	/**
	 * Keyed by Calendar, so a lookup finds a chip only when the Calendar equals the stored one,
	 * which means the same time and calendar settings.
	 */
	private  Map<Calendar, View> datasSelecionadasMap = new HashMap<Calendar, View>();

	private static final String ARG_SECTION_NUMBER = "section_number";
	private static final String ARG_DATAS = "datas";

	public static CalendarioFragment newInstance(int sectionNumber) {
		CalendarioFragment fragment = new CalendarioFragment();
		return fragment;
	}

	/**
	 * Queued dates are drawn only when onCreateView runs, so add them before the view is built.
	 * Once the view exists, they are only queued. A recreated fragment draws the dates it saved
	 * instead.
	 */
	public void addCalendars(ArrayList<Calendar> calendar) {
		if(Safe.isSafe(calendar)){
			pendindViews.addAll(calendar);
		}
	}

	public void addCalendar(Calendar calendar) {
		if(Safe.isSafe(calendar)){
			pendindViews.add(calendar);
		}
	}

	private MonthView monthView;
	private	TextView	MaxDates;
	private Button cancel;
	private Button done;
	private OnDataDeselected onDataDeselected;
	private FlowLayout datas_selecionadas_container;
	/**
	 * Defaults to 4. setCountDatesToSelect must run before onCreateView to matter, because the
	 * value only reaches MonthView and the hint text there.
	 */
	private int maxNumberDatesSelected = 4;
	private ArrayList<Calendar> pendindViews = new ArrayList<Calendar>();

	@Override
	public void onStart() {
		super.onStart();
		// Get tracker.
		Tracker tracker = EasyTracker.getInstance(getActivity());
		tracker.set("&cd", "BUSCA_DATA");

		// Send a screen view.
		tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_calendario,
				container, false);
		monthView = (MonthView) rootView.findViewById(R.id.calendar);
		done = (Button) rootView.findViewById(R.id.done);
		MaxDates = (TextView) rootView.findViewById(R.id.MaxDates);
		cancel = (Button)rootView.findViewById(R.id.cancel);
		monthView.setOnDataSelected(this);
		datas_selecionadas_container = (FlowLayout) rootView.findViewById(R.id.datas_selecionadas_container);
		monthView.setMaxDatasSelected(maxNumberDatesSelected);
		// Only two hint strings exist: 1 gets the single-date text, and any other value, such as 2
		// or 4, gets the up-to-4 text.
		if(maxNumberDatesSelected == 1){
			MaxDates.setText(getString(R.string.ChooseUpTo1DatesKey));
		}else{
			MaxDates.setText(getString(R.string.ChooseUpTo4DatesKey));
		}
		onDataDeselected = monthView.getOnDataDeselected();
		if (savedInstanceState != null) {
			pendindViews = (ArrayList<Calendar>) savedInstanceState.getSerializable(ARG_DATAS);
		}
		loadViewsPending();
		return rootView;
	}

	private void loadViewsPending() {
		for (Calendar calendar : this.pendindViews) {
			createViews(calendar);
		}
		// MonthView gets the same list that built the chips, so its highlighted days match the
		// chips drawn above.
		monthView.setDatasSelecionadas(this.pendindViews);
	}

	/**
	 * Inflated with a null parent, so the root layout params in calendario_datas are not applied
	 * and the container's defaults are used. The Calendar is stored as the tag so onClick can tell
	 * which date a chip stands for.
	 */
	private void createViews(Calendar calendar) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.calendario_datas, null, false);
		final TextView dia = (TextView) view.findViewById(R.id.dia);
		dia.setText(CalendarUtils.getDiaMesEscrito(calendar, getActivity()));
		datas_selecionadas_container.addView(view);
		datasSelecionadasMap.put(calendar, view);
		view.setTag(calendar);
		view.setOnClickListener(this);
	}

	@Override
	public void onDataSelect(Calendar calendar, boolean ativo) {
		if(ativo){
			createViews(calendar);
		}else{
			View view = datasSelecionadasMap.get(calendar);
			datasSelecionadasMap.remove(calendar);
			datas_selecionadas_container.removeView(view);
		}
	}

	@Override
	public void onClick(View v) {
		// A chip tap first tells MonthView to drop the date and then removes the chip itself;
		// nothing happens if MonthView gave no listener.
		if (onDataDeselected != null) {
			Calendar calendar = (Calendar) v.getTag();
			onDataDeselected.onDataDeselected(calendar);
			View view = datasSelecionadasMap.get(calendar);
			datasSelecionadasMap.remove(calendar);
			datas_selecionadas_container.removeView(view);

		}

	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves only the dates currently shown as chips, the map's keys, and not pendindViews.
		outState.putSerializable(ARG_DATAS, new ArrayList<Calendar>(datasSelecionadasMap.keySet()));
	}

	public Map<Calendar, View> getDatasSelecionadasMap() {
		return datasSelecionadasMap;
	}


	public void setCountDatesToSelect(int countDatesToSelect) {
		this.maxNumberDatesSelected = countDatesToSelect;
	}


	public static interface  OnDataDeselected {
		public void onDataDeselected(Calendar data);
	}


}
