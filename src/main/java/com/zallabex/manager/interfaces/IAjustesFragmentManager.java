/*
 * Settings screen actions: notifications, user setup, logout, policy, login and the language
 * choice.
 */
package com.zallabex.manager.interfaces;

public interface IAjustesFragmentManager {

	void toggleNotification();

	void configDitoUser();

	void logOut();

	void goToNossaPoliticaActivity();

	void goToLoginAcitivity();

	void showLanguageDialog();
}
