/*
 * Stand-in for the engine library's GL surface view (the renderer is not rebuilt): a plain View
 * that shows the device's back buffer and calls the game once a frame while it is attached.
 */
package com.example.android.apis;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.View;

public class JOpenGLSurfaceViewEX extends View
{
	public interface Callback
	{
		public boolean GLViewCreate();
		public boolean GLViewSurfaceChanged(int inWidth, int inHeight);
		public boolean GLViewRun();
		public boolean GLViewFinish();
	}

	private static final long FRAME_MS = 16;

	private final Callback _mCallback;
	private final JOpenGLDevice _mDevice;
	private boolean _mCreated = false;
	private final Runnable _mFrame = new Runnable()
	{
		public void run()
		{
			_mCallback.GLViewRun();
			postDelayed(this, FRAME_MS);
		}
	};

	public JOpenGLSurfaceViewEX(Activity inActivity, Callback inCallback, int inWidth, int inHeight, boolean inFlag)
	{
		super(inActivity);
		_mCallback = inCallback;
		_mDevice = new JOpenGLDevice(this, inWidth, inHeight);
	}

	public JOpenGLDevice GetDevice()
	{
		return _mDevice;
	}

	@Override
	protected void onSizeChanged(int inWidth, int inHeight, int inOldWidth, int inOldHeight)
	{
		_mDevice.SetViewSize(inWidth, inHeight);
		if (!_mCreated)
		{
			_mCreated = true;
			_mCallback.GLViewCreate();
		}
		else
		{
			_mCallback.GLViewSurfaceChanged(inWidth, inHeight);
		}
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		post(_mFrame);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		removeCallbacks(_mFrame);
		_mCallback.GLViewFinish();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas inCanvas)
	{
		_mDevice.Show(inCanvas);
	}
}
