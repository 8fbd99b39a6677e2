/*
 * Wraps Parse setup and push registration in static calls; onCreate must run before the other
 * methods, since they use the Parse SDK. configPushCallBack reads a stored flag and, based on it,
 * either registers push for the given class or clears the default callback, keeping the preference
 * helper in a static field.
 */
package com.zallabex.manager;

import android.content.Context;

import br.com.bravivex.util.SharePreferenceTemplate;

import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.PushService;
import com.zallabex.delegate.Zallabex;

public class ParseManager {

	public static final String PUSH_RECEIVE = "PUSH_RECEIVE";
	private static SharePreferenceTemplate sharePreferenceTemplate;

	public static void onCreate(Context context) {
		Parse.initialize(context,
				"YOUR_PARSE_APPLICATION_ID",
				"YOUR_PARSE_CLIENT_KEY");
		
	}

	public static void PushConfig(Context context, Class classe) {

		PushService.setDefaultPushCallback(context, classe);
		ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
		parseInstallation.saveInBackground();

		Parse.setLogLevel(2);
		// With an installation id of "abc", this second subscription is to channel "CQ_abc", so
		// each device gets its own channel besides the shared one.
		PushService.subscribe(context, "CQ", classe);
		PushService.subscribe(context, "CQ_" + parseInstallation.getInstallationId(), classe);
		parseInstallation.saveInBackground();
	}
	
	
	public static void removePushCallBack(Context context) {

        PushService.setDefaultPushCallback(Zallabex.context, null);
        ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
        parseInstallation.saveInBackground();
	}
	
	public static void configPushCallBack (Context context, Class classe){
		 sharePreferenceTemplate = new SharePreferenceTemplate(context);
		 
		 
		 // True is passed as the fallback, so push stays enabled until a false value is stored
		 // under PUSH_RECEIVE.
		 if(sharePreferenceTemplate.getBoolean(PUSH_RECEIVE, true)) {
			 PushConfig(context, classe);
		 }else {
			 removePushCallBack(context);
		 }
	}
	
	
}
