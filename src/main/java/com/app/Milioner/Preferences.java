/*
 * Shows the options screen from R.xml.options. When either checkbox is clicked, it toasts the new
 * state and copies the value into the private Mute preferences file.
 */
package com.app.Milioner;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

public class Preferences extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.options);
		// The values are copied under the keys "silentMode" and "showGood", while the menu reads
		// "checkboxPref" from the default preferences.
		SharedPreferences settings = getSharedPreferences("Mute", MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();

		// findPreference returns null if options lacks this key, and the next call would then
		// throw.
		Preference mutePref = findPreference("checkboxPref");

		mutePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The click listener runs after the checkbox has toggled and saved itself, so this
				// reads the new value.
				if (preference.getSharedPreferences().getBoolean(
						"checkboxPref", false)) {
					Toast.makeText(getBaseContext(), "Wyciszenie włączone",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getBaseContext(), "Wyciszenie wyłączone",
							Toast.LENGTH_SHORT).show();
				}

				editor.putBoolean("silentMode", preference
						.getSharedPreferences().getBoolean("checkboxPref",
								 false)).apply();
				
				return true;
			}
		});

		Preference showGoodPref = findPreference("showGoodPref");
		showGoodPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				if (preference.getSharedPreferences().getBoolean(
						"showGoodPref", false)) {
					Toast.makeText(getBaseContext(), "Pokaz dobrą odpowiedź",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getBaseContext(), "Nie pokazuj dobrej odpowiedzi",
							Toast.LENGTH_SHORT).show();
				}

				// Same copy as silentMode, this time under showGood.
				editor.putBoolean("showGood", preference
						.getSharedPreferences().getBoolean("showGoodPref",
								 false)).apply();
				
				
				return true;
			}
		});

		// Runs once at creation, before any click; the listeners save their own writes with apply.
		editor.commit();

	}

}
