/*
 * Runs each wallpaper engine's drawing on a GLThread of its own: GLEngine passes the system's
 * surface, size, visibility and destroy callbacks into the thread's fields under the thread's
 * monitor, and each setter wakes the thread with notifyAll. The thread sets up EGL once, waits
 * until it has a holder, is visible, and either draws continuously or has a pending resize, then
 * makes the window surface lazily and calls the Renderer's onSurfaceCreated, onSurfaceChanged and
 * onDrawFrame in that order. setRenderer must come before any other GLEngine callback, since each
 * of them uses mGLThread.
 */
package org.anddev.andengine.opengl.view;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A WallpaperService whose engines draw through a Renderer on a GL thread of their own.
 */
public abstract class GLWallpaperService extends WallpaperService {

	public interface Renderer {
		void onSurfaceCreated(final GL10 pGL, final EGLConfig pEglConfig);
		void onSurfaceChanged(final GL10 pGL, final int pWidth, final int pHeight);
		void onDrawFrame(final GL10 pGL);
	}

	public class GLEngine extends Engine {
		private GLThread mGLThread;

		public void setRenderer(final Renderer pRenderer) {
			this.mGLThread = new GLThread(pRenderer);
			this.mGLThread.start();
		}

		public void setRenderMode(final int pRenderMode) {
			this.mGLThread.setRenderMode(pRenderMode);
		}

		@Override
		public void onVisibilityChanged(final boolean pVisible) {
			super.onVisibilityChanged(pVisible);
			this.mGLThread.setVisible(pVisible);
		}

		@Override
		public void onSurfaceCreated(final SurfaceHolder pSurfaceHolder) {
			super.onSurfaceCreated(pSurfaceHolder);
			this.mGLThread.setSurfaceHolder(pSurfaceHolder);
		}

		@Override
		public void onSurfaceChanged(final SurfaceHolder pSurfaceHolder, final int pFormat, final int pWidth, final int pHeight) {
			super.onSurfaceChanged(pSurfaceHolder, pFormat, pWidth, pHeight);
			this.mGLThread.setSize(pWidth, pHeight);
		}

		@Override
		public void onSurfaceDestroyed(final SurfaceHolder pSurfaceHolder) {
			super.onSurfaceDestroyed(pSurfaceHolder);
			// Blocks until the GL thread has released its EGL surface, so the window is no longer
			// drawn on once this returns.
			this.mGLThread.setSurfaceHolder(null);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Interrupts and joins the thread, so EGL is torn down before onDestroy returns.
			this.mGLThread.requestExitAndWait();
		}
	}

	static class GLThread extends Thread {
		private final Renderer mRenderer;
		private final EGLContextFactory mEGLContextFactory = new DefaultContextFactory();
		private final EGLWindowSurfaceFactory mEGLWindowSurfaceFactory = new DefaultWindowSurfaceFactory();
		private EGL10 mEgl10;
		private EGLDisplay mEglDisplay;
		private EGLSurface mEglSurface;

		private SurfaceHolder mSurfaceHolder;
		private boolean mVisible;
		private boolean mDone;
		/**
		 * Set by setSize and cleared by the thread once the size reaches onSurfaceChanged; in
		 * render mode 0 the wait loop lets a frame through only while this is set.
		 */
		private boolean mSizeChanged;
		private int mWidth;
		private int mHeight;
		/**
		 * As in GLSurfaceView: 1 draws frame after frame, 0 only when the surface is new or resized.
		 */
		private int mRenderMode = 1;

		GLThread(final Renderer pRenderer) {
			super("GLThread");
			this.mRenderer = pRenderer;
		}

