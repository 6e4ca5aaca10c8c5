/*
 * Exchanges score for rounds. The constructor first checks that the current score reaches at least
 * one threshold in the configured table, then lists the options. A pick looks up the score cost
 * and round count at the same index, checks the score again, and either performs the exchange or
 * reports failure.
 */
package zennelio.android.MahjongBingo.Engine;

import android.app.AlertDialog;
import android.content.DialogInterface;

class RDlgScoreToCoin
{
	private final RUI _mUI;
	private final RMJTable _mMJTable;
	private int _mSel		= 0;
	private int _mScore		= 0;
	private int _mCoin		= 0;
	
	public RDlgScoreToCoin(RUI inUI, RMJTable inMJTable)
	{
		_mUI = inUI;
		_mMJTable = inMJTable;
		int hasScore = _mMJTable.GetScore();
		
		//檢查至少要有一個局數可以開
		int cnt = 0;
		int score[] = RConfig._mOpenScoreScore;
		// Counts the thresholds the score meets. For thresholds {100, 500} and a score of 300, cnt
		// is 1, so the list still opens.
		for (int i = 0; i < score.length; ++ i)
		{
			if (hasScore >= score[i])
			{
				++ cnt;
			}
		}
		
		//分數不夠開任何一個局數
		if (cnt <= 0)
		{
			mRunMenuOnScoreToCoinErr();
			// Returning here skips building the choice list, so only the error dialog appears.
			return;
		}
		
		// 建立 Clicker
		android.content.DialogInterface.OnClickListener ListClick = 
			new android.content.DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					_mSel = which;
					_mScore	= RConfig._mOpenScoreScore[_mSel];
					_mCoin	= RConfig._mOpenScoreBase[_mSel];

					// Checked on each pick because the list can hold options that cost more than
					// the current score.
					if (_mScore > _mMJTable.GetScore())
					{
						mRunMenuOnScoreToCoinErr();
					}
					else
					{
						mRunMenuOnScoreToCoinOK();
					}
				}
			};
			
		//建立AlertDialogg的Builder
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(_mUI.GetActivity());			
		//設定標題
		builder.setTitle("換局─1.請選擇局數");
		//設定一個NegativeButton	
		builder.setNegativeButton("取消(Cancel)", null);
		//建立選單
		builder.setItems(RConfig._mOpenScoreText, ListClick);
		//播放聲音
		_mUI.PlayBN();
		//顯示
		builder.show();
	
	}
	
	private void mRunMenuOnScoreToCoinErr()
	{
		//建立AlertDialogg的Builder
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(_mUI.GetActivity());			
		//設定標題
		builder.setTitle("換局失敗");
		//設定一個NegativeButton	
		builder.setNegativeButton("確定(OK)", null);
		//設定訊息
		builder.setMessage(String.format("您的分數 %d 不足開局", _mMJTable.GetScore()));
		//顯示
		builder.show();
		//播放聲音
		_mUI.PlayError();
	}
	
	private void mRunMenuOnScoreToCoinOK()
	{
		// The exchange is applied before the confirmation is built, using the cost and round count
		// stored by the list click.
		_mMJTable.ScoreToCoin(_mScore, _mCoin);
	
		//建立AlertDialogg的Builder
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(_mUI.GetActivity());			
		//設定標題
		builder.setTitle("換局─2.換局完成");
		//設定一個NegativeButton	
		builder.setNegativeButton("確定(OK)", null);
		//設定訊息
		builder.setMessage(String.format("%d分開了 %d 局完成", _mScore, _mCoin));
		//顯示
		builder.show();

		//播放聲音
		_mUI.PlayBN();
		
		// Show Interstitial
		_mUI.ShowInterstitialAdMobView();
	}
}
