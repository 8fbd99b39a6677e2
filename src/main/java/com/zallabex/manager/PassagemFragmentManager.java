/*
 * Coordinates the ticket-search screen: it turns user actions from the fragment into layout
 * changes and query settings on a MelhoresPrecosFacade, then handles that facade's callbacks. One
 * list view is shared by two adapters, the best-prices list and the flight-search results, and the
 * melhorPrecoVisivel flag records which one is attached so results arriving for the other are
 * dropped. Search progress is shown by chaining seek bar animations through a queue, and once the
 * last one reaches 100 the result list is marked complete. At start-up a background task resolves
 * the user's city, matches it against a bundled CSV of cities and airports and presets it as the
 * origin.
 */
package com.zallabex.manager;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;

import br.com.bravivex.util.SharePreferenceTemplate;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.zallabex.Calendario;
import com.zallabex.CriarAlertaActivity;
import com.zallabex.DetalhePassagemActivity;
import com.zallabex.Localizacao;
import com.zallabex.R;
import com.zallabex.Util.CSVReader;
import com.zallabex.adapter.BuscaPassagemAdapter;
import com.zallabex.adapter.PromocaoAdapter;
import com.zallabex.configuracoes.FiltrosConfiguration;
import com.zallabex.fragment.PassagemFragment;
import com.zallabex.gps.MyLocation;
import com.zallabex.manager.interfaces.IPassagemFragmentLayoutManager;
import com.zallabex.manager.interfaces.IPassagemFragmentManager;
import com.zallabex.pojo.Alerta;
import com.zallabex.pojo.Flights;
import com.zallabex.pojo.Result;
import com.zallabex.webservice.Item;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

public class PassagemFragmentManager implements IPassagemFragmentManager, MelhoresPrecosFacade.MelhoresPrecosFacadeCallBack {

	// animacao para o seekbar
	private ObjectAnimator currentAnimation;
	/**
	 * Progress updates that arrive while an animation is running wait here and are started in
	 * arrival order from onAnimationEnd, so the bar never jumps between values.
	 */
	private LinkedList<ObjectAnimator> animations = new LinkedList<ObjectAnimator>();

	private BuscaPassagemAdapter buscaPassagemAdapter;
	private PromocaoAdapter promocaoAdapter;
	private IPassagemFragmentLayoutManager layoutManager;
	private MelhoresPrecosFacade melhoresPrecosFacade;
	private PassagemFragment fragment;
	private Handler mHandler;
	// define se a listview ta mostrando o resultado da busca passagens ou o
	// promocao.
	private boolean melhorPrecoVisivel = true;

	private FiltrosConfiguration filtrosConfiguration;
	private MyLocation myLocation;
	private AsyncTask<Void, Void, String> localizacaoUsuarioAsyncTask;
	private LocalizacaoManager localizacaoManager;
	private SharePreferenceTemplate sharePreferenceTemplate;

	/**
	 * localizacaoManager is assigned before initManager runs, because the location task started
	 * there reads it from a background thread.
	 */
	public PassagemFragmentManager(PassagemFragment _fragment, IPassagemFragmentLayoutManager _layoutManager) {
		this.fragment = _fragment;
		this.layoutManager = _layoutManager;
		this.localizacaoManager = new LocalizacaoManager(fragment.getActivity());
		this.sharePreferenceTemplate = new SharePreferenceTemplate(fragment.getActivity());
		initManager();
	}

