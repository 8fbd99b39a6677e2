/*
 * Tests the rules under the social sign-in: how DitoParse stores the login server's reference on
 * the current user, how LanguagesEnum maps a short language code to a string resource, what
 * sign-out clears, and how refused Twitter and Google logins end. Each test starts from
 * SignInTestSupport.cleanStart. Both the DitoFacede user and the static Twitter and Google test
 * users outlive a single test, so tearDown clears the user and puts back the test users that some
 * tests change. Sign-ins go through LoginActivity with the shared login intent.
 */
package com.zallabex.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.facebook.Session;
import com.google.android.gms.plus.Plus;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.zallabex.LoginActivity;
import com.zallabex.R;
import com.zallabex.TestSupport;
import com.zallabex.manager.DitoFacede;
import com.zallabex.manager.FacebookLogInSocial;
import com.zallabex.manager.LanguagesEnum;
import com.zallabex.parser.DitoParse;
import com.zallabex.pojo.DitoUser;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the sign-in rests on: the login answer, the language lookup, sign-out, failures. */
@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest {

	private final DitoFacede facede = DitoFacede.getInstance();
	private final Intent login = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);

	@Before
	public void setUp() {
		SignInTestSupport.cleanStart();
	}

	@After
	public void tearDown() {
		facede.setDitoUser(null);
		TwitterAuthClient.screenName = "voabarato";
		TwitterAuthClient.userId = 2244994945L;
		Plus.accountName = "joana.lima@gmail.example";
		Plus.personId = "117003334445556667778";
	}

	@Test
	public void loginAnswerStoresReferenceOnUser() {
		DitoUser user = new DitoUser();
		facede.setDitoUser(user);
		// The parser writes into the facade's current user, so that user is set first.
		DitoParse parse = new DitoParse(facede);

		parse.parseSocialLogin("{\"data\":{\"reference\":\"r1\",\"signed_request\":\"s1\"}}");
		assertEquals("r1", user.getDitoReferenceKey());
		// An answer without "data" (an error) or not JSON keeps the reference.
		parse.parseSocialLogin("{\"error\":\"bad token\"}");
		parse.parseSocialLogin("");
		assertEquals("r1", user.getDitoReferenceKey());
		// A "data" without a reference stores an empty one.
		parse.parseSocialLogin("{\"data\":{}}");
		assertEquals("", user.getDitoReferenceKey());
	}

	@Test
	public void languageNameFromShortCode() {
		assertEquals(R.string.EnglishKey, LanguagesEnum.getLanguageIdFromLanguageShort("en"));
		assertEquals(R.string.PortuguesKey, LanguagesEnum.getLanguageIdFromLanguageShort("pt"));
		// Another device language shows the default (Portuguese) texts, so its name is Portuguese.
		assertEquals(R.string.PortuguesKey, LanguagesEnum.getLanguageIdFromLanguageShort("es"));
	}

	@Test
	public void sameUserGetsSameReferenceAndSignOutForgetsUser() {
		String primeira = SignInTestSupport.signIn(login, R.id.twitterButton).getDitoReferenceKey();
		// Sign-out goes through the facade with an activity that is only built, not set up.
		facede.tryLogoutSocialNetworks(Robolectric.buildActivity(LoginActivity.class).get());
		assertNull(facede.getDitoUser());
		assertNull(TwitterAuthClient.getActiveSession());

		// Signing in again as the same Twitter user yields the same reference, so the key follows
		// the account; a Facebook user, or a Twitter id one higher, yields a different one.
		assertEquals(primeira, SignInTestSupport.signIn(login, R.id.twitterButton).getDitoReferenceKey());
		assertNotEquals(primeira, SignInTestSupport.signIn(login, R.id.facebookButton).getDitoReferenceKey());
		TwitterAuthClient.userId++;
		assertNotEquals(primeira, SignInTestSupport.signIn(login, R.id.twitterButton).getDitoReferenceKey());
	}

	@Test
	public void refusedLoginShowsErrorAndStays() {
		TwitterAuthClient.screenName = null;
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		activity.findViewById(R.id.twitterButton).performClick();
		// The error toast comes after the click returns, so the test waits for it; Twitter shows
		// the same credentials message as Facebook.
		TestSupport.waitUntil("the error", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.ErrorFacebookCredentialsKey), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertNull(facede.getDitoUser());
	}

	@Test
	public void googleWithoutTokenOrProfileShowsErrorAndStays() {
		// First an account that gets no token, then one without a profile.
		String[][] contas = { { null, Plus.personId }, { Plus.accountName, null } };
		for (int caso = 0; caso < contas.length; caso++) {
			// A null account name makes GoogleAuthUtil.getToken throw; a null person id makes
			// Plus.PeopleApi.getCurrentPerson return null.
			Plus.accountName = contas[caso][0];
			Plus.personId = contas[caso][1];
			LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
			activity.findViewById(R.id.googlePlusButton).performClick();
			// ShadowToast keeps every toast of the test, so the second case waits for a count of
			// two, not for any toast.
			int vistos = caso + 1;
			TestSupport.waitUntil("the error", () -> ShadowToast.shownToastCount() == vistos);
			assertEquals(activity.getString(R.string.ErrorFacebookCredentialsKey), ShadowToast.getTextOfLatestToast());
			assertFalse(activity.isFinishing());
			assertNull(facede.getDitoUser());
		}
	}

	@Test
	public void facebookCurrentUserSignsInOnceAndNotAfterSignOut() {
		// The callback records whatever each login reports, so the list size counts the logins.
		FacebookLogInSocial facebook = new FacebookLogInSocial(Robolectric.buildActivity(LoginActivity.class).get());
		List<Exception> logins = new ArrayList<>();
		facebook.setLoginCallBack(logins::add);
		facebook.tryToLogIn();
		TestSupport.waitUntil("signed in", () -> logins.size() == 1);
		// Asking for the current user twice must not start another login; the check after the loop
		// expects a single callback.
		for (int i = 0; i < 2; i++) {
			assertEquals(Session.userName, facebook.getCurrentUser().getUserName());
			TestSupport.waitUntil("the reference", () -> facede.getDitoUser().getDitoReferenceKey() != null);
		}
		assertEquals(1, logins.size());
		facebook.logOut();
		assertNull(facebook.getCurrentUser());
	}
}