		@Override
		public void run() {
			this.mEgl10 = (EGL10) EGLContext.getEGL();
			this.mEglDisplay = this.mEgl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			this.mEgl10.eglInitialize(this.mEglDisplay, new int[2]);
			final EGLConfig[] configs = new EGLConfig[1];
			// An attribute list holding only EGL_NONE sets no constraint; configs[0] then serves
			// the context and every surface made later.
			this.mEgl10.eglChooseConfig(this.mEglDisplay, new int[] { EGL10.EGL_NONE }, configs, 1, new int[1]);
			final EGLContext eglContext = this.mEGLContextFactory.createContext(this.mEgl10, this.mEglDisplay, configs[0]);
			final GL10 gl = (GL10) eglContext.getGL();
			try {
				while (true) {
					// The monitor is held through surface creation and the resize callback, so the
					// setters never see a half-made surface; drawing and the swap run after it is
					// dropped, so a slow frame does not block them.
					synchronized (this) {
						while (true) {
							if (this.mDone) {
								return;
							}
							// With no holder the surface is released and the thread waits;
							// destroySurface's notifyAll wakes setSurfaceHolder(null), which waits
							// for exactly this.
							if (this.mSurfaceHolder == null) {
								this.destroySurface();
							} else if (this.mVisible && (this.mRenderMode == 1 || this.mSizeChanged)) {
								break;
							}
							// Every setter calls notifyAll, so each change reruns these checks; an
							// interrupt here throws and jumps to the finally block.
							this.wait();
						}
						// A surface is made only on the first frame after a holder arrives, so
						// after onSurfaceDestroyed and onSurfaceCreated the renderer is told of a
						// new surface once.
						if (this.mEglSurface == null) {
							this.mEglSurface = this.mEGLWindowSurfaceFactory.createWindowSurface(this.mEgl10, this.mEglDisplay, configs[0], this.mSurfaceHolder);
							if (this.mEglSurface == null) {
								return;
							}
							this.mEgl10.eglMakeCurrent(this.mEglDisplay, this.mEglSurface, this.mEglSurface, eglContext);
							this.mRenderer.onSurfaceCreated(gl, configs[0]);
						}
						if (this.mSizeChanged) {
							this.mSizeChanged = false;
							this.mRenderer.onSurfaceChanged(gl, this.mWidth, this.mHeight);
						}
					}
					// In render mode 0 the flag was cleared above, so after this frame the thread
					// waits until the next setSize; in mode 1 it goes straight on to another
					// frame.
					this.mRenderer.onDrawFrame(gl);
					this.mEgl10.eglSwapBuffers(this.mEglDisplay, this.mEglSurface);
				}
			} catch (final InterruptedException e) {
			} finally {
				synchronized (this) {
					this.destroySurface();
					this.mEGLContextFactory.destroyContext(this.mEgl10, this.mEglDisplay, eglContext);
					this.mEgl10.eglTerminate(this.mEglDisplay);
				}
			}
		}

		/**
		 * Must be called holding the monitor, as notifyAll requires; the context is unbound first
		 * so the surface is not current when destroyed, and with no surface it only wakes waiters.
		 */
		private void destroySurface() {
			if (this.mEglSurface != null) {
				this.mEgl10.eglMakeCurrent(this.mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
				this.mEGLWindowSurfaceFactory.destroySurface(this.mEgl10, this.mEglDisplay, this.mEglSurface);
				this.mEglSurface = null;
			}
			this.notifyAll();
		}

		synchronized void setRenderMode(final int pRenderMode) {
			this.mRenderMode = pRenderMode;
			this.notifyAll();
		}

		synchronized void setVisible(final boolean pVisible) {
			this.mVisible = pVisible;
			this.notifyAll();
		}

		synchronized void setSize(final int pWidth, final int pHeight) {
			this.mWidth = pWidth;
			this.mHeight = pHeight;
			this.mSizeChanged = true;
			this.notifyAll();
		}

		/**
		 * A null holder releases the surface; the call returns once it is released.
		 */
		synchronized void setSurfaceHolder(final SurfaceHolder pSurfaceHolder) {
			this.mSurfaceHolder = pSurfaceHolder;
			this.notifyAll();
			// Waits only when releasing; isAlive ends the wait once the thread has finished, for
			// example after it could not make a surface.
			while (pSurfaceHolder == null && this.mEglSurface != null && this.isAlive()) {
				try {
					this.wait();
				} catch (final InterruptedException e) {
					return;
				}
			}
		}

		void requestExitAndWait() {
			// The interrupt wakes the thread from wait(); mDone is checked first in the wait loop,
			// so the thread returns at its next pass even if the interrupt never reaches a wait()
			// call.
			this.interrupt();
			synchronized (this) {
				this.mDone = true;
				this.notifyAll();
			}
			try {
				// Returns after the finally block has run, so the context and display are gone; an
				// interrupt of the caller ends the wait early.
				this.join();
			} catch (final InterruptedException e) { }
		}
	}
}
