/*
 * Resets the state that static fields would carry from one sign-in test to the next: cleanStart
 * resets the stub server, the DitoFacede user, and the Facebook and Twitter sessions. signIn
 * drives LoginActivity by tapping a network's button. It then waits until the screen has closed
 * with RESULT_OK and the login server's reference has reached the user.
 */
package com.zallabex.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.zallabex.LoginActivity;
import com.zallabex.TestSupport;
import com.zallabex.manager.DitoFacede;
import com.zallabex.pojo.DitoUser;

import org.robolectric.Robolectric;

/** Shared steps of the sign-in tests: a clean start and a sign-in through LoginActivity. */
final class SignInTestSupport {

	private SignInTestSupport() {
	}

	/** The stub server, nobody signed in, no network session left from another test. */
	static void cleanStart() {
		TestSupport.server();
		DitoFacede.getInstance().setDitoUser(null);
		Session session = Session.getActiveSession();
		// Closing with token clearing also drops Session's cached token, so
		// openActiveSessionFromCache gives null in the next test.
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
		Session.setActiveSession(null);
		TwitterAuthClient.clearActiveSession();
	}

	/** The next activity the given one started, of that class. */
	static Intent started(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Intents started for other classes are skipped; a null ends the search and fails the
		// assertion.
		while (intent != null && !expected.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(from).getNextStartedActivity();
		}
		assertNotNull(expected.getSimpleName() + " started", intent);
		return intent;
	}

	/** Opens LoginActivity, taps a network's button and waits for the user and the server's reference. */
	static DitoUser signIn(Intent loginIntent, int networkButton) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		login.findViewById(networkButton).performClick();
		TestSupport.waitUntil("the login screen closes", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		DitoUser user = DitoFacede.getInstance().getDitoUser();
		assertNotNull(user);
		// The reference may arrive after the screen closes, hence a second wait.
		TestSupport.waitUntil("the login server's reference", () -> user.getDitoReferenceKey() != null);
		return user;
	}
}
