// Stand-in for Google Play services' Plus: the connected client's person and account are the user
// in the settings below. No network.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

	/** The stand-in's signed-in user; a test may change them. */
	public static String personId = "117003334445556667778";
	public static String displayName = "Joana Lima";
	public static String accountName = "joana.lima@gmail.example";

	public static final String API = "plus";
	public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();

	private Plus() {
	}

	public static class People {
		/** Null when the client is not connected, or when personId is null (no profile). */
		public Person getCurrentPerson(GoogleApiClient client) {
			return client.isConnected() && personId != null ? new Person(personId, displayName) : null;
		}
	}

	public static class Account {
		public String getAccountName(GoogleApiClient client) {
			return client.isConnected() ? accountName : null;
		}

		/** Nothing to clear: the stand-in has one account. */
		public void clearDefaultAccount(GoogleApiClient client) {
		}

		/**
		 * This stub only disconnects; the real call also revokes the app's access for the account.
		 */
		public void revokeAccessAndDisconnect(GoogleApiClient client) {
			client.disconnect();
		}
	}
}
