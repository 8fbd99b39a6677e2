package com.zallabex;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.zallabex.fragment.FiltrosFragment;

/**
 * The filters screen. FiltrosFragment saves every change at once, and its done button finishes
 * this activity; the caller filters its results again on return.
 */
public class Filtros extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filtros);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.FiltrosTitleKey);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, FiltrosFragment.newInstance()).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
