/*
 * Robolectric tests of the settings tab of the main screen, run in Brazilian Portuguese: signing
 * in with each social network, signing out, switching the language, the push notification switch,
 * and the terms of use. setUp resets the sign-in state and marks the coach marks as seen so
 * nothing covers the screen; tearDown clears the DitoFacede user, a singleton shared by all tests.
 * abrirAjustes starts MainActivity, opens the tab and keeps the tab fragment's view. After a
 * language change the main screen restarts, so abrirAjustes is called again on the intent it
 * started, and main and ajustes then point at the new screen.
 */
package com.zallabex.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import br.com.bravivex.util.SharePreferenceTemplate;

import com.facebook.Session;
import com.google.android.gms.plus.Plus;
import com.parse.ParseInstallation;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.zallabex.LoginActivity;
import com.zallabex.MainActivity;
import com.zallabex.NossaPolitica;
import com.zallabex.R;
import com.zallabex.TestSupport;
import com.zallabex.fragment.AjustesFragment;
import com.zallabex.manager.DitoFacede;
import com.zallabex.manager.LanguagesEnum;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign-in and settings through the settings tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class AjustesTest {

	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private View ajustes;

	@Before
	public void setUp() {
		SignInTestSupport.cleanStart();
		// No coach marks over the main screen.
		new SharePreferenceTemplate(RuntimeEnvironment.getApplication()).putBoolean("coachMarkFirstTime", true).doSave();
	}

	@After
	public void tearDown() {
		DitoFacede.getInstance().setDitoUser(null);
	}

	/** Starts the main screen with this intent and opens its settings tab. */
	private void abrirAjustes(Intent intent) {
		// A null intent starts the main screen with no extras; after a restart the intent the old
		// screen started is passed in.
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		main = controller.get();
		main.findViewById(R.id.aba_ajustes).performClick();
		// The fragment's view is taken from the fragment manager; if more than one AjustesFragment
		// is found, the last one wins.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof AjustesFragment) {
				ajustes = fragment.getView();
			}
		}
	}

	private String texto(int id) {
		return ((TextView) ajustes.findViewById(id)).getText().toString();
	}

	private boolean visivel(int id) {
		return ajustes.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void assertNaoConectado() {
		// Portuguese text, because of the pt-rBR qualifier on the class.
		assertEquals("Não conectado", texto(R.id.loginSocialTextView));
		assertTrue(visivel(R.id.loginButton));
		assertFalse(visivel(R.id.socialLoggedButton));
	}

	@Test
	public void signInWithEachNetworkShowsItsUserThenSignOut() {
		abrirAjustes(null);
		assertNaoConectado();

		int[] botoes = { R.id.facebookButton, R.id.twitterButton, R.id.googlePlusButton };
		String[] redes = { "Facebook", "Twitter", "Google+" };
		// The user names each network reports, read from the same static fields the sign-in fills.
		String[] nomes = { Session.userName, "@" + TwitterAuthClient.screenName, Plus.accountName };
		Set<String> referencias = new HashSet<>();

		for (int i = 0; i < botoes.length; i++) {
			ajustes.findViewById(R.id.loginButton).performClick();
			// Pressing the button must have started LoginActivity, and that intent is what the
			// sign-in runs on.
			Intent login = SignInTestSupport.started(main, LoginActivity.class);
			String referencia = SignInTestSupport.signIn(login, botoes[i]).getDitoReferenceKey();
			// The reference key is 24 lowercase hex characters.
			assertTrue(referencia, referencia.matches("[0-9a-f]{24}"));
			referencias.add(referencia);

			// Pausing and resuming plays the return from the login screen; the checks that follow
			// read the tab after it.
			controller.pause().resume();
			assertEquals("Conectado com", texto(R.id.loginSocialTextView));
			assertTrue(visivel(R.id.socialLoggedButton));
			assertTrue(visivel(R.id.icn_social));
			assertFalse(visivel(R.id.loginButton));
			assertEquals(redes[i], texto(R.id.socialNetworkTextView));
			assertEquals(nomes[i], texto(R.id.socialNetworkUserNameTextView));

			ajustes.findViewById(R.id.socialLoggedButton).performClick();
			// Sign-out finishes later, so the test waits for the login button to come back before
			// checking the user.
			TestSupport.waitUntil("signed out", () -> visivel(R.id.loginButton));
			assertNull(DitoFacede.getInstance().getDitoUser());
			assertNaoConectado();
		}
		// A set of three shows that each network got a reference of its own.
		assertEquals("one reference per network", 3, referencias.size());
		assertFalse(Session.getActiveSession().isOpened());
		// After the last sign-out, neither the Facebook session nor the Twitter session is active.
		assertNull(TwitterAuthClient.getActiveSession());
	}

	private void escolherIdioma(int item) {
		ajustes.findViewById(R.id.languageButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is English and item 0 Portuguese, as the checks after each choice show.
		shadowOf(dialog).clickOnItem(item);
		// Choosing a language finishes the main screen, and a new one is opened in the chosen
		// language.
		assertTrue("the main screen restarts", main.isFinishing());
		abrirAjustes(SignInTestSupport.started(main, MainActivity.class));
	}

	@Test
	public void languageRestartsMainScreenInIt() {
		abrirAjustes(null);
		assertEquals("Português", texto(R.id.currentLanguageTextView));
		assertEquals("Ajustes", main.getTitle().toString());

		escolherIdioma(1);
		assertEquals("English", texto(R.id.currentLanguageTextView));
		assertEquals("Settings", main.getTitle().toString());
		assertEquals("Not signed in", texto(R.id.loginSocialTextView));
		SharePreferenceTemplate preferencias = new SharePreferenceTemplate(main);
		// The choice is saved as a language code, "en" or "pt".
		assertEquals("en", preferencias.getString(LanguagesEnum.SHARE_PREFERENCES_KEY_LANGUAGES));

		escolherIdioma(0);
		assertEquals("Português", texto(R.id.currentLanguageTextView));
		assertEquals("Ajustes", main.getTitle().toString());
		assertEquals("pt", preferencias.getString(LanguagesEnum.SHARE_PREFERENCES_KEY_LANGUAGES));
	}

	@Test
	public void notificationToggleIsSavedAndMirroredOnInstallation() {
		abrirAjustes(null);
		CheckedTextView notificacao = (CheckedTextView) ajustes.findViewById(R.id.notificationButton);
		// Push is on until turned off (ParseManager), and the switch says so.
		assertTrue(notificacao.isChecked());
		SharePreferenceTemplate preferencias = new SharePreferenceTemplate(main);

		for (boolean esperado : new boolean[] { false, true }) {
			notificacao.performClick();
			assertEquals(esperado, notificacao.isChecked());
			// The default is the opposite of the expected value, so the check fails if the value
			// was never stored.
			assertEquals(esperado, preferencias.getBoolean("PUSH_RECEIVE", !esperado));
			// The installation holds the same choice as the text "true" or "false".
			assertEquals(String.valueOf(esperado), ParseInstallation.getCurrentInstallation().getString("enabled"));
		}
	}

	@Test
	public void termsOfUseOpen() {
		abrirAjustes(null);
		ajustes.findViewById(R.id.termsOfUseButton).performClick();
		// The button must have started NossaPolitica; its intent is used to build that screen.
		Intent intent = SignInTestSupport.started(main, NossaPolitica.class);
		NossaPolitica politica = Robolectric.buildActivity(NossaPolitica.class, intent).setup().get();
		assertEquals("Termos de uso", politica.getTitle().toString());
		String texto = ((TextView) politica.findViewById(R.id.termsOfUseTextView)).getText().toString();
		assertTrue(texto, texto.startsWith("Texto provisório dos termos de uso"));
	}
}
