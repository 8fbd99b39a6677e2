/*
 * Filters screen view: four time limits for departure and return, three passenger counters for
 * adults, children and babies, and a somenteVoos check. It can also clear what the filters saved
 * in the shared preferences.
 */
package com.zallabex.manager.interfaces;

import com.zallabex.componente.PassagerCountComponent;

public interface IFiltrosFragmentLayoutManager {

	void clearAllFiltersSavedOnSharePreference();

	void changeLeaveTimeBegin(String leaveTimeBegin);

	void changeLeaveTimeEnd(String leavenTimeEnd);

	void changeReturnTimeBegin(String returnTimeBegin);

	void changeReturnTimeEnd(String returnTimeEnd);

	void setAdultCounter(int count);

	void setChildCounter(int count);

	void setBabiesCounter(int count);

	void toggleSomenteVoosCheck();

	void setSomenteVoosCheck(boolean check);

	boolean isSomenteVoos();

	PassagerCountComponent getAdultCounter();

	PassagerCountComponent getChildCounter();

	PassagerCountComponent getBabiesCounter();
}
