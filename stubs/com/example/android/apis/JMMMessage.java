/*
 * Replacement for the engine library's JMMMessage, written from the game's calls: messages that
 * reach their listener on the main thread.
 */
package com.example.android.apis;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class JMMMessage
{
	public interface JMMMessageListen
	{
		public void JMMMessageListen_OnMsg(int inWhat, Object inObj, int inArg1, int inArg2);
	}

	private final Handler _mHandler;

	public JMMMessage(final JMMMessageListen inListen)
	{
		_mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback()
		{
			public boolean handleMessage(Message inMsg)
			{
				inListen.JMMMessageListen_OnMsg(inMsg.what, inMsg.obj, inMsg.arg1, inMsg.arg2);
				return true;
			}
		});
	}

	public void SendMessage(int inWhat)
	{
		_mHandler.sendEmptyMessage(inWhat);
	}
}
