package com.zallabex;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * The terms of use.
 */
public class NossaPolitica extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nossa_politica);
		setTitle(R.string.TermsOfUseKey);
	}
}
