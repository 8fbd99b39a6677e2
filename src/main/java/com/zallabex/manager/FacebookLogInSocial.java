/*
 * Logs a user in through the Facebook SDK session, fetches their profile for the
 * LogInSocialTemplate base, and shares link bundles. Sharing uses the SDK feed dialog, or the web
 * sharer page when no session is open. The active Session is the shared state: tryToLogIn opens
 * one with publish and email permissions and with this object as its status callback. Once the
 * session is open, call requests the profile, and the asynchronous reply in getUserFromSession
 * fills ditoUser, calls loginDito and reports onLoginFinished. getCurrentUser and logOut look the
 * session up again through getSession.
 */
package com.zallabex.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.zallabex.R;
import com.zallabex.pojo.DitoUser;

import java.util.ArrayList;
import java.util.List;

public class FacebookLogInSocial extends LogInSocialTemplate implements
		Session.StatusCallback, Request.Callback {

	private Activity activity;
	private Session session;
	/**
	 * Set by extractUserInfo when a profile request completes; null before that and after logOut.
	 */
	private DitoUser ditoUser;

	public FacebookLogInSocial(Activity activity) {
		super(activity);
		this.activity = activity;

	}

	@Override
	public void tryToLogIn() {

		Session openActiveSession = Session.getActiveSession();

		// A missing or closed active session is replaced by a fresh one built on the activity.
		if (openActiveSession == null || openActiveSession.getState().isClosed()) {
			Session createSession = new Session.Builder(activity).build();
			Session.setActiveSession(createSession);
			openActiveSession = createSession;

			getUserFromSession(openActiveSession);
		}

		// An unopened session leads to a login on another freshly built session, which is made
		// active first. SSO_WITH_FALLBACK tries the installed Facebook app and falls back to a web
		// login, and the outcome arrives in call.
		if (openActiveSession.isOpened() == false) {
			Session.OpenRequest request = new Session.OpenRequest(activity);
			request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
			request.setCallback(this);

			List<String> list = new ArrayList<String>();

			list.add("publish_stream");
			list.add("email");

			request.setPermissions(list);

			Session buildSession = new Session.Builder(activity).build();
			Session.setActiveSession(buildSession);
			buildSession.openForPublish(request);
		}

		this.session = openActiveSession;
	}

	@Override
	public String getLoginErroMessage() {

		return this.activity.getString(R.string.ErrorFacebookCredentialsKey);
	}

	@Override
	public void post(String message, PostMessageCallBack postMessageCallBack) {

	}

	@Override
	public void post(Bundle message, PostMessageCallBack postMessageCallBack) {

		Session openActiveSession = Session.getActiveSession();

		// Only when no session is active is one restored from the token cache; that can still
		// yield null, which sends the post to the sharer fallback below.
		if ((openActiveSession == null
				|| openActiveSession.getState().isClosed()) && (openActiveSession == null)) {
			openActiveSession = Session.openActiveSessionFromCache(activity);
		}

		if (openActiveSession != null && openActiveSession.isOpened()) {

			WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(activity,
					openActiveSession, message))
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {

						@Override
						public void onComplete(Bundle values,
								FacebookException error) {

							if (error != null) {
								if (error instanceof FacebookOperationCanceledException) {

									// publicacao cancelada pelo usuario: nada a informar

								} else {
									Exception erro = new Exception(
											activity.getString(R.string.FacebookErrorAccountKey));

									onPostMessageFinished(erro);
									
								}
							} else {

								if (error == null) {
									final String postId = values
											.getString("post_id");

									// Only a reply carrying a post_id counts as a finished post; a
									// reply without one reports nothing.
									if (postId != null) {
										onPostMessageFinished(null);
									} 
								}
							}

						}

					}).build();

			feedDialog.show();

		} else {

			// Without an open session, the bundle's link and name are URL-encoded into the sharer
			// address (a name "a b" becomes a%20b) and a browser is opened; no post callback
			// follows on this path.
			String url = "https://www.facebook.com/sharer/sharer.php?u=%s&display=popup&p[title]=%s";

			url = String.format(url, Uri.encode(message.getString("link")),
					Uri.encode(message.getString("name")));

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);

		}

	}

	@Override
	public DitoUser getCurrentUser() {

		// Only while no user is held is the profile asked for, and that request is asynchronous,
		// so this may return null.
		final Session session = getSession();

		if (session != null)
			if (session.isOpened() && ditoUser == null)
				getUserFromSession(session);

		return ditoUser;
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void logOut() {

		final Session session = getSession();

		if (session != null && session.isOpened()) {
			session.closeAndClearTokenInformation();

			if (session != null && session.isOpened())
				session.close();

			setDitoUser(null);
			this.ditoUser = null;
		}

	}

	private Session getSession() {

		// Falls back to the token cache when no session is active, so callers must handle both
		// null and closed sessions.
		Session openActiveSession = Session.getActiveSession();

		if (openActiveSession == null)
			openActiveSession = Session.openActiveSessionFromCache(activity);

		return openActiveSession;
	}

	@Override
	public void onCompleted(Response response) {

	}

	@Override
	public void call(Session session, SessionState state,
			Exception exception) {

		// Only an opened state triggers the profile request; other states and the exception are
		// not acted on.
		if (session.isOpened() == true) {

			getUserFromSession(session);
		}

	}

	private void getUserFromSession(final Session session) {

		Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {

			@Override
			public void onCompleted(GraphUser user, Response response) {

				if (user != null) {

					String query = formatQuery(session.getAccessToken());

					setDitoUser(extractUserInfo(user));
					// The user is stored before loginDito receives the network name, the Facebook
					// user id and the token query, and only then is success reported; a null user
					// reports nothing.
					loginDito("facebook", user.getId(), query);
					onLoginFinished(null);

				}

			}
		});

		request.executeAsync();
	}

	private DitoUser extractUserInfo(GraphUser user) {

		this.ditoUser = new DitoUser();

		// The display name wins; the username is used only when the name is absent.
		if (user.getName() != null)
			this.ditoUser.setUserName(user.getName());
		else if (user.getUsername() != null)
			this.ditoUser.setUserName(user.getUsername());

		// GraphUser has no email getter, so the raw map is read; the entry is absent unless the
		// email permission was granted.
		if (user.asMap().get("email") != null)
			this.ditoUser.setUserEmail(String.valueOf(user.asMap().get("email")));

		this.ditoUser.setLoginSocial(DitoUser.LOGIN_SOCIAL.FACEBOOK);

		return ditoUser;
	}

}
