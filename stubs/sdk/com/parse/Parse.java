// Stand-in for the Parse Android SDK's Parse class: it keeps the keys and the log level it is given;
// nothing is sent anywhere.
package com.parse;

import android.content.Context;

public class Parse {

	private static String applicationId;
	private static int logLevel;

	/**
	 * This stub drops the client key and contacts nothing.
	 */
	public static void initialize(Context context, String applicationId, String clientKey) {
		Parse.applicationId = applicationId;
	}

	public static void setLogLevel(int logLevel) {
		Parse.logLevel = logLevel;
	}

	public static String getApplicationId() {
		return applicationId;
	}

	public static int getLogLevel() {
		return logLevel;
	}
}
