/*
 * Replacement for the engine library's JMMUI, written from the game's calls: the touch input and
 * frame clock of the game view, in back-buffer coordinates.
 */
package com.example.android.apis;

import android.os.SystemClock;
import android.view.MotionEvent;

public class JMMUI
{
	private float _mScaleW = 1.0f;
	private float _mScaleH = 1.0f;
	private float _mTouchX = 0;
	private float _mTouchY = 0;
	private boolean _mTouchUp = false;
	private int _mX = 0;
	private int _mY = 0;
	private boolean _mBN0Up = false;
	private long _mLast = 0;
	private int _mTime = 0;

	/**
	 * Takes a touch event in the view's coordinates; it counts from the next Run on.
	 */
	public boolean OnTouch(MotionEvent inEvent)
	{
		_mTouchX = inEvent.getX();
		_mTouchY = inEvent.getY();
		if (inEvent.getActionMasked() == MotionEvent.ACTION_UP)
		{
			_mTouchUp = true;
		}
		return true;
	}

	/**
	 * Once a frame: takes in the touches since the last frame and measures the time since it.
	 */
	public void Run()
	{
		long now = SystemClock.uptimeMillis();
		_mTime = (_mLast == 0) ? 0 : (int)(now - _mLast);
		_mLast = now;
		_mX = (int)(_mTouchX / _mScaleW);
		_mY = (int)(_mTouchY / _mScaleH);
		_mBN0Up = _mTouchUp;
		_mTouchUp = false;
	}

	public void SetBackToViewScale(float inW, float inH)
	{
		_mScaleW = inW;
		_mScaleH = inH;
	}

	public int X()
	{
		return _mX;
	}

	public int Y()
	{
		return _mY;
	}

	public boolean BN0Up()
	{
		return _mBN0Up;
	}

	public int Timei()
	{
		return _mTime;
	}
}
