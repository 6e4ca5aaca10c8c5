/*
 * Replacement for the engine library's JOpenGLImageArray, written from the game's calls: images by
 * index, made from numbered CSV rows or from the frames of one row's picture.
 */
package com.example.android.apis;

import java.util.Arrays;

public class JOpenGLImageArray
{
	private JOpenGLImage[] _mImages = new JOpenGLImage[0];

	/**
	 * The rows String.format(inFormat, 0) to String.format(inFormat, inCount - 1); null for a
	 * missing row.
	 */
	public static JOpenGLImageArray Create16(JOpenGLTextureBuffer inBuffer, JMMStringArray inCSV, JMMInterface.IFile inFile, String inFormat, int inCount)
	{
		JOpenGLImageArray a = new JOpenGLImageArray();
		a.SetSize(inCount);
		for (int i = 0; i < inCount; i++)
		{
			a.SetAt(i, JOpenGLImage.NewImage16(inBuffer, inCSV, inFile, String.format(inFormat, i)));
		}
		return a;
	}

	/**
	 * One image a frame of row inName, whose picture holds inFrames frames side by side.
	 */
	public static JOpenGLImageArray CreateCartoon16(JOpenGLTextureBuffer inBuffer, JMMStringArray inCSV, JMMInterface.IFile inFile, String inName, int inFrames)
	{
		JOpenGLImageArray a = new JOpenGLImageArray();
		a.SetSize(inFrames);
		for (int i = 0; i < inFrames; i++)
		{
			JOpenGLImage p = JOpenGLImage.NewImage16(inBuffer, inCSV, inFile, inName);
			p.SetFrame(i, inFrames);
			a.SetAt(i, p);
		}
		return a;
	}

	public JOpenGLImage GetAt(int inIndex)
	{
		return _mImages[inIndex];
	}

	public void SetAt(int inIndex, JOpenGLImage inImage)
	{
		_mImages[inIndex] = inImage;
	}

	public void SetSize(int inCount)
	{
		_mImages = Arrays.copyOf(_mImages, inCount);
	}

	public int GetCount()
	{
		return _mImages.length;
	}

	/**
	 * Formats the text and draws each digit with images 0 to 9, one image width apart; other
	 * characters leave a gap. Align 1 centres the text on inX, 0 starts it there.
	 */
	public void RenderMath(float inX, float inY, int inAlign, String inFormat, Object... inArgs)
	{
		String text = String.format(inFormat, inArgs);
		int w = _mImages[0].W();
		if (inAlign == 1)
		{
			inX -= w * text.length() / 2.0f;
		}
		for (char c : text.toCharArray())
		{
			if (c >= '0' && c <= '9')
			{
				_mImages[c - '0'].Render(inX, inY);
			}
			inX += w;
		}
	}
}
