/*
 * Replacement for the engine library's JMMStringArray, written from the game's calls: the lines
 * of a CSV text, looked up by their first field.
 */
package com.example.android.apis;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class JMMStringArray
{
	private final ArrayList<String> _mLines = new ArrayList<String>();

	public void LoadCSVBig5(InputStream inStream)
	{
		try (BufferedReader in = new BufferedReader(new InputStreamReader(inStream, "Big5")))
		{
			for (String line = in.readLine(); line != null; line = in.readLine())
			{
				_mLines.add(line);
			}
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * The whole line whose first field is inKey, or null.
	 */
	public String Find(String inKey)
	{
		for (String line : _mLines)
		{
			if (line.split(",", 2)[0].trim().equals(inKey))
			{
				return line;
			}
		}
		return null;
	}
}
