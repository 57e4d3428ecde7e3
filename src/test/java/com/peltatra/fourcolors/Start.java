/*
 * Runs the wallpaper for about a second and prints the swap count, the viewport and the five RGBA
 * groups of the last frame; its show and gpu helpers serve the tests too. show brings an engine to
 * a drawing state through its surface, size and visibility callbacks, and gpu reads the record
 * kept by the EGL that EGLContext.getEGL() returns.
 */
package com.peltatra.fourcolors;

import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Supplier;

import javax.microedition.khronos.egl.EGLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start (not a test): see README. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		WallpaperService.Engine engine = show(Robolectric.setupService(FourColorsService.class));
		Thread.sleep(1000);
		Map<String, Object> gpu = gpu();
		int[] c = (int[]) gpu.get("colors");
		System.out.println("frames drawn: " + gpu.get("eglSwapBuffers#") + ", viewport: " + Arrays.toString((Object[]) gpu.get("glViewport")));
		for (int i = 0; i < 20; i += 4) {
			System.out.println((i < 16 ? "corner " + (i / 4) : "centre") + " RGBA: " + Arrays.toString(Arrays.copyOfRange(c, i, i + 4)));
		}
		// Hidden first, then the surface released, then destroyed, so the thread is already
		// waiting when its surface goes.
		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onDestroy();
	}

	/** Takes the service's engine and hands it a surface: created, sized 720x1280, visible. */
	static WallpaperService.Engine show(FourColorsService service) {
		WallpaperService.Engine engine = service.onCreateEngine();
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, 720, 1280);
		engine.onVisibilityChanged(true);
		return engine;
	}

	/** The GPU stand-in's record: see stubs/. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> gpu() {
		// The cast holds only while getEGL returns an EGL that also supplies a record map.
		return ((Supplier<Map<String, Object>>) EGLContext.getEGL()).get();
	}
}
