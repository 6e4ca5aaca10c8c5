/*
 * Shows a dialog from the rdlg_pass layout with a rounds field and a password field. It offers two
 * actions: open rounds and wash the score. Each action checks the password with CheckPass before
 * it touches the table. Each outcome, success or refusal, is reported in a new dialog made by
 * mMessage, and a refusal plays the error sound. The AlertDialog buttons close this dialog when
 * tapped, so another try needs a new dialog.
 */
package zennelio.android.MahjongBingo.Engine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import zennelio.android.MahjongBingo.Lib.R;

/**
 * Open rounds or wash the score, behind the password. Shown as soon as the object is built.
 */
class RDlgOpenClose
{
	private final RUI _mUI;
	private final RMJTable _mMJTable;
	private final EditText _mCoin;
	private final EditText _mPass;

	public RDlgOpenClose(RUI inUI, RMJTable inMJTable)
	{
		_mUI = inUI;
		_mMJTable = inMJTable;

		View view = _mUI.GetActivity().getLayoutInflater().inflate(R.layout.rdlg_pass, null);
		_mCoin = (EditText)view.findViewById(R.id.openscore_00);
		_mPass = (EditText)view.findViewById(R.id.openscore_01);

		//建立AlertDialogg的Builder
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(_mUI.GetActivity());
		//設定標題
		builder.setTitle("上下分");
		builder.setView(view);
		builder.setPositiveButton("開分", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				mOpen();
			}
		});
		builder.setNeutralButton("洗分", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				mWash();
			}
		});
		builder.setNegativeButton("取消", null);
		//播放聲音
		_mUI.PlayBN();
		//顯示
		builder.show();
	}

	private void mOpen()
	{
		String text = _mCoin.getText().toString();
		// An empty field becomes 0, so it reaches the rounds check below and not parseInt: ""
		// gives 0 and the enter-rounds message.
		int coin = (text.length() == 0) ? 0 : Integer.parseInt(text);
		// The password is checked before the count, so wrong text is reported even when the count
		// is also empty.
		if (!_mMJTable.CheckPass(_mPass.getText().toString()))
		{
			mMessage("開分失敗", "密碼錯誤");
			_mUI.PlayError();
		}
		else if (coin <= 0)
		{
			mMessage("開分失敗", "請輸入局數");
			_mUI.PlayError();
		}
		else
		{
			_mMJTable.OpenCoin(coin);
			mMessage("開分完成", String.format("目前局數：%d", _mMJTable.GetCoin()));
			_mUI.PlayMoney();
		}
	}

	private void mWash()
	{
		// The score is read before CloseScore so the message can show what was washed. With a
		// score of 500 the message shows 500, and score, rounds and pending win all end at 0.
		int score = _mMJTable.GetScore();
		if (!_mMJTable.CheckPass(_mPass.getText().toString()))
		{
			mMessage("洗分失敗", "密碼錯誤");
			_mUI.PlayError();
		}
		else
		{
			_mMJTable.CloseScore();
			mMessage("洗分完成", String.format("洗掉分數：%d", score));
			_mUI.PlayBN();
		}
	}

	/**
	 * Builds a new dialog each time, with only an OK button. show() does not wait, so callers play
	 * their sound right after it.
	 */
	private void mMessage(String inTitle, String inText)
	{
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(_mUI.GetActivity());
		builder.setTitle(inTitle);
		builder.setNegativeButton("確定(OK)", null);
		builder.setMessage(inText);
		builder.show();
	}
}
