/*
 * Replacement for the engine library's JOpenGLImage, written from the game's calls: an image
 * described by one row of a CSV (see point/MJGame.csv):
 *   name, picture file (empty for none), L, T, R, B, X, Y, W, H
 * W x H is the drawn size of one frame. Render and HitTest share one anchor: the top-left corner.
 */
package com.example.android.apis;

public class JOpenGLImage
{
	private JOpenGLTexture _mTex = null;
	private int _mFrame = 0;
	private int _mFrames = 1;
	private int _mL, _mT, _mR, _mB, _mX, _mY, _mW, _mH;

	/**
	 * The image of row inName, or null where the CSV has no such row.
	 */
	public static JOpenGLImage NewImage16(JOpenGLTextureBuffer inBuffer, JMMStringArray inCSV, JMMInterface.IFile inFile, String inName)
	{
		JOpenGLImage p = new JOpenGLImage();
		return p.LoadImageCSV16(inBuffer, inCSV, inFile, inName) ? p : null;
	}

	public boolean LoadImageCSV16(JOpenGLTextureBuffer inBuffer, JMMStringArray inCSV, JMMInterface.IFile inFile, String inName)
	{
		String row = inCSV.Find(inName);
		if (row == null)
		{
			return false;
		}
		String file = row.split(",")[1].trim();
		_mTex = file.isEmpty() ? null : inBuffer.Get(inFile, file);
		_mL = JMM.strmath(row, 2, ',');
		_mT = JMM.strmath(row, 3, ',');
		_mR = JMM.strmath(row, 4, ',');
		_mB = JMM.strmath(row, 5, ',');
		_mX = JMM.strmath(row, 6, ',');
		_mY = JMM.strmath(row, 7, ',');
		_mW = JMM.strmath(row, 8, ',');
		_mH = JMM.strmath(row, 9, ',');
		return true;
	}

	void SetFrame(int inFrame, int inFrames)
	{
		_mFrame = inFrame;
		_mFrames = inFrames;
	}

	public void Render()
	{
		Render(_mX, _mY);
	}

	public void Render(float inX, float inY)
	{
		RenderScale(inX, inY, 1.0f, 1.0f);
	}

	public void RenderScale(float inX, float inY, float inSX, float inSY)
	{
		if (_mTex != null)
		{
			_mTex.Draw(_mFrame, _mFrames, inX, inY, _mW * inSX, _mH * inSY);
		}
	}

	/**
	 * True where the image drawn at (inX, inY) covers (inPX, inPY).
	 */
	public boolean HitTest(int inX, int inY, int inPX, int inPY)
	{
		return JMM.PtInRect(inX, inY, inX + _mW, inY + _mH, inPX, inPY);
	}

	public JOpenGLTexture GetTex()
	{
		return _mTex;
	}

	public void RemoveTexture(JOpenGLTextureBuffer inBuffer)
	{
		inBuffer.Remove(_mTex);
	}

	public int L() { return _mL; }
	public int T() { return _mT; }
	public int R() { return _mR; }
	public int B() { return _mB; }
	public int X() { return _mX; }
	public int Y() { return _mY; }
	public int W() { return _mW; }
	public int H() { return _mH; }
}
