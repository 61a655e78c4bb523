/*
 * Base activity that applies the saved theme and UI language before subclasses build their views.
 */
package msa.apps.podcastplayer.app;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.Locale;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ThemeColor;

public class BaseLanguageLocaleActivity extends AbstractBaseActivity {

	@Override
	public void onCreate(Bundle arg0) {
		// The theme is applied before super.onCreate so it is in effect while the activity sets
		// itself up. The label defaults to Light.
		ThemeColor uiTheme=ThemeColor.fromLabel(PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getString(
                "uiTheme", "Light"));
        setTheme(uiTheme.getStyleRes());
        AppSettings.setUiTheme(uiTheme);
		super.onCreate(arg0);
		// Runs only while the flag is false. It copies the stored language into AppSettings and
		// then sets the flag, so later activities skip this block.
		if (!AppSettings.getAllowDeleteAll()) {
			SharedPreferences sharedPreferences2 = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			String lang = sharedPreferences2.getString(
					"languageLocale", "");
			if (lang.isEmpty()) {
				// An empty preference falls back to the device's default locale string.
				lang = Locale.getDefault().toString();
			}
			AppSettings.setSearchQuery(lang);
			AppSettings.setAllowDeleteAll(true);
		}
		String lang = AppSettings.getSearchQuery();
		String[] langParts = lang.split("_");
		// "pt_BR" becomes Locale("pt", "BR"), and "de" with no underscore becomes Locale("de").
		Locale locale = langParts.length > 1 ? new Locale(langParts[0], langParts[1]) : new Locale(lang);
		// These two use the predefined locales that carry a country.
		if (lang.equals("zh_CN")){
			locale = Locale.SIMPLIFIED_CHINESE;
		}else
		if(lang.equals("zh_TW")){
			locale = Locale.TRADITIONAL_CHINESE;
		}
		// Both the JVM default and this activity's resource configuration are updated, so strings
		// load in the chosen language.
		Locale.setDefault(locale);
		Configuration config = getResources().getConfiguration();
		config.locale = locale;
		this.getResources().updateConfiguration(config,
								this.getResources().getDisplayMetrics());
	}
	
}
