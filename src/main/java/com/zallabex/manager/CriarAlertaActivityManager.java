/*
 * Mirrors every form change into one Alerta, so the alert always matches what the form shows. Each
 * show or hide call updates the layout manager and also sets or clears the matching alert fields.
 * Picking an airport or a date runs in Localizacao or Calendario, both started for a result.
 * Saving reads the e-mail and max price from the form and sends the alert with the signed-in
 * user's reference key; the activity closes once the server accepts it.
 */
package com.zallabex.manager;

import android.content.Intent;
import android.widget.Toast;

import br.com.bravivex.util.CalendarUtils;
import br.com.bravivex.util.Safe;

import com.zallabex.Calendario;
import com.zallabex.CriarAlertaActivity;
import com.zallabex.Localizacao;
import com.zallabex.R;
import com.zallabex.manager.interfaces.ICriarAlertaAcitivityManager;
import com.zallabex.manager.interfaces.ICriarAlertaActivityLayoutManager;
import com.zallabex.pojo.Alerta;
import com.zallabex.pojo.AlertaResposta;
import com.zallabex.pojo.DitoUser;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Keeps the alert being created or edited in step with the form, starts the pickers and saves the
 * alert through AlertasFacade.
 */
public class CriarAlertaActivityManager implements ICriarAlertaAcitivityManager {

	/** The format of from and until in the alert and in the alerts API. */
	private static final String FORMATO_DATA = "yyyy-MM-dd";

	private CriarAlertaActivity activity;
	private ICriarAlertaActivityLayoutManager layoutManager;
	private AlertasFacade alertasFacade = new AlertasFacade();
	/**
	 * Starts empty for a new alert; setAlerta swaps in the alert being edited, and every later
	 * show and hide call writes into that object.
	 */
	private Alerta alerta = new Alerta();
	/**
	 * Chooses between update and create when saving, and also picks which success message is
	 * shown.
	 */
	private boolean updateAlert;

	public CriarAlertaActivityManager(CriarAlertaActivity activity, ICriarAlertaActivityLayoutManager layoutManager) {
		this.activity = activity;
		this.layoutManager = layoutManager;
	}

	/**
	 * Shows the given alert in the form and goes on editing it, so an update keeps its id. Dates
	 * may come as yyyy-MM-dd or, from a search result, as yyyyMMdd; the form writes them back as
	 * yyyy-MM-dd.
	 */
	@Override
	public void setAlerta(Alerta alerta) {
		// Replaced first so the show calls below write into the given alert rather than into the
		// empty one.
		this.alerta = alerta;
		// Only filled fields are shown; an empty field skips its show call and keeps the alert's
		// value as it came.
		if (Safe.isSafeString(alerta.getAo())) {
			showFromLayout(alerta.getAo(), alerta.getCo());
		}
		if (Safe.isSafeString(alerta.getAd())) {
			showToLayout(alerta.getAd(), alerta.getCd());
		}
		if (Safe.isSafeString(alerta.getFrom())) {
			showBetweenLayout(toCalendar(alerta.getFrom()));
		}
		if (Safe.isSafeString(alerta.getUntil())) {
			showAndLayout(toCalendar(alerta.getUntil()));
		}
		if (Safe.isSafeString(alerta.getFpmax())) {
			layoutManager.setMaxPrice(alerta.getFpmax());
		}
		if (Safe.isSafeString(alerta.getEmail())) {
			layoutManager.setEmailNotificacao(alerta.getEmail());
		}
	}

	@Override
	public void setUpdateAlert(boolean updateAlert) {
		this.updateAlert = updateAlert;
	}

	@Override
	public void showFromLayout(String airport, String city) {
		layoutManager.showFromLayout(airport, city);
		alerta.setAo(airport);
		alerta.setCo(city);
	}

	@Override
	public void hideFromLayout() {
		layoutManager.hideFromLayout();
		// Cleared to empty strings rather than null.
		alerta.setAo("");
		alerta.setCo("");
	}

	@Override
	public void showToLayout(String airport, String city) {
		layoutManager.showToLayout(airport, city);
		alerta.setAd(airport);
		alerta.setCd(city);
	}

	@Override
	public void hideToLayout() {
		layoutManager.hideToLayout();
		alerta.setAd("");
		alerta.setCd("");
	}

	@Override
	public void showBetweenLayout(Calendar date) {
		layoutManager.showBetweenLayout(date);
		// Formats with FORMATO_DATA, so the alert always holds dashed dates even when the Calendar
		// came from a yyyyMMdd string.
		alerta.setFrom(new SimpleDateFormat(FORMATO_DATA).format(date.getTime()));
	}

