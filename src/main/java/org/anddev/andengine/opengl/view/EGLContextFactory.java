/*
 * Declares hooks for creating and destroying the EGL context for a given display and config, so
 * implementations can choose how the context is made and released.
 */
package org.anddev.andengine.opengl.view;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 *  An interface for customizing the eglCreateContext and eglDestroyContext calls.
 */
interface EGLContextFactory {
	EGLContext createContext(final EGL10 pEgl10, final EGLDisplay pEglDisplay, final EGLConfig pEglConfig);
	void destroyContext(final EGL10 pEgl10, final EGLDisplay pEglDisplay, final EGLContext pEglContext);
}
