/*
 * Logs a user in through Google Play services. tryToLogIn connects a GoogleApiClient built with
 * the Plus API, and onConnected either logs out or starts a background task. That task reads the
 * Plus profile and account email and requests an OAuth token, and its result goes to loginDito and
 * onLoginFinished on the main thread. A connection failure with a resolution launches the
 * resolution activity, whose result must come back through onResult with REQUEST_CODE_RESOLVE_ERR
 * to reconnect. The logout flag carries a pending logout across the asynchronous connect.
 */
package com.zallabex.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.zallabex.R;
import com.zallabex.pojo.DitoUser;

import java.io.IOException;

public class GooglePlusLogInSocial extends LogInSocialTemplate implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Request code for the resolution activity; onResult reconnects only for this code together
	 * with RESULT_OK.
	 */
	public static final int REQUEST_CODE_RESOLVE_ERR = 0;
	private Activity activity;
	private ConnectionResult mConnectionResult;
	private GoogleApiClient mGoogleApiClient;
	private AsyncTask<Void, Void, String> userInfoAsyncTask;
	/**
	 * Set when logOut has to connect first; onConnected then logs out instead of loading the
	 * profile.
	 */
	private boolean logout = false;
	private DitoUser ditoUser;

	private static final String SCOPES = "oauth2:https://www.googleapis.com/auth/plus.me "
			+ "https://www.googleapis.com/auth/userinfo.profile";
	private static final String G_PLUS_SCOPE = "oauth2:https://www.googleapis.com/auth/plus.me";
	private static final String USERINFO_SCOPE = "https://www.googleapis.com/auth/userinfo.profile";

	/**
	 * Instancia o google plus.
	 * 
	 * @param activity
	 */
	public GooglePlusLogInSocial(Activity activity) {
		super(activity);
		this.activity = activity;
		mGoogleApiClient = new GoogleApiClient.Builder(activity)
				.addApi(Plus.API)
				// usamos o plus.SCOPE porque são utilizadas para o login no
				// google plus por meio da api.
				.addScope(Plus.SCOPE_PLUS_LOGIN).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();
	}

	@Override
	public void tryToLogIn() {

		logout = false;
		this.mGoogleApiClient.connect();
	}

	@Override
	public String getLoginErroMessage() {

		return this.activity.getString(R.string.ErrorFacebookCredentialsKey);
	}

	public void post(String message) {

	}

	@Override
	public DitoUser getCurrentUser() {
		// Starts a connection attempt and returns at once with the user stored by an earlier
		// attempt, which is null until one has completed.
		tryToLogIn();
		return this.ditoUser;
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == GooglePlusLogInSocial.REQUEST_CODE_RESOLVE_ERR
				&& resultCode == Activity.RESULT_OK) {
			mConnectionResult = null;
			mGoogleApiClient.connect();
		}

	}

	@Override
	public void logOut() {
		// Account calls need a connected client, so when disconnected the logout is deferred to
		// onConnected through the flag.
		if (!mGoogleApiClient.isConnected()) {
			this.mGoogleApiClient.connect();
			logout = true;
		} else {
			logOutUser();
		}
	}

	private DitoUser extractUserInfo() throws GoogleAuthException {

		this.ditoUser = new DitoUser();

		Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
		// An account without a profile has no person, and the login fails.
		if (currentPerson == null)
			throw new GoogleAuthException("No profile");
		String personName = currentPerson.getDisplayName();
		// The account name serves as the email for the token request.
		String email = Plus.AccountApi.getAccountName(mGoogleApiClient);

		this.ditoUser.setUserName(personName);
		this.ditoUser.setUserEmail(email);
		this.ditoUser.setId(currentPerson.getId());

		this.ditoUser.setLoginSocial(DitoUser.LOGIN_SOCIAL.GOOGLE);

		return ditoUser;
	}

	private void configDitoUser() {

		// A task still running is cancelled, so its onPostExecute never runs and only the latest
		// attempt reports a result.
		if (this.userInfoAsyncTask != null) {
			if (!this.userInfoAsyncTask.isCancelled()) {
				this.userInfoAsyncTask.cancel(true);
			}
		}

		this.userInfoAsyncTask = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				try {

					// extractUserInfo must fill ditoUser before getToken reads its email; getToken
					// blocks, which is why this runs off the main thread.
					extractUserInfo();
					String token = GoogleAuthUtil.getToken(
							activity,
							ditoUser.getUserEmail(),
							"oauth2:https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/plus.me");

					return token;

				} catch (IOException e) {
					Log.v("info", "IOException " + e.getMessage());
				} catch (GoogleAuthException e) {
					Log.v("info", "GoogleAuthException " + e.getMessage());
				}
				// An empty string marks failure, which onPostExecute reports to the login callback.
				return "";
			}

			@Override
			protected void onPostExecute(String access) {
				super.onPostExecute(access);
				// A non-empty token gives loginDito the network name, the Plus person id and the
				// formatted token query before success is reported.
				if (access.length() > 0) {

					loginDito("plus", ditoUser.getId(), formatQuery(access));

					setDitoUser(ditoUser);
					onLoginFinished(null);
				} else {
					onLoginFinished(new Exception(getLoginErroMessage()));
				}
				// Disconnected after each attempt, so the next tryToLogIn connects again.
				mGoogleApiClient.disconnect();

			}

		};

		this.userInfoAsyncTask.execute();

	}

	private void logOutUser() {

		// The account calls run only on a connected client, but the stored user is cleared either
		// way.
		if (this.mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient);
			this.mGoogleApiClient.disconnect();
		}
		setDitoUser(null);
		this.ditoUser = null;
	}

	@Override
	public void onConnected(Bundle arg0) {

		if (logout) {
			logOutUser();
		} else {
			configDitoUser();
		}

	}

	@Override
	public void onConnectionSuspended(int arg0) {

	}

	private void resolveSignInError() {
		// A result without resolution is left here; onConnectionFailed reports it as a failed login.
		if (mConnectionResult.hasResolution()) {
			try {
				mConnectionResult.startResolutionForResult(activity,
						REQUEST_CODE_RESOLVE_ERR);
			} catch (IntentSender.SendIntentException e) {
				// If the resolution intent can no longer be sent, a plain reconnect is tried, and
				// any new failure comes back to onConnectionFailed.
				mGoogleApiClient.connect();
			}
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

		// Kept so resolveSignInError can start this result's resolution.
		mConnectionResult = result;

		// Se o resultado do erro possuir uma resolucao, tentamos resolve-lo
		if (result.hasResolution()) {
			resolveSignInError();
		} else {
			onLoginFinished(new Exception(getLoginErroMessage()));
		}

	}

}
