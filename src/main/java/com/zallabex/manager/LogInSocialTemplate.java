/*
 * Base for the per-network logins. A subclass runs its network's flow, hands the resulting user to
 * DitoFacede through setDitoUser and passes the network id and token to loginDito. It then reports
 * the end through onLoginFinished. The login server's answer is parsed into DitoFacede on the main
 * thread. Posts go through postMessage, which keeps the callback that onPostMessageFinished later
 * answers.
 */
package com.zallabex.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import br.com.bravivex.util.HttpConnection;

import com.zallabex.delegate.Zallabex;
import com.zallabex.parser.DitoParse;
import com.zallabex.pojo.DitoUser;

import java.io.IOException;

import org.apache.http.auth.AuthenticationException;
import org.apache.http.entity.StringEntity;

/**
 * What every social network login shares: the user handed to DitoFacede, the login server call
 * and the callbacks to whoever started a login or a post.
 */
public abstract class LogInSocialTemplate {

	/**
	 * Answers one post: success, or failure with the exception's message.
	 */
	public interface PostMessageCallBack {
		public void postMessageSucceed();

		public void postMessageFailed(String e);
	}

	/**
	 * Told when a login ends: a null exception means the user is signed in.
	 */
	public interface LoginCallBack {
		public void onLoginFinished(Exception e);
	}

	/**
	 * Each callback is held until it is replaced; while one is null, its finish call does nothing.
	 */
	private Activity activity;
	private LoginCallBack loginCallBack;
	private PostMessageCallBack postMessageCallBack;

	public LogInSocialTemplate(Activity activity) {
		this.activity = activity;
	}

	public abstract void tryToLogIn();

	public abstract String getLoginErroMessage();

	public abstract DitoUser getCurrentUser();

	public abstract void onResult(int requestCode, int resultCode, Intent data);

	public abstract void logOut();

	/**
	 * Networks that cannot post leave both post methods as they are here: nothing happens.
	 */
	public void post(String message, PostMessageCallBack postMessageCallBack) {

	}

	public void post(Bundle message, PostMessageCallBack postMessageCallBack) {

	}

	/**
	 * The callback is kept, so onPostMessageFinished can answer it when the post ends.
	 */
	public void postMessage(Bundle message, PostMessageCallBack postMessageCallBack) {
		this.postMessageCallBack = postMessageCallBack;
		post(message, postMessageCallBack);
	}

	public void setLoginCallBack(LoginCallBack loginCallBack) {
		this.loginCallBack = loginCallBack;
	}

	public void setDitoUser(DitoUser ditoUser) {
		DitoFacede.getInstance().setDitoUser(ditoUser);
	}

	/**
	 * Encodes the token so characters such as & or = cannot split the form body that loginDito
	 * builds.
	 */
	public String formatQuery(String token) {
		return "access_token=" + Uri.encode(token);
	}

	/**
	 * Posts the network, the user's id and the query to the login server off the main thread.
	 * The answer is parsed on the main thread, so a user set right after this call is already
	 * there to take the reference.
	 */
	public void loginDito(final String network, final String id, final String query) {

		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				try {
					HttpConnection httpConnection = new HttpConnection(Zallabex.URL_LOGIN_SOCIAL);
					httpConnection.addHeader("Content-Type", "application/x-www-form-urlencoded");
					// Example: network twitter, id 42 and query access_token=abc give
					// network=twitter&id=42&access_token=abc. Network and id are encoded here, so
					// the query must arrive already encoded.
					httpConnection.setHttpEntity(new StringEntity("network=" + Uri.encode(network)
							+ "&id=" + Uri.encode(id) + "&" + query, "UTF-8"));

					return httpConnection.doPost();

				} catch (AuthenticationException e) {
					Log.v("info", "ERRO AuthenticationException loginDito " + e.getMessage());
				} catch (IOException e) {
					Log.v("info", "ERRO IOException loginDito " + e.getMessage());
				}
				// Either failure is only logged and becomes an empty body, which onPostExecute
				// does not parse.
				return "";
			}

			@Override
			protected void onPostExecute(String body) {
				super.onPostExecute(body);
				// A null or empty body leaves DitoFacede unchanged, and no callback hears about
				// it.
				if (body != null && body.length() > 0) {
					new DitoParse(DitoFacede.getInstance()).parseSocialLogin(body);
				}
			}

		}.execute();
	}

	public void onLoginFinished(Exception e) {
		if (loginCallBack != null) {
			loginCallBack.onLoginFinished(e);
		}
	}

	public void onPostMessageFinished(Exception e) {
		if (postMessageCallBack != null) {
			// A null exception means the post worked; otherwise only its message reaches the
			// callback.
			if (e == null) {
				postMessageCallBack.postMessageSucceed();
			} else {
				postMessageCallBack.postMessageFailed(e.getMessage());
			}
		}
	}
}
