/*
 * Alert form view driven by the form logic: it shows or hides each field, toggles the notification
 * switch, and reads or fills the e-mail and max price.
 */
package com.zallabex.manager.interfaces;

import java.util.Calendar;

public interface ICriarAlertaActivityLayoutManager {

	String getEmail();

	void toggleNotificationButton();

	void checkNotificationButton(Boolean check);

	void showFromLayout(String shortName, String estate);

	void hideFromLayout();

	void showToLayout(String shortName, String estate);

	void hideToLayout();

	void showBetweenLayout(Calendar calendario);

	void hideBetweenLayout();

	void showAndLayout(Calendar calendario);

	void hideAndLayout();

	String getMaxPrice();

	void setMaxPrice(String price);

	void setEmailNotificacao(String emailNotificacao);
}
