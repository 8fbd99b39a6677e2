/*
 * Drives the alert screens through Robolectric against the stub server, with a signed-in user set
 * on the DitoFacede singleton and cleared after each test. Alerts are made either by filling
 * CriarAlertaActivity through its pickers or directly through AlertasFacade. They are then read
 * back from the alerts tab of MainActivity, whose ListView is polled until it holds the expected
 * number of rows. The started and startedForResult helpers drain Robolectric's queues of started
 * activities, so each intent can be taken only once, in the order the screens started them.
 */
package com.zallabex.alertas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zallabex.TestSupport.city;
import static com.zallabex.TestSupport.inDays;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import br.com.bravivex.util.CalendarUtils;

import com.zallabex.Calendario;
import com.zallabex.CriarAlertaActivity;
import com.zallabex.DetalhePassagemActivity;
import com.zallabex.Localizacao;
import com.zallabex.LoginActivity;
import com.zallabex.MainActivity;
import com.zallabex.R;
import com.zallabex.TestSupport;
import com.zallabex.manager.AlertasFacade;
import com.zallabex.manager.DitoFacede;
import com.zallabex.pojo.Alerta;
import com.zallabex.pojo.DitoUser;
import com.zallabex.pojo.Flights;
import com.zallabex.pojo.Result;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Against the stub server: the alert form, the alerts tab, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class AlertasTest {

	@Before
	public void setUp() {
		// Runs before every test, so each test works against the server TestSupport provides.
		TestSupport.server();
	}

	@After
	public void signOut() {
		// DitoFacede is a singleton shared by all tests, so clearing the user here keeps one
		// test's sign-in out of the next. The signed-out test depends on this.
		DitoFacede.getInstance().setDitoUser(null);
	}

	private static void signIn(String reference) {
		// Sets a user on the facade as a sign-in would, without opening LoginActivity. The alert
		// form later shows this user's email in its email field.
		DitoUser user = new DitoUser();
		user.setUserName("Ana");
		user.setUserEmail("ana@example.com");
		DitoFacede.getInstance().setDitoUser(user);
		// Each test passes a different reference key, and the edit test saves its alert under the
		// same key it signs in with.
		DitoFacede.getInstance().setDitoReferenceKey(reference);
	}

	private static ActivityController<MainActivity> alertsTab() {
		// The irParaAlertas extra opens MainActivity on its alerts tab, and setup takes the
		// activity through create, start and resume.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("irParaAlertas", true);
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	private static ListView list(Activity main, int rows) {
		ListView list = (ListView) main.findViewById(R.id.listview_alertas);
		// The alerts come from the server after the tab opens, so this polls until the list is
		// shown and its adapter holds exactly the given number of rows.
		TestSupport.waitUntil(rows + " alerts listed", () -> list.getVisibility() == View.VISIBLE
				&& list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	private static View row(ListView list, int position) {
		// Passing null as the recycled view makes the adapter build a new row on each call, so a
		// row fetched after the data changes shows the new values.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		// Searches the whole window from its decor view, so views outside the content view, such
		// as in the action bar, are found too.
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The next activity started from this one, skipping others (such as the coach marks). */
	private static Intent started(Activity from, Class<?> started) {
		// Each getNextStartedActivity call removes an intent from the shadow's queue. Intents for
		// other activities are dropped, so a later call never sees them.
		for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(started.getName())) {
				return intent;
			}
		}
		// Running out of intents means the activity was never started, and the test fails here
		// rather than on a null later.
		throw new AssertionError(started.getSimpleName() + " not started");
	}

	/** The next activity started for a result (the record is app-wide), or null. */
	private static Intent startedForResult(Activity from, Class<?> started) {
		// The same draining loop, over activities started for a result. Returning null instead of
		// throwing lets a test assert that no login was requested.
		for (ShadowActivity.IntentForResult next; (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
			if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(started.getName())) {
				return next.intent;
			}
		}
		return null;
	}

	/** Taps a field of the form and answers the picker it opened. */
	private static Intent pick(CriarAlertaActivity form, int field, Class<?> picker, int resultCode, Intent answer) {
		// The click starts the picker. Its intent is then handed to receiveResult, which delivers
		// resultCode and answer to the form as if the picker had finished.
		form.findViewById(field).performClick();
		Intent opened = startedForResult(form, picker);
		shadowOf(form).receiveResult(opened, resultCode, answer);
		// The picker's intent is returned so the caller can check the extras the form sent it.
		return opened;
	}

	private static void createAlert(String from, String to, int maxPrice) {
		CriarAlertaActivity form = Robolectric.buildActivity(CriarAlertaActivity.class).setup().get();
		// Each field is answered with its own result code: 100 for the origin, 101 for the
		// destination, 102 for the leave date and 103 for the return date.
		Intent origin = pick(form, R.id.area_local_origem, Localizacao.class, 100, city(from, from + " city"));
		// The form opens the same Localizacao picker for both ends and tells them apart by tipo: 0
		// for the origin here, 1 for the destination below.
		assertEquals(0, origin.getIntExtra("tipo", -1));
		assertEquals(form.getString(R.string.OriginCitiesKey), origin.getStringExtra("TITULO"));
		assertEquals(1, pick(form, R.id.area_local_destino, Localizacao.class, 101, city(to, to + " city")).getIntExtra("tipo", -1));
		// The leave date is 10 days out and the return 17. The leave picker gets TELA 0 and
		// onlyOneDate, and the return picker gets TELA 1, the same extras CalendarioTest opens the
		// calendar with.
		Intent leave = pick(form, R.id.area_data_between, Calendario.class, 102, new Intent().putExtra("date", inDays(10)));
		assertEquals(0, leave.getIntExtra("TELA", -1));
		assertTrue(leave.getBooleanExtra("onlyOneDate", false));
		assertEquals(1, pick(form, R.id.area_data_and, Calendario.class, 103, new Intent().putExtra("date", inDays(17))).getIntExtra("TELA", -1));
		// The email field is prefilled from the user that signIn set.
		assertEquals("ana@example.com", text(form, R.id.emailAlertBtn));
		((EditText) form.findViewById(R.id.maxPriceEditText)).setText(String.valueOf(maxPrice));

		// Saving goes to the server, so the form finishes only after the answer arrives, and the
		// toast is checked after that.
		form.findViewById(R.id.doneCriarAlert).performClick();
		TestSupport.waitUntil("the form closes", form::isFinishing);
		assertEquals(form.getString(R.string.AlertCreatedKey), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signedOutTheTabIsEmptyAndANewAlertAsksForTheLoginFirst() {
		// No user is signed in here, because the tear-down cleared it.
		MainActivity main = alertsTab().get();
		// With no alerts, the empty view is shown and the list is hidden.
		assertEquals(View.VISIBLE, main.findViewById(R.id.empty_list).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.listview_alertas).getVisibility());

		shadowOf(main).clickMenuItem(R.id.menu_novo_alerta);
		// The menu only starts the form. The form is built from that started intent so it runs as
		// the app would open it.
		CriarAlertaActivity form = Robolectric.buildActivity(CriarAlertaActivity.class, started(main, CriarAlertaActivity.class)).setup().get();
		// With no user, the form requests LoginActivity for a result and stays open until that
		// answer comes.
		Intent login = startedForResult(form, LoginActivity.class);
		assertFalse(form.isFinishing());
		// A cancelled login with no data leaves no user, and the form then finishes.
		shadowOf(form).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertTrue("no user after the login: the form closes", form.isFinishing());
	}

	@Test
	public void newAlertsAreListedWithTheOfferFoundAndTheOfferOpensItsPage() {
		signIn("ref-create");
		// Two alerts are made through the form, with max prices 400 and 300.
		createAlert("SAO", "RIO", 400);
		createAlert("GRU", "SSA", 300);

		MainActivity main = alertsTab().get();
		// Row 0 holds the first alert made and row 1 the second.
		ListView list = list(main, 2);
		View rio = row(list, 0);
		assertEquals("SAO", text(rio, R.id.origemAeroporto));
		// City names are shown in upper case, so the city built as "SAO city" reads SAO CITY.
		assertEquals("SAO CITY", text(rio, R.id.origemCidade));
		assertEquals("RIO", text(rio, R.id.destinoAeroporto));
		assertEquals("RIO CITY", text(rio, R.id.destinoCidade));
		// The max price is split into a whole part and cents, so 400 shows as 400 and ,00.
		assertEquals("400", text(rio, R.id.preço_reais));
		assertEquals(",00", text(rio, R.id.preço_centavos));
		// The cheapest round trip of the data: GRU-SDU 159.00 and GIG-CGH 149.00.
		assertEquals(View.VISIBLE, rio.findViewById(R.id.ofertaContainer).getVisibility());
		// The offer total is 159.00 + 149.00 = 308.00, which is under the 400 limit, so the offer
		// is shown.
		assertEquals("308", text(rio, R.id.ofertaPrecoReais));
		assertEquals(",00", text(rio, R.id.ofertaPrecoCentavos));
		// The offer dates are the alert's window, 10 and 17 days out, shown as a day of month and
		// a month name.
		assertEquals(String.valueOf(inDays(10).get(Calendar.DAY_OF_MONTH)), text(rio, R.id.ofertaDataLeaveDia));
		assertEquals(CalendarUtils.getMonthOfDate(inDays(10), main), text(rio, R.id.ofertaDataLeaveMes));
		assertEquals(String.valueOf(inDays(17).get(Calendar.DAY_OF_MONTH)), text(rio, R.id.ofertaDataReturnDia));
		// Found seconds ago: a started day counts whole.
		assertEquals("1", text(rio, R.id.diasOfferEncontrado));
		assertEquals(main.getString(R.string.AlertDayKey), text(rio, R.id.dias_horas_text));

		View ssa = row(list, 1);
		assertEquals("GRU", text(ssa, R.id.origemAeroporto));
		assertEquals("SSA", text(ssa, R.id.destinoAeroporto));
		assertEquals("no round trip GRU-SSA under 300", View.GONE, ssa.findViewById(R.id.ofertaContainer).getVisibility());

		// The offer area starts a VIEW intent for the offer's own route, GRU to SDU, not the
		// alert's SAO to RIO.
		rio.findViewById(R.id.ofertaContiner).performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString(), page.getDataString().startsWith("http://travel-site.example/passagens-aereas/GRU/SDU#"));
	}

	@Test
	public void aRowsMenuEditsTheAlertInTheFilledFormAndDeletesIt() {
		signIn("ref-edit");
		// This alert is saved straight through AlertasFacade under the signed-in reference, with
		// an email different from the signed-in user's. Its dates are yyyy-MM-dd and its max price
		// is a plain 500.
		Alerta alerta = new Alerta();
		alerta.setAo("GRU");
		alerta.setCo("São Paulo");
		alerta.setAd("GIG");
		alerta.setCd("Rio de Janeiro");
		alerta.setFpmax("500");
		alerta.setFrom("2030-03-05");
		alerta.setUntil("2030-03-12");
		AtomicBoolean saved = new AtomicBoolean();
		// The callback gets the server's answer. A null answer leaves saved false and never
		// satisfies the wait below.
		new AlertasFacade().criarAlertas("ref-edit", "bia@example.com", alerta, resposta -> saved.set(resposta != null));
		TestSupport.waitUntil("the alert is saved", saved::get);

		// The controller is kept so the tab can be paused and resumed around the save below.
		ActivityController<MainActivity> tab = alertsTab();
		MainActivity main = tab.get();
		ListView list = list(main, 1);
		// The row's excluirBtn opens a popup menu holding both edit and delete. Its click listener
		// is called directly with the chosen item.
		row(list, 0).findViewById(R.id.excluirBtn).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_edit));

		// Editing starts the same form, now titled for editing and filled from the alert.
		CriarAlertaActivity form = Robolectric.buildActivity(CriarAlertaActivity.class, started(main, CriarAlertaActivity.class)).setup().get();
		assertEquals(form.getString(R.string.EditAlertKey), form.getSupportActionBar().getTitle().toString());
		assertEquals("GRU", text(form, R.id.local_de_abreviacao));
		assertEquals("Rio de Janeiro", text(form, R.id.local_para_estado));
		LinearLayout leave = (LinearLayout) form.findViewById(R.id.entreDataContainer);
		assertEquals(View.VISIBLE, leave.getVisibility());
		// From 2030-03-05 and 2030-03-12 the form shows days 05 and 12.
		assertEquals("05", text(leave, R.id.local_data_ida));
		assertEquals("12", text(form.findViewById(R.id.eData), R.id.local_data_ida));
		// The plain 500 is shown as 500,00.
		assertEquals("500,00", text(form, R.id.maxPriceEditText));
		((EditText) form.findViewById(R.id.maxPriceEditText)).setText("350,00");
		// The tab is paused while the form is in front and resumed after the form closes, as when
		// the form covers it.
		tab.pause();
		form.findViewById(R.id.doneCriarAlert).performClick();
		TestSupport.waitUntil("the form closes", form::isFinishing);
		assertEquals(form.getString(R.string.AlertUpdatedKey), ShadowToast.getTextOfLatestToast());

		tab.resume();
		// After resume the list must show the updated price. Each poll rebuilds row 0 to read it,
		// and 350,00 shows as 350.
		TestSupport.waitUntil("the new max price", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1
				&& text(row(list, 0), R.id.preço_reais).equals("350"));

		row(list, 0).findViewById(R.id.excluirBtn).performClick();
		menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_excluir));
		// Deleting shows one toast at once and another once the row is gone. The second replaces
		// the first as the latest toast.
		assertEquals(main.getString(R.string.AlertsDeleteKey), ShadowToast.getTextOfLatestToast());
		TestSupport.waitUntil("the row is gone", () -> main.findViewById(R.id.empty_list).getVisibility() == View.VISIBLE);
		assertEquals(main.getString(R.string.AlertsDeleteSuccessKey), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void aFlightsCreateAlertOpensTheFormFilledFromTheFlight() {
		signIn("ref-detail");
		// A search result with one GRU-GIG flight, city names, price 189.9 and yyyyMMdd dates,
		// handed to the detail screen as its result extra.
		Flights flight = new Flights();
		flight.setDepAirport("GRU");
		flight.setArrAirport("GIG");
		flight.setAirline("G3");
		Result result = new Result();
		result.addFlight(flight);
		result.setOrigin("São Paulo");
		result.setDestination("Rio de Janeiro");
		result.setPrice(189.9);
		result.setLeaveDate("20301220");
		result.setReturnDate("20301227");
		result.setWebServiceId("voabarato");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetalhePassagemActivity.class).putExtra("result", result);
		DetalhePassagemActivity detail = Robolectric.buildActivity(DetalhePassagemActivity.class, intent).setup().get();

		// The detail screen's create-alert item starts the form filled from this result.
		detail.findViewById(R.id.menu_alerta).performClick();
		CriarAlertaActivity form = Robolectric.buildActivity(CriarAlertaActivity.class, started(detail, CriarAlertaActivity.class)).setup().get();
		// Because a user is signed in, the form must not request the login.
		assertNull("signed in: no login", startedForResult(form, LoginActivity.class));
		assertEquals("GRU", text(form, R.id.local_de_abreviacao));
		assertEquals("São Paulo", text(form, R.id.local_de_estado));
		assertEquals("GIG", text(form, R.id.local_para_abreviacao));
		assertEquals("20", text(form.findViewById(R.id.entreDataContainer), R.id.local_data_ida));
		assertEquals("27", text(form.findViewById(R.id.eData), R.id.local_data_ida));
		// 189.9 is shown with two decimals and a comma: 189,90.
		assertEquals("189,90", text(form, R.id.maxPriceEditText));
		assertEquals("ana@example.com", text(form, R.id.emailAlertBtn));
		// A search's yyyyMMdd dates are kept as yyyy-MM-dd: the calendar gets the same day back.
		Calendar leave = (Calendar) pick(form, R.id.area_data_between, Calendario.class, 102, null).getSerializableExtra("date");
		assertEquals(20, leave.get(Calendar.DAY_OF_MONTH));
		// After that empty answer, the leave date box is hidden.
		assertEquals(View.GONE, form.findViewById(R.id.entreDataContainer).getVisibility());
	}
}
