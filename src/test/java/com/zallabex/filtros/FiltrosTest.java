/*
 * Robolectric tests of the Filtros screen as the user works it: the passenger counters, the time
 * pickers, the airport checkboxes, clear and done. They also check that the choices are saved
 * where later searches and the result list read them. setUp swaps a freshly built list into the
 * VoppterSingleton's merged city list and fills FiltrosConfiguration's static city-to-airport map;
 * tearDown clears the map and puts the old list back, since both are shared between tests. Saved
 * values are read back through new FiltrosConfiguration instances, which see what the screen
 * stored.
 */
package com.zallabex.filtros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import br.com.bravivex.util.SharePreferenceTemplate;

import com.zallabex.Filtros;
import com.zallabex.R;
import com.zallabex.TestSupport;
import com.zallabex.componente.PassagerCountComponent;
import com.zallabex.configuracoes.FiltrosConfiguration;
import com.zallabex.configuracoes.VoppterSingleton;
import com.zallabex.fragment.TimePickerFragment;
import com.zallabex.manager.CidadesAeroportosManager;
import com.zallabex.manager.CommandBuscaPassagemAsync;
import com.zallabex.pojo.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The filters screen as the user works it, and what it saves for the search and the result list. */
@RunWith(RobolectricTestRunner.class)
public class FiltrosTest {

