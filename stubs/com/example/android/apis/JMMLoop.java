/*
 * Stand-in for the engine library's JMMLoop: the game never starts one, so ending it does nothing.
 */
package com.example.android.apis;

public class JMMLoop
{
	public void EndLoop()
	{
	}
}
