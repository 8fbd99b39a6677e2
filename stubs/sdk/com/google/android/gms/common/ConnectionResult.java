// Stand-in for Google Play services' ConnectionResult. The GoogleApiClient stand-in never fails,
// so no result is ever made and none has a resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

	private ConnectionResult() {
	}

	public boolean hasResolution() {
		return false;
	}

	/**
	 * The body is empty in this stub; the real method starts the resolution activity.
	 */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
	}
}
