package com.zallabex.manager;

import com.zallabex.R;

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
	 * An unknown code (another device language) gives the Portuguese name.
	 */
	public static int getLanguageIdFromLanguageShort(String languageShort) {
		for (LanguagesEnum language : values()) {
			if (language.getLanguageShort().equals(languageShort)) {
				return language.getLanguageId();
			}
		}
		return PORTUGUES.getLanguageId();
	}
}
