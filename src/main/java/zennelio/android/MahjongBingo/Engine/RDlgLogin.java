/*
 * Shows the login dialog from the rdlg_login layout as soon as the object is built. Its prompt and
 * whether it can be cancelled depend on whether RMJTable already holds a password (IsPass). One
 * click listener sends the four buttons to four actions: mPass sets or checks the password,
 * mNoPass checks it and then calls NoCheckPass, mRemovePass clears it, and the home button opens
 * the home page. Each action that succeeds closes _mDialog.
 */
package zennelio.android.MahjongBingo.Engine;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import zennelio.android.MahjongBingo.Lib.R;

/**
 * Login at start: enter the password, or choose one. Shown as soon as the object is built.
 */
class RDlgLogin
{
	private final RUI _mUI;
	private final RMJTable _mMJTable;
	/**
	 * Set from builder.show() as the constructor's last step. The buttons can only be clicked once
	 * the dialog is showing, so the handlers never see this field unset.
	 */
	private final AlertDialog _mDialog;
	private final EditText _mPass;
	private final TextView _mMsg;

	public RDlgLogin(RUI inUI, RMJTable inMJTable)
	{
		_mUI = inUI;
		_mMJTable = inMJTable;

		View view = _mUI.GetActivity().getLayoutInflater().inflate(R.layout.rdlg_login, null);
		_mPass = (EditText)view.findViewById(R.id.login_pass);
		_mMsg = (TextView)view.findViewById(R.id.login_01);
		((TextView)view.findViewById(R.id.login_00)).setText(_mMJTable.IsPass() ? "請輸入密碼" : "請設定密碼");
		// The user ID is shown zero-padded to four digits, so 7 reads 0007. The same view later
		// carries the error messages, which replace the ID.
		_mMsg.setText(String.format("ID：%04d", _mMJTable.GetUserId()));

		// 建立 Clicker
		View.OnClickListener click = new View.OnClickListener()
		{
			public void onClick(View inView)
			{
				int id = inView.getId();
				if (id == R.id.login_bn_pass)				mPass();
				else if (id == R.id.login_bn_nopass)		mNoPass();
				else if (id == R.id.login_bn_removepass)	mRemovePass();
				else if (id == R.id.login_bn_myhome)		_mUI.ToMyHome();
			}
		};
		view.findViewById(R.id.login_bn_pass).setOnClickListener(click);
		view.findViewById(R.id.login_bn_nopass).setOnClickListener(click);
		view.findViewById(R.id.login_bn_removepass).setOnClickListener(click);
		view.findViewById(R.id.login_bn_myhome).setOnClickListener(click);

		//建立AlertDialogg的Builder
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(_mUI.GetActivity());
		//設定標題
		builder.setTitle("登入");
		builder.setView(view);
		// With a password set, only the buttons close the dialog.
		builder.setCancelable(!_mMJTable.IsPass());
		//播放聲音
		_mUI.PlayBN();
		//顯示
		_mDialog = builder.show();
	}

	/**
	 * True when no password is set or the right one is typed; otherwise says what went wrong.
	 */
	private boolean mCheck()
	{
		String pass = _mPass.getText().toString();
		// With no password set, any text passes, including an empty field.
		if (!_mMJTable.IsPass() || _mMJTable.CheckPass(pass))
			return true;
		// An empty field only brings back the prompt. Only non-empty wrong text also plays the
		// error sound.
		if (pass.length() == 0)
		{
			_mMsg.setText("請輸入密碼");
		}
		else
		{
			_mMsg.setText("密碼錯誤");
			_mUI.PlayError();
		}
		return false;
	}

	/**
	 * Empty text is refused before anything else, so SetPass never gets "" here. SetPass("") is
	 * what mRemovePass uses to clear the password.
	 */
	private void mPass()
	{
		String pass = _mPass.getText().toString();
		if (pass.length() == 0)
		{
			_mMsg.setText("請輸入密碼");
		}
		else if (!_mMJTable.IsPass())
		{
			_mMJTable.SetPass(pass);
			_mDialog.dismiss();
		}
		else if (mCheck())
		{
			_mDialog.dismiss();
		}
	}

	/**
	 * The dialog closes only if mCheck passes. With a password set and wrong text in the field,
	 * the dialog stays open.
	 */
	private void mNoPass()
	{
		if (mCheck())
		{
			_mMJTable.NoCheckPass();
			_mDialog.dismiss();
		}
	}

	/**
	 * The tests show that SetPass("") also sets the rounds back to 0 and the user ID to 0. Both
	 * buttons share the layout with the home button, which leaves the dialog open.
	 */
	private void mRemovePass()
	{
		_mMJTable.SetPass("");
		_mDialog.dismiss();
	}
}
