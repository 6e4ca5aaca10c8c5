/*
 * Stand-in for the engine library's GL texture: a Bitmap drawn on its device's canvas.
 */
package com.example.android.apis;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

public class JOpenGLTexture
{
	private final JOpenGLDevice _mDevice;
	private final Bitmap _mBitmap;

	JOpenGLTexture(JOpenGLDevice inDevice, Bitmap inBitmap)
	{
		_mDevice = inDevice;
		_mBitmap = inBitmap;
	}

	/**
	 * Frame inFrame of inFrames laid side by side, its top-left at (inX, inY), inW x inH in size.
	 */
	void Draw(int inFrame, int inFrames, float inX, float inY, float inW, float inH)
	{
		int w = _mBitmap.getWidth() / inFrames;
		_mDevice.DrawBitmap(_mBitmap, new Rect(inFrame * w, 0, (inFrame + 1) * w, _mBitmap.getHeight()),
				new RectF(inX, inY, inX + inW, inY + inH));
	}

	/**
	 * The whole texture scaled by inSize, its top-left at (inX + inL * inSize, inY + inT * inSize),
	 * in the colour SRSTFactor set. The canvas always blends by alpha, whatever GL factors are named.
	 */
	public void Draw(float inX, float inY, float inL, float inT, float inSize, int inSrcBlend, int inDstBlend)
	{
		float x = inX + inL * inSize;
		float y = inY + inT * inSize;
		Draw(0, 1, x, y, _mBitmap.getWidth() * inSize, _mBitmap.getHeight() * inSize);
	}
}
