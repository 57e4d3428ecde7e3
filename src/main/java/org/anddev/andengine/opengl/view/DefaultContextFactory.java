/*
 * Creates and destroys the EGL context for GLThread, with no shared context and a null attribute
 * list so EGL's defaults apply; GLThread calls createContext once as it starts and destroyContext
 * once in its final clean-up.
 */
package org.anddev.andengine.opengl.view;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * This is a convenience default implementation for an EGL context factory.
 */
class DefaultContextFactory implements EGLContextFactory {

	@Override
	public EGLContext createContext(final EGL10 pEgl10, final EGLDisplay pEglDisplay, final EGLConfig pEglConfig) {
		return pEgl10.eglCreateContext(pEglDisplay, pEglConfig, EGL10.EGL_NO_CONTEXT, null);
	}

	@Override
	public void destroyContext(final EGL10 pEgl10, final EGLDisplay pEglDisplay, final EGLContext pEglContext) {
		pEgl10.eglDestroyContext(pEglDisplay, pEglContext);
	}
}
