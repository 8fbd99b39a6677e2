/*
 * Declares what a flight-search screen asks of its manager: it opens the location and calendar
 * pickers, switches between the Nacinal and Internacinal layouts and between Ida and IdaVolta,
 * shows or hides the chosen origin, destination and dates, and opens fare details or the alert
 * form.
 */
package com.zallabex.manager.interfaces;

import com.zallabex.adapter.PromocaoAdapter;
import com.zallabex.fragment.PassagemFragment;
import com.zallabex.pojo.Result;
import com.zallabex.webservice.Item;

import java.util.ArrayList;
import java.util.Calendar;

public interface IPassagemFragmentManager {

	void goToLocalizacaoActivityForDestino();

	void goToLocalizacaoActivityForOrigem();

	void goToCalendarActivityForVolta();

	void goToCalendarActivityForIda();

	void changeLayoutToSearchNacinal();

	void changeLayoutToSearchInternacinal();

	void changeLayoutToSearchIda();

	void changeLayoutToSearchIdaVolta();

	void showOrigemLayout(String airport, String city);

	void hideOrigemLayout();

	void showDestinoLayout(String airport, String city);

	void hideDestinoLayout();

	void showPartidaLayout(ArrayList<Calendar> datePordata);

	void hidePartidaLayout();

	void showRetornoLayout(ArrayList<Calendar> retorno);

	void hideRetornoLayout();

	void clearAllFields();

	void filterBuscaPassagemAdapter();

	void checkTabOnTopPosition();

	void goToDetalharPassagemActivity(Item item);

	/**
	 * Two overloads open the details screen, one from a feed Item and one from a Result, so a
	 * caller uses the one that matches the data it holds.
	 */
	void goToDetalharPassagemActivity(Result result);

	PromocaoAdapter getPromocaoAdapter();

	void goToCriarAlerta();

	PassagemFragment getFragment();
}
