/*
 * GLThread makes its window surface through createWindowSurface from the SurfaceHolder it was
 * given, and releases it through destroySurface after unbinding it; a null surface makes
 * GLThread's loop return.
 */
package org.anddev.andengine.opengl.view;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 *  An interface for customizing the eglCreateWindowSurface and eglDestroySurface calls.
 */
interface EGLWindowSurfaceFactory {
	EGLSurface createWindowSurface(final EGL10 pEgl10, final EGLDisplay pEglDisplay, final EGLConfig pEglConfig, final Object pNativeWindow);
	void destroySurface(final EGL10 pEgl10, final EGLDisplay pEglDisplay, final EGLSurface pESurface);
}
