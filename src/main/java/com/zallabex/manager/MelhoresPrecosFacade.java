/*
 * Keeps the flights tab's choices as mutable state and turns them into one of two requests.
 * buscarPassagens checks whether the choices make a full search. If they do, it builds one JSON
 * query per combination and runs them as commands, reporting each one's results with a progress
 * value. If not, it falls back to buscarMelhoresPreços, a single Volley request for the fares
 * feed. Either path first cancels whatever is still running, so only the latest request reaches
 * the callback.
 */
package com.zallabex.manager;

import android.app.Activity;
import android.net.Uri;

import br.com.bravivex.util.AsyncTaskManager;
import br.com.bravivex.util.CommandAsync;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.zallabex.configuracoes.VoppterSingleton;
import com.zallabex.delegate.Zallabex;
import com.zallabex.pojo.AirportSubstitution;
import com.zallabex.pojo.Result;
import com.zallabex.pojo.ZallabexServicos;
import com.zallabex.webservice.Item;
import com.zallabex.webservice.RSS;
import com.zallabex.webservice.SimpleXmlRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds what the user chose on the flights tab and fetches either the best fares (the feed) or,
 * once origin, destination and dates make a search, the flights of every service.
 */
public class MelhoresPrecosFacade {

	/**
	 * Each Start is called before its request, and Complete follows with the results; the search
	 * Complete may come once per command.
	 */
	public interface MelhoresPrecosFacadeCallBack {
		void OnConsultarMelhoresStart();

		void OnConsultarMelhoresPrecosComplete(List<Item> item);

		void OnConsultarBuscaPassageStart();

		void OnConsultarBuscaPassageComplete(List<Result> items, int progress, boolean searchFailed);
	}

	private Activity activity;
	private MelhoresPrecosFacadeCallBack callBack;
	/**
	 * Feed requests are tagged with this facade, so cancelar drops exactly those.
	 */
	private RequestQueue requestQueue;
	/**
	 * Null until the first search; each search replaces it with a new manager.
	 */
	private AsyncTaskManager asyncTaskManager;

	private String airportOrigim = "";
	private String cityOrigim = "";
	private String airportDestination = "";
	private String cityDestination = "";
	/**
	 * Departure and return dates; several dates are allowed, and each one is sent or combined.
	 */
	private List<Calendar> leaveDatas = new ArrayList<Calendar>();
	private List<Calendar> returnDates = new ArrayList<Calendar>();
	/**
	 * Both start true, so an untouched facade asks for domestic round trips.
	 */
	private boolean domesticDestination = true;
	private boolean roundTrip = true;

	public MelhoresPrecosFacade(Activity activity, MelhoresPrecosFacadeCallBack callBack) {
		this.activity = activity;
		this.callBack = callBack;
		this.requestQueue = Volley.newRequestQueue(activity);
	}

	/**
	 * Fetches the feed for the origin, destination kind, trip kind and dates chosen so far. A
	 * running search or feed request is dropped first. A failed request ends with an empty list.
	 */
	public void buscarMelhoresPreços() {
		cancelar();
		callBack.OnConsultarMelhoresStart();

		Uri.Builder url = Uri.parse(Zallabex.URL_MELHOR_PRECO).buildUpon();
		// An empty origin sends no origin parameter at all rather than an empty one.
		if (airportOrigim.length() > 0) {
			url.appendQueryParameter("origin", airportOrigim);
		}
		url.appendQueryParameter("domestic", String.valueOf(domesticDestination));
		url.appendQueryParameter("roundTrip", String.valueOf(roundTrip));
		for (Calendar data : leaveDatas) {
			url.appendQueryParameter("leaveDate", formatar(data, "yyyy-MM-dd"));
		}
		// Return dates are sent only for a round trip, even if some are still stored after
		// switching to one way.
		if (roundTrip) {
			for (Calendar data : returnDates) {
				url.appendQueryParameter("returnDate", formatar(data, "yyyy-MM-dd"));
			}
		}

		SimpleXmlRequest<RSS> request = new SimpleXmlRequest<RSS>(Request.Method.GET, url.build().toString(), RSS.class,
				new Response.Listener<RSS>() {
					@Override
					public void onResponse(RSS response) {
						callBack.OnConsultarMelhoresPrecosComplete(response.mChannel.items);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed or unreadable response is reported as an empty list, so the
						// caller still gets a Complete after Start.
						callBack.OnConsultarMelhoresPrecosComplete(new ArrayList<Item>());
					}
				});
		// The tag lets a later call cancel this request before its answer is delivered.
		request.setTag(this);
		requestQueue.add(request);
	}

