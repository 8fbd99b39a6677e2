/*
 * Application subclass whose onCreate fills process-wide static state when the app process starts.
 * That state is the application context, push setup through ParseManager with Splash passed as the
 * callback class, an empty DisplayMetrics, and seven Dosis typefaces loaded from assets. Other
 * code reads these statics directly, so they stay null until onCreate has run. The class also
 * holds endpoint strings, a shared city list and the VoppterSingleton instance, which is fetched
 * when the class loads.
 */
package com.zallabex.delegate;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.zallabex.Splash;
import com.zallabex.configuracoes.VoppterSingleton;
import com.zallabex.manager.ParseManager;
import com.zallabex.pojo.MPrecos;

import java.util.ArrayList;
import java.util.List;

public class Zallabex extends Application {

	public interface ZallabexDelegateCallBack {
		void OnDelegateCompleteLoaded(boolean isFirstLoad);
	}

	// ################# UTIL ####################

	public static Context context;
	public static SQLiteDatabase sqLiteDatabase;

	/**
	 * Nothing in this class sets allLoaded, so it starts false.
	 */
	public static boolean allLoaded;

	public static boolean isAllLoaded() {
		return allLoaded;
	}

	public static DisplayMetrics displayMetrics;

	public static Typeface typefaceDosisBold;

	public static Typeface typefaceDosisExtraBold;

	public static Typeface typefaceDosisExtraLight;

	public static Typeface typefaceDosisLight;

	public static Typeface typefaceDosisMedium;

	public static Typeface typefaceDosisRegular;

	public static Typeface typefaceDosisSemiBold;

	// #################################################

	// ############ DINAMIC CONFIG ###########

	public static String URL_BASE = "http://tracker.flights.example/featured.rss";

	public static String URL_MELHOR_PRECO = "http://tracker.flights.example/featured.rss";

	public static String URL_ALERTAS = "https://alerts.travel-app.example/api/1.0/alerts";

	public static String URL_LOGIN_SOCIAL = "https://alerts.travel-app.example/api/1.0/login";

	// ##########################

	// ******************* OPERÃ‡AO ************************

	public static List<MPrecos> listMPrecoses = null;

	/**
	 * listCity starts empty rather than null, unlike listMPrecoses, so callers can add to it
	 * without a null check.
	 */
	public static ArrayList<String> listCity = new ArrayList<String>();

	public static VoppterSingleton zallabexSingleton = VoppterSingleton
			.getInstance();

	@Override
	public void onCreate() {

		super.onCreate();

		context = getApplicationContext();

		ParseManager.onCreate(this);

		ParseManager.configPushCallBack(this, Splash.class);

		// Created empty; its fields stay zero until something fills it, for example
		// Display.getMetrics.
		displayMetrics = new DisplayMetrics();

		// Each font is read from assets once here and shared through the statics, so views reuse
		// one Typeface each instead of loading it per view.
		typefaceDosisBold = Typeface
				.createFromAsset(getAssets(), "fonts/Dosis-Bold.otf");

		typefaceDosisExtraBold = Typeface.createFromAsset(getAssets(),
				"fonts/Dosis-ExtraBold.otf");

		typefaceDosisExtraLight = Typeface.createFromAsset(getAssets(),
				"fonts/Dosis-ExtraLight.otf");

		typefaceDosisLight = Typeface.createFromAsset(getAssets(),
				"fonts/Dosis-Light.otf");

		typefaceDosisMedium = Typeface.createFromAsset(getAssets(),
				"fonts/Dosis-Medium.otf");

		typefaceDosisRegular = Typeface.createFromAsset(getAssets(),
				"fonts/Dosis-Regular.otf");

		typefaceDosisSemiBold = Typeface.createFromAsset(getAssets(),
				"fonts/Dosis-SemiBold.otf");

	}


}
