/*
 * Hosts the game's shell around an OpenGL surface. The constructor builds the layout, embeds the
 * surface view, optionally prepares ads, and restores saved volumes and the background index. The
 * surface view calls back into this object: on creation it rescales the UI and tells the listener
 * to reset, and on each frame it steps the UI and then the listener's run hook. Music and sound
 * effects are loaded from one asset archive into separate media buffers, and the volumes of all
 * three buffers are persisted in one preferences file. Helpers also open web pages, speak tile
 * names and forward position and button queries to the UI.
 */
package zennelio.android.MahjongBingo.Engine;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.example.android.apis.JAdsEngine;
import com.example.android.apis.JMMLoop;
import com.example.android.apis.JMMUI;
import com.example.android.apis.JMediaPlayer;
import com.example.android.apis.JMediaPlayerBuffer;
import com.example.android.apis.JOpenGLDevice;
import com.example.android.apis.JOpenGLSurfaceViewEX;
import com.example.android.apis.JSpeak.JSpeakEngine;

import java.io.File;

import zennelio.android.MahjongBingo.Lib.R;

public class RUI implements JOpenGLSurfaceViewEX.Callback
{
	public static final String MY_GOOGLEPLAY_HTTP	=
		"https://play.google.com/store/apps/developer?id=Sample+Developer";
	public static final String MY_GAME_HTTP			=
		"http://blog.example/2013/04/blog-post_21.html";
	public static final String MY_FACEBOOK_HTTP		=
		"https://www.facebook.com/sampledeveloper/";
	public static final String GAME_GOOGLEPLAY		=
		"https://play.google.com/store/apps/details?id=zennelio.android.MahjongBingo.ActivityF";

	/**************************************************************/
	/**************************************************************/
	/******************************LISTEN**************************/
	/**************************************************************/
	/**************************************************************/
	public interface RUIListen
	{
		/**
		 * Called from GLViewCreate each time the GL surface is created.
		 */
		public void	RUIListen_OnReset();
		public void RUIListen_OnStart();
		/**
		 * Called once per frame from mGameRun, after the UI has run.
		 */
		public void RUIListen_OnRun();
		public void RUIListen_OnEnd();
	}
	private final RUIListen	_mListen;
	
	/**
	 * Asset archive name passed to CreateByFFF for both music and effects.
	 */
	private static String _mWave				= "wave.fff";
	/**
	 * Names the preferences file and prefixes every saved key, so the keys are RUI1550, RUI1551,
	 * RUI1552 and RUI15510.
	 */
	private static String KEY					= "RUI155";
	
	private JMMLoop	_mLoop							= null;
	private final Activity _mActivity;
	private final JOpenGLSurfaceViewEX _mView;
	private final JMMUI	_mUI;
	private final JAdsEngine _mAdMob;
	/**
	 * Background selection in 0..2, cycled by NextBackIndex and persisted under key suffix 10.
	 */
	private int _mBackIndex											= 0;
	private JMediaPlayerBuffer _mSoundBuffer				= new JMediaPlayerBuffer();
	private JMediaPlayerBuffer _mWaveBuffer					= new JMediaPlayerBuffer();
	private JMediaPlayerBuffer _mSpeechBuffer				= new JMediaPlayerBuffer();
	
	private LinearLayout	_mLayout;
	

	public RUI(Activity inActivity,RUIListen inListen, JMMUI inUI,JAdsEngine inAds,boolean inIsAdMob)
	{
		_mListen	= inListen;
		_mActivity	= inActivity;
		_mUI		= inUI;
		_mAdMob		= inAds;
		


        // The speech engine is started, and each buffer gets the cache directory as temp space,
        // before any audio is created.
        JSpeakEngine.Start(_mActivity,0);
        _mSoundBuffer.SetTempDirectory(GetCacheDir());
        _mWaveBuffer.SetTempDirectory(GetCacheDir());
        _mSpeechBuffer.SetTempDirectory(GetCacheDir());
        
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        inActivity.setContentView(R.layout.rdlg_main);
        
        // The surface is created with a fixed 480 by 800 size, and this object receives its
        // callbacks.
        _mView		= new JOpenGLSurfaceViewEX(inActivity, this, 480, 800,false);
        _mLayout	= (LinearLayout)_mActivity.findViewById(R.id.opengl_view);
        _mLayout.addView(_mView);
        
        
        // The banner and interstitial are prepared only when requested, though _mAdMob is stored
        // either way.
        if (inIsAdMob == true)
        {
        	_mAdMob.BCreate((LinearLayout)_mActivity.findViewById(R.id.adview),
    				null,
    				1,
    				2,
    				10);
    		_mAdMob.BShow(true);
        	_mAdMob.ILoad();
        }
        
		// Runs last, after the buffer fields exist, so the saved volumes overwrite the buffers'
		// initial state.
		mLoad();
	}    

