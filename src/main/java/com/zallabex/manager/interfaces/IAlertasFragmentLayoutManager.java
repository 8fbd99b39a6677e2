/*
 * Alerts list view: a progress bar shown around loading, and the list itself.
 */
package com.zallabex.manager.interfaces;

import android.widget.ListView;

public interface IAlertasFragmentLayoutManager {

	void showProgressBar();

	void hideProgressBar();

	ListView getListViewAlertas();
}
