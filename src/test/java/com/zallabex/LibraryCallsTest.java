/*
 * Exercises helpers the app uses, one per test, on Robolectric's framework. They cover the
 * clipboard copy, the city table DAO over an in-memory database built from the shipped schema
 * asset, the loading dialog, the signed-in user check and the web view screen.
 */
package com.zallabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;

import br.com.bravivex.util.ClipBoard;

import com.parse.ParseUser;
import com.zallabex.dao.CidadeAeroportoDAO;
import com.zallabex.dao.CidadeAeroportoModel;
import com.zallabex.dialog.DialogLoad;
import com.zallabex.manager.ParseUserManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Library calls that the app's classes offer. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

	@Test
	public void clipBoardCopyLeavesTheTextOnTheClipboard() {
		Context context = RuntimeEnvironment.getApplication();
		ClipBoard.copy(context, "GRU - GIG R$ 199");
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is read back from the first item of the primary clip.
		assertEquals("GRU - GIG R$ 199", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void cidadeAeroportoDaoInsertsAndSelectsThroughTheShippedSchema() throws IOException {
		// A null path creates an in-memory database, so each run starts empty.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		try (InputStream schema = RuntimeEnvironment.getApplication().getAssets().open("cidadesaeroporto.sql")) {
			// The table comes from the same asset the app ships, so a change to the schema shows
			// up here.
			db.execSQL(IOUtils.toString(schema, StandardCharsets.UTF_8));
		}
		CidadeAeroportoDAO dao = new CidadeAeroportoDAO(db);
		CidadeAeroportoModel model = new CidadeAeroportoModel();
		model.setComAcento("São Paulo");
		model.setSemAcento("Sao Paulo");

		// insert returns the new row id, which selectById reads back. Both the accented and the
		// plain name must survive the round trip.
		Long id = dao.insert(model);
		CidadeAeroportoModel lido = dao.selectById(id);
		assertEquals("São Paulo", lido.getComAcento());
		assertEquals("Sao Paulo", lido.getSemAcento());
		dao.close();
	}

	@Test
	public void dialogLoadShowsAndDismisses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DialogLoad dialogLoad = new DialogLoad(activity);
		dialogLoad.dialog(activity);
		// The dialog that dialog() showed is found as the latest dialog Robolectric saw.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// dismissDialog must hide that same dialog instance.
		dialogLoad.dismissDialog();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void parseUserManagerWithoutUserSaysNotSignedIn() {
		// A one-element array lets the anonymous callback record that it was called.
		final boolean[] naoLogado = { false };
		new ParseUserManager(new ParseUserManager.ParseUserManagerCallBack() {
			@Override
			public void ParseUserLogado(ParseUser parseUser) {
			}

			@Override
			public void ParseUserNaoLogado() {
				naoLogado[0] = true;
			}
		}).getCurrentParseUser();
		assertTrue(naoLogado[0]);
	}

	@Test
	public void webViewActivityShowsTheUrlUnderTheTitle() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("url", "http://travel-site.example/oferta").putExtra("title", "ZALLABEX");
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals("ZALLABEX", activity.getSupportActionBar().getTitle());
		// The URL is taken from the web view's shadow, which records the last URL it was asked to
		// load.
		assertEquals("http://travel-site.example/oferta", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
