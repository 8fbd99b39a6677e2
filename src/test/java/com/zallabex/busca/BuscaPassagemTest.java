/*
 * Runs the flights tab of MainActivity against the stub server. It covers best fares by region and
 * trip type, a search built from the picker answers the fragment receives, the detail screen it
 * opens, and the failure and empty-result rows. The list carries a header, so every helper unwraps
 * its HeaderViewListAdapter and treats position 0 as that header. Fares and results load
 * asynchronously and the seek bar animates, so each wait advances the main looper's clock while it
 * polls.
 */
package com.zallabex.busca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.zallabex.TestSupport.city;
import static com.zallabex.TestSupport.inDays;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zallabex.DetalhePassagemActivity;
import com.zallabex.MainActivity;
import com.zallabex.R;
import com.zallabex.TestSupport;
import com.zallabex.adapter.BuscaPassagemAdapter;
import com.zallabex.adapter.PromocaoAdapter;
import com.zallabex.delegate.Zallabex;
import com.zallabex.fragment.PassagemFragment;
import com.zallabex.manager.CommandConsultaServicosAsync;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** Best fares, search and detail on the flights tab of the main screen, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class BuscaPassagemTest {

	/**
	 * Built fresh before each test.
	 */
	private MainActivity main;
	private PassagemFragment fragment;
	private ListView list;

	@Before
	public void abrir() {
		TestSupport.server();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Scans the fragments the main screen added and keeps the PassagemFragment among them,
		// whose list every test reads.
		for (Object f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof PassagemFragment) {
				fragment = (PassagemFragment) f;
			}
		}
		list = (ListView) fragment.getView().findViewById(R.id.listview_promocao);
	}

	@Test
	public void melhoresPrecosRecarregamEAbremDetalhe() {
		// Nothing chosen yet: national round-trip fares, cheapest first.
		esperarPromocoes();
		// Ten national round-trip fares, the first being 308,00.
		assertEquals(10, promocoes().getItens().size());
		assertLinha(linha(1), "RIO DE JANEIRO", "308", ",00");

		// The international button reloads the list with eight fares. The dot in 1.240 is the
		// thousands separator.
		cabecalho().findViewById(R.id.bttn_melhor_preco_int).performClick();
		esperarPromocoes();
		assertEquals(8, promocoes().getItens().size());
		assertLinha(linha(1), "SANTIAGO DO CHILE", "1.240", ",00");

		// Back to national, one way: one fare per city pair.
		cabecalho().findViewById(R.id.bttn_melhor_preco_nac).performClick();
		cabecalho().findViewById(R.id.btn_so_ida).performClick();
		esperarPromocoes();
		assertLinha(linha(1), "SÃO PAULO", "149", ",00");

		// Position 1 is the first fare below the header.
		list.performItemClick(linha(1), 1, 1);
		DetalhePassagemActivity detalhe = abrirDetalhe();
		assertEquals("149", texto(detalhe, R.id.valor_reais));
		assertEquals("Rio de Janeiro (GIG)", texto(detalhe, R.id.cidade_origem));
		assertEquals("São Paulo (CGH)", texto(detalhe, R.id.cidade_destino));
		// A one-way fare opens a detail with no schedule and no return day.
		assertEquals(View.GONE, detalhe.findViewById(R.id.horarios_container).getVisibility());
		assertEquals(View.GONE, detalhe.findViewById(R.id.data_volta_dia).getVisibility());
	}

	@Test
	public void buscaPreencheResultadosAbreDetalheELimpar() {
		// The services are loaded before any search is made.
		TestSupport.runCommands("the services", new CommandConsultaServicosAsync());
		// The departure after the return pairs with nothing.
		Calendar ida1 = inDays(10), ida2 = inDays(19), volta = inDays(17);
		// The four answers give origin, destination, departure dates and return dates, each under
		// its own request and result code pair. The departures are listed out of order, 19 days
		// out before 10.
		fragment.onActivityResult(1001, 100, city("SAO", "São Paulo"));
		fragment.onActivityResult(1002, 101, city("RIO", "Rio de Janeiro"));
		fragment.onActivityResult(1003, 102, new Intent().putExtra("dates", new ArrayList<Calendar>(Arrays.asList(ida2, ida1))));
		fragment.onActivityResult(1004, 103, new Intent().putExtra("dates", new ArrayList<Calendar>(Arrays.asList(volta))));

		SeekBar seekBar = (SeekBar) cabecalho().findViewById(R.id.seekBar);
		esperar("the search to end", () -> busca() != null && busca().isCompleteLoading());
		// Once the search completes, the seek bar reads 100 and is hidden.
		assertEquals(100, seekBar.getProgress());
		assertEquals(View.INVISIBLE, seekBar.getVisibility());
		// Sky Fares CGH-GIG + GIG-CGH 354.00, Voa Barato GRU-GIG + GIG-GRU 369.80.
		assertEquals(2, busca().getCount());
		View primeira = linha(1);
		assertEquals("354", texto(primeira, R.id.preco_reais));
		assertEquals(",00", texto(primeira, R.id.preco_centavos));
		assertEquals(String.format("%02d", ida1.get(Calendar.DAY_OF_MONTH)), texto(primeira, R.id.dia_ida));
		assertEquals(String.format("%02d", volta.get(Calendar.DAY_OF_MONTH)), texto(primeira, R.id.dia_volta));
		assertEquals("CGH 18:45 19:50 GIG", texto(primeira, R.id.aeroporto_ida_leave) + " " + texto(primeira, R.id.horario_ida_leave)
				+ " " + texto(primeira, R.id.horario_ida_return) + " " + texto(primeira, R.id.aeroporto_ida_return));
		assertEquals("GIG 21:15 23:50 CGH", texto(primeira, R.id.aeroporto_volta_leave) + " " + texto(primeira, R.id.horario_volta_leave)
				+ " " + texto(primeira, R.id.horario_volta_return) + " " + texto(primeira, R.id.aeroporto_volta_return));
		// No stops on the outbound leg show as an empty text, and one stop on the return shows as
		// 1.
		assertEquals("", texto(primeira, R.id.stop_ida));
		assertEquals("1", texto(primeira, R.id.stop_volta));
		assertEquals("SKYFARES", texto(primeira, R.id.webservice));
		assertEquals(",80", texto(linha(2), R.id.preco_centavos));
		// 369.80 is split into 369 and ,80.
		assertEquals("369", texto(linha(2), R.id.preco_reais));

		list.performItemClick(primeira, 1, 1);
		DetalhePassagemActivity detalhe = abrirDetalhe();
		assertEquals("354", texto(detalhe, R.id.valor_reais));
		assertEquals(",00", texto(detalhe, R.id.valor_centavos));
		assertEquals("São Paulo (CGH)", texto(detalhe, R.id.cidade_origem));
		assertEquals(texto(primeira, R.id.dia_volta), texto(detalhe, R.id.data_volta_dia));
		LinearLayout volta1 = (LinearLayout) detalhe.findViewById(R.id.horario_volta_container);
		// The last child of the return container is the return flight's row.
		View vooVolta = volta1.getChildAt(volta1.getChildCount() - 1);
		assertEquals("GIG 21:15 23:50 CGH 1", texto(vooVolta, R.id.aeroporto_origem) + " " + texto(vooVolta, R.id.horario_origem) + " "
				+ texto(vooVolta, R.id.horario_destino) + " " + texto(vooVolta, R.id.aeroporto_destino) + " " + texto(vooVolta, R.id.stops));
		((View) detalhe.findViewById(R.id.valor_reais).getParent()).performClick();
		Intent site = shadowOf(detalhe).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertTrue(site.getDataString(), site.getDataString().endsWith("/book/skyfares/G3/CGH-GIG/"
				+ String.format("%tY%<tm%<td", ida1) + "/" + String.format("%tY%<tm%<td", volta)));
		detalhe.findViewById(R.id.menu_email).performClick();
		// The email item starts a chooser, and the mailto intent inside it is read from
		// EXTRA_INTENT.
		Intent email = shadowOf(detalhe).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(email.getDataString(), email.getDataString().startsWith("mailto:?subject="));

		// Clearing the header brings the fares back and shows the placeholders in the empty
		// fields.
		cabecalho().findViewById(R.id.btn_limpar_header).performClick();
		esperarPromocoes();
		assertEquals(View.VISIBLE, cabecalho().findViewById(R.id.toTresPontos).getVisibility());
		assertEquals(View.VISIBLE, cabecalho().findViewById(R.id.leaveTresPontos).getVisibility());
		assertLinha(linha(1), "RIO DE JANEIRO", "308", ",00");
	}

	@Test
	public void voltaAntesDaIdaTerminaNaListaVaziaEFalhaNaSemConexao() {
		TestSupport.runCommands("the services", new CommandConsultaServicosAsync());
		fragment.onActivityResult(1001, 100, city("SAO", "São Paulo"));
		fragment.onActivityResult(1002, 101, city("RIO", "Rio de Janeiro"));
		// The return, 5 days out, is before the departure, 12 days out, so the search completes
		// with the empty-result row and no loading row.
		fragment.onActivityResult(1003, 102, new Intent().putExtra("dates", new ArrayList<Calendar>(Arrays.asList(inDays(12)))));
		fragment.onActivityResult(1004, 103, new Intent().putExtra("dates", new ArrayList<Calendar>(Arrays.asList(inDays(5)))));
		esperar("the search to end", () -> busca() != null && busca().isCompleteLoading());
		assertEquals(View.VISIBLE, linha(1).findViewById(R.id.empty_result).getVisibility());
		assertEquals(View.GONE, linha(1).findViewById(R.id.loading).getVisibility());

		// A search answered with no JSON failed: it is not shown as nothing found.
		Zallabex.URL_BASE = TestSupport.server().baseUrl() + "fora/featured.rss";
		// A new return date, 15 days out, starts a new search against that address.
		fragment.onActivityResult(1004, 103, new Intent().putExtra("dates", new ArrayList<Calendar>(Arrays.asList(inDays(15)))));
		esperar("the failed search", () -> busca().isCompleteLoading());
		assertEquals(View.VISIBLE, linha(1).findViewById(R.id.noconnection_result).getVisibility());
		assertEquals(View.GONE, linha(1).findViewById(R.id.empty_result).getVisibility());
	}

	// ---------------------------------------------------------------

	/** The list's header (fragment_passagem2), once the list has been laid out anew. */
	private View cabecalho() {
		// Idles the main looper for 50 ms so pending layout runs. Child 0 is then the header,
		// because the list starts at its top.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return list.getChildAt(0);
	}

	private ListAdapter adaptador() {
		// The list wraps its adapter to add the header, so the real adapter is unwrapped here.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private PromocaoAdapter promocoes() {
		// Returns null while the other adapter is in place, so a wait can poll until the list
		// switches.
		return adaptador() instanceof PromocaoAdapter ? (PromocaoAdapter) adaptador() : null;
	}

	private BuscaPassagemAdapter busca() {
		return adaptador() instanceof BuscaPassagemAdapter ? (BuscaPassagemAdapter) adaptador() : null;
	}

	/** The row at a list position (0 is the header), drawn by the list's adapter. */
	private View linha(int posicao) {
		// Passes no recycled view, so the row is rebuilt from the adapter's current data.
		return list.getAdapter().getView(posicao, null, list);
	}

	private void esperarPromocoes() {
		esperar("the fares", () -> promocoes() != null && promocoes().getItens().size() > 0);
	}

	private DetalhePassagemActivity abrirDetalhe() {
		// Skips what the main screen opened before (the coach marks, on a first run).
		Intent intent;
		do {
			intent = shadowOf(main).getNextStartedActivity();
		} while (intent != null && !DetalhePassagemActivity.class.getName().equals(intent.getComponent().getClassName()));
		assertNotNull(intent);
		return Robolectric.buildActivity(DetalhePassagemActivity.class, intent).setup().get();
	}

	private static void assertLinha(View linha, String destino, String reais, String centavos) {
		assertEquals(destino, texto(linha, R.id.item_promocao));
		assertEquals(reais, texto(linha, R.id.item_promocao_valor));
		assertEquals(centavos, texto(linha, R.id.item_promocao_centavos));
	}

	private static String texto(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String texto(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits while the clock runs, so the seek bar's animations play. */
	static void esperar(String what, BooleanSupplier done) {
		TestSupport.waitUntil(what, () -> {
			// Each poll advances the main looper by 100 ms before checking.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return done.getAsBoolean();
		});
	}
}