	/**
	 * Searches when origin, destination and departure dates (and return dates for a round trip)
	 * are set, one command per query; otherwise fetches the best fares instead.
	 */
	public void buscarPassagens() {
		// Example: origin and destination set, one departure date, no return date and roundTrip
		// true falls back to the feed.
		if (airportOrigim.length() == 0 || airportDestination.length() == 0 || leaveDatas.isEmpty()
				|| (roundTrip && returnDates.isEmpty())) {
			buscarMelhoresPreços();
			return;
		}
		cancelar();
		callBack.OnConsultarBuscaPassageStart();

		asyncTaskManager = new AsyncTaskManager(new AsyncTaskManager.AsyncTaskManagerCallBack() {
			@Override
			public void OnCommandComplete(CommandAsync commandAsync, int porcentagem) {
				// Each finished command reports only its own results, together with the manager's
				// percentage and its own failure flag.
				callBack.OnConsultarBuscaPassageComplete(((CommandBuscaPassagemAsync) commandAsync).getBuscaPrecos(),
						porcentagem, ((CommandBuscaPassagemAsync) commandAsync).isSearchFailed());
			}

			@Override
			public void OnAllCommandComplete() {
			}
		});
		List<String> queries = criarQueries();
		for (String query : queries) {
			asyncTaskManager.addCommand(new CommandBuscaPassagemAsync(query, activity));
		}
		if (queries.isEmpty()) {
			// No service to ask: the search is over at once, with nothing found.
			callBack.OnConsultarBuscaPassageComplete(new ArrayList<Result>(), 100, false);
		}
		asyncTaskManager.start();
	}

	private void cancelar() {
		requestQueue.cancelAll(this);
		if (asyncTaskManager != null) {
			asyncTaskManager.cancelAll();
		}
	}

	/**
	 * One JSON query per service x origin airport x destination airport x departure date x return
	 * date, a city code being replaced by the service's airports for it.
	 */
	private List<String> criarQueries() {
		List<String> queries = new ArrayList<String>();
		// For a one-way trip, a single null return date makes the innermost loop run once and
		// leave returnDate out.
		List<Calendar> voltas = roundTrip ? returnDates : Arrays.asList((Calendar) null);
		// Example: one service that replaces origin code X with two airports, plus one
		// destination, two departure dates and one return date, yields 2 × 1 × 2 × 1 = 4 queries.
		for (ZallabexServicos servico : VoppterSingleton.getInstance().getZallabexServicos()) {
			for (String origem : aeroportos(servico, airportOrigim)) {
				for (String destino : aeroportos(servico, airportDestination)) {
					for (Calendar ida : leaveDatas) {
						for (Calendar volta : voltas) {
							Map<String, String> query = new LinkedHashMap<String, String>();
							query.put("webServiceId", servico.getWebServiceId());
							query.put("origin", origem);
							query.put("destination", destino);
							query.put("leaveDate", formatar(ida, "yyyyMMdd"));
							if (volta != null) {
								query.put("returnDate", formatar(volta, "yyyyMMdd"));
							}
							queries.add(new JSONObject(query).toString());
						}
					}
				}
			}
		}
		return queries;
	}

	private List<String> aeroportos(ZallabexServicos servico, String codigo) {
		// The first substitution whose name equals the code wins; without one, the code is used as
		// is.
		for (AirportSubstitution substitution : servico.getAirportSubstitutionLists()) {
			if (substitution.getName().equals(codigo)) {
				return substitution.getReplaceWith();
			}
		}
		return Arrays.asList(codigo);
	}

	private String formatar(Calendar data, String formato) {
		// Locale.US keeps the digits of the formatted date independent of the device locale.
		return new SimpleDateFormat(formato, Locale.US).format(data.getTime());
	}

	public String getAirportOrigim() {
		return airportOrigim;
	}

	public void setAirportOrigim(String airportOrigim) {
		this.airportOrigim = airportOrigim;
	}

	public String getCityOrigim() {
		return cityOrigim;
	}

	public void setCityOrigim(String cityOrigim) {
		this.cityOrigim = cityOrigim;
	}

	public String getAirportDestination() {
		return airportDestination;
	}

	public void setAirportDestination(String airportDestination) {
		this.airportDestination = airportDestination;
	}

	public String getCityDestination() {
		return cityDestination;
	}

	public void setCityDestination(String cityDestination) {
		this.cityDestination = cityDestination;
	}

	public List<Calendar> getLeaveDatas() {
		// The lists are returned as held, so changes made through a getter change what the next
		// request sends.
		return leaveDatas;
	}

	/** null clears the dates. */
	public void setLeaveDatas(List<Calendar> leaveDatas) {
		// The given list is stored as is, not copied.
		this.leaveDatas = leaveDatas != null ? leaveDatas : new ArrayList<Calendar>();
	}

	public List<Calendar> getReturnDates() {
		return returnDates;
	}

	/** null clears the dates. */
	public void setReturnDates(List<Calendar> returnDates) {
		this.returnDates = returnDates != null ? returnDates : new ArrayList<Calendar>();
	}

	public void setDomesticDestination(boolean domesticDestination) {
		this.domesticDestination = domesticDestination;
	}

	public void setRoundTrip(boolean roundTrip) {
		this.roundTrip = roundTrip;
	}
}
