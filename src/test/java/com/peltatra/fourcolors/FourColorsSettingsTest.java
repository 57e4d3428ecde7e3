/*
 * Checks the settings screen from two sides: that the wallpaper service's metadata names an
 * activity whose preferences carry the expected defaults, and that toggling preferences in the
 * settings activity reaches an engine already drawing. It reuses frames, assertGrey, show and gpu
 * from the service test and Start.
 */
package com.peltatra.fourcolors;

import static com.peltatra.fourcolors.FourColorsServiceTest.assertGrey;
import static com.peltatra.fourcolors.FourColorsServiceTest.frames;
import static com.peltatra.fourcolors.Start.gpu;
import static com.peltatra.fourcolors.Start.show;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.service.wallpaper.WallpaperService;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FourColorsSettingsTest {

	@Test
	public void metadataOpensSettingsScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Takes the first service answering the wallpaper intent, so at least one must be
		// declared.
		ResolveInfo service = context.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
		assertEquals(Manifest.permission.BIND_WALLPAPER, service.serviceInfo.permission);
		// WallpaperInfo reads the settings activity's class name from the service's metadata;
		// Class.forName turns it into the activity built below.
		String settings = new WallpaperInfo(context, service).getSettingsActivity();
		PreferenceActivity activity = (PreferenceActivity) Robolectric.buildActivity(Class.forName(settings).asSubclass(Activity.class)).setup().get();

		ListPreference speed = (ListPreference) activity.findPreference("speed");
		// List entry values are strings, so the default speed is "1", not a number.
		assertEquals("1", speed.getValue());
		assertArrayEquals(new CharSequence[] { "0.5", "1", "2", "4" }, speed.getEntryValues());
		assertTrue(((CheckBoxPreference) activity.findPreference("dither")).isChecked());
		assertFalse(((CheckBoxPreference) activity.findPreference("gray")).isChecked());
	}

	@Test
	public void changesReachRunningWallpaper() throws Exception {
		WallpaperService.Engine engine = show(Robolectric.setupService(FourColorsService.class));
		frames();
		PreferenceActivity activity = Robolectric.setupActivity(FourColorsSettings.class);
		// Each click toggles the check box and stores the new value; the running engine must pick
		// it up without restarting.
		activity.findPreference("gray").performClick(activity.getPreferenceScreen());
		activity.findPreference("dither").performClick(activity.getPreferenceScreen());
		// frames() waits two swaps, so the frame checked is drawn after both changes.
		assertGrey(frames());
		assertEquals(false, gpu().get("cap" + GL10.GL_DITHER));
		engine.onDestroy();
	}
}
