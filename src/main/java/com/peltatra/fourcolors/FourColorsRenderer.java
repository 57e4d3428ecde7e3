package com.peltatra.fourcolors;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.opengl.view.GLWallpaperService;

/**
 * FourColorsRenderer
 * 
 * Renders the four color plane.
 * 
 */
class FourColorsRenderer implements GLSurfaceView.Renderer, GLWallpaperService.Renderer {
	/**
	 * A random start time makes every start show different colors.
	 */
	private float time = (float) (10000000 * Math.random());
	private FourColorPlane mPlane;

	private boolean bSettingDither;
	private boolean bSettingDitherChanged = false;
	private float fSettingSpeed;
	private boolean bSettingGray;

	public FourColorsRenderer() {
		mPlane = new FourColorPlane();
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// The plane is rebuilt whenever a new surface is created.
		mPlane = new FourColorPlane();


		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

		gl.glClearColor(0.0f,0.0f,0.0f,1.0f);


		// Culling - draw only polys viewed from the front
		// (the front face is set to GL10.GL_CW in FourColorPlane.java)
		gl.glEnable(GL10.GL_CULL_FACE);

		// shading - GL_SMOOTH blends the vertex colors across each polygon
		gl.glShadeModel(GL10.GL_SMOOTH);

		// A single flat plane needs no depth testing.
		gl.glDisable(GL10.GL_DEPTH_TEST);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {

		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		// An orthographic box of ±1 maps the plane's ±1 corners exactly onto the viewport,
		// stretched to its aspect ratio.
		gl.glLoadIdentity();                   // reset projection matrix

		// real 3D-perspective is not needeed for wallpaper
		gl.glOrthof(-1.0f, 1.0f, -1.0f, 1.0f, -1.0f, 1.0f);
	}

	public void onDrawFrame(GL10 gl) {

		// GL state is changed only here, where a GL context is at hand; setPreferences only
		// records the request.
		if(bSettingDitherChanged){
			// get from prefs, enable/disable dithering
			bSettingDitherChanged=false;
			if(bSettingDither){
				gl.glEnable(GL10.GL_DITHER);
			}else{
				gl.glDisable(GL10.GL_DITHER);
			}
		}

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );

		// reset the matrix
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

		// Draw
		time += 20.0f;
		// Time advances a fixed 20 per frame, so the flow speed follows the frame rate.
		mPlane.draw(gl, time, fSettingSpeed, bSettingGray);

	}

	/**
	 * setPreferences
	 * @param _fSettingSpeed stretch-factor of each sinus (flowing speed)
	 * @param _bSettingDither dithering on/off -> Dithering is the technique of achieving a larger color depth on older display cards
	 * @param _bSettingGray make colors dark/grey
	 */
	public void setPreferences(float _fSettingSpeed, boolean _bSettingDither, boolean _bSettingGray) {
		bSettingDither=_bSettingDither;
		bSettingDitherChanged=true;
		// also regulates the stretch-factor of each sinus depending on fSettingSpeed given
		fSettingSpeed=_fSettingSpeed;
		bSettingGray=_bSettingGray;
	}
}
