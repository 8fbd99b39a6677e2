/*
 * Binds the filter screen's views: it finds the time fields, buttons, direct-flights check and
 * three passenger counters in the given layout, and routes their clicks to the fragment. It also
 * builds one checkbox per airport for each city that has more than one airport. Each airport's
 * checked state is kept in shared preferences under the airport name, defaulting to checked. Every
 * click also appends that name to a pipe-separated list, so clearAllFiltersSavedOnSharePreference
 * can find and remove those entries. The constructor runs initViews at once, so the layout must
 * already contain every id looked up.
 */
package com.zallabex.manager;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bravivex.util.SharePreferenceTemplate;

import com.zallabex.R;
import com.zallabex.componente.DosisRegularCheckTextView;
import com.zallabex.componente.PassagerCountComponent;
import com.zallabex.configuracoes.FiltrosConfiguration;
import com.zallabex.fragment.FiltrosFragment;
import com.zallabex.manager.interfaces.IFiltrosFragmentLayoutManager;

import java.util.Iterator;
import java.util.Set;

public class FiltrosFragmentLayoutManager implements
		IFiltrosFragmentLayoutManager {

	/**
	 * Preference key of the pipe-separated list of airport names whose checked state has been
	 * saved.
	 */
	private static final String FILTERS_NAMES_SAVES_ON_SHAREPREFERENCES_KEY = "FILTERS_NAMES_SAVES_ON_SHAREPREFERENCES_KEY";

	private PassagerCountComponent adultCounter;
	private PassagerCountComponent childCounter;
	private PassagerCountComponent babiesCounter;
	private TextView leaveTimeBegin;
	private TextView leaveTimeEnd;
	private TextView returnTimeBegin;
	private TextView returnTimeEnd;
	private CheckedTextView somenteVoosCheck;
	private Button done, clear;
	private LinearLayout airportsContainer;
	private View layout;
	@SuppressWarnings("unused")
	private FiltrosConfiguration filtrosConfiguration;
	private FiltrosFragment fragment;
	private SharePreferenceTemplate sharePreferenceTemplate;

	public FiltrosFragmentLayoutManager(View layout, FiltrosFragment fragment) {
		this.layout = layout;
		this.fragment = fragment;
		this.filtrosConfiguration = new FiltrosConfiguration(
				this.fragment.getActivity());
		this.sharePreferenceTemplate = new SharePreferenceTemplate(
				this.fragment.getActivity());
		initViews();
	}

	public void initViews() {
		findViewById();
		configOnClicks();
		adicionarAeroportos();

	}

	private void findViewById() {
		leaveTimeBegin = (TextView) this.layout
				.findViewById(R.id.leaveTimeBegin);
		leaveTimeEnd = (TextView) this.layout.findViewById(R.id.leaveTimeEnd);
		returnTimeBegin = (TextView) this.layout
				.findViewById(R.id.returnTimeBegin);
		returnTimeEnd = (TextView) this.layout.findViewById(R.id.returnTimeEnd);

		done = (Button) this.layout.findViewById(R.id.done);
		clear = (Button) this.layout.findViewById(R.id.clear);

		somenteVoosCheck = (CheckedTextView) this.layout
				.findViewById(R.id.somenteVoosCheck);
		adultCounter = (PassagerCountComponent) this.layout
				.findViewById(R.id.adultCounter);
		childCounter = (PassagerCountComponent) this.layout
				.findViewById(R.id.childCounter);
		babiesCounter = (PassagerCountComponent) this.layout
				.findViewById(R.id.babiesCounter);
		airportsContainer = (LinearLayout) this.layout
				.findViewById(R.id.airportsContainer);

		// Only the adult counter is told to refuse zero.
		adultCounter.setAllowZero(false);
		
	}

	private void adicionarAeroportos() {
		Iterator<String> iterator = FiltrosConfiguration.getCityAndAirportsMap()
				.keySet().iterator();

		while (iterator.hasNext()) {

			String cidade = iterator.next();
			Set<String> aeroportos = FiltrosConfiguration.getCityAndAirportsMap()
					.get(cidade);

			// Cities with a single airport get no section and no checkbox, so they cannot be
			// toggled here.
			if (aeroportos.size() > 1) {
				// adiciona as cidade
				View airportsView = this.fragment
						.getActivity()
						.getLayoutInflater()
						.inflate(R.layout.filtro_airports, airportsContainer,
								false);
				TextView cidadeName = (TextView) airportsView
						.findViewById(R.id.cidadeName);
				cidadeName.setText(cidade);

				LinearLayout airports = (LinearLayout) airportsView
						.findViewById(R.id.airports);

				// adiciona um checkbox para cada aeroporto da cidade
				for (final String aeroporto : aeroportos) {

					// The airport name is the text after "(" with ")" removed, so "City (ABC)"
					// gives "ABC". Each entry must contain "(", and "City ()" gives an empty name,
					// which is skipped.
					final String onlyAirportName = aeroporto.split("\\(")[1]
							.replace(")", "");

					if (onlyAirportName.length() > 0) {

						View airporView = this.fragment
								.getActivity()
								.getLayoutInflater()
								.inflate(R.layout.filtro_airport_checkbox,
										null, false);

						DosisRegularCheckTextView airportCheckBox = (DosisRegularCheckTextView) airporView
								.findViewById(R.id.aerportCheckBox);

						airportCheckBox.setText(aeroporto);
						// An airport with no saved state counts as checked, so every airport
						// starts included.
						airportCheckBox
								.setChecked(sharePreferenceTemplate.getBoolean(onlyAirportName,
										true));

						airportCheckBox.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								DosisRegularCheckTextView airportCheckBox = (DosisRegularCheckTextView) v;
								airportCheckBox.setChecked(!airportCheckBox
										.isChecked());

								// Each click appends the name again, whatever the new state: two
								// clicks on ABC after an empty list leave "|ABC|ABC". Clearing
								// then simply removes the same key twice.
								String value = sharePreferenceTemplate.getString(
										FILTERS_NAMES_SAVES_ON_SHAREPREFERENCES_KEY,
										"");

								String nameAiportAddToSharePreference = value
										+ "|" + onlyAirportName;

								// The airport's state and the grown name list are written in one
								// chained edit on the template.
								sharePreferenceTemplate.putBoolean(onlyAirportName,
										airportCheckBox.isChecked()).putString(
										FILTERS_NAMES_SAVES_ON_SHAREPREFERENCES_KEY,
										nameAiportAddToSharePreference).doSave();

							}
						});

						// The tag lets clearAllFiltersSavedOnSharePreference find this checkbox by
						// airport name.
						airportCheckBox.setTag(onlyAirportName);

						Log.v("info",
								"clearAllFiltersSavedOnSharePreference onlyAirportName "
										+ onlyAirportName);

						airports.addView(airporView);

					}

				}

				airportsContainer.addView(airportsView);
			}

		}
	}

	@Override
	public void clearAllFiltersSavedOnSharePreference() {

		// Splitting "|ABC|XYZ" gives "", "ABC" and "XYZ"; the leading empty entry matches no
		// checkbox tag, because empty names never get a checkbox.
		String[] aeroportos = sharePreferenceTemplate
				.getString(FILTERS_NAMES_SAVES_ON_SHAREPREFERENCES_KEY)
				.split("\\|");

		for (int i = 0; i < aeroportos.length; i++) {
			String nome = aeroportos[i];
			// Both the airport's key and the list key are removed and committed on every pass.
			sharePreferenceTemplate.remove(nome)
					.remove(FILTERS_NAMES_SAVES_ON_SHAREPREFERENCES_KEY)
					.commitChanges();

			DosisRegularCheckTextView checkTextView = (DosisRegularCheckTextView) airportsContainer
					.findViewWithTag(nome);

			// With its saved state gone the airport falls back to checked, so the box is checked
			// to match.
			if (checkTextView != null)
				checkTextView.setChecked(true);

		}

		// A new template: the old one still holds the unchecked airports and would save them
		// again on the next click.
		sharePreferenceTemplate = new SharePreferenceTemplate(this.fragment.getActivity());
	}

	private void configOnClicks() {

		// Every control reports to the fragment, which decides what each click means; this class
		// only shows and reads values.
		babiesCounter.setAddSubComponentChages(this.fragment);
		childCounter.setAddSubComponentChages(this.fragment);
		adultCounter.setAddSubComponentChages(this.fragment);
		somenteVoosCheck.setOnClickListener(this.fragment);
		done.setOnClickListener(this.fragment);
		clear.setOnClickListener(this.fragment);
		leaveTimeBegin.setOnClickListener(this.fragment);
		leaveTimeEnd.setOnClickListener(this.fragment);
		returnTimeBegin.setOnClickListener(this.fragment);
		returnTimeEnd.setOnClickListener(this.fragment);
	}

	/**
	 * These setters change only the text shown; storing the value is not done here.
	 */
	@Override
	public void changeLeaveTimeBegin(String leaveTimeBegin) {
		this.leaveTimeBegin.setText(leaveTimeBegin);
	}

	@Override
	public void changeLeaveTimeEnd(String leavenTimeEnd) {
		this.leaveTimeEnd.setText(leavenTimeEnd);
	}

	@Override
	public void changeReturnTimeBegin(String returnTimeBegin) {
		this.returnTimeBegin.setText(returnTimeBegin);
	}

	@Override
	public void changeReturnTimeEnd(String returnTimeEnd) {
		this.returnTimeEnd.setText(returnTimeEnd);
	}

	@Override
	public void setAdultCounter(int count) {
		this.adultCounter.setCount(count);
	}

	@Override
	public void setChildCounter(int count) {
		this.childCounter.setCount(count);

	}

	@Override
	public void setBabiesCounter(int count) {
		this.babiesCounter.setCount(count);

	}

	@Override
	public void toggleSomenteVoosCheck() {
		this.somenteVoosCheck.setChecked(!somenteVoosCheck.isChecked());
	}

	/**
	 * These overloads replace the counter views themselves, unlike the int versions, which set the
	 * count shown.
	 */
	public void setAdultCounter(
			PassagerCountComponent adultCounter) {
		this.adultCounter = adultCounter;
	}

	public void setChildCounter(
			PassagerCountComponent childCounter) {
		this.childCounter = childCounter;
	}

	public void setBabiesCounter(
			PassagerCountComponent babiesCounter) {
		this.babiesCounter = babiesCounter;
	}

	@Override
	public void setSomenteVoosCheck(boolean check) {
		this.somenteVoosCheck.setChecked(check);
	}

	@Override
	public boolean isSomenteVoos() {
		return this.somenteVoosCheck.isChecked();
	}

	@Override
	public PassagerCountComponent getAdultCounter() {
		return this.adultCounter;
	}

	@Override
	public PassagerCountComponent getChildCounter() {
		return this.childCounter;
	}

	@Override
	public PassagerCountComponent getBabiesCounter() {
		return this.babiesCounter;
	}

}
