package com.zallabex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

import com.zallabex.fragment.LocalizacaoFragment;

/**
 * Hosts LocalizacaoFragment: tipo 0 picks the origin, 1 the destination. The fragment sets the
 * result and finishes this activity.
 */
public class Localizacao extends ActionBarActivity {

	private View progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_localizacao);
		progressBar = findViewById(R.id.progressLocalizacao);

		Intent it = getIntent();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (it.hasExtra("TITULO")) {
			getSupportActionBar().setTitle(it.getStringExtra("TITULO"));
		}

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, LocalizacaoFragment.newInstance(it.getIntExtra("tipo", 0), this)).commit();
		}
	}

	public void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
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
