/*
 * Drives FourColorsService's engine through the wallpaper callbacks and checks what reaches the
 * recording GL: frame colours, dither state, viewport, surface releases and thread shutdown.
 * frames() polls the swap count to wait on the GL thread and then reads the colour array last
 * passed to glColorPointer; count, frames and assertGrey are shared with the settings test.
 */
package com.peltatra.fourcolors;

import static com.peltatra.fourcolors.Start.gpu;
import static com.peltatra.fourcolors.Start.show;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wallpaper as the system drives it, drawing on the GPU stand-in (stubs/). */
@RunWith(RobolectricTestRunner.class)
public class FourColorsServiceTest {
	private final FourColorsService service = Robolectric.setupService(FourColorsService.class);

	/**
	 * A call never made has no entry yet, so it counts as 0.
	 */
	static int count(String call) {
		return (Integer) gpu().getOrDefault(call + "#", 0);
	}

	/** Waits for two new frames and returns the colours of the last one. */
	static int[] frames() throws InterruptedException {
		int frames = count("eglSwapBuffers");
		// The count must rise by two, so the colours read come from a frame begun after this call,
		// not one already under way; 250 sleeps of 20 ms cap the wait at about 5 seconds.
		for (int i = 0; i < 250 && count("eglSwapBuffers") <= frames + 1; i++) {
			Thread.sleep(20);
		}
		assertTrue(count("eglSwapBuffers") > frames + 1);
		return (int[]) gpu().get("colors");
	}

	static void assertGrey(int[] colors) {
		// The array holds four RGBA corners at 0, 4, 8 and 12, then the centre at 16; grey means
		// red, green and blue match in each corner.
		for (int i = 0; i < 16; i += 4) {
			assertEquals(colors[i], colors[i + 1]);
			assertEquals(colors[i], colors[i + 2]);
		}
	}

	@Test
	public void drawsFlowingPlaneWithDefaults() throws Exception {
		WallpaperService.Engine engine = show(service);
		int[] colors = frames();
		for (int channel = 0; channel < 4; channel++) {
			int sum = 0;
			for (int corner = 0; corner < 16; corner += 4) {
				int value = colors[corner + channel];
				assertTrue(value >= 0 && value <= 0x10000);
				sum += value;
			}
			// The centre must be the corners' integer mean: corners 0, 0x10000, 0x10000 and 0 give
			// 0x8000.
			assertEquals(sum / 4, colors[16 + channel]);
		}
		assertEquals(0x10000, colors[19]);
		assertEquals(true, gpu().get("cap" + GL10.GL_DITHER));
		// Follows the 720x1280 size that show() passes.
		assertArrayEquals(new Object[] { 0, 0, 720, 1280 }, (Object[]) gpu().get("glViewport"));
		// Two later frames must differ, so the colours move with time under the default settings.
		assertFalse(java.util.Arrays.equals(colors, frames()));
		engine.onDestroy();
	}

	@Test
	public void readsSettingsAtStart() throws Exception {
		// Written before the engine exists, so this checks values read as it starts.
		PreferenceManager.getDefaultSharedPreferences(service).edit().putBoolean("dither", false).putBoolean("gray", true).commit();
		WallpaperService.Engine engine = show(service);
		assertGrey(frames());
		assertEquals(false, gpu().get("cap" + GL10.GL_DITHER));
		engine.onDestroy();
	}

	@Test
	public void followsSurface() throws Exception {
		WallpaperService.Engine engine = show(service);
		SurfaceHolder holder = engine.getSurfaceHolder();
		frames();
		engine.onVisibilityChanged(false);
		// The pause lets a frame already past the wait loop finish its swap before the count is
		// taken.
		Thread.sleep(100);
		int hidden = count("eglSwapBuffers");
		Thread.sleep(200);
		assertEquals(hidden, count("eglSwapBuffers"));

		// Resized while hidden: the size waits in the thread's fields and reaches the viewport on
		// the first frame after it becomes visible again.
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 300, 400);
		engine.onVisibilityChanged(true);
		frames();
		assertArrayEquals(new Object[] { 0, 0, 300, 400 }, (Object[]) gpu().get("glViewport"));

		int released = count("eglDestroySurface");
		int created = count("glClearColor");
		engine.onSurfaceDestroyed(holder);
		// Checked with no wait, since releasing the holder returns only after the surface is
		// destroyed.
		assertEquals(released + 1, count("eglDestroySurface"));
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 300, 400);
		frames();
		// One more glClearColor is taken here as the renderer setting up the new surface exactly
		// once.
		assertEquals(created + 1, count("glClearColor"));
		engine.onDestroy();
	}

	@Test
	public void endsOnDestroyOnce() throws Exception {
		WallpaperService.Engine engine = show(service);
		frames();
		int ended = count("eglTerminate");
		engine.onDestroy();
		// onDestroy joins the GL thread, so eglTerminate is already counted when it returns.
		assertEquals(ended + 1, count("eglTerminate"));
		int frames = count("eglSwapBuffers");
		// no listener left: it would fail on the let-go renderer
		PreferenceManager.getDefaultSharedPreferences(service).edit().putBoolean("gray", true).commit();
		// A second onDestroy must end nothing more: the terminate count stays where it was.
		engine.onDestroy();
		Thread.sleep(100);
		assertEquals(ended + 1, count("eglTerminate"));
		assertEquals(frames, count("eglSwapBuffers"));

		// a released window: no surface is made, and onDestroy still ends the thread
		WallpaperService.Engine gone = service.onCreateEngine();
		// With the Surface released, the recording EGL's eglCreateWindowSurface throws, so the GL
		// thread ends through its finally block before drawing any frame.
		gone.getSurfaceHolder().getSurface().release();
		gone.onSurfaceCreated(gone.getSurfaceHolder());
		gone.onVisibilityChanged(true);
		Thread.sleep(100);
		// Run apart with a 5-second join, so a hang shows up as a failed count rather than a stuck
		// test.
		Thread end = new Thread(gone::onDestroy);
		end.start();
		end.join(5000);
		assertEquals(ended + 2, count("eglTerminate"));
		assertEquals(frames, count("eglSwapBuffers"));
	}

	@Test
	public void speedStretchesEachSine() {
		FourColorPlane plane = new FourColorPlane();
		// A context made straight from the recording EGL with no GL thread, so draw runs on the
		// test thread.
		GL10 gl = (GL10) ((EGL10) EGLContext.getEGL()).eglCreateContext(null, null, null, null).getGL();
		plane.draw(gl, 1000, 1, false);
		int[] colors = (int[]) gpu().get("colors");
		// Tripling both the second and third arguments, from 1000 and 1 to 3000 and 3, must give
		// identical colours.
		plane.draw(gl, 3000, 3, false);
		assertArrayEquals(colors, (int[]) gpu().get("colors"));
	}
}
