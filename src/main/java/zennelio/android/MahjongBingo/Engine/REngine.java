/*
 * Drives the game. It creates the UI wrapper with itself as the callback target, plays the title
 * and queues the game runner as the process to run. On each run callback from the UI, it swaps in
 * any queued process, ending the old one and starting the new one, then runs the current one. It
 * also serves asset files and CSV tables to collaborators and shows the quit confirmation with the
 * outstanding score and rounds.
 */
package zennelio.android.MahjongBingo.Engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.example.android.apis.JAdsEngine;
import com.example.android.apis.JMMInterface;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JMMUI;

import java.io.IOException;
import java.io.InputStream;

public class REngine implements RUI.RUIListen, zennelio.android.MahjongBingo.Engine.REngineListen, JMMInterface.IFile
{
	private RProc			_mProc			= null;
	private RProc			_mProcNext		= null;
	
	/**
	 * Inside the class body, the simple name REngineListen resolves to the empty nested interface
	 * below, so this field uses that type. The implements clause names the package-level interface
	 * in full.
	 */
	private final REngineListen _mListen;
	private final RUI		_mUI;
	private final Activity	_mActivity;
	private final RGameRun	_mRGameRun;
	
	
	public REngine(Activity inActivity, REngineListen inListen, JMMUI inUI, JAdsEngine inAds, boolean inIsAdMob)
	{
		_mListen = inListen;
		_mActivity = inActivity;
		
        _mUI		= new RUI(inActivity, this, inUI, inAds, inIsAdMob);
        _mRGameRun	= new RGameRun(this, _mUI);

		//使用 RGameRun 取代		
		_mUI.PlayTitle();
		// Only queues the runner; it becomes active on the first run callback.
		mSetProc(_mRGameRun);
	}
	
	public void finalize()
	{
		Release();
	}
	
	
	public void Release()
	{
		_mUI.OnDestroy();
	}

	
	private void mSetProc(RProc inProc)
	{
		// A null request is replaced by a plain RProc, so this method never leaves _mProcNext
		// null.
		if (null == inProc)	_mProcNext = new RProc(this, _mUI);
		else				_mProcNext = inProc;
	}
	
	
	public void RUIListen_OnReset()
	{
		if (null != _mProc)
		{
			_mProc.RProc_Reset();
		}
	}
	
	
	public void RUIListen_OnStart() {}

	public void RUIListen_OnRun()
	{
		// The switch waits until this tick, so a process queued between ticks starts here, after
		// the old one has been ended.
		if (_mProcNext != null)
		{
			//結束舊RProc
			if (_mProc != null)
			{
				_mProc.RProc_End();
			}

			//重新定義_mProc
			_mProc = _mProcNext;
			_mProcNext = null;
			
			//開始新RProc
			if (_mProc != null)
			{
				_mProc.RProc_Start();
			}
		}
		
		if (_mProc != null)
		{
			_mProc.RProc_Run();
		}
	}
	
	public void RUIListen_OnEnd() {}


	
	public void OnStart() { _mUI.PlaySound(); }
	public void OnStop()  { _mUI.StopSound(); }
	
	
	public InputStream OpenFile(String inFileName)
	{
        try
        {
        	InputStream in = _mActivity.getAssets().open(inFileName);
        	if (null != in)	return in;
        } 
        catch (IOException e)
        {
        }
        
        // Missing or unreadable assets come back as null instead of an exception.
        return null;
	}
	
	
	public JMMStringArray LoadCSV(String inFileName)
	{
		JMMStringArray csv = new JMMStringArray();
		csv.LoadCSVBig5(OpenFile(inFileName));
		return csv;
	}
	
	/**
	 * File opens made through this listener reach OpenFile and so read from the app assets.
	 */
	public JMMInterface.IFile FileListen() { return this; }
	public InputStream IFile_OnOpen(String inFileName) { return OpenFile(inFileName); }
	
	
	
	public void OnOption()
	{
		if (_mRGameRun != null)
		{
			_mRGameRun.OnOption();
		}
	}


	public void OnClose()
	{
		this.mCloseMessage();
	}

	private void mCloseMessage()
	{
		String help = "";
		RMJTable t = null;

		//未洗分數
		if(_mRGameRun != null)
			t = _mRGameRun.GetTable();

		// With no table yet, no dialog is shown.
		if (t != null)
			help = String.format("確定要離開遊戲嗎？\r\n未洗分數：%d\r\n未玩局數：%d", t.GetScore(), t.GetCoin());
		else	
			return;
		
		AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(_mActivity);
        builder.setTitle("Quit?");
        builder.setMessage(help);
        builder.setPositiveButton("確定(Yes)", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				_mUI.QuitApp();
			}
		});
        
        builder.setNegativeButton("取消(Cancel)", null);
        builder.show();
	}

	public interface REngineListen {}
}