	public void ShowInterstitialAdMobView()
	{
		_mAdMob.IShow(3, 0);
	}
	public JOpenGLSurfaceViewEX GetView()
	{
		return _mView;
	}
	/**
	 * Writes the three buffer volumes under suffixes 0, 1 and 2 and the background index under
	 * suffix 10, then commits synchronously; i jumps to 10 so the int key stays apart from the
	 * float keys.
	 */
	void mSave()
	{
		SharedPreferences		pSavePass;
		SharedPreferences.Editor	pEditor;
		float				inVolume;
		int				i;
		
		pSavePass	= _mActivity.getSharedPreferences(KEY,0);
		pEditor		= pSavePass.edit();
		i			= 0;
		{
			inVolume	= _mSoundBuffer.GetVolume();
			pEditor.putFloat(KEY+String.valueOf(i), inVolume);
			i++;
			inVolume	= _mWaveBuffer.GetVolume();
			pEditor.putFloat(KEY+String.valueOf(i), inVolume);
			i++;
			inVolume	= _mSpeechBuffer.GetVolume();
			pEditor.putFloat(KEY+String.valueOf(i), inVolume);
			i = 10;
			
			pEditor.putInt(KEY+String.valueOf(i), _mBackIndex);
			i++;
		}
		pEditor.commit();
			
	}
	/**
	 * Reads back what mSave wrote, using the same keys; a missing volume defaults to 0.2, and a
	 * missing background index keeps the current value, which is 0 on first run.
	 */
	void mLoad()
	{
		SharedPreferences		pSave;
		float				inVolume;
		int				i;
		
		pSave	= _mActivity.getSharedPreferences(KEY, 0);
		i		= 0;
		{
			inVolume	= pSave.getFloat(KEY+String.valueOf(i),0.2f);
			i++;
			_mSoundBuffer.SetVolume(inVolume);
			inVolume	= pSave.getFloat(KEY+String.valueOf(i),0.2f);
			i++;
			_mWaveBuffer.SetVolume(inVolume);
			inVolume	= pSave.getFloat(KEY+String.valueOf(i),0.2f);
			i = 10;
			_mSpeechBuffer.SetVolume(inVolume);
			
			_mBackIndex	= pSave.getInt(KEY+String.valueOf(i),_mBackIndex);
			i++;
		}			
	}
	public int X()
	{
		return _mUI.X();
	}
	public int Y()
	{
		return _mUI.Y();
	}
	public boolean BN0UP()
	{
		return _mUI.BN0Up();
	}

	public void	PlaySound()
	{
		_mSoundBuffer.Play();
	}
	public void	StopSound()
	{
		_mSoundBuffer.Pause();
	}


