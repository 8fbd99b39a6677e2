// Stand-in for the Parse Android SDK's PushService: it keeps the push callback activity and the
// subscribed channels, and builds the intent a push would open (the callback activity with the
// push's payload under "com.parse.Data"); no push arrives from anywhere.
package com.parse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushService {

	private static Class<? extends Activity> defaultPushCallback;
	private static final Set<String> channels = new LinkedHashSet<>();

	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
		defaultPushCallback = cls;
	}

	public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
		// The activity class is ignored here; in the Parse SDK, pushes on this channel open it,
		// while here only the default callback is used.
		channels.add(channel);
	}

	public static Class<? extends Activity> getDefaultPushCallback() {
		return defaultPushCallback;
	}

	public static Set<String> getSubscriptions(Context context) {
		return new LinkedHashSet<>(channels);
	}

	/** The intent a push with this payload opens, or null when no callback activity is set. */
	public static Intent pushIntent(Context context, String data) {
		if (defaultPushCallback == null) {
			return null;
		}
		Intent intent = new Intent(context, defaultPushCallback);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("com.parse.Data", data);
		return intent;
	}
}
