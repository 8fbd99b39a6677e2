/*
 * Hosts a CalendarioFragment for picking dates and hands the choice back to the calling screen.
 * The fragment is seeded from the "dates" and "date" extras, and it is limited to a single date
 * when "onlyOneDate" is set. The "TELA" extra picks both the title and the result code: 0 gives
 * the departure title and code 102, and any other value gives the return title and code 103. Done
 * returns either the first selected date or the whole list, and cancel returns no data.
 */
package com.zallabex;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

import br.com.bravivex.util.CollectionsUtil;

import com.zallabex.fragment.CalendarioFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class Calendario extends ActionBarActivity {

	/**
	 * Static, so this is shared by every instance and keeps whatever the last intent set; 0 means
	 * departure.
	 */
	private static int tela = 0;
	private CalendarioFragment calendarioFragment;
	private boolean onlyOneDate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendario);
		Intent it = getIntent();
		// A recreated screen keeps the fragment restored in the container, with the dates it saved.
		calendarioFragment = savedInstanceState == null ? new CalendarioFragment()
				: (CalendarioFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		if (it != null) {
			tela = it.getIntExtra("TELA", 0);

			// Both extras may be present; the list is added before the single date.
			if ((it.hasExtra("dates"))) {
				calendarioFragment.addCalendars((ArrayList<Calendar>) it.getSerializableExtra("dates"));
			}

			if (it.hasExtra("date")) {
				calendarioFragment.addCalendar((Calendar) it.getSerializableExtra("date"));
			}

			if (it.hasExtra("onlyOneDate")) {
				this.onlyOneDate = it.getBooleanExtra("onlyOneDate", false);
			}

		}

		// Applied after the extras are read, so the fragment allows only one selected date.
		if (onlyOneDate) {
			calendarioFragment.setCountDatesToSelect(1);
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		Drawable d = new ColorDrawable(getResources().getColor(android.R.color.transparent));
		actionBar.setIcon(d);

		if (tela == 0) {
			actionBar.setTitle(getString(R.string.DepartureDateKey));
		} else {
			actionBar.setTitle(R.string.ReturnDateKey);
		}

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, calendarioFragment).commit();
		}

	}

	public void doneOnClick(View v) {

		// The selected dates are the keys of the fragment's map, so in single-date mode "first"
		// means first in that map's iteration order.
		ArrayList<Calendar> calendars = CollectionsUtil.mapToKeyList(calendarioFragment
				.getDatasSelecionadasMap());

		Intent it = new Intent();
		if (onlyOneDate) {
			if (calendars.size() > 0)
				it.putExtra("date", calendars.get(0));
		} else {
			it.putExtra("dates", calendars);
		}
		// CriarAlertaActivity reads 102 as its "between" date and 103 as its "and" date.
		int rt = 0;
		if (tela == 0) {
			rt = 102;
		} else {
			rt = 103;
		}

		// With nothing selected, null data is sent so the caller hides the date field instead of
		// showing one.
		if (calendars.size() > 0) {
			setResult(rt, it);
		} else {
			setResult(rt, null);
		}

		finish();
	}

	public void cancelOnClick(View v) {
		int rt = 0;
		if (tela == 0) {
			rt = 102;
		} else {
			rt = 103;
		}
		setResult(rt, null);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rt = false;
		switch (item.getItemId()) {
			case android.R.id.home:

				// No setResult here, so the caller receives the default canceled result and no
				// data, unlike cancelOnClick.
				this.finish();
				rt = true;
				break;

			default:
				rt = super.onOptionsItemSelected(item);
				break;
		}
		return rt;
	}
}
