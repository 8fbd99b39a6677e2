/*
 * Alerts screen logic, whose only hook is the fragment's onResume.
 */
package com.zallabex.manager.interfaces;

public interface IAlertasFragmentManager {

	void onResume();
}
