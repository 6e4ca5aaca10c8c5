/*
 * Replacement for the engine library's speech engine, written from the game's calls: Android's
 * own TextToSpeech speaks.
 */
package com.example.android.apis;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class JSpeak
{
	public static class JSpeakEngine
	{
		private static Activity _mActivity = null;
		private static TextToSpeech _mSpeech = null;

		/**
		 * inMode is the engine's own; Android's speech has one mode.
		 */
		public static void Start(Activity inActivity, int inMode)
		{
			_mActivity = inActivity;
			_mSpeech = new TextToSpeech(inActivity, new TextToSpeech.OnInitListener()
			{
				public void onInit(int inStatus)
				{
					if (inStatus == TextToSpeech.SUCCESS)
					{
						_mSpeech.setLanguage(Locale.TAIWAN);
					}
				}
			});
		}

		public static void SpeakText(String inText)
		{
			_mSpeech.speak(inText, TextToSpeech.QUEUE_FLUSH, null, null);
		}

		public static void SpeakSetting()
		{
			_mActivity.startActivity(new Intent("com.android.settings.TTS_SETTINGS"));
		}
	}
}
