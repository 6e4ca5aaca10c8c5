/*
 * Stand-in for the engine library's texture buffer: the textures by file name, opened through the
 * game's IFile and decoded with BitmapFactory.
 */
package com.example.android.apis;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class JOpenGLTextureBuffer
{
	private final JOpenGLDevice _mDevice;
	private final HashMap<String, JOpenGLTexture> _mTextures = new HashMap<String, JOpenGLTexture>();

	JOpenGLTextureBuffer(JOpenGLDevice inDevice)
	{
		_mDevice = inDevice;
	}

	JOpenGLTexture Get(JMMInterface.IFile inFile, String inName)
	{
		JOpenGLTexture tex = _mTextures.get(inName);
		if (tex == null)
		{
			try (InputStream in = inFile.IFile_OnOpen(inName))
			{
				tex = new JOpenGLTexture(_mDevice, BitmapFactory.decodeStream(in));
			}
			catch (IOException e)
			{
				return null;
			}
			_mTextures.put(inName, tex);
		}
		return tex;
	}

	void Remove(JOpenGLTexture inTex)
	{
		_mTextures.values().remove(inTex);
	}

	public void RemoveAll()
	{
		_mTextures.clear();
	}
}
