/*
 * Checks how AlertaParse builds queries and reads answers, using JSON strings, and renders
 * AlertasAdapter rows into a FrameLayout to read their text views. Queries are compared as whole
 * JSON strings, so the order of fields and which empty fields are left out both matter.
 */
package com.zallabex.alertas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zallabex.R;
import com.zallabex.adapter.AlertasAdapter;
import com.zallabex.parser.AlertaParse;
import com.zallabex.pojo.Alerta;
import com.zallabex.pojo.AlertaOferta;
import com.zallabex.pojo.AlertaResposta;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the alerts rest on: the API's queries and answers, and how a row shows an alert. */
@RunWith(RobolectricTestRunner.class)
public class AlertasRegrasTest {

	@Test
	public void eachMethodBuildsItsQuery() throws Exception {
		// The list query carries only the user: the reference plus a fixed pt-BR language and BRL
		// currency.
		JSONObject list = new JSONObject(AlertaParse.createQueryList("ref"));
		assertEquals("list", list.getString("method"));
		JSONObject user = list.getJSONObject("data").getJSONObject("user");
		assertEquals("ref", user.getString("reference"));
		assertEquals("pt-BR", user.getString("language"));
		assertEquals("BRL", user.getString("currency"));
		assertFalse("a list sends no alert", list.getJSONObject("data").has("alert"));

		// The values here are reference, email, ao, ad, co, cd, fpmax, from and until. cd is empty
		// and until is null.
		JSONObject create = new JSONObject(AlertaParse.createQueryCreate("ref", "a@b.c", "SAO", "RIO", "São Paulo", "", "1500,50", "2030-03-05", null));
		assertEquals("create", create.getString("method"));
		JSONObject alert = create.getJSONObject("data").getJSONObject("alert");
		// The empty cd and the null until are left out, and the decimal comma of 1500,50 becomes
		// the point of 1500.50.
		assertEquals("{\"email\":\"a@b.c\",\"ao\":\"SAO\",\"ad\":\"RIO\",\"co\":\"São Paulo\",\"fpmax\":\"1500.50\",\"from\":\"2030-03-05\"}",
				alert.toString());

		// Update takes the reference, the email and the id, then the alert fields.
		JSONObject update = new JSONObject(AlertaParse.createQueryUpdate("ref", null, "7", "GRU", "GIG", "", "", "", "", "2030-03-12"));
		assertEquals("update", update.getString("method"));
		// A null email is sent as an empty one, while the empty fields are dropped, which leaves
		// only ao, ad and until.
		assertEquals("{\"email\":\"\",\"id\":\"7\",\"ao\":\"GRU\",\"ad\":\"GIG\",\"until\":\"2030-03-12\"}",
				update.getJSONObject("data").getJSONObject("alert").toString());

		JSONObject delete = new JSONObject(AlertaParse.createQueryDelete("ref", "7"));
		assertEquals("delete", delete.getString("method"));
		// Delete sends only an empty email and the id.
		assertEquals("{\"email\":\"\",\"id\":\"7\"}", delete.getJSONObject("data").getJSONObject("alert").toString());
	}

	@Test
	public void anAnswerIsReadIntoAlertsAndTheirOffers() {
		// The first alert carries an offer object, and the second carries only an id and ao.
		AlertaResposta resposta = AlertaParse.parse("{\"status\":\"success\",\"message\":\"ok\",\"data\":{\"user\":{\"sent\":\"3\"},"
				+ "\"alerts\":[{\"id\":\"1\",\"ao\":\"GRU\",\"ad\":\"GIG\",\"fpmax\":\"400.00\",\"from\":\"2030-03-05\",\"offer_id\":\"o2\","
				+ "\"offer\":{\"id\":\"o2\",\"fp\":\"308.00\",\"dl\":\"2030-03-05\",\"dr\":\"2030-03-12\",\"url\":\"http://x/o2\"}},"
				+ "{\"id\":\"2\",\"ao\":\"GRU\"}]}}");
		assertEquals("success", resposta.getStatus());
		assertEquals("ok", resposta.getMessage());
		assertEquals("3", resposta.getSent());
		assertEquals(2, resposta.getAlertas().size());
		Alerta first = resposta.getAlertas().get(0);
		assertEquals("1", first.getId());
		assertEquals("400.00", first.getFpmax());
		assertEquals("o2", first.getOffer_id());
		// The nested offer becomes the alert's AlertaOferta.
		assertEquals("308.00", first.getAlertaOferta().getFp());
		assertEquals("2030-03-12", first.getAlertaOferta().getDr());
		Alerta second = resposta.getAlertas().get(1);
		assertEquals("missing fields are empty", "", second.getAd());
		assertNull("no offer", second.getAlertaOferta());

		// An empty string gives an answer with an empty list rather than an exception.
		assertTrue("an empty answer has no alerts", AlertaParse.parse("").getAlertas().isEmpty());
		// The second array entry, 5, is not an object, so reading stops there.
		AlertaResposta broken = AlertaParse.parse("{\"status\":\"error\",\"data\":{\"alerts\":[{\"id\":\"9\"},5]}}");
		assertEquals("error", broken.getStatus());
		// The status and the alert read before the bad entry are kept, so parsing does not roll
		// back.
		assertEquals("what was read before the fault stays", 1, broken.getAlertas().size());
	}

