/*
 * Shows the options menu as a list dialog as soon as the object is built, and sends each choice to
 * a UI action, a volume sub-dialog or a password prompt. The chosen index is stored in a field
 * that the volume sub-dialog later reads to decide between music and sound effects, so the
 * selection must be recorded before that sub-dialog opens.
 */
package zennelio.android.MahjongBingo.Engine;

import android.app.AlertDialog;
import android.content.DialogInterface;

class RDlgOption
{
	private final RUI _mUI;
	private final RMJTable _mMJTable;
	/**
	 * Last menu index picked. When the volume dialog runs, 1 means music volume and 2 means
	 * sound-effect volume.
	 */
	private int _mSel		= 0;
	
	public RDlgOption(RUI inUI, RMJTable inMJTable)
	{
		_mUI = inUI;
		_mMJTable = inMJTable;
		
		mStart();
	}
	
	private void mStart()
	{	
		String item[];
		// When the pass check already holds, the eighth entry is left out, so index 7 and the
		// password prompt can only be reached otherwise.
		if (_mMJTable.IsCheckPass())
			item = new String[] { "語音", "音樂", "音效", "連到官網", "遊戲列表", "到Facebook留言", "版本更新" };
		else
			item = new String[] { "語音", "音樂", "音效", "連到官網", "遊戲列表", "到Facebook留言", "版本更新", "詢問密碼" };
		
		// 建立 Clicker
		android.content.DialogInterface.OnClickListener ListClick = 
			new android.content.DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					_mSel = which;
					
					switch (_mSel)
					{
					case 0:	_mUI.SpeakOption();			break;
					case 1:
					// Indexes 1 and 2 share one dialog, which tells them apart through _mSel, set
					// just above.
					case 2:	mWaveVolume();				break;
					case 3:	mToMyHome();				break;
					case 4:	mToMyApps();				break;
					case 5:	mToMyFacebook();			break;
					case 6:	mToGameGoogle();			break;
					case 7:	mLoadKeyPass();				break;
					}
				}
			};
			
		AlertDialog.Builder builder;
		//建立AlertDialogg的Builder
		builder = new AlertDialog.Builder(_mUI.GetActivity());			
		//設定標題
		builder.setTitle("選項");
		//設定一個NegativeButton	
		builder.setNegativeButton("確定", null);
		//建立選單
		builder.setItems(item, ListClick);
		//播放聲音
		_mUI.PlayBN();
		//顯示
		builder.show();
	}
	
	private void mToMyHome()
	{ 
		_mUI.ToMyHome();
	}
	
	private void mToMyApps()
	{
        _mUI.ToMyApps();
	}     
	
	private void mToMyFacebook()
	{
        _mUI.ToMyFacebook();
	}
	
	private void mWaveVolume()
	{
		String item[] = new String[]	{ "靜音", "20%", "40%", "60%", "80%", "100%" };
		
		// 建立 Clicker
		android.content.DialogInterface.OnClickListener ListClick = 
			new android.content.DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Rows are 20 percent apart, so row 0 gives 0 and row 3 gives 3*20 = 60, up to
					// 100 for the last row.
					if (_mSel == 1)			_mUI.SoundVolume(which*20);
					else if (2 == _mSel)	_mUI.WaveVolume(which*20);
					_mUI.PlayBN();
				}
			};
			
		//建立AlertDialogg的Builder
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(_mUI.GetActivity());			
		if (_mSel == 1)
		{
			//設定標題
			builder.setTitle("選項─音樂音量");
		}
		else
		{
			//設定標題
			builder.setTitle("選項─音效音量");
		}
		//設定一個NegativeButton	
		builder.setNegativeButton("確定", null);
		//建立選單
		builder.setItems(item, ListClick);
		//播放聲音
		_mUI.PlayBN();
		//顯示
		builder.show();
	}

	private void mToGameGoogle()
	{
        _mUI.ToUpdate();
	}
	
	private void mLoadKeyPass()
	{
		// 建立 Clicker
		android.content.DialogInterface.OnClickListener ListClick = 
			new android.content.DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Runs only from the dialog's button. After the password request is recorded,
					// the activity is closed so the change applies on the next launch.
					_mMJTable.LoginCheckPass();
					//關閉遊戲
					_mUI.GetActivity().finish();
				}
			};
			
		//建立AlertDialogg的Builder
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(_mUI.GetActivity());			
		//設定標題
		builder.setTitle("選項─登入時詢問密碼");
		//設定一個NegativeButton	
		builder.setNegativeButton("確定", ListClick);
		//設定訊息
		builder.setMessage("下次登入時請輸入密碼\r\n按『確定』後即離開程式，\r\n請重新啟動。");
		//播放聲音
		_mUI.PlayBN();
		//顯示
		builder.show();
	}
	
	
}
