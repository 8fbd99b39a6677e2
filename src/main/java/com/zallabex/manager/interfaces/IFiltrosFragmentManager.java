/*
 * Filters screen logic: clears the filters and changes the passenger counts and the somenteVoos
 * check. It also reads and changes the begin and end times for departure and return.
 */
package com.zallabex.manager.interfaces;

public interface IFiltrosFragmentManager {

	void clearFiltros();

	void changeAdultCount(int count);

	void changeChildCount(int count);

	void changeBabiesCount(int count);

	void toggleSomenteVoosCheck();

	String getLeaveTimeBegin();

	String getLeaveTimeEnd();

	String getReturnTimeBegin();

	String getReturnTimeEnd();

	void changeLeaveTimeBegin(String newLeaveTimeBegin);

	void changeLeaveTimeEnd(String newLeaveTimeEnd);

	void changeReturnTimeBegin(String newReturnTimeBegin);

	void changeReturnTimeEnd(String newReturnTimeEnd);
}
