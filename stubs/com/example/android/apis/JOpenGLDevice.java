/*
 * Stand-in for the engine library's GL device (the renderer is not rebuilt): it draws with
 * android.graphics.Canvas into a back-buffer Bitmap, which its view shows scaled to its size.
 */
package com.example.android.apis;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public class JOpenGLDevice
{
	private final View _mView;
	private final Bitmap _mBack;
	private final Canvas _mCanvas;
	private final Paint _mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final JOpenGLTextureBuffer _mTextures = new JOpenGLTextureBuffer(this);
	private int _mClearColor = 0;
	private int _mViewW = 0;
	private int _mViewH = 0;

	JOpenGLDevice(View inView, int inWidth, int inHeight)
	{
		_mView = inView;
		_mBack = Bitmap.createBitmap(inWidth, inHeight, Bitmap.Config.ARGB_8888);
		_mCanvas = new Canvas(_mBack);
	}

	void SetViewSize(int inWidth, int inHeight)
	{
		_mViewW = inWidth;
		_mViewH = inHeight;
	}

	void Show(Canvas inCanvas)
	{
		inCanvas.drawBitmap(_mBack, null, new Rect(0, 0, _mViewW, _mViewH), _mPaint);
	}

	void DrawBitmap(Bitmap inBitmap, Rect inSrc, RectF inDst)
	{
		_mCanvas.drawBitmap(inBitmap, inSrc, inDst, _mPaint);
	}

	public void SetClearColor(int inColor)
	{
		_mClearColor = inColor;
	}

	public void Clear()
	{
		_mBack.eraseColor(_mClearColor);
	}

	/**
	 * GL's 2D render state; a Canvas has none to set.
	 */
	public void RS2D()
	{
	}

	/**
	 * Textures are drawn untinted from here on.
	 */
	public void Begin2D()
	{
		_mPaint.setColorFilter(null);
	}

	public void End2D()
	{
	}

	public void Present()
	{
		_mView.postInvalidate();
	}

	public void SRSScissorRB(boolean inOn, int inL, int inT, int inR, int inB)
	{
		_mCanvas.restoreToCount(1);
		if (inOn)
		{
			_mCanvas.save();
			_mCanvas.clipRect(inL, inT, inR, inB);
		}
	}

	/**
	 * GL's vertex, colour and texture arrays; a Canvas has none to set.
	 */
	public void SetPointer(boolean inVertex, boolean inColor, boolean inTexture)
	{
	}

	/**
	 * Colour and alpha (0xAARRGGBB) that the next texture Draw paints its shape with.
	 */
	public void SRSTFactor(int inColor)
	{
		_mPaint.setColorFilter(new PorterDuffColorFilter(inColor, PorterDuff.Mode.SRC_IN));
	}

	public JOpenGLTextureBuffer GetTextureBuffer()
	{
		return _mTextures;
	}

	public float BackToViewScaleW()
	{
		return _mViewW / (float)_mBack.getWidth();
	}

	public float BackToViewScaleH()
	{
		return _mViewH / (float)_mBack.getHeight();
	}
}
