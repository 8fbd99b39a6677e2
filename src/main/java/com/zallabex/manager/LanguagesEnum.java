/*
 * Lists the supported languages and reads the saved choice from the preferences. It also applies a
 * language code to both the JVM locale and the app resources. The name id lets a screen show which
 * language a code stands for.
 */
package com.zallabex.manager;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import br.com.bravivex.util.SharePreferenceTemplate;

import com.zallabex.R;

import java.util.Locale;

/**
 * The app's languages: the short code kept in the preferences and the string id of the name.
 */
public enum LanguagesEnum {

	PORTUGUES("pt", R.string.PortuguesKey),
	ENGLISH("en", R.string.EnglishKey);

	public static final String SHARE_PREFERENCES_KEY_LANGUAGES = "LANGUAGES";

	private String languageShort;
	private int languageId;

	LanguagesEnum(String languageShort, int languageId) {
		this.languageShort = languageShort;
		this.languageId = languageId;
	}

	public String getLanguageShort() {
		return languageShort;
	}

	public int getLanguageId() {
		return languageId;
	}

	/**
	 * The saved language. The default is "pt" when nothing is stored. A stored empty string falls
	 * back to the device language.
	 */
	public static String getSavedLanguageShort(SharePreferenceTemplate sharePreferenceTemplate) {
		// Example: a stored en gives en, no entry gives pt, and a stored empty string on a French
		// device gives fr.
		String languageShort = sharePreferenceTemplate.getString(SHARE_PREFERENCES_KEY_LANGUAGES, "pt");
		return TextUtils.isEmpty(languageShort) ? Locale.getDefault().getLanguage() : languageShort;
	}

	/**
	 * Changes both the JVM default locale and the resource configuration.
	 */
	public static void apply(String languageShort, Resources resources) {
		Locale locale = new Locale(languageShort);
		// Both are set so formatting that uses Locale.getDefault and strings loaded from resources
		// follow the same language.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// Only the locale is set in the new Configuration; the display metrics are passed in
		// unchanged.
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	/**
	 * An unknown code (another device language) gives the Portuguese name.
	 */
	public static int getLanguageIdFromLanguageShort(String languageShort) {
		// Matching is exact and case-sensitive, so EN finds nothing and falls through to the
		// Portuguese name.
		for (LanguagesEnum language : values()) {
			if (language.getLanguageShort().equals(languageShort)) {
				return language.getLanguageId();
			}
		}
		return PORTUGUES.getLanguageId();
	}
}
