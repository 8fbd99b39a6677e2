/*
 * Looks up the Parse user cached on the device and reports the outcome through the callback given
 * at construction, which must not be null.
 */
package com.zallabex.manager;

import com.parse.ParseUser;
import com.zallabex.manager.interfaces.IParseUserManager;

public class ParseUserManager implements IParseUserManager {

	public interface ParseUserManagerCallBack {
		public void ParseUserLogado(ParseUser santanderPointParseUser);

		public void ParseUserNaoLogado();
	}

	private ParseUserManagerCallBack parseUserManagerCallBack;

	public ParseUserManager(ParseUserManagerCallBack parseUserManagerCallBack) {
		this.parseUserManagerCallBack = parseUserManagerCallBack;
	}

	@Override
	public void getCurrentParseUser() {

		ParseUser santanderPointParseUser = null;
		santanderPointParseUser = ParseUser.getCurrentUser();
		// A null user means no session is stored, so the not-logged-in callback runs; otherwise
		// the user is passed on.
		if (santanderPointParseUser == null) {
			parseUserManagerCallBack.ParseUserNaoLogado();
		} else {
			parseUserManagerCallBack.ParseUserLogado(santanderPointParseUser);
		}
	}
}
