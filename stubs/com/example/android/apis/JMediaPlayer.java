/*
 * Stand-in for the engine library's media player (the audio device is not rebuilt): it keeps a
 * sound's file, volume, looping and playing state, and plays nothing.
 */
package com.example.android.apis;

public class JMediaPlayer
{
	private final String _mFile;
	float _mVolume;
	boolean _mLoop = false;
	boolean _mPlaying = false;

	JMediaPlayer(String inFile, float inVolume)
	{
		_mFile = inFile;
		_mVolume = inVolume;
	}

	/**
	 * With no sound behind it there is no position, so inRestart changes nothing.
	 */
	public void Play(boolean inRestart, boolean inLoop)
	{
		_mLoop = inLoop;
		_mPlaying = true;
	}
}
