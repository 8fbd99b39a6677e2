/*
 * Settings screen view: the notification switch, the three social login buttons, logout and the
 * current language's label.
 */
package com.zallabex.manager.interfaces;

public interface IAjustesFragmentLayoutManager {

	void setNotification(boolean check);

	void toggleNotification();

	boolean getNotificationButton();

	void loginWithFacebook();

	void loginWithTwitter();

	void loginWithGoogle();

	void logOutParseUser();

	void changeCurrentLanguageText(String text);
}
