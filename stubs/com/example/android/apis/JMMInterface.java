/*
 * Replacement for the engine library's JMMInterface (not served anywhere), written from the
 * game's calls: the file access that the engine asks of the game.
 */
package com.example.android.apis;

import java.io.InputStream;

public class JMMInterface
{
	public interface IFile
	{
		public InputStream IFile_OnOpen(String inFileName);
	}
}