	/**
	 * The adapters are created before the facade starts its first best-price query, so the
	 * callbacks that query triggers find promocaoAdapter already in place.
	 */
	private void initManager() {
		configurarAdapter();
		configurarMelhoresPrecosFacade();
		
		carregarLocalizacaoUsuario();
		
		filtrosConfiguration = new FiltrosConfiguration(fragment.getActivity());

	}

	
	/**
	 * Cancels a task from an earlier call that is still running, then looks up the last known
	 * location and its city off the main thread; onPostExecute runs on the main thread, so
	 * loadLocalizacao may touch the layout.
	 */
	private void carregarLocalizacaoUsuario(){
		if(localizacaoUsuarioAsyncTask != null && !localizacaoUsuarioAsyncTask.isCancelled()){
			localizacaoUsuarioAsyncTask.cancel(true);
		}
		
		localizacaoUsuarioAsyncTask = new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
				
				Location location = localizacaoManager.buscarUltimaLocalizacao();
				// With no last known location the result is null, and onPostExecute then skips the
				// origin preset entirely.
				return location != null ? localizacaoManager.buscarCidadePorLocalizao(location) : null;
				
			};
			
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(result != null && result.length() >  0){
					loadLocalizacao(result);
				}
			};
			
		}.execute();
	}
	
	
	/**
	 * Every setter-driven change below ends here, so each edit to origin, destination, dates or
	 * trip type starts a fresh search with the facade's current settings.
	 */
	private void loadPassagens() {
		melhoresPrecosFacade.buscarPassagens();
	}

	private void configurarAdapter() {
		buscaPassagemAdapter = new BuscaPassagemAdapter(fragment.getActivity());
		promocaoAdapter = new PromocaoAdapter(fragment.getActivity(), new ArrayList<Item>());

		// The list starts on the best-prices adapter; the search callbacks later swap it with
		// buscaPassagemAdapter on the same list view.
		layoutManager.getListViewPromocao().setAdapter(promocaoAdapter);
	}

	private void configurarMelhoresPrecosFacade() {
		melhoresPrecosFacade = new MelhoresPrecosFacade(fragment.getActivity(), this);
		melhoresPrecosFacade.buscarMelhoresPreços();
	}

	@Override
	public void goToLocalizacaoActivityForDestino() {
		Intent localizacao = new Intent(fragment.getActivity(), Localizacao.class);
		localizacao.putExtra("TITULO", fragment.getString(R.string.DestinyCitiesKey));
		localizacao.putExtra("tipo", 1);

		// Request codes 1001 to 1004 identify origin, destination, departure and return pickers in
		// the fragment's onActivityResult; "tipo" is 0 for origin and 1 for destination.
		fragment.startActivityForResult(localizacao, 1002);
	}

	@Override
	public void goToLocalizacaoActivityForOrigem() {
		Intent localizacao = new Intent(fragment.getActivity(), Localizacao.class);
		localizacao.putExtra("TITULO", fragment.getString(R.string.OriginCitiesKey));
		localizacao.putExtra("tipo", 0);
		fragment.startActivityForResult(localizacao, 1001);
	}

	@Override
	public void goToCalendarActivityForVolta() {
		Intent calendario = new Intent(fragment.getActivity(), Calendario.class);
		calendario.putExtra("TELA", 1);
		// The cast succeeds only if the facade's list is an ArrayList at runtime; a null list is
		// passed through as a null extra.
		calendario.putExtra("dates", (ArrayList<Calendar>) melhoresPrecosFacade.getReturnDates());
		fragment.startActivityForResult(calendario, 1004);
	}

	@Override
	public void goToCalendarActivityForIda() {
		Intent calendario = new Intent(fragment.getActivity(), Calendario.class);
		calendario.putExtra("TELA", 0);
		calendario.putExtra("dates", (ArrayList<Calendar>) melhoresPrecosFacade.getLeaveDatas());
		fragment.startActivityForResult(calendario, 1003);
	}

	/**
	 * The four trip-type switches share one pattern: change the layout, set the matching facade
	 * flag, then rerun the search.
	 */
	@Override
	public void changeLayoutToSearchNacinal() {
		layoutManager.changeLayoutToSearchNacinal();
		melhoresPrecosFacade.setDomesticDestination(true);
		loadPassagens();
	}

	@Override
	public void changeLayoutToSearchInternacinal() {
		layoutManager.changeLayoutToSearchInternacinal();
		melhoresPrecosFacade.setDomesticDestination(false);
		loadPassagens();
	}

	@Override
	public void changeLayoutToSearchIda() {
		layoutManager.changeLayoutToSearchIda();
		melhoresPrecosFacade.setRoundTrip(false);
		loadPassagens();
	}

	@Override
	public void changeLayoutToSearchIdaVolta() {
		layoutManager.changeLayoutToSearchIdaVolta();
		melhoresPrecosFacade.setRoundTrip(true);
		loadPassagens();
	}

	

	/**
	 * Matches the first part of the resolved city against the asset CSV. For example "Campinas -
	 * SP" splits on "-" to give "Campinas", which is compared case-insensitively with column 2, or
	 * with column 4 when the device language is Portuguese and that column is not empty. The first
	 * matching row supplies the airport from column 5 and stops the scan; with no match nothing
	 * changes.
	 */
	private void loadLocalizacao(String localizacao) {
		CSVReader csvReader = null;
		try {
			InputStream csvStream = null;
			String url = "citiesAndAirports.csv";

			csvStream = fragment.getActivity().getAssets().open(url);

			InputStreamReader csvStreamReader = new InputStreamReader(csvStream);
			csvReader = new CSVReader(csvStreamReader);

			String[] arrayCidade = localizacao.split("-");

			String col[];
			String languageConfig = Locale.getDefault().getLanguage();
			while ((col = csvReader.readNext()) != null) {
				// A row with fewer than six columns throws here, and the generic catch below ends
				// the whole scan.
				String regiao = col[2];

				String sigla = arrayCidade[0].trim();

				if (languageConfig.equals("pt")) {
					String cityNamePT = col[4];
					if (cityNamePT != null && cityNamePT.length() > 0)
						regiao = cityNamePT;
				}

				if (regiao.equalsIgnoreCase(sigla)) {

					String airport = col[5];
					// The city is upper-cased before display, and showOrigemLayout also starts a
					// search.
					showOrigemLayout(airport, regiao.toUpperCase());
					break;
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even when the asset fails to open, in which case csvReader is still null, which
			// closeQuietly accepts.
			IOUtils.closeQuietly(csvReader);
		}
	}

	@Override
	public void showOrigemLayout(String airport, String city) {
		layoutManager.showOrigemLayout(airport, city);
		melhoresPrecosFacade.setAirportOrigim(airport);
		melhoresPrecosFacade.setCityOrigim(city);
		loadPassagens();

		Log.v("<<<< [[[[city]]]] >>>>>", city);
		Log.v("<<<< [[[[airport]]]] >>>>>", airport);
	}

	@Override
	public void hideOrigemLayout() {
		// Only the layout is hidden; the origin airport and city stay set on the facade and still
		// apply to the search that follows.
		layoutManager.hideOrigemLayout();
		loadPassagens();

	}

	@Override
	public void showDestinoLayout(String airport, String city) {
		layoutManager.showDestinoLayout(airport, city);
		melhoresPrecosFacade.setAirportDestination(airport);
		melhoresPrecosFacade.setCityDestination(city);
		loadPassagens();

		Log.v("<<<< [[[[city]]]] >>>>>", city);
		Log.v("<<<< [[[[airport]]]] >>>>>", airport);
	}

	@Override
	public void hideDestinoLayout() {
		layoutManager.hideDestinoLayout();
		loadPassagens();

	}

	@Override
	public void showPartidaLayout(ArrayList<Calendar> datePordata) {
		layoutManager.showPartidaLayout(datePordata);
		melhoresPrecosFacade.setLeaveDatas(datePordata);
		loadPassagens();
	}

	@Override
	public void hidePartidaLayout() {
		layoutManager.hidePartidaLayout();
		melhoresPrecosFacade.setLeaveDatas(null);
		melhoresPrecosFacade.buscarMelhoresPreços();
		loadPassagens();

	}

	@Override
	public void showRetornoLayout(ArrayList<Calendar> retorno) {
		layoutManager.showRetornoLayout(retorno);
		melhoresPrecosFacade.setReturnDates(retorno);
		loadPassagens();
	}

	@Override
	public void hideRetornoLayout() {
		layoutManager.hideRetornoLayout();
		melhoresPrecosFacade.setReturnDates(null);
		melhoresPrecosFacade.buscarMelhoresPreços();
		loadPassagens();
	}

	/**
	 * Clears the destination airport and both date lists but not the destination city or the
	 * origin, then runs a single search instead of one per field.
	 */
	@Override
	public void clearAllFields() {
		layoutManager.clearAllFields();
		clearFieldDestino();
		clearFieldPartida();
		clearFieldRetorno();
		loadPassagens();
	}

	private void clearFieldDestino() {
		melhoresPrecosFacade.setAirportDestination("");
	}

	private void clearFieldPartida() {
		melhoresPrecosFacade.setLeaveDatas(null);
	}

	private void clearFieldRetorno() {
		melhoresPrecosFacade.setReturnDates(null);

	}

	@Override
	public void OnConsultarMelhoresStart() {

		layoutManager.getListViewPromocao().setAdapter(promocaoAdapter);
		layoutManager.showTabMelhoresPrecos();
		melhorPrecoVisivel = true;

		promocaoAdapter.clearAdapter();
		promocaoAdapter.setLoading(true);
		limparListaAnimacao();
		promocaoAdapter.notifyDataSetChanged();

	}

	@Override
	public void OnConsultarMelhoresPrecosComplete(List<Item> item) {

		// Results from a best-price query that finish after a flight search has started are
		// discarded, because the list now shows the search adapter.
		if (melhorPrecoVisivel) {
			promocaoAdapter.setItens(item);
			promocaoAdapter.setLoading(false);
			promocaoAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void OnConsultarBuscaPassageStart() {

		// The shared city-to-airport filter map is emptied so airports from an earlier search do
		// not appear in this one's filters.
		FiltrosConfiguration.clearCityAndAiportsMap();

		layoutManager.showTabPesquisaPassagens();
		layoutManager.getListViewPromocao().setAdapter(buscaPassagemAdapter);
		melhorPrecoVisivel = false;

		buscaPassagemAdapter.setCompleteLoading(false);
		buscaPassagemAdapter.setSearchFailed(false);
		buscaPassagemAdapter.limparLista();

		limparListaAnimacao();
		// Clearing currentAnimation makes the first progress update of this search start its
		// animation at once instead of being queued.
		currentAnimation = null;

	}

	@Override
	public void filterBuscaPassagemAdapter() {
		buscaPassagemAdapter.getFilter().filter("");

	}

	/**
	 * Each progress update either starts an animation or queues one. For updates of 30, 60 and
	 * 100, 30 starts at once and 60 and 100 wait; as each animation ends the next starts, and the
	 * end of 100 with an empty queue hides the bar and marks loading complete.
	 */
	@Override
	public void OnConsultarBuscaPassageComplete(List<Result> items, final int progress, boolean searchFailed) {

		// fazer animate na barrinha com o percentual que vem do progress

		if (melhorPrecoVisivel == false) {

			if (currentAnimation == null) {
				currentAnimation = createNewAnimation(progress);
				currentAnimation.start();
			} else {
				animations.add(createNewAnimation(progress));
			}

			adicionarAeroportosNoFiltro(items);

			// The failure flag is only ever set here; it is reset to false when the next search
			// starts.
			if (searchFailed)
				buscaPassagemAdapter.setSearchFailed(true);
			buscaPassagemAdapter.setBuscaPrecos(items);

		}

	}

	/**
	 * Each result needs at least one flight, since get(0) is read unconditionally. The outbound
	 * flight's arrival airport is filed under the destination label, such as "CITY (ABC)", and its
	 * departure under the origin label; a second flight is filed the other way round.
	 */
	private void adicionarAeroportosNoFiltro(List<Result> items) {

		for (Result result : items) {
			Flights mainFlight = result.getFlights().get(0);

			FiltrosConfiguration.addCityAndAirport(melhoresPrecosFacade.getCityDestination().toUpperCase() + " ("
					+ melhoresPrecosFacade.getAirportDestination() + ")", mainFlight.getArrAirport());

			FiltrosConfiguration.addCityAndAirport(melhoresPrecosFacade.getCityOrigim().toUpperCase() + " ("
					+ melhoresPrecosFacade.getAirportOrigim() + ")", mainFlight.getDepAirport());

			if (result.getFlights().size() > 1) {
				Flights secondFlight = result.getFlights().get(1);

				FiltrosConfiguration.addCityAndAirport(
						melhoresPrecosFacade.getCityDestination().toUpperCase() + " ("
								+ melhoresPrecosFacade.getAirportDestination() + ")", secondFlight.getDepAirport());

				FiltrosConfiguration.addCityAndAirport(melhoresPrecosFacade.getCityOrigim().toUpperCase() + " ("
						+ melhoresPrecosFacade.getAirportOrigim() + ")", secondFlight.getArrAirport());

			}

		}
	}

	/**
	 * With the tab at y 200 and the list at y 250 the difference is -50, so the top tab is shown;
	 * with the list at y 150 it is 50, so the tab is hidden.
	 */
	@Override
	public void checkTabOnTopPosition() {

		// Tab on top sets visible only when the listview reachs y-axis 0.

		int[] listLocation = new int[2];
		layoutManager.getListViewPromocao().getLocationOnScreen(listLocation);

		int[] tabLocation = new int[2];
		layoutManager.getTabPositionOnScreen(tabLocation);

		if ((tabLocation[1] - listLocation[1]) <= 0) {
			layoutManager.showTabOnTop();
		}

		else {
			layoutManager.hideTabOnTop();
		}

	}

	private void limparListaAnimacao() {
		animations.clear();
	}

	/**
	 * Animates the seek bar's "progress" property from its current value to the target over 500
	 * ms. The target is captured per animation, so the end handler acts on this animation's own
	 * value.
	 */
	private ObjectAnimator createNewAnimation(final int progress) {

		ObjectAnimator animation = ObjectAnimator.ofInt(layoutManager.getSeekBar(), "progress", progress);
		animation.setDuration(500);
		animation.setInterpolator(new DecelerateInterpolator());

		animation.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!animations.isEmpty()) {
					currentAnimation = animations.removeFirst();
					currentAnimation.start();
				} else {

					// Only an animation whose target is 100 or more, ending with nothing queued,
					// hides the bar and marks the result list complete; a lower final value just
					// resets so the next update starts fresh.
					if (progress >= 100) {
						currentAnimation = null;
						layoutManager.hideSeekBar();
						limparListaAnimacao();

						buscaPassagemAdapter.setCompleteLoading(true);
						buscaPassagemAdapter.notifyDataSetChanged();

					} else {

						currentAnimation = null;
						limparListaAnimacao();
					}
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		return animation;
	}

	@Override
	public void goToDetalharPassagemActivity(Item item) {
		Intent intent = new Intent(fragment.getActivity(), DetalhePassagemActivity.class);
		intent.putExtra("item", item);
		fragment.getActivity().startActivity(intent);
	}

	@Override
	public void goToDetalharPassagemActivity(Result result) {
		Intent intent = new Intent(fragment.getActivity(), DetalhePassagemActivity.class);
		intent.putExtra("result", result);
		fragment.getActivity().startActivity(intent);
	}

	@Override
	public PromocaoAdapter getPromocaoAdapter() {
		return promocaoAdapter;
	}

	@Override
	public void goToCriarAlerta() {

		Intent intent = new Intent(fragment.getActivity(), CriarAlertaActivity.class);

		Alerta alerta = new Alerta();
		alerta.setCd(melhoresPrecosFacade.getCityDestination());
		alerta.setCo(melhoresPrecosFacade.getCityOrigim());
		alerta.setAd(melhoresPrecosFacade.getAirportDestination());
		alerta.setAo(melhoresPrecosFacade.getAirportOrigim());

		intent.putExtra("alerta", alerta);
		intent.putExtra("createAlertaTitle", true);
		fragment.getActivity().startActivity(intent);

	}

	@Override
	public PassagemFragment getFragment() {
		return fragment;
	}

}