	@Test
	public void aRowShowsTheOfferOnlyWhenItsIdMatchesWithPricesSplitAndDaysAgo() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// created is set 36 hours back, in the format the offer's created field uses.
		String created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 36 * 3600 * 1000L));
		// This is the matching alert: its fpmax is in Brazilian format and its offer id equals
		// offer_id.
		Alerta matching = alerta("1.234,56", "o1", oferta("o1", "99.9", created));
		// This alert has the same offer_id, o1, but its offer is o2, so its row must hide the
		// offer.
		Alerta other = alerta("150", "o1", oferta("o2", "99.9", created));
		AlertasAdapter adapter = new AlertasAdapter(activity, null);
		adapter.setAlertas(Arrays.asList(matching, other));
		FrameLayout parent = new FrameLayout(activity);

		View row = adapter.getView(0, null, parent);
		// 1.234,56 splits at the comma: reais keep the thousands point and centavos start with the
		// comma.
		assertEquals("1.234", text(row, R.id.preço_reais));
		assertEquals(",56", text(row, R.id.preço_centavos));
		assertEquals(View.VISIBLE, row.findViewById(R.id.ofertaContainer).getVisibility());
		// 99.9 becomes 99 and ,90, since the point is read as the decimal mark and the cents are
		// padded to two digits.
		assertEquals("99", text(row, R.id.ofertaPrecoReais));
		assertEquals(",90", text(row, R.id.ofertaPrecoCentavos));
		// The leave date's day of the month shows as 5, with no leading zero.
		assertEquals("5", text(row, R.id.ofertaDataLeaveDia));
		// A day and a half ago: 2 days (with today first the count would be 0 and fall back to hours).
		assertEquals("2", text(row, R.id.diasOfferEncontrado));
		// A count in days uses the day label rather than the hours one.
		assertEquals(activity.getString(R.string.AlertDayKey), text(row, R.id.dias_horas_text));

		View otherRow = adapter.getView(1, null, parent);
		assertEquals("150", text(otherRow, R.id.preço_reais));
		// 150 has no comma, so the cents show as ,00.
		assertEquals(",00", text(otherRow, R.id.preço_centavos));
		assertEquals("another offer's id", View.GONE, otherRow.findViewById(R.id.ofertaContainer).getVisibility());
	}

	private static Alerta alerta(String fpmax, String offerId, AlertaOferta oferta) {
		Alerta alerta = new Alerta();
		alerta.setAo("gru");
		alerta.setAd("gig");
		alerta.setFpmax(fpmax);
		alerta.setOffer_id(offerId);
		alerta.setAlertaOferta(oferta);
		return alerta;
	}

	/**
	 * Every offer has the same leave and return dates, and only the id, price and creation time
	 * vary.
	 */
	private static AlertaOferta oferta(String id, String fp, String created) {
		AlertaOferta oferta = new AlertaOferta();
		oferta.setId(id);
		oferta.setFp(fp);
		oferta.setCreated(created);
		oferta.setDl("2030-03-05");
		oferta.setDr("2030-03-12");
		return oferta;
	}

	/**
	 * Reads one text view of a row by id, and an id the row lacks throws a NullPointerException.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
