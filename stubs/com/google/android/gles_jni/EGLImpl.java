/*
 * GPU stand-in for the platform's EGL, made by EGLContext.getEGL(). get() records what the program and
 * its GL10 (EGLContextImpl) hand it: "<call>#" counts calls, "cap<n>" whether n is enabled, "colors" the
 * last glColorPointer buffer, "<call>" a GL call's last arguments. A swap takes a frame's time and a
 * released Surface fails, as on a device.
 */
package com.google.android.gles_jni;

import java.nio.IntBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10, Supplier<Map<String, Object>> {
	private final Map<String, Object> mRecord = new ConcurrentHashMap<>();

	@Override
	public Map<String, Object> get() {
		return mRecord;
	}

	Object record(final String pCall, final Object[] pArgs) {
		mRecord.merge(pCall + "#", 1, (a, b) -> (Integer) a + 1);
		if (pCall.equals("glEnable") || pCall.equals("glDisable")) {
			mRecord.put("cap" + pArgs[0], pCall.equals("glEnable"));
		} else if (pCall.equals("glColorPointer")) {
			final IntBuffer buffer = ((IntBuffer) pArgs[3]).duplicate();
			final int[] colors = new int[buffer.remaining()];
			buffer.get(colors);
			mRecord.put("colors", colors);
		} else if (pArgs != null) {
			mRecord.put(pCall, pArgs);
		}
		return null;
	}

	public EGLDisplay eglGetDisplay(Object display) { return new EGLDisplay() { }; }
	public boolean eglInitialize(EGLDisplay display, int[] version) { version[0] = 1; version[1] = 0; return true; }
	/**
	 * Ignores the attributes and the size and always hands back one new config, whereas the
	 * platform's EGL returns configs that match the attributes.
	 */
	public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) {
		configs[0] = new EGLConfig() { };
		count[0] = 1;
		return true;
	}
	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) { return new EGLContextImpl(1); }
	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) {
		try {
			Object surface = window.getClass().getMethod("getSurface").invoke(window);
			if ((Boolean) surface.getClass().getMethod("isValid").invoke(surface)) {
				return new EGLSurface() { };
			}
		} catch (ReflectiveOperationException e) { }
		throw new IllegalArgumentException("no valid Surface");
	}
	/**
	 * Always returns true and binds nothing, whereas the platform's EGL makes the context and
	 * surfaces current on the calling thread.
	 */
	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) { return true; }
	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		record("eglSwapBuffers", null);
		try {
			Thread.sleep(16);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return true;
	}
	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { record("eglDestroySurface", null); return true; }
	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return true; }
	public boolean eglTerminate(EGLDisplay display) { record("eglTerminate", null); return true; }
	/**
	 * Always reports EGL_SUCCESS, whereas the platform's EGL reports the error of the last failed
	 * call.
	 */
	public int eglGetError() { return EGL_SUCCESS; }

	// The program calls none of these: each fails.
	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) { return false; }
	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) { return null; }
	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) { return null; }
	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) { return false; }
	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) { return false; }
	public EGLContext eglGetCurrentContext() { return null; }
	public EGLDisplay eglGetCurrentDisplay() { return null; }
	public EGLSurface eglGetCurrentSurface(int readdraw) { return null; }
	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { return false; }
	public String eglQueryString(EGLDisplay display, int name) { return null; }
	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { return false; }
	public boolean eglReleaseThread() { return false; }
	public boolean eglWaitGL() { return false; }
	public boolean eglWaitNative(int engine, Object bindTarget) { return false; }
}
