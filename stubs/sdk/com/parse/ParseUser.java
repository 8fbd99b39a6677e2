// Stand-in for the Parse Android SDK's ParseUser: nothing here signs a Parse user in, so there is
// no current user.
package com.parse;

public class ParseUser {

	public static ParseUser getCurrentUser() {
		// Always null here; in the SDK this is the cached signed-in user.
		return null;
	}
}