	private Activity tela;
	/**
	 * The shared merged list from before the test, put back in tearDown.
	 */
	private List<String> cidadesAntes;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		Activity contexto = Robolectric.buildActivity(Activity.class).get();
		cidadesAntes = VoppterSingleton.getInstance().getArrayCitiesAirportsMerged();
		// The list is built from the app's own data on an activity that is never set up.
		VoppterSingleton.getInstance().setArrayCitiesAirportsMerged(CidadesAeroportosManager.buildList(contexto));
		// As PassagemFragmentManager fills the map from the results of a search SAO -> RIO.
		FiltrosConfiguration.clearCityAndAiportsMap();
		FiltrosConfiguration.addCityAndAirport("SÃO PAULO (SAO)", "GRU");
		FiltrosConfiguration.addCityAndAirport("RIO DE JANEIRO (RIO)", "GIG");
		FiltrosConfiguration.addCityAndAirport("SÃO PAULO (SAO)", "CGH");
		// A repeated GRU adds no second checkbox: São Paulo still shows two airports, GRU and CGH.
		FiltrosConfiguration.addCityAndAirport("SÃO PAULO (SAO)", "GRU");
	}

	@After
	public void tearDown() {
		FiltrosConfiguration.clearCityAndAiportsMap();
		VoppterSingleton.getInstance().setArrayCitiesAirportsMerged(cidadesAntes);
	}

	/** The screen as it opens with nothing saved, and as clear leaves it. */
	private void assertTelaPadrao() {
		// The defaults: 1 adult, no children or babies, every time "00:00" (no window), and
		// "direct only" unchecked.
		assertEquals("1", contagem(R.id.adultCounter));
		assertEquals("0", contagem(R.id.childCounter));
		assertEquals("0", contagem(R.id.babiesCounter));
		for (int id : new int[] {R.id.leaveTimeBegin, R.id.leaveTimeEnd, R.id.returnTimeBegin, R.id.returnTimeEnd}) {
			assertEquals("00:00", texto(id));
		}
		assertFalse(((CheckedTextView) tela.findViewById(R.id.somenteVoosCheck)).isChecked());
	}

	@Test
	public void mostraOsFiltrosEAsContagensVaoParaABusca() {
		abrirTela();
		assertTelaPadrao();
		// Only São Paulo came from two airports, so only it gets checkboxes, one per airport.
		ViewGroup cidades = (ViewGroup) tela.findViewById(R.id.airportsContainer);
		// Rio came from one airport only, so no group is made for it.
		assertEquals(1, cidades.getChildCount());
		assertEquals("SÃO PAULO (SAO)", ((TextView) cidades.findViewById(R.id.cidadeName)).getText().toString());
		// An airport with no saved flag starts out checked.
		assertTrue(checkbox("GRU").isChecked());
		assertEquals("Guarulhos (GRU)", checkbox("GRU").getText().toString());
		assertEquals("Congonhas (CGH)", checkbox("CGH").getText().toString());
		assertEquals(2, ((ViewGroup) cidades.findViewById(R.id.airports)).getChildCount());

		// The cheapest fare with the default single adult, used as the base for the later
		// comparison.
		double umAdulto = precoDaBusca();
		clicar(R.id.adultCounter, R.id.btnSubtrairContainer);
		// Subtracting at one adult changes nothing, so the adult count never drops below 1.
		assertEquals("1", contagem(R.id.adultCounter));
		clicar(R.id.adultCounter, R.id.btnAdicionarContainer);
		clicar(R.id.childCounter, R.id.btnAdicionarContainer);
		clicar(R.id.babiesCounter, R.id.btnAdicionarContainer);
		clicar(R.id.babiesCounter, R.id.btnSubtrairContainer);
		// The second subtraction finds babies at 0 and leaves the count there, so it never goes
		// negative.
		clicar(R.id.babiesCounter, R.id.btnSubtrairContainer);
		assertEquals("2", contagem(R.id.adultCounter));
		assertEquals("1", contagem(R.id.childCounter));
		assertEquals("0", contagem(R.id.babiesCounter));

		// A new instance reads what the counters saved: 2 adults, 1 child and 0 babies.
		FiltrosConfiguration filtros = new FiltrosConfiguration(tela);
		assertEquals(2, filtros.getQuantidadeAdultos());
		assertEquals(1, filtros.getQuantidadeCriancas());
		assertEquals(0, filtros.getQuantidadeBebes());
		// The next search sends the counts: 2 adults and a child pay 2.75 times one adult's fare.
		assertEquals(umAdulto * 2.75, precoDaBusca(), 0.05);
	}

	@Test
	public void oRelogioAbreNaHoraSalvaEGuardaAHoraEscolhida() {
		// Saved before the screen opens, through a different activity, which shares the same
		// stored filters.
		new FiltrosConfiguration(Robolectric.buildActivity(Activity.class).get()).setReturnEndTime("21:15");
		abrirTela();
		assertEquals("21:15", texto(R.id.returnTimeEnd));

		TimePickerDialog relogio = abrirRelogio(R.id.returnTimeEnd, "returnTimeEnd");
		// The dialog's saved state gives the hour and minute it opened on: 21 and 15.
		assertEquals(21, relogio.onSaveInstanceState().getInt("hour"));
		assertEquals(15, relogio.onSaveInstanceState().getInt("minute"));
		relogio.cancel();
		// Idling the main looper lets the cancel go through before the next picker is opened.
		shadowOf(Looper.getMainLooper()).idle();

		relogio = abrirRelogio(R.id.leaveTimeBegin, "leaveTimeBegin");
		relogio.updateTime(6, 5);
		relogio.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(relogio.isShowing());
		// Hour 6 and minute 5 are written zero-padded, as "06:05", on screen and in the saved
		// filters.
		assertEquals("06:05", texto(R.id.leaveTimeBegin));
		assertEquals("06:05", new FiltrosConfiguration(tela).getLeaveBeginTime());
		// Picking one time leaves the other fields as they were.
		assertEquals("21:15", texto(R.id.returnTimeEnd));
	}

	@Test
	public void limparVoltaTudoAoPadraoEConcluirFechaATela() {
		FiltrosConfiguration salvos = new FiltrosConfiguration(Robolectric.buildActivity(Activity.class).get());
		salvos.setQuantidadeAdultos(3);
		salvos.setQuantidadeCriancas(2);
		salvos.setQuantidadeBebes(1);
		salvos.setLeaveBeginTime("06:00");
		salvos.setLeavenEndTime("12:00");
		salvos.setReturnBeginTime("18:00");
		salvos.setReturnEndTime("23:00");
		abrirTela();
		assertEquals("3", contagem(R.id.adultCounter));
		assertEquals("12:00", texto(R.id.leaveTimeEnd));

		tela.findViewById(R.id.somenteVoosCheck).performClick();
		// Unchecking an airport saves false under its code at once, with no need to press done.
		checkbox("GRU").performClick();
		assertFalse(checkbox("GRU").isChecked());
		SharePreferenceTemplate preferencias = new SharePreferenceTemplate(tela);
		// The default of true means an airport with no saved key counts as checked.
		assertFalse(preferencias.getBoolean("GRU", true));
		FiltrosConfiguration filtros = new FiltrosConfiguration(tela);
		assertTrue(filtros.isSomenteVoosDiretos());

		// Clear resets both the screen and the saved values.
		tela.findViewById(R.id.clear).performClick();
		assertTelaPadrao();
		assertTrue(checkbox("GRU").isChecked());
		// This instance was made before clear and still reads the cleared values, so the values
		// are not held in the object.
		assertEquals(1, filtros.getQuantidadeAdultos());
		assertEquals(0, filtros.getQuantidadeCriancas() + filtros.getQuantidadeBebes());
		for (String hora : new String[] {filtros.getLeaveBeginTime(), filtros.getLeavenEndTime(),
				filtros.getReturnBeginTime(), filtros.getReturnEndTime()}) {
			assertEquals("00:00", hora);
		}
		assertFalse(filtros.isSomenteVoosDiretos());
		// Clear turns the airport flag back to true.
		assertTrue(preferencias.getBoolean("GRU", true));

		// After clear, unchecking another airport leaves the cleared one on.
		checkbox("CGH").performClick();
		assertFalse(preferencias.getBoolean("CGH", true));
		assertTrue(preferencias.getBoolean("GRU", true));

		tela.findViewById(R.id.done).performClick();
		// Done closes the screen.
		assertTrue(tela.isFinishing());
	}

	@Test
	public void contadorFeitoNoCodigoContaEmCinza() {
		Activity contexto = Robolectric.buildActivity(Activity.class).get();
		// No attributes: neither label nor color set.
		PassagerCountComponent contador = new PassagerCountComponent(contexto);
		contador.setCount(2);
		contador.findViewById(R.id.btnAdicionarContainer).performClick();
		TextView contagem = (TextView) contador.findViewById(R.id.labelCount);
		assertEquals("3", contagem.getText().toString());
		// With no color attribute, the count is drawn in the cinza color.
		assertEquals(contexto.getResources().getColor(R.color.cinza), contagem.getCurrentTextColor());
	}

	private void abrirTela() {
		tela = Robolectric.buildActivity(Filtros.class).setup().get();
	}

	private String texto(int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	private String contagem(int contador) {
		// Each counter has its own labelCount, so the lookup starts from that counter's view.
		return ((TextView) tela.findViewById(contador).findViewById(R.id.labelCount)).getText().toString();
	}

	private void clicar(int contador, int botao) {
		tela.findViewById(contador).findViewById(botao).performClick();
	}

	private CheckedTextView checkbox(String aeroporto) {
		// Each airport checkbox carries its code as its tag.
		return (CheckedTextView) tela.findViewById(R.id.airportsContainer).findViewWithTag(aeroporto);
	}

	private TimePickerDialog abrirRelogio(int campo, String tag) {
		tela.findViewById(campo).performClick();
		// Idling lets the fragment transaction commit, so the dialog exists and is showing before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerFragment fragment = (TimePickerFragment) ((Filtros) tela).getSupportFragmentManager().findFragmentByTag(tag);
		TimePickerDialog relogio = (TimePickerDialog) fragment.getDialog();
		assertTrue(relogio.isShowing());
		return relogio;
	}

	/** One query of the search, GRU -> GIG a week from now, run as the app runs it; the cheapest price. */
	private double precoDaBusca() {
		// The date is seven days of 86,400,000 ms ahead, written as yyyyMMdd; Locale.US keeps the
		// digits ASCII.
		String data = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis() + 7L * 86400000L));
		CommandBuscaPassagemAsync busca = new CommandBuscaPassagemAsync("{\"webServiceId\":\"voabarato\",\"origin\":\"GRU\","
				+ "\"destination\":\"GIG\",\"leaveDate\":\"" + data + "\"}", tela);
		TestSupport.runCommands("the search", busca);
		// An empty answer would leave menor at Double.MAX_VALUE, so it is ruled out first.
		assertFalse(busca.getBuscaPrecos().isEmpty());
		double menor = Double.MAX_VALUE;
		for (Result result : busca.getBuscaPrecos()) {
			menor = Math.min(menor, result.getPrice());
		}
		return menor;
	}
}
