/*
 * Checks two things against the stub server: the best-fares feed, parsed into MPrecos and drawn by
 * PassagensAdapter, and the search command, run through AsyncTaskManager with a passenger mix.
 * Both answer on other threads. Each test therefore waits on what they post: a handler message for
 * the feed, and the manager's progress callback for the search.
 */
package com.zallabex.busca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import br.com.bravivex.util.AsyncTaskManager;
import br.com.bravivex.util.CommandAsync;

import com.android.volley.NetworkDispatcher;
import com.zallabex.R;
import com.zallabex.TestSupport;
import com.zallabex.adapter.PassagensAdapter;
import com.zallabex.configuracoes.FiltrosConfiguration;
import com.zallabex.manager.CommandBuscaPassagemAsync;
import com.zallabex.pojo.MPrecos;
import com.zallabex.webservice.MelhoresPrecos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules under the flights tab: the feed as MPrecos, the retry on 200 [] and the price for a
 * passenger mix. Filtering and order are tested by filtros.BuscaPassagemFiltroTest.
 */
@RunWith(RobolectricTestRunner.class)
public class BuscaPassagemRegrasTest {

	/**
	 * A bare activity, passed as the context to the feed, the adapter and the filters.
	 */
	private Activity activity;

	@Before
	public void abrir() {
		TestSupport.server();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void melhoresPrecosEnchemMPrecosQuePassagensAdapterMostra() {
		final List<String> mensagens = new ArrayList<String>();
		// Collects the data keys of every message handled on the main looper. The feed signals
		// that it has loaded with the key loadListaMelhoresPrecos.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				mensagens.addAll(msg.getData().keySet());
			}
		};
		// The returned list is read only after the loaded message arrives.
		List<MPrecos> precos = MelhoresPrecos.ListMelhoresPrecos(activity, activity, handler);
		TestSupport.waitUntil("the feed", () -> mensagens.contains("loadListaMelhoresPrecos"));

		// The plain feed: national one-way fares, cheapest first, leaving in 30 days.
		String[] meses = { "JAN", "FEV", "MAR", "ABR", "MAI", "JUN", "JUL", "AGO", "SET", "OUT", "NOV", "DEZ" };
		MPrecos primeiro = precos.get(0);
		// Month names are indexed by month value minus one, so a date 30 days out that falls in
		// March picks MAR.
		assertEquals("São Paulo 149.00 " + meses[LocalDate.now().plusDays(30).getMonthValue() - 1],
				primeiro.getLocal() + " " + primeiro.getValor() + " " + primeiro.getMes());

		PassagensAdapter adapter = new PassagensAdapter(activity, precos);
		// With n fares the adapter reports 2·(n+1) positions, so 10 fares give 22. Position 1
		// holds the first fare, and position n+2 lies past them.
		assertEquals(2 * (1 + precos.size()), adapter.getCount());
		// A null recycled view and a null parent make the adapter build the first fare's row
		// fresh.
		View linha = adapter.getView(1, null, null);
		assertEquals("São Paulo R$ 149 ,00 " + primeiro.getMes(), texto(linha, R.id.item_promocao) + " "
				+ texto(linha, R.id.item_promocao_moeda) + " " + texto(linha, R.id.item_promocao_valor) + " "
				+ texto(linha, R.id.item_promocao_centavos) + " " + texto(linha, R.id.item_promocao_mes));
		// A tapped promotion row gives its fare; section 1's empty rows give none.
		assertEquals(primeiro, adapter.getItem(1));
		assertNull(adapter.getItem(precos.size() + 2));

		// Loading again reuses the request queue: no new dispatcher threads.
		long despachantes = despachantes();
		mensagens.clear();
		MelhoresPrecos.ListMelhoresPrecos(activity, activity, handler);
		TestSupport.waitUntil("the feed again", () -> mensagens.contains("loadListaMelhoresPrecos"));
		assertEquals(despachantes, despachantes());
	}

	private static long despachantes() {
		// Counts every live thread in the JVM that is a Volley NetworkDispatcher.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	@Test
	public void comandoRepeteNoVazioComStatus200EPrecificaPassageiros() {
		// Two adults, one child and one baby give a price factor of 2 + 0.75 + 0.1 = 2.85.
		FiltrosConfiguration filtros = new FiltrosConfiguration(activity);
		filtros.setQuantidadeAdultos(2);
		filtros.setQuantidadeCriancas(1);
		filtros.setQuantidadeBebes(1);
		final List<Integer> progresso = new ArrayList<Integer>();
		AsyncTaskManager manager = new AsyncTaskManager(new AsyncTaskManager.AsyncTaskManagerCallBack() {
			// Called as each command finishes, with the percentage of the batch done so far.
			public void OnCommandComplete(CommandAsync commandAsync, int porcentagem) {
				progresso.add(porcentagem);
			}

			public void OnAllCommandComplete() {
			}
		});
		// The search is given as JSON naming one service, the route and a yyyyMMdd leave date.
		CommandBuscaPassagemAsync comando = new CommandBuscaPassagemAsync("{\"webServiceId\":\"voabarato\",\"origin\":\"GRU\","
				+ "\"destination\":\"POA\",\"leaveDate\":\"20301115\"}", activity);
		manager.addCommand(comando);
		manager.start();
		TestSupport.waitUntil("the search", () -> !progresso.isEmpty());

		// The stub answers a new form 200 [] first ("still searching"): only a second run finds the
		// flight, and the manager counts the command once. Fare 260.00 x (2 + 0.75 + 0.1).
		assertEquals(1, progresso.size());
		// One command makes up the whole batch, so its completion reports 100.
		assertEquals(100, (int) progresso.get(0));
		assertEquals(1, comando.getBuscaPrecos().size());
		// 260.00 × 2.85 = 741.00.
		assertEquals(741.0, comando.getBuscaPrecos().get(0).getPrice(), 0.001);
	}

	private static String texto(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
