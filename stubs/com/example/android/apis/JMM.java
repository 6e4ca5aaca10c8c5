/*
 * Replacement for the engine library's JMM, written from the game's calls: small maths helpers.
 */
package com.example.android.apis;

import java.util.Random;

public class JMM
{
	private static final Random _mRandom = new Random();

	/**
	 * Shuffles inArray in place, a new order each call.
	 */
	public static void randi(int[] inArray)
	{
		for (int i = inArray.length - 1; i > 0; i--)
		{
			int j = _mRandom.nextInt(i + 1);
			int t = inArray[i];
			inArray[i] = inArray[j];
			inArray[j] = t;
		}
	}

	/**
	 * The int of an upper-case hex text.
	 */
	public static int PassToInt(String inHex)
	{
		return Integer.parseInt(inHex, 16);
	}

	/**
	 * True where (inX, inY) lies in the rectangle; the right and bottom edges are outside.
	 */
	public static boolean PtInRect(int inL, int inT, int inR, int inB, int inX, int inY)
	{
		return inX >= inL && inX < inR && inY >= inT && inY < inB;
	}

	/**
	 * Maps 0..inMax onto 0..1 along half a cosine, so a slide starts and ends slowly.
	 */
	public static float getpi(float inMax, float inV)
	{
		return (float)((1.0 - Math.cos(Math.PI * inV / inMax)) / 2.0);
	}

	/**
	 * sin(pi * inV / inMax): 0 at 0, 1 at half of inMax, 0 again at inMax.
	 */
	public static float SinPi(float inMax, float inV)
	{
		return (float)Math.sin(Math.PI * inV / inMax);
	}

	/**
	 * The int in field inIndex (0 is the first) of inStr split at inSep.
	 */
	public static int strmath(String inStr, int inIndex, char inSep)
	{
		return Integer.parseInt(inStr.split(String.valueOf(inSep))[inIndex].trim());
	}
}
