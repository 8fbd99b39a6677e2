/*
 * Robolectric tests of the city picker (Localizacao), the search order of
 * CidadesAeroportosManager.searchRegion, and the origin the flights tab takes from the device
 * location. Before each test the merged city and airport list is loaded into the shared singleton,
 * which the picker reads its rows from. The picker filters as the search box changes, then
 * finishes with the tapped entry, and its result code depends on the "tipo" extra. The location
 * tests install a geocoder shadow whose answers live in a static list, so limpar empties that list
 * after every test.
 */
package com.zallabex.cidades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zallabex.Localizacao;
import com.zallabex.MainActivity;
import com.zallabex.R;
import com.zallabex.TestSupport;
import com.zallabex.delegate.Zallabex;
import com.zallabex.manager.CidadesAeroportosManager;
import com.zallabex.manager.CommandCitiesAirportsAsync;
import com.zallabex.manager.LocalizacaoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The city screen, its search order, and the origin taken from the location. */
@RunWith(RobolectricTestRunner.class)
public class LocalizacaoTest {

	/** The device's geocoder: answers every location with the addresses the test gives. */
	@Implements(Geocoder.class)
	public static class GeocoderDaCidade {
		/**
		 * Static because Robolectric makes its own shadow instance; the test fills this list and
		 * the shadow reads it.
		 */
		static List<Address> enderecos = new ArrayList<>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Coordinates and maxResults are ignored: every lookup returns this same list, so an
			// address added after the shadow is installed still comes back.
			return enderecos;
		}
	}

	/**
	 * The list as loaded, kept so that counts can be compared and the singleton restored after a
	 * test replaces it.
	 */
	private List<String> cidades;

	@Before
	public void carregarCidades() {
		// The command must have finished before the singleton is read, or the list would not be
		// there yet.
		TestSupport.runCommands("the cities list", new CommandCitiesAirportsAsync());
		cidades = Zallabex.zallabexSingleton.getArrayCitiesAirportsMerged();
	}

	@After
	public void limpar() {
		// A fresh list, so addresses added by one test are never returned in the next one.
		GeocoderDaCidade.enderecos = new ArrayList<>();
	}

	/**
	 * TITULO becomes the action bar title; tipo 0 makes the screen answer with result code 100 and
	 * tipo 1 with 101, as the tests below show.
	 */
	private static Localizacao abrir(String titulo, int tipo) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), Localizacao.class)
				.putExtra("TITULO", titulo).putExtra("tipo", tipo);
		return Robolectric.buildActivity(Localizacao.class, it).setup().get();
	}

	/**
	 * Builds a fresh row view from the adapter and joins the short label and the city label,
	 * giving text such as "SAO · São Paulo".
	 */
	private static String linha(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.item_localizacao_city_short)).getText() + ""
				+ ((TextView) row.findViewById(R.id.item_localizacao_city)).getText();
	}

	@Test
	public void cityScreenSearchesAndReturnsTheTappedEntry() {
		Localizacao screen = abrir("Origem", 0);
		assertEquals("Origem", screen.getSupportActionBar().getTitle());
		ListView list = (ListView) screen.findViewById(R.id.listview_origem_comuns);
		EditText busca = (EditText) screen.findViewById(R.id.search_busca);
		// With no query, the adapter holds exactly one row per entry of the merged list.
		assertEquals("opens with every city", cidades.size(), list.getAdapter().getCount());

		busca.setText("sao");
		// The search publishes its rows later, so the test waits until the list has shrunk below
		// the full count.
		TestSupport.waitUntil("the search for sao", () -> list.getAdapter().getCount() < cidades.size());
		assertTrue(linha(list, 0), linha(list, 0).startsWith("SAO · São Paulo"));
		assertEquals(View.GONE, screen.findViewById(R.id.progressLocalizacao).getVisibility());

		busca.setText("rio");
		// This waits on the first row and not on the count, because the rows left by "sao" are
		// already fewer than the full list.
		TestSupport.waitUntil("the search for rio", () -> linha(list, 0).startsWith("RIO · "));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertTrue(linha(list, i), linha(list, i).contains("Rio de Janeiro"));
		}
		// Keeps the current adapter so the next step can check that "ri" left the very same
		// instance in place.
		ListAdapter rio = list.getAdapter();
		busca.setText("ri");
		TestSupport.waitUntil("idle", () -> true);
		// A two-letter query starts no new search, so the three "rio" rows stay on screen.
		assertSame("two letters keep the list", rio, list.getAdapter());
		busca.setText("");
		// An empty query restores the full list at once, with no wait.
		assertEquals(cidades.size(), list.getAdapter().getCount());

		busca.setText("rio");
		TestSupport.waitUntil("the search for rio", () -> list.getAdapter().getCount() == 3);
		// Row 1 of the three "rio" rows is GIG, so with tipo 0 the screen finishes with code 100
		// and hands back both the airport and the city.
		list.performItemClick(null, 1, 1);
		assertTrue(screen.isFinishing());
		assertEquals(100, shadowOf(screen).getResultCode());
		Intent data = shadowOf(screen).getResultIntent();
		assertEquals("GIG", data.getStringExtra("airport"));
		assertEquals("Rio de Janeiro", data.getStringExtra("city"));

		Localizacao destino = abrir("Destino", 1);
		ListView todos = (ListView) destino.findViewById(R.id.listview_origem_comuns);
		// With no query, row 0 is the first entry of the list, SAO, and tipo 1 gives code 101.
		todos.performItemClick(null, 0, 0);
		assertEquals(101, shadowOf(destino).getResultCode());
		assertEquals("SAO", shadowOf(destino).getResultIntent().getStringExtra("airport"));
	}

	@Test
	public void aTapWhileASearchIsPendingReturnsTheRowShown() {
		// The background step runs inline, but its result goes to the paused main looper and is
		// not delivered, so the tap lands on row 0 of the full list, SAO.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Localizacao screen = abrir("Origem", 0);
		((EditText) screen.findViewById(R.id.search_busca)).setText("rio");
		((ListView) screen.findViewById(R.id.listview_origem_comuns)).performItemClick(null, 0, 0);
		assertEquals("SAO", shadowOf(screen).getResultIntent().getStringExtra("airport"));
	}

	@Test
	public void entriesWithNoAirportNorCountryAreListedAndSearched() {
		List<String> lista = new ArrayList<>(cidades);
		// Entries whose last fields are empty; the screen must still list them and find them.
		lista.add("ZZA,Zzalandia,,");
		lista.add("ZZB,Zzalandia,,");
		Zallabex.zallabexSingleton.setArrayCitiesAirportsMerged(lista);
		try {
			Localizacao screen = abrir("Origem", 0);
			ListView list = (ListView) screen.findViewById(R.id.listview_origem_comuns);
			// The first added entry sits right after the original list, at index cidades.size(),
			// and its empty airport shows the "all" label.
			assertEquals("ZZA · Zzalandia, " + screen.getString(R.string.OriginDestinationAllKey) + ",  ",
					linha(list, cidades.size()));
			((EditText) screen.findViewById(R.id.search_busca)).setText("zzalandia");
			// Both added entries contain "zzalandia", so exactly two rows must remain.
			TestSupport.waitUntil("the search for zzalandia", () -> list.getAdapter().getCount() == 2);
		} finally {
			// Put back inside finally so that a failed assertion cannot leave the extra entries
			// for other tests.
			Zallabex.zallabexSingleton.setArrayCitiesAirportsMerged(cidades);
		}
	}

	/** 0: Sao Paulo or Rio, 1: other Brazilian, 2: abroad. */
	private static int grupo(String entrada) {
		// The root locale keeps the lowercasing independent of the device language, so "São Paulo"
		// matches "são paulo".
		String texto = entrada.toLowerCase(Locale.ROOT);
		if (texto.contains("são paulo") || texto.contains("rio de janeiro")) {
			return 0;
		}
		// The fourth comma-separated field is read as the country: one containing "br" makes group
		// 1, anything else group 2.
		return texto.split(",")[3].contains("br") ? 1 : 2;
	}

	@Test
	public void searchPutsSaoPauloAndRioFirstThenBrazilThenAbroad() {
		// Every entry containing "o" is matched, without regard to case.
		List<String> encontradas = CidadesAeroportosManager.searchRegion("o", cidades);
		List<Integer> grupos = new ArrayList<>();
		for (String entrada : encontradas) {
			assertTrue(entrada, entrada.toLowerCase(Locale.ROOT).contains("o"));
			grupos.add(grupo(entrada));
		}
		List<Integer> ordenados = new ArrayList<>(grupos);
		Collections.sort(ordenados);
		// If the groups are in order, sorting them changes nothing; a group 0 entry after a group
		// 1 entry would make the two lists differ.
		assertEquals(encontradas.toString(), ordenados, grupos);
		assertTrue(grupos.contains(0) && grupos.contains(1) && grupos.contains(2));
		// The merged list itself already runs in this order, starting with SAO and ending with an
		// entry from abroad.
		assertTrue(cidades.get(0).startsWith("SAO,"));
		assertEquals(2, grupo(cidades.get(cidades.size() - 1)));
		// An empty query returns every entry, in the same order.
		assertEquals(cidades, CidadesAeroportosManager.searchRegion("", cidades));
	}

	/**
	 * Both providers get the same coordinates, so only the time tells their fixes apart.
	 */
	private static Location local(String provider, long time) {
		Location location = new Location(provider);
		location.setLatitude(-23.5);
		location.setLongitude(-46.6);
		location.setTime(time);
		return location;
	}

	@Test
	@Config(shadows = GeocoderDaCidade.class)
	public void flightsTabTakesTheOriginFromTheLocation() {
		TestSupport.server();
		ShadowLocationManager device = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE));
		device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		device.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, local(LocationManager.NETWORK_PROVIDER, 1000));
		// The network fix is at 1000 and the GPS fix at 2000, so the newest is the GPS one.
		device.setLastKnownLocation(LocationManager.GPS_PROVIDER, local(LocationManager.GPS_PROVIDER, 2000));
		Address endereco = new Address(new Locale("pt", "BR"));
		endereco.setLocality("São Paulo");
		endereco.setAdminArea("SP");
		// The shadow answers every lookup with this address, so the position maps to São Paulo -
		// SP.
		GeocoderDaCidade.enderecos.add(endereco);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lista = (ListView) main.findViewById(R.id.listview_promocao);
		// The origin block is the list's header at position 0; its code is filled in later, so the
		// test waits for it.
		View header = lista.getAdapter().getView(0, null, lista);
		TextView codigo = header.findViewById(R.id.local_de_abreviacao);
		TestSupport.waitUntil("the origin from the location", () -> codigo.getText().length() > 0);
		assertEquals("SAO", codigo.getText().toString());
		// The state field shows the city name in upper case.
		assertEquals("SÃO PAULO", ((TextView) header.findViewById(R.id.local_de_estado)).getText().toString());

		LocalizacaoManager localizacao = new LocalizacaoManager(main);
		assertEquals("the newest one", 2000, localizacao.buscarUltimaLocalizacao().getTime());
		// The city is built as locality, " - ", admin area, giving "São Paulo - SP".
		assertEquals("São Paulo - SP", localizacao.buscarCidadePorLocalizao(local("gps", 1)));
	}

	@Test
	public void noLocationOrNoCityGivesNull() {
		Localizacao screen = abrir("Origem", 0);
		LocalizacaoManager localizacao = new LocalizacaoManager(screen);
		// With no last known fix from any provider, the lookup gives null.
		assertNull(localizacao.buscarUltimaLocalizacao());
		// Without the geocoder shadow in this test's config, no address comes back, and the city
		// is null.
		assertNull(localizacao.buscarCidadePorLocalizao(local("gps", 1)));
	}
}
