/*
 * Robolectric tests of the filtering that BuscaPassagemAdapter applies to fare results, driven by
 * the filters saved through FiltrosConfiguration and by airport flags stored in shared
 * preferences. Each test saves its filters first, then filtrar hands batches of results to a new
 * adapter, waits for each batch to be published, and reads the rows back in order. The kept rows
 * come back sorted by ascending price. The helpers result and voo build fares from flights that
 * each hold one departure and arrival time pair.
 */
package com.zallabex.filtros;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.DataSetObserver;

import br.com.bravivex.util.SharePreferenceTemplate;

import com.zallabex.TestSupport;
import com.zallabex.adapter.BuscaPassagemAdapter;
import com.zallabex.configuracoes.FiltrosConfiguration;
import com.zallabex.pojo.Flights;
import com.zallabex.pojo.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The rules of the flights tab's filter that the saved filters drive (BuscaPassagemAdapter). */
@RunWith(RobolectricTestRunner.class)
public class BuscaPassagemFiltroTest {

	private Activity activity;
	private FiltrosConfiguration filtros;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Writes the saved filters that the adapter, built on the same activity, reads when it
		// filters.
		filtros = new FiltrosConfiguration(activity);
	}

	@Test
	public void janelaDeIdaTemLimitesEstritosEOrdemDePreco() {
		filtros.setLeaveBeginTime("06:00");
		filtros.setLeavenEndTime("12:00");
		Result nosLimites = result(100, voo("GRU", "GIG", 0, "06:00", "12:00"));
		Result chegadaDentro = result(300, voo("GRU", "GIG", 0, "05:00", "06:30"));
		Result partidaDentro = result(200, voo("GRU", "GIG", 0, "11:59", "12:30"));
		Result depois = result(50, voo("GRU", "GIG", 0, "12:00", "13:00"));
		List<Result> todos = Arrays.asList(nosLimites, chegadaDentro, partidaDentro, depois);
		// In the 06:00 to 12:00 window the bounds are strict: 06:00–12:00 and 12:00–13:00 are
		// dropped, while 05:00–06:30 (arrival inside) and 11:59–12:30 (departure inside) are kept,
		// cheaper first: 200, then 300.
		assertEquals(Arrays.asList(partidaDentro, chegadaDentro), filtrar(todos));

		// "00:00" in either bound turns the window off.
		filtros.setLeavenEndTime("00:00");
		// With the window off nothing is dropped, so all four come back by price: 50, 100, 200,
		// 300.
		assertEquals(Arrays.asList(depois, nosLimites, partidaDentro, chegadaDentro), filtrar(todos));
	}

	@Test
	public void idaEVoltaPassamCadaUmaPelaSuaJanela() {
		filtros.setLeaveBeginTime("06:00");
		filtros.setLeavenEndTime("12:00");
		filtros.setReturnBeginTime("18:00");
		filtros.setReturnEndTime("22:00");
		Result ambasDentro = result(100, voo("GRU", "GIG", 0, "07:00", "08:00"), voo("GIG", "GRU", 0, "19:00", "20:00"));
		Result voltaFora = result(110, voo("GRU", "GIG", 0, "07:00", "08:00"), voo("GIG", "GRU", 0, "08:00", "09:00"));
		Result idaFora = result(120, voo("GRU", "GIG", 0, "14:00", "15:00"), voo("GIG", "GRU", 0, "19:00", "20:00"));
		Result soIda = result(130, voo("GRU", "GIG", 0, "07:00", "08:00"));
		// The second flight is the return leg and must fall in 18:00–22:00; a one-way fare only
		// has to pass the departure window, so 100 and 130 remain.
		assertEquals(Arrays.asList(ambasDentro, soIda), filtrar(Arrays.asList(ambasDentro, voltaFora, idaFora, soIda)));
	}

	@Test
	public void aeroportoDesmarcadoTiraPartidasEChegadasDeAmbasAsPernas() {
		// As the airport's checkbox on the filters screen saves it.
		new SharePreferenceTemplate(activity).putBoolean("GRU", false).doSave();
		Result saiDeGru = result(100, voo("GRU", "GIG", 0, "07:00", "08:00"));
		Result outros = result(200, voo("CGH", "SDU", 0, "07:00", "08:00"));
		Result voltaParaGru = result(150, voo("CGH", "GIG", 0, "07:00", "08:00"), voo("GIG", "GRU", 0, "19:00", "20:00"));
		// A false flag for GRU drops the outbound departure from GRU and also the return arrival
		// at GRU.
		assertEquals(Arrays.asList(outros), filtrar(Arrays.asList(saiDeGru, outros, voltaParaGru)));
	}

	@Test
	public void somenteVoosDiretosTiraQuemTemParadaEmQualquerPerna() {
		filtros.setSomenteVoosDiretos(true);
		Result direto = result(300, voo("GRU", "GIG", 0, "07:00", "08:00"), voo("GIG", "GRU", 0, "19:00", "20:00"));
		Result comParada = result(100, voo("GRU", "GIG", 1, "07:00", "09:00"));
		Result voltaComParada = result(200, voo("GRU", "GIG", 0, "07:00", "08:00"), voo("GIG", "GRU", 2, "19:00", "23:00"));
		// One stop on any leg drops the fare, so the direct one at 300 is left even though it
		// costs more than the others.
		assertEquals(Arrays.asList(direto), filtrar(Arrays.asList(direto, comParada, voltaComParada)));
	}

	@Test
	public void oMesmoVooEmOutraRespostaNaoSeRepete() {
		// Each answer is parsed anew, so equal flights carry time arrays of their own.
		Result voo = result(100, voo("GRU", "GIG", 0, "07:00", "08:00"));
		Result igual = result(100, voo("GRU", "GIG", 0, "07:00", "08:00"));
		// The second batch brings an equal flight, and it adds no row.
		assertEquals(Arrays.asList(voo), filtrar(Arrays.asList(voo), Arrays.asList(igual)));
	}

	/** Hands each batch of results to a new adapter, as a search does, and reads back the list it shows. */
	@SafeVarargs
	private final List<Result> filtrar(List<Result>... lotes) {
		// A new adapter each time, so no rows or state carry over from an earlier call.
		BuscaPassagemAdapter adapter = new BuscaPassagemAdapter(activity);
		AtomicInteger publicadas = new AtomicInteger();
		// Counts the adapter's publications; filtering finishes later, so this count is the only
		// sign that a batch has been applied.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				publicadas.incrementAndGet();
			}
		});
		for (List<Result> lote : lotes) {
			int antes = publicadas.get();
			adapter.setBuscaPrecos(new ArrayList<Result>(lote));
			// Waits for a publication later than the ones seen before this batch, so each batch is
			// fully filtered before the next one is handed over.
			TestSupport.waitUntil("the filter", () -> publicadas.get() > antes);
		}
		List<Result> mostrados = new ArrayList<Result>();
		// Rows are read only while the adapter says its list is not empty.
		for (int i = 0; !adapter.isListEmpty() && i < adapter.getCount(); i++) {
			mostrados.add((Result) adapter.getItem(i));
		}
		return mostrados;
	}

	/**
	 * Every fare gets the same leave date, and a URL with its price in it; a return date is set
	 * only when there is a second flight.
	 */
	private static Result result(double price, Flights... voos) {
		Result result = new Result();
		result.setPrice(price);
		result.setLeaveDate("20301220");
		result.setRedirectUrl("http://fare.example/" + price);
		for (Flights voo : voos) {
			result.addFlight(voo);
		}
		if (voos.length > 1) {
			result.setReturnDate("20301227");
		}
		return result;
	}

	/**
	 * Each flight carries one time pair: index 0 is the departure and index 1 the arrival.
	 */
	private static Flights voo(String de, String para, int paradas, String partida, String chegada) {
		Flights voo = new Flights();
		voo.setDepAirport(de);
		voo.setArrAirport(para);
		voo.setStops(paradas);
		voo.addDepAndArrTimes(new String[] {partida, chegada});
		return voo;
	}
}
