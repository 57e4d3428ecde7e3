/*
 * Runs the four-color plane as a live wallpaper: each engine owns a FourColorsRenderer, feeds it
 * the speed, dither and gray preferences before rendering starts and again on every change, and
 * draws continuously. The engine listens to the default shared preferences and stops listening
 * when destroyed.
 */
package com.peltatra.fourcolors;

import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import org.anddev.andengine.opengl.view.GLWallpaperService;

public class FourColorsService extends GLWallpaperService {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new FourColorsEngine();
	}

	class FourColorsEngine extends
			GLWallpaperService.GLEngine implements SharedPreferences.OnSharedPreferenceChangeListener {

		FourColorsRenderer renderer;
		public FourColorsEngine() {
			super();

			// inititalize the renderer
			this.renderer=new FourColorsRenderer();
			SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(FourColorsService.this);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			// A null key loads all three settings at once; the key is never read, so every change
			// reloads them all.
			onSharedPreferenceChanged(mPrefs,null);
			this.setRenderer(renderer);
			this.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			if(this.renderer != null){
                SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(FourColorsService.this);
				// Unregistered before the renderer is cleared, since a later callback would
				// dereference the null renderer.
				mPrefs.unregisterOnSharedPreferenceChangeListener(this);
			}
			this.renderer = null;
		}
		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// Speed is stored as a string, so a non-numeric value throws NumberFormatException
			// here.
			float fSettingSpeed = Float.parseFloat(sharedPreferences.getString("speed", "1"));
			boolean bSettingDither = sharedPreferences.getBoolean("dither", true);
			boolean bSettingGray = sharedPreferences.getBoolean("gray", false);
			this.renderer.setPreferences(fSettingSpeed, bSettingDither, bSettingGray);
		}
	}

}
