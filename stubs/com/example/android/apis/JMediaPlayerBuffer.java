/*
 * Stand-in for the engine library's media player buffer (the audio device is not rebuilt): the
 * players by sound name, each made from a sound in a pack asset (a plain zip) copied to the temp
 * directory.
 */
package com.example.android.apis;

import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class JMediaPlayerBuffer
{
	private final HashMap<String, JMediaPlayer> _mPlayers = new HashMap<String, JMediaPlayer>();
	private String _mTempDirectory = "/";
	private float _mVolume = 1.0f;

	public void SetTempDirectory(String inDirectory)
	{
		_mTempDirectory = inDirectory;
	}

	public void SetVolume(float inVolume)
	{
		_mVolume = inVolume;
		for (JMediaPlayer p : _mPlayers.values())
		{
			p._mVolume = inVolume;
		}
	}

	public float GetVolume()
	{
		return _mVolume;
	}

	public void Play()
	{
		for (JMediaPlayer p : _mPlayers.values())
		{
			p.Play(false, p._mLoop);
		}
	}

	public void Pause()
	{
		for (JMediaPlayer p : _mPlayers.values())
		{
			p._mPlaying = false;
		}
	}

	public JMediaPlayer Get(String inName)
	{
		return _mPlayers.get(inName);
	}

	public void RemoveAll()
	{
		_mPlayers.clear();
	}

	/**
	 * The player of sound inName from pack inPack, or null where the pack lacks it.
	 */
	public JMediaPlayer CreateByFFF(AssetManager inAssets, String inPack, String inName)
	{
		try (ZipInputStream zip = new ZipInputStream(inAssets.open(inPack)))
		{
			for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry())
			{
				if (e.getName().equals(inName))
				{
					File file = new File(_mTempDirectory + inName);
					Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
					JMediaPlayer p = new JMediaPlayer(file.getPath(), _mVolume);
					_mPlayers.put(inName, p);
					return p;
				}
			}
		}
		catch (IOException e)
		{
		}
		return null;
	}
}
