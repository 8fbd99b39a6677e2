/*
 * Signs in through TwitterAuthClient. A successful authorization becomes a DitoUser with the
 * screen name, the id and the Twitter login kind. That user is handed to DitoFacede and sent with
 * the session's token to the login server. Logout clears the active session and both copies of the
 * user.
 */
package com.zallabex.manager;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.zallabex.R;
import com.zallabex.pojo.DitoUser;

/**
 * Logs in through Twitter's authorization, which answers with the user's session (screen name,
 * id and token).
 */
public class TwitterLogInSocial extends LogInSocialTemplate {

	private Activity activity;
	private TwitterAuthClient twitterAuthClient;
	/**
	 * Rebuilt by extractUserInfo on every call, so it reflects the last session read.
	 */
	private DitoUser ditoUser;

	public TwitterLogInSocial(Activity activity) {
		super(activity);
		this.activity = activity;
		this.twitterAuthClient = new TwitterAuthClient();
	}

	@Override
	public void tryToLogIn() {

		twitterAuthClient.authorize(activity, new TwitterAuthClient.Callback() {

			@Override
			public void success(TwitterSession session) {

				setDitoUser(extractUserInfo(session));
				loginDito("twitter", String.valueOf(session.getUserId()),
						formatQuery(session.getAuthToken()));
				// The caller is told right away that the login finished; the login server's answer
				// arrives later and is parsed separately.
				onLoginFinished(null);
			}

			@Override
			public void failure(TwitterException e) {
				onLoginFinished(e);
			}
		});
	}

	@Override
	public String getLoginErroMessage() {

		return this.activity.getString(R.string.ErrorFacebookCredentialsKey);
	}

	@Override
	public DitoUser getCurrentUser() {

		// Without an active session nothing is rebuilt, and the last user stays, or null if none
		// was ever extracted.
		TwitterSession session = TwitterAuthClient.getActiveSession();

		if (session != null)
			extractUserInfo(session);

		return ditoUser;
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void logOut() {

		if (TwitterAuthClient.getActiveSession() != null)
			TwitterAuthClient.clearActiveSession();

		setDitoUser(null);
		this.ditoUser = null;
	}

	private DitoUser extractUserInfo(TwitterSession session) {

		this.ditoUser = new DitoUser();

		// The screen name is kept without "@"; the settings screen adds it.
		this.ditoUser.setUserName(session.getUserName());
		this.ditoUser.setId(String.valueOf(session.getUserId()));
		this.ditoUser.setLoginSocial(DitoUser.LOGIN_SOCIAL.TWITTER);

		return ditoUser;
	}
}
