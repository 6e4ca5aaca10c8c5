/*
 * Replacement for the engine library's JMMTime, written from the game's calls.
 */
package com.example.android.apis;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class JMMTime
{
	/**
	 * The local time now, in the SimpleDateFormat pattern inPattern.
	 */
	public static String TIME(String inPattern)
	{
		return new SimpleDateFormat(inPattern, Locale.US).format(new Date());
	}
}
