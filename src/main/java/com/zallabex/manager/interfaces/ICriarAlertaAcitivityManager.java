/*
 * Alert form logic, the contract CriarAlertaActivityManager fulfils: loading an alert, showing or
 * clearing origin, destination and both dates, opening the pickers, the notification switch and
 * saving.
 */
package com.zallabex.manager.interfaces;

import com.zallabex.pojo.Alerta;

import java.util.Calendar;

public interface ICriarAlertaAcitivityManager {

	void setAlerta(Alerta alerta);

	void setUpdateAlert(boolean updateAlert);

	void showFromLayout(String airport, String city);

	void hideFromLayout();

	void showToLayout(String airport, String city);

	void hideToLayout();

	void showBetweenLayout(Calendar date);

	void hideBetweenLayout();

	void showAndLayout(Calendar date);

	void hideAndLayout();

	void goToLocalizacaoActivityForFrom();

	void goToLocalizacaoActivityForTo();

	void goToCalendarActivityForBetween();

	void goToCalendarActivityForAnd();

	void toggleNotificationButton();

	void incluirOrAlterarAlerta();
}
