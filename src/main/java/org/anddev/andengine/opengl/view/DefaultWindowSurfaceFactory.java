package org.anddev.andengine.opengl.view;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * This is a convenience default implementation for an EGL surface factory,
 * which creates a window surface.
 */
class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory {

	@Override
	public EGLSurface createWindowSurface(final EGL10 pEgl10, final EGLDisplay pEglDisplay, final EGLConfig pEglConfig, final Object pNativeWindow) {
		EGLSurface result = null;

		// Retries until a surface is returned; any Throwable counts as one more failed attempt.
		// An interrupt ends the retries: null is returned and the thread stays interrupted.
		while (result == null && !Thread.currentThread().isInterrupted()) {
			try {
				result = pEgl10.eglCreateWindowSurface(pEglDisplay, pEglConfig, pNativeWindow, null);
			} catch (final Throwable t) {
			} finally {
				// The thread sleeps only after a failed attempt, 10 ms each time.
				if(result == null) {
					try {
						Thread.sleep(10);
					} catch (final InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		}

		return result;
	}

	@Override
	public void destroySurface(final EGL10 pEgl10, final EGLDisplay pEglDisplay, final EGLSurface pESurface) {
		pEgl10.eglDestroySurface(pEglDisplay, pESurface);
	}
}