	@Override
	public void hideBetweenLayout() {
		layoutManager.hideBetweenLayout();
		alerta.setFrom("");
	}

	@Override
	public void showAndLayout(Calendar date) {
		layoutManager.showAndLayout(date);
		alerta.setUntil(new SimpleDateFormat(FORMATO_DATA).format(date.getTime()));
	}

	@Override
	public void hideAndLayout() {
		layoutManager.hideAndLayout();
		alerta.setUntil("");
	}

	// The activity tells the answers apart by result code: Localizacao answers 100 (tipo 0) or
	// 101 (tipo 1), Calendario 102 (TELA 0) or 103 (TELA 1).
	@Override
	public void goToLocalizacaoActivityForFrom() {
		irParaLocalizacao(0, R.string.OriginCitiesKey);
	}

	@Override
	public void goToLocalizacaoActivityForTo() {
		irParaLocalizacao(1, R.string.DestinyCitiesKey);
	}

	@Override
	public void goToCalendarActivityForBetween() {
		irParaCalendario(0, alerta.getFrom());
	}

	@Override
	public void goToCalendarActivityForAnd() {
		irParaCalendario(1, alerta.getUntil());
	}

	/**
	 * Request code 1001 + tipo gives 1001 for the origin and 1002 for the destination; tipo also
	 * travels as an extra, and the title is the given string resource.
	 */
	private void irParaLocalizacao(int tipo, int titulo) {
		Intent localizacao = new Intent(activity, Localizacao.class);
		localizacao.putExtra("TITULO", activity.getString(titulo));
		localizacao.putExtra("tipo", tipo);
		activity.startActivityForResult(localizacao, 1001 + tipo);
	}

	/**
	 * Request codes are 1003 for the start date and 1004 for the end date, apart from the location
	 * codes. A date already in the alert goes along as a Calendar; an empty one sends no date
	 * extra.
	 */
	private void irParaCalendario(int tela, String data) {
		Intent calendario = new Intent(activity, Calendario.class);
		calendario.putExtra("TELA", tela);
		calendario.putExtra("onlyOneDate", true);
		if (Safe.isSafeString(data)) {
			calendario.putExtra("date", toCalendar(data));
		}
		activity.startActivityForResult(calendario, 1003 + tela);
	}

	/** Reads yyyy-MM-dd and yyyyMMdd alike. */
	private Calendar toCalendar(String data) {
		// yyyy-MM-dd with its two dashes removed is exactly yyyyMMdd, so one pattern parses both
		// forms.
		return CalendarUtils.transformStringToCalendar(data.replace("-", ""), "yyyyMMdd");
	}

	@Override
	public void toggleNotificationButton() {
		layoutManager.toggleNotificationButton();
	}

	/**
	 * Creates the alert, or updates it after setUpdateAlert(true), for the signed-in user with the
	 * form's e-mail and max price. A saved alert closes the form; without an answer it stays open.
	 */
	@Override
	public void incluirOrAlterarAlerta() {
		// The user is read from DitoFacede at save time, and its reference key names whose alert
		// is created or updated.
		DitoUser ditoUser = DitoFacede.getInstance().getDitoUser();
		// The form's e-mail and max price overwrite whatever the alert held, including values
		// loaded by setAlerta.
		alerta.setEmail(layoutManager.getEmail());
		alerta.setFpmax(layoutManager.getMaxPrice());

		AlertasFacade.AlertasFacadeResult resultado = new AlertasFacade.AlertasFacadeResult() {
			@Override
			public void onComplete(AlertaResposta alertaResposta) {
				if (alertaResposta == null) {
					Toast.makeText(activity, R.string.AlertSaveErrorKey, Toast.LENGTH_SHORT).show();
				} else {
					// updateAlert is read when the answer arrives, so the message names the action
					// that was sent.
					Toast.makeText(activity, updateAlert ? R.string.AlertUpdatedKey : R.string.AlertCreatedKey, Toast.LENGTH_SHORT).show();
					activity.finish();
				}
			}
		};
		// The same alert, e-mail and callback go to either call; only the facade method differs.
		if (updateAlert) {
			alertasFacade.atualizarAlertas(ditoUser.getDitoReferenceKey(), alerta.getEmail(), alerta, resultado);
		} else {
			alertasFacade.criarAlertas(ditoUser.getDitoReferenceKey(), alerta.getEmail(), alerta, resultado);
		}
	}
}
