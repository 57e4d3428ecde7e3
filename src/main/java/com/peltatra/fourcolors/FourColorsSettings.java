/*
 * Builds its whole screen from R.xml.settings; each preference there keeps its value under its key
 * in the app's default shared preferences.
 */
package com.peltatra.fourcolors;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * FourColorsSettings
 * 
 * Shows the settings that FourColorsService reads.
 * 
 */
public class FourColorsSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
