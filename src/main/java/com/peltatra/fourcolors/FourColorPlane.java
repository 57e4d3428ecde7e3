package com.peltatra.fourcolors;

import android.util.FloatMath;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

 /**
 * FourColorPlane
 * 
 * Implement a single Colorplane with four different colors.
 * 
 */
class FourColorPlane {
	/**
	 * 1.0 in the 16.16 fixed-point format that GL_FIXED expects, so a channel of 0.5 becomes
	 * 32768.
	 */
	private int scale = 0x10000;

	/**
	 * Five vertices times RGBA: entries 0 to 15 hold the four corners in order, and 16 to 19 hold
	 * the center.
	 */
	private int[] colors = new int[20];
	private int iPt = 0;
	private float iScaleR=1;
	private float iScaleG=1;
	private float iScaleB=1;
	private float R=0;
	private float G=0;
	private float B=0;
	private float H=0;

	private IntBuffer mVertexBuffer;
	private ByteBuffer mIndexBuffer;
	private ByteBuffer cbb;
	private IntBuffer mColorBuffer;

	/**
	 * The FourColorPlane
	 * 
	 */
	public FourColorPlane() {

		int one = 0x10000;

		// make the four corners and the center, z is always zero
		// use fixedpoint fraction instead of floats
		// center point of the plane is 0,0,0
		int vertices[] = {
				-one, -one, 0, // First corner
				one, -one, 0, // Second corner
				one, one, 0, // Third corner
				-one, one, 0, // Fourth corner
				0, 0, 0, // Center
		};

		// we get 4 triangles around the center out of 4 corners
		byte[] indices = new byte[] {
				0, 4, 1, 1, 4, 2, 2, 4, 3, 3, 4, 0
		};

		// create vertex buffer
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		// GL reads the direct buffer's raw memory as ints, so the buffer must use native byte
		// order.
		vbb.order(ByteOrder.nativeOrder());
		mVertexBuffer = vbb.asIntBuffer();

		// After put the position sits at the end, so it is reset to 0 for GL to read from the
		// first vertex.
		mVertexBuffer.put(vertices);
		((Buffer) mVertexBuffer).position(0);

		// create index buffer
		mIndexBuffer = ByteBuffer.allocateDirect(indices.length);
		// One byte per index matches GL_UNSIGNED_BYTE in glDrawElements; every index is below 5.
		mIndexBuffer.put(indices);
		((Buffer) mIndexBuffer).position(0);

		// create color buffer
		cbb = ByteBuffer.allocateDirect(colors.length * 4);
		cbb.order(ByteOrder.nativeOrder());
		mColorBuffer = cbb.asIntBuffer();

	}

	/**
	 * The draw method for the four color plane
	 *
	 * @param gl the OpenGL context to draw
	 * @param fTime flowing time
	 * @param fSettingSpeed flowing speed
	 * @param bSettingGray make colors dark/grey
	 */
	public void draw(GL10 gl, float fTime, float fSettingSpeed, boolean bSettingGray) {

		// The plane consists of 5 vertices, each vertex has RGBA
		// Vertex0   R1,G1,B1,A1
		// Vertex1   R2,G2,B2,A2
		// Vertex2   R3,G3,B3,A3
		// Vertex3   R4,G4,B4,A4
		// Vertex4   ((R1+R2+R3+R4)/4, (G1+G2+G3+G4)/4, (B1+B2+B3+B4)/4, A)

		/*
		// we have 4 colors for the corners A, B, C and D
		//   B         C
		//   +---------+
		//   |\      / |
		//   | \    /  |
		//   |  \  /   |
		//   |   E     |
		//   |  / \    |
		//   | /  \    |
		//   |/    \   |
		//   +---------+
		//   A         D
		// and one color R for the center E
		*/

		// -> each color change with it's own speed and phase

		for(iPt=0; iPt<4; iPt++){                                   // for plane corners A (0), B(1), C(2), D(3) ...
			// select scale depending on vertex
			switch (iPt) {
				// Each channel gets its own divisor, so each channel cycles with its own period.
				// At speed 1, a divisor of 2100 gives a period of 2π·2100 ≈ 13195 time units,
				// about 660 frames at 20 units per frame.
				case 0:                                                               // A
					iScaleR=2100;
					iScaleG=3000;
					iScaleB=4800;
					break;
				case 1:                                                               // B
					iScaleR=4500;
					iScaleG=2200;
					iScaleB=3100;
					break;
				case 2:                                                               // C
					iScaleR=3300;
					iScaleG=4000;
					iScaleB=2300;
					break;
				case 3:                                                               // D
					iScaleR=2500;
					iScaleG=3000;
					iScaleB=4100;
					break;
			}

			// adjust change speed
			iScaleR *=fSettingSpeed;
			// A larger speed setting stretches the sine and slows the change. A speed of 0 makes
			// the divisor 0 and the channel NaN, which the int cast turns into 0.
			iScaleG *=fSettingSpeed;
			iScaleB *=fSettingSpeed;

			// generate new RGB values for each corner depending on sinus
			R = (FloatMath.sin(fTime/iScaleR) +1.0f) / 2.0f;
			// Adding 1 and halving maps sin's -1..1 range onto the 0..1 color range.
			G = (FloatMath.sin(fTime/iScaleG) +1.0f) / 2.0f;
			B = (FloatMath.sin(fTime/iScaleB) +1.0f) / 2.0f;

			// settings grey corrections
			if(bSettingGray) {
				// halve the sum of the channels
				H = (R + G + B) / 2;
				// darken the colors and limit to 0..1
				H = H - 0.25f;
				// Before clamping, H lies between -0.25 and 1.25; for example, R=G=B=1 gives 1.25,
				// which is clamped to 1.
				if(H>1.0f){
					H=1.0f;
				}else if(H<0.0f){
					H=0.0f;
				}
				// let the colors above (getting dark/grey)
				R=H;
				G=H;
				B=H;
			}

			// update colorbuffer
			colors[iPt*4+0] = (int) (R * scale);
			colors[iPt*4+1] = (int) (G * scale);
			colors[iPt*4+2] = (int) (B * scale);
			// Alpha is always fully opaque.
			colors[iPt*4+3] = scale;
		}

		// The colors for the center of the plane (E) is the average color of the four corners.
		colors[16]=(colors[12+0] + colors[8+0] + colors[4+0] + colors[0+0]) / 4; // R
		// Each value is at most 0x10000, so a sum of four cannot overflow an int.
		colors[17]=(colors[12+1] + colors[8+1] + colors[4+1] + colors[0+1]) / 4; // G
		colors[18]=(colors[12+2] + colors[8+2] + colors[4+2] + colors[0+2]) / 4; // B
		colors[19]=(colors[12+3] + colors[8+3] + colors[4+3] + colors[0+3]) / 4; // A = Alpha

		// update the buffer
		mColorBuffer.put(colors);
		((Buffer) mColorBuffer).position(0);

		// The index order winds each triangle clockwise. With culling enabled, any other front
		// face would hide the plane.
		gl.glFrontFace(GL10.GL_CW);

		// Point to our vertex buffer
		gl.glVertexPointer(3, GL10.GL_FIXED, 0, mVertexBuffer);
		// Four fixed-point components per vertex, tightly packed with a stride of 0.
		gl.glColorPointer(4, GL10.GL_FIXED, 0, mColorBuffer);

		// Draw the vertices as triangles
		gl.glDrawElements(GL10.GL_TRIANGLES, mIndexBuffer.capacity(), GL10.GL_UNSIGNED_BYTE, mIndexBuffer);



	}
}
