/*
 * Builds the screen for creating or editing an alert, with view work handed to a layout manager
 * and the alert logic handed to CriarAlertaActivityManager. At startup it loads any alert passed
 * in the intent and opens the login screen under request 10 when DitoFacede has no user. Clicks
 * start the place and calendar screens through the manager. onActivityResult then routes each
 * reply by result code: 100 and 101 for origin and destination, and 102 and 103 for the two dates
 * set by Calendario. Each reply either shows the chosen value or hides that field when no data
 * comes back. onResume fills the notification email from the logged-in user.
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

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.zallabex.manager.CriarAlertaActivityLayoutManager;
import com.zallabex.manager.CriarAlertaActivityManager;
import com.zallabex.manager.DitoFacede;
import com.zallabex.manager.interfaces.ICriarAlertaAcitivityManager;
import com.zallabex.manager.interfaces.ICriarAlertaActivityLayoutManager;
import com.zallabex.pojo.Alerta;
import com.zallabex.pojo.DitoUser;

import java.util.Calendar;

public class CriarAlertaActivity extends ActionBarActivity implements View.OnClickListener {
	private ICriarAlertaAcitivityManager manager;
	private ICriarAlertaActivityLayoutManager layoutManager;
	private ActionBar actionBar;
	/**
	 * Shared singleton; its current user decides whether login is needed and which email is shown.
	 */
	private DitoFacede ditoFacede = DitoFacede.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_novo_alerta);

		layoutManager = new CriarAlertaActivityLayoutManager(this, getWindow().getDecorView().getRootView());
		manager = new CriarAlertaActivityManager(this, layoutManager);

		// Must run before checkForAlert, which sets the title on actionBar in edit mode.
		initActionBar();
		checkForAlert();
		checkDitoUser();
	}

	public void checkForAlert() {
		if (getIntent().hasExtra("alerta")) {
			manager.setAlerta((Alerta) getIntent().getSerializableExtra("alerta"));
			// With "createAlertaTitle" true, the passed alert only prefills a new alert and the
			// default title stays; otherwise the alert is edited in place.
			if (getIntent().hasExtra("createAlertaTitle") && getIntent().getBooleanExtra("createAlertaTitle", false)) {
				manager.setUpdateAlert(false);
			} else {
				actionBar.setTitle(R.string.EditAlertKey);
				manager.setUpdateAlert(true);
			}
		}
	}

	private void checkDitoUser() {
		if (ditoFacede.getDitoUser() == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 10);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		Tracker easyTracker = EasyTracker.getInstance(this);
		// "&cd" is the Google Analytics screen-name field, sent with the app view below.
		easyTracker.set("&cd", "CRIAR_ALERTA");

		easyTracker.send(MapBuilder.createAppView().build());
	}

	private void initActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		Drawable d = new ColorDrawable(getResources().getColor(android.R.color.transparent));
		actionBar.setIcon(d);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rt = false;
		switch (item.getItemId()) {
			case android.R.id.home:

				this.finish();
				rt = true;
				break;

			default:
				rt = super.onOptionsItemSelected(item);
				break;
		}
		return rt;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after returning from login too, so an email obtained there is filled in.
		tryGetUserEmail();
	}

	private void tryGetUserEmail() {
		DitoUser ditoUser = ditoFacede.getDitoUser();


		// A null or empty email leaves the field as it was.
		if (ditoUser != null && ditoUser.getUserEmail() != null && ditoUser.getUserEmail().length() > 0) {
			layoutManager.setEmailNotificacao(ditoUser.getUserEmail());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10: login request started by checkDitoUser
		if (requestCode == 10) {
			// Leaving login without a user closes this screen, because an alert needs a user.
			if (ditoFacede.getDitoUser() == null) {
				finish();
			}
		}

		// The result code, not the request code, tells which field the reply belongs to.
		String airportName, cityName;
		if (resultCode == 100) {
			if (data != null) {
				airportName = data.getStringExtra("airport");
				cityName = data.getStringExtra("city");
				manager.showFromLayout(airportName, cityName);
			} else {
				manager.hideFromLayout();
			}
		} else if (resultCode == 101) {
			if (data != null) {
				airportName = data.getStringExtra("airport");
				cityName = data.getStringExtra("city");
				manager.showToLayout(airportName, cityName);
			} else {
				manager.hideToLayout();
			}
		} else if (resultCode == 102) {
			if (data != null) {
				// Only the single "date" extra is read; a reply carrying just the "dates" list
				// changes nothing.
				if (data.hasExtra("date")) {
					manager.showBetweenLayout(((Calendar) data.getSerializableExtra("date")));
				}
			} else {
				manager.hideBetweenLayout();
			}
		} else if (resultCode == 103) {
			if (data != null) {
				if (data.hasExtra("date")) {
					manager.showAndLayout(((Calendar) data.getSerializableExtra("date")));
				}
			} else {
				manager.hideAndLayout();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.area_local_origem:
				manager.goToLocalizacaoActivityForFrom();
				break;
			case R.id.area_local_destino:
				manager.goToLocalizacaoActivityForTo();
				break;
			case R.id.area_data_between:
				manager.goToCalendarActivityForBetween();
				break;
			case R.id.area_data_and:
				manager.goToCalendarActivityForAnd();
				break;
			case R.id.cancel:
				this.finish();
				break;
			case R.id.doneCriarAlert:
				// Whether this creates or updates depends on the flag set in checkForAlert.
				manager.incluirOrAlterarAlerta();
				break;
			case R.id.notificationButton:
				manager.toggleNotificationButton();
				break;
			default:
				break;
		}
	}
}
