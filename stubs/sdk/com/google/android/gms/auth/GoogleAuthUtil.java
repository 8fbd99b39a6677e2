// Stand-in for Google Play services' GoogleAuthUtil: a token for an account, made here (no network).
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

	private GoogleAuthUtil() {
	}

	/**
	 * This stub ignores the scope and makes the token locally, without Google's servers.
	 */
	public static String getToken(Context context, String accountName, String scope)
			throws IOException, GoogleAuthException {
		if (accountName == null) {
			throw new GoogleAuthException("No account");
		}
		return "g-token-" + accountName;
	}
}
