/*
 * Drives the app through Robolectric against the stub server. Each splash run waits for
 * Zallabex.allLoaded while the main looper runs, advances fake time past the 3 s delay, and checks
 * that the splash finished and started MainActivity, whose intent then builds the main screen.
 * Tabs are checked through the visible fragment, the selected tab view, the title and the last
 * screen sent to EasyTracker. Coach marks are the first activity a new MainActivity starts until
 * they are finished, and their pages are pressed by their posicao argument.
 */
package com.zallabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import br.com.bravivex.util.SharePreferenceTemplate;

import com.google.analytics.tracking.android.EasyTracker;
import com.parse.ParseInstallation;
import com.parse.PushService;
import com.zallabex.configuracoes.VoppterSingleton;
import com.zallabex.delegate.Zallabex;
import com.zallabex.fragment.AlertasFragment;
import com.zallabex.fragment.CoachMarkActivity;
import com.zallabex.fragment.PassagemFragment;
import com.zallabex.manager.LanguagesEnum;
import com.zallabex.manager.ParseManager;
import com.zallabex.pojo.ZallabexServicos;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** The launcher, the main screen's tabs and menu, the coach marks and push. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * Every call points the app's server addresses at the stub again, so each test loads its data
	 * from there.
	 */
	@Before
	public void setUp() {
		TestSupport.server();
	}

	/**
	 * Advances the main looper's fake clock and runs whatever falls due. It does not wait for real
	 * background threads.
	 */
	private static void passar(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Starts Splash with this intent, lets the load and the 3 s go by, and returns what it opens. */
	private static Intent splash(Intent intent) {
		Splash splash = Robolectric.buildActivity(Splash.class, intent).setup().get();
		// The load runs on other threads, so only polling while the looper idles can see allLoaded
		// turn true.
		TestSupport.waitUntil("the splash load", () -> Zallabex.allLoaded);
		passar(3000);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.site).getVisibility());
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Returns the single visible fragment and fails if two are visible. When none is visible it
	 * returns null, and the callers' instanceof checks then fail.
	 */
	private static Fragment abaVisivel(MainActivity main) {
		Fragment visivel = null;
		// getFragments can hold null entries, so each one is checked before use.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.isVisible()) {
				assertNull("one tab at a time", visivel);
				visivel = fragment;
			}
		}
		return visivel;
	}

	/**
	 * Takes the next started activity off the queue, so a call also clears it, and returns null
	 * when nothing was started.
	 */
	private static String proximaTela(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void launcherLoadsDataAndOpensMainScreenOnFlightsTab() {
		// The city list is emptied first, so the later check proves the splash loaded it again.
		VoppterSingleton.getInstance().setArrayCitiesAirportsMerged(new ArrayList<String>());
		Intent intent = splash(new Intent(Intent.ACTION_MAIN));
		// The default is true, so this fails if the extra is missing: a plain launch must set it
		// to false.
		assertFalse(intent.getBooleanExtra("irParaAlertas", true));

		List<String> cidades = VoppterSingleton.getInstance().getArrayCitiesAirportsMerged();
		// Entries read as code, comma, name, as in LIS,Lisboa in the language test, and the first
		// one here must be SAO.
		assertTrue(cidades.get(0), cidades.get(0).startsWith("SAO,"));
		List<String> servicos = new ArrayList<>();
		for (ZallabexServicos servico : VoppterSingleton.getInstance().getZallabexServicos()) {
			servicos.add(servico.getWebServiceId());
		}
		// The services the splash loaded must include both of these ids.
		assertTrue(servicos.toString(), servicos.contains("voabarato") && servicos.contains("skyfares"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertTrue(abaVisivel(main) instanceof PassagemFragment);
		assertTrue(main.findViewById(R.id.aba_passagens).isSelected());
		assertFalse(main.findViewById(R.id.aba_alertas).isSelected());
		// The last screen name sent must be PASSAGENS, which shows the flights tab reported itself
		// when it opened.
		List<String> telas = EasyTracker.getInstance(main).getScreensSent();
		assertEquals("PASSAGENS", telas.get(telas.size() - 1));

		// The settings tab's title is its own; the other tabs show the app's, in any order.
		for (int aba : new int[] { R.id.aba_ajustes, R.id.aba_alertas, R.id.aba_ajustes, R.id.aba_passagens }) {
			// Visiting ajustes twice, between the other tabs, checks that the title is set on
			// every switch and not only on the first.
			main.findViewById(aba).performClick();
			assertEquals(main.getString(aba == R.id.aba_ajustes ? R.string.SettingsTabBarKey : R.string.app_name), main.getTitle());
		}
		// The loop's last click was passagens, so the flights fragment must be the only visible
		// one again.
		assertTrue(abaVisivel(main) instanceof PassagemFragment);
		main.findViewById(R.id.aba_alertas).performClick();
		assertTrue(abaVisivel(main) instanceof AlertasFragment);
	}

	@Test
	public void startAppliesSavedLanguage() {
		// An English device: nothing saved means Portuguese, as the settings row says.
		SharePreferenceTemplate preferencias = new SharePreferenceTemplate(RuntimeEnvironment.getApplication());
		// Each case holds the saved language (or null for none), a city entry, the settings title
		// and the language row's text.
		for (String[] caso : new String[][] { { null, "LIS,Lisboa", "Ajustes", "Português" }, { "en", "LIS,Lisbon", "Settings", "English" },
				{ "pt", "LIS,Lisboa", "Ajustes", "Português" } }) {
			// The cases run in order and saved preferences persist between them within this test,
			// so the null case has to come first.
			if (caso[0] != null) {
				preferencias.putString(LanguagesEnum.SHARE_PREFERENCES_KEY_LANGUAGES, caso[0]).doSave();
			}
			// A full splash run per case reloads the cities in the chosen language before the main
			// screen is built.
			MainActivity main = Robolectric.buildActivity(MainActivity.class, splash(new Intent(Intent.ACTION_MAIN))).setup().get();
			String cidades = VoppterSingleton.getInstance().getArrayCitiesAirportsMerged().toString();
			// The appended comma makes the check match the whole name, so a longer name that
			// starts with Lisboa does not match.
			assertTrue(cidades, cidades.contains(caso[1] + ","));
			main.findViewById(R.id.aba_ajustes).performClick();
			assertEquals(caso[2], main.getTitle().toString());
			assertEquals(caso[3], ((TextView) main.findViewById(R.id.currentLanguageTextView)).getText().toString());
		}
	}

	@Test
	public void pushOpensMainScreenOnAlertsTab() {
		Application app = RuntimeEnvironment.getApplication();
		// The push intent must lead to the splash, which then decides which tab the main screen
		// opens.
		Intent push = PushService.pushIntent(app, "{\"alert\":\"GRU-GIG R$ 199\"}");
		assertEquals(Splash.class.getName(), push.getComponent().getClassName());

		Intent intent = splash(push);
		// irParaAlertas is a static flag on Splash, and it is read here after the splash run
		// rather than from the intent's extras.
		assertTrue(Splash.irParaAlertas);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertTrue(abaVisivel(main) instanceof AlertasFragment);
		assertTrue(main.findViewById(R.id.aba_alertas).isSelected());
	}

	@Test
	public void splashLeftBeforeItsDelayOpensNothing() {
		// Left while resumed: visible() would run the animations, and with them the 3 s, at once.
		Splash splash = Robolectric.buildActivity(Splash.class).create().start().postCreate(null).resume().pause().stop().destroy().get();
		TestSupport.waitUntil("the splash load", () -> Zallabex.allLoaded);
		passar(3000);
		// Even after the load and 3 s, nothing is started: a destroyed splash must not open
		// MainActivity.
		assertNull(proximaTela(splash));
	}

	/**
	 * Expects the coach marks to be this main screen's next started activity, builds them from
	 * that intent, and lets 500 ms pass so the pages attach before any button is looked up.
	 */
	private static CoachMarkActivity abrirCoachMarks(MainActivity main) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CoachMarkActivity.class.getName(), intent.getComponent().getClassName());
		CoachMarkActivity coach = Robolectric.buildActivity(CoachMarkActivity.class, intent).setup().get();
		passar(500);
		return coach;
	}

	/**
	 * Finds the page whose posicao argument equals pagina, presses the given button on it and lets
	 * 500 ms pass. If no page matches, pressionado stays null and the visibility check throws.
	 */
	private static void clicar(CoachMarkActivity coach, int pagina, int botao) {
		View pressionado = null;
		for (Fragment fragment : coach.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.getArguments().getInt("posicao") == pagina) {
				pressionado = fragment.getView().findViewById(botao);
			}
		}
		assertEquals(View.VISIBLE, pressionado.getVisibility());
		pressionado.performClick();
		passar(500);
	}

	@Test
	public void coachMarksNextNextStartThenNotShownAgain() {
		CoachMarkActivity coach = abrirCoachMarks(Robolectric.buildActivity(MainActivity.class).setup().get());
		clicar(coach, 0, R.id.coachmarkProximo);
		// Next moves the pager one page at a time, from 0 to 1 and then from 1 to 2.
		assertEquals(1, coach.viewPager.getCurrentItem());
		clicar(coach, 1, R.id.coachmarkProximo);
		assertEquals(2, coach.viewPager.getCurrentItem());
		// On the last page the marks are still open until comecar is pressed.
		assertFalse(coach.isFinishing());
		clicar(coach, 2, R.id.coachmarkComecar);
		assertTrue(coach.isFinishing());

		// A second main screen starts nothing, so finishing the marks is remembered across
		// activities.
		MainActivity segunda = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(proximaTela(segunda));
	}

	@Test
	public void coachMarksNextGoesOnFromTheShownPageAfterTurnAndSwipe() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// recreate rebuilds the marks as after turning the device. The pager is then moved to page
		// 1 by hand, as a swipe would do.
		CoachMarkActivity coach = Robolectric.buildActivity(CoachMarkActivity.class, shadowOf(main).getNextStartedActivity()).setup().recreate().get();
		passar(500);
		coach.viewPager.setCurrentItem(1);
		passar(500);
		clicar(coach, 1, R.id.coachmarkProximo);
		// Next from page 1 gives 2, so it counts from the page that is shown, not from a position
		// kept before the turn.
		assertEquals(2, coach.viewPager.getCurrentItem());
	}

	@Test
	public void coachMarksSkipClosesThem() {
		CoachMarkActivity coach = abrirCoachMarks(Robolectric.buildActivity(MainActivity.class).setup().get());
		// Pular on the first page finishes the marks at once, without visiting the other pages.
		clicar(coach, 0, R.id.coachmarkPular);
		assertTrue(coach.isFinishing());
	}

	@Test
	public void menuOpensFiltersAndNewAlert() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Consumes the coach-marks intent this start queues, so the next read sees only what the
		// menu opens.
		proximaTela(main);
		// RoboMenu receives the items that onCreateOptionsMenu inflates, so they can be found by
		// their id.
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);

		main.onOptionsItemSelected(menu.findItem(R.id.menu_filtros));
		Intent filtros = shadowOf(main).getNextStartedActivity();
		assertEquals(Filtros.class.getName(), filtros.getComponent().getClassName());
		// Back from the filters screen the results are filtered again.
		shadowOf(main).receiveResult(filtros, Activity.RESULT_CANCELED, null);
		// A cancelled result must not close the main screen.
		assertFalse(main.isFinishing());

		main.onOptionsItemSelected(menu.findItem(R.id.menu_novo_alerta));
		Intent alerta = shadowOf(main).getNextStartedActivity();
		assertEquals(CriarAlertaActivity.class.getName(), alerta.getComponent().getClassName());
		// A new alert is opened with no extras at all.
		assertNull(alerta.getExtras());
	}

	@Test
	public void pushChannelsFollowPushReceive() {
		Zallabex app = (Zallabex) RuntimeEnvironment.getApplication();
		Set<String> canais = PushService.getSubscriptions(app);
		// The app subscribes both to CQ and to a channel with the installation id appended.
		assertTrue(canais.contains("CQ"));
		assertTrue(canais.contains("CQ_" + ParseInstallation.getCurrentInstallation().getInstallationId()));
		// While push receiving is on, a push resolves to an intent to open.
		assertNotNull(PushService.pushIntent(app, "{}"));

		// With push turned off the next start removes the callback, so a push opens nothing.
		new SharePreferenceTemplate(app).putBoolean(ParseManager.PUSH_RECEIVE, false).doSave();
		// onCreate is run again by hand to act as the next start, which reads the saved
		// preference.
		app.onCreate();
		assertNull(PushService.getDefaultPushCallback());
		assertNull(PushService.pushIntent(app, "{}"));
	}
}
