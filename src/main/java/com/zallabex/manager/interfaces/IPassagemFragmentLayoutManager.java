/*
 * Flights tab view: switches between domestic and international, between one-way and round-trip,
 * and between the best-fares and search tabs. It shows or hides the origin, destination and date
 * fields, the seek bar and the tab on top. It also fills a caller's array with the tab's screen
 * position and exposes the promotions list.
 */
package com.zallabex.manager.interfaces;

import android.widget.ListView;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.Calendar;

public interface IPassagemFragmentLayoutManager {

	void changeLayoutToSearchNacinal();

	void changeLayoutToSearchInternacinal();

	void showTabMelhoresPrecos();

	void showTabPesquisaPassagens();

	void showTabOnTop();

	void hideTabOnTop();

	void getTabPositionOnScreen(int[] tabLocalOnScreen);

	void hideSeekBar();

	void showSeekBar();

	SeekBar getSeekBar();

	void changeLayoutToSearchIda();

	void changeLayoutToSearchIdaVolta();

	void showDestinoLayout(String airport, String city);

	void hideDestinoLayout();

	void showPartidaLayout(ArrayList<Calendar> dateGoing);

	void hidePartidaLayout();

	void showRetornoLayout(ArrayList<Calendar> dateReturn);

	void hideRetornoLayout();

	void showOrigemLayout(String airport, String city);

	void hideOrigemLayout();

	void clearAllFields();

	ListView getListViewPromocao();
}
