/*
 * GPU stand-in, not the platform's EGL context: its GL10 draws nothing and hands every call to the
 * record of EGLContext.getEGL(). EGL10's EGL_NO_CONTEXT is one made with the handle 0.
 */
package com.google.android.gles_jni;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class EGLContextImpl extends EGLContext {
	private final GL10 mGL;

	public EGLContextImpl(final long pHandle) {
		mGL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> ((EGLImpl) getEGL()).record(method.getName(), args));
	}

	@Override
	public GL10 getGL() {
		return mGL;
	}
}