	@Override
	public boolean GLViewRun() 
	{
		mGameRun();
		return false;
	}
	/**
	 * The field is cleared before EndLoop is called, so a loop is ended at most once even if this
	 * runs again.
	 */
	@Override
	public boolean GLViewFinish() 
	{
		JMMLoop	pLoop;
		
		pLoop	= _mLoop;
		_mLoop	= null;
		if (pLoop != null)
		{
			pLoop.EndLoop();
		}
		return false;
	}
	@Override
	public boolean GLViewCreate() 
	{
		// Copies the device's back-to-view scale factors into the UI before the listener resets
		// the game.
		_mUI.SetBackToViewScale(_mView.GetDevice().BackToViewScaleW(),_mView.GetDevice().BackToViewScaleH());
		_mListen.RUIListen_OnReset();
		return false;
	}
	@Override
	public boolean GLViewSurfaceChanged(int inWidth, int inHeight) 
	{	
		// The scale factors are refreshed on every size change, but the listener is not reset
		// here.
		_mUI.SetBackToViewScale(_mView.GetDevice().BackToViewScaleW(),_mView.GetDevice().BackToViewScaleH());

		return false;
	}
	public void OnDestroy()
	{
		_mSoundBuffer.RemoveAll();
		_mWaveBuffer.RemoveAll();
		_mSpeechBuffer.RemoveAll();
	}
	/**
	 * Prefers the internal cache and falls back to the external cache, returning "/" if neither
	 * yields a path; the result always ends with a slash.
	 */
	public String GetCacheDir()
	{
		File	pDir	= null;
		String	inDir	= "/";
		
		pDir	= _mActivity.getCacheDir();
		if (pDir == null)
		{
			pDir	= _mActivity.getExternalCacheDir();
		}
		if (pDir != null)
		{
			String	pName;
			
			pName	= pDir.getPath();
			if (pName != null)
			{
				inDir	= pName + "/";
			}
		}
			
		return inDir;
	}
	public void	QuitApp()
	{
		// Replacing the content with an empty view detaches the GL surface before the activity
		// finishes.
		_mActivity.setContentView(new View(_mActivity));
		_mActivity.finish();
	}
	public Activity GetActivity()
	{
		return _mActivity;
	}
	/**
	 * The UI steps before the listener on each frame, and nothing runs if no view exists.
	 */
	private void mGameRun()
	{		
		if (_mView != null)
		{
			_mUI.Run();
			_mListen.RUIListen_OnRun();
		}
	}
	public JOpenGLDevice GetD3D()
	{
		return (_mView != null) ? _mView.GetDevice() : null;
	}
	public JMMUI GetUI()
	{
		return _mUI;
	}
	public int Time()
	{
		return _mUI.Timei();
	}
	/**
	 * Each To* method opens its URL with an ACTION_VIEW intent; startActivity throws if no app can
	 * handle it.
	 */
	public void	ToMyHome()
	{
		Intent		inIntent;
		Uri			inURI;
		
		inURI= Uri.parse(MY_GAME_HTTP);
		inIntent = new Intent(Intent.ACTION_VIEW, inURI);
		_mActivity.startActivity(inIntent);
	}
	public void	ToMyApps()
	{
		Intent		inIntent;
		Uri			inURI;
		
		inURI= Uri.parse(MY_GOOGLEPLAY_HTTP);
		inIntent = new Intent(Intent.ACTION_VIEW, inURI);
		_mActivity.startActivity(inIntent);
	}
	public void	ToUpdate()
	{
		Intent		inIntent;
		Uri			inURI;
		
		inURI= Uri.parse(GAME_GOOGLEPLAY);
		inIntent = new Intent(Intent.ACTION_VIEW, inURI);
		_mActivity.startActivity(inIntent);
	}
	public void	ToMyFacebook()
	{
		Intent		inIntent;
		Uri			inURI;
		
		inURI= Uri.parse(MY_FACEBOOK_HTTP);
		inIntent = new Intent(Intent.ACTION_VIEW, inURI);
		_mActivity.startActivity(inIntent);
	}


	/**
	 * Keeps at most one music track cached. A null name, or a name not yet cached, clears the
	 * buffer; a new track is then created from the archive, while a cached track is replayed
	 * without reloading.
	 */
	private void mPlayMusic(String inFile)
	{
		JMediaPlayer	pPlay;
		if (inFile == null)
		{
			_mSoundBuffer.RemoveAll();
		}
		else
		{
			pPlay	= _mSoundBuffer.Get(inFile);
			if (pPlay == null)
			{
				_mSoundBuffer.RemoveAll();
			}
			if (pPlay == null)
			{
				pPlay	= _mSoundBuffer.CreateByFFF(_mActivity.getAssets(),_mWave,inFile);
			}
			if (pPlay != null)
			{
				pPlay.Play(false, true);
			}
		}
	}


