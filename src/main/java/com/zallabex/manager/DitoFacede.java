/*
 * Process-wide holder, reached through getInstance, of the signed-in user and the two keys the
 * login server returns. Login code writes these values and logout clears them all together.
 */
package com.zallabex.manager;

import android.app.Activity;

import com.zallabex.pojo.DitoUser;

/**
 * Keeps the signed-in user and what the login server answered for them.
 */
public class DitoFacede {

	/**
	 * Created lazily inside the synchronized getInstance, so every caller gets the same object.
	 */
	private static DitoFacede instance;

	// Set from background threads too (login answers, logout).
	private volatile DitoUser ditoUser;
	private volatile String ditoReferenceKey;
	private volatile String ditoSignedRequestKey;

	private DitoFacede() {
	}

	public static synchronized DitoFacede getInstance() {
		if (instance == null) {
			instance = new DitoFacede();
		}
		return instance;
	}

	public DitoUser getDitoUser() {
		return ditoUser;
	}

	public void setDitoUser(DitoUser ditoUser) {
		this.ditoUser = ditoUser;
	}

	/**
	 * The reference is also stored on the current user, whose alerts are read with it.
	 */
	public void setDitoReferenceKey(String ditoReferenceKey) {
		this.ditoReferenceKey = ditoReferenceKey;
		// Read once into a local, so the null check and the call use the same user even if a
		// logout clears the field in between.
		DitoUser user = this.ditoUser;
		if (user != null) {
			user.setDitoReferenceKey(ditoReferenceKey);
		}
	}

	public void setDitoSignedRequestKey(String ditoSignedRequestKey) {
		this.ditoSignedRequestKey = ditoSignedRequestKey;
	}

	/**
	 * Signs out of the network the user signed in with and forgets the user. Runs off the main
	 * thread.
	 */
	public void tryLogoutSocialNetworks(Activity activity) {
		DitoUser user = this.ditoUser;

		if (user != null && user.getLoginSocial() != null) {
			LogInSocialTemplate logInSocial = null;

			// The implementation for the network the user signed in with performs that network's
			// own logout.
			switch (user.getLoginSocial()) {
				case FACEBOOK:
					logInSocial = new FacebookLogInSocial(activity);
					break;
				case TWITTER:
					logInSocial = new TwitterLogInSocial(activity);
					break;
				case GOOGLE:
					logInSocial = new GooglePlusLogInSocial(activity);
					break;
			}
			logInSocial.logOut();
		}

		// Cleared whether or not a user or network was set, so the holder is always empty after
		// this call.
		this.ditoUser = null;
		this.ditoReferenceKey = null;
		this.ditoSignedRequestKey = null;
	}
}