	public void PlayWin()
	{
		mPlayMusic("G02.MP3");
	}
	public void PlayTitle()
	{
		mPlayMusic("S01.MP3");
	}
	public void PlayGame()
	{
		mPlayMusic("G04.MP3");
	}
	public void PlayTen()
	{
		mPlayMusic("G01.MP3");
	}
	public void PlayLost() 
	{
		mPlayMusic("004.MP3");
	}
	



	/**
	 * Unlike music, effects stay cached, so a repeated effect reuses its player; a null name
	 * clears them all.
	 */
	private void mPlayWave(String inFile)
	{
		JMediaPlayer	pPlay;
		if (inFile == null)
		{
			_mWaveBuffer.RemoveAll();
		}
		else
		{
			pPlay	= _mWaveBuffer.Get(inFile);
			if (pPlay == null)
			{
				pPlay	= _mWaveBuffer.CreateByFFF(_mActivity.getAssets(),_mWave,inFile);
			}
			if (pPlay != null)
			{
				pPlay.Play(true, false);
			}
		}
	}

	public void PlayError() 
	{
		mPlayWave("WRONG.WAV");
	}
	public void PlayMoney() 
	{
		mPlayWave("MONEY.WAV");
	}
	public void PlayOutCard()
	{
		mPlayWave("OUTCARD.WAV");
	} 
	public void PlayBN()
	{
		mPlayWave("BUTTONDOWN.WAV");
	}
	
	/**
	 * Maps a 0 to 100 setting to 0.0 to 1.0 (for example, 50 gives 0.5) and saves all settings.
	 */
	public void SoundVolume(int inVolume)
	{
		float	inV;

		inV		= inVolume / 100.0f;
		_mSoundBuffer.SetVolume(inV);
		mSave();
	}
	public void WaveVolume(int inVolume)
	{
		float	inV;

		inV		= inVolume / 100.0f;
		_mWaveBuffer.SetVolume(inV);
		mSave();
	}
	public int GetBackIndex()
	{
		return _mBackIndex;
	}
	/**
	 * Cycles through 0, 1, 2, 0 and saves immediately.
	 */
	public void NextBackIndex()
	{
		_mBackIndex++;
		if (_mBackIndex >= 3)
		{
			_mBackIndex = 0;
		}
		this.mSave();
	}
	/*
	 * Card ids 1-27 are suited tiles; higher ids index S_WORD.
	 */
	private final static String F_NAME	= "萬筒索";
	private final static String S_NAME	= "一二三四五六七八九";
	private final static String[] S_WORD	=
	{
			"東風","南風","西風","北風",
			"紅中","青發","白版","春梅","\u590f\u7c63",
	};
	/**
	 * Ids at or below zero are ignored. Otherwise id-1 splits into a group (id/9) and a rank
	 * (id%9): id 12 gives group 1, rank 2, spoken as S_NAME[2] followed by F_NAME[1], while id 19
	 * gives group 2, rank 0, which uses a fixed text instead. Groups of 3 or more speak
	 * S_WORD[rank], so id 28 speaks S_WORD[0].
	 */
	public void	SpeakCard(int inCardId)
	{
		String	inText;
		int		inFIndex;
		int		inSIndex;
		
		if (inCardId > 0)
		{
			inCardId--;
			inFIndex	= inCardId / 9;
			inSIndex	= inCardId % 9;
			
			if (inFIndex < F_NAME.length())
			{
				if (inFIndex == 2 && inSIndex == 0)
				{
					inText	= "一鳥";
				}
				else
					inText	= String.format("%c%c",S_NAME.charAt(inSIndex),F_NAME.charAt(inFIndex));
			}
			else if (inSIndex < S_WORD.length)
			{
				inText	= S_WORD[inSIndex];
			}
			else
			{
				return;
			}
			JSpeakEngine.SpeakText(inText);
		}
	}

	
	
	public void SpeakText(String inText)
	{
		JSpeakEngine.SpeakText(inText);
	}
	
	public void	SpeakOption()
	{
		JSpeakEngine.SpeakSetting();
	}

}
