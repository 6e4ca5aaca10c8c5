/*
 * The launcher activity. It creates REngine, passing itself as both the activity and the listener,
 * along with a JMMUI and the ad engine. It then forwards start, stop, destroy, the Back and Menu
 * keys, and touches on opengl_view to the engine and that JMMUI.
 */
package zennelio.android.MahjongBingo;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.example.android.apis.JAdsEngine;
import com.example.android.apis.JMMUI;

import zennelio.android.MahjongBingo.Engine.REngine;
import zennelio.android.MahjongBingo.Lib.R;

/**
 * The launcher activity: builds the engine and hands it touches, keys and the life cycle.
 */
public class MahjongBingoActivity extends Activity implements REngine.REngineListen
{
	private REngine _mEngine;

	@Override
	protected void onCreate(Bundle inState)
	{
		super.onCreate(inState);
		// The field is final so the anonymous touch listener can use it. The engine receives the
		// same instance that the listener feeds with touches.
		final JMMUI ui = new JMMUI();
		_mEngine = new REngine(this, this, ui, new JAdsEngine(), true);
		// The game view fills this container, so both see the same coordinates.
		findViewById(R.id.opengl_view).setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View inView, MotionEvent inEvent)
			{
				return ui.OnTouch(inEvent);
			}
		});
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		_mEngine.OnStart();
	}

	@Override
	protected void onStop()
	{
		// The engine is stopped and released before the matching super call runs.
		_mEngine.OnStop();
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		_mEngine.Release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int inKeyCode, KeyEvent inEvent)
	{
		// Back and Menu are consumed by returning true, so the system does not finish the activity
		// on Back. The engine decides instead: in the tests, Back opens the quit dialog.
		if (inKeyCode == KeyEvent.KEYCODE_BACK)
		{
			_mEngine.OnClose();
			return true;
		}
		if (inKeyCode == KeyEvent.KEYCODE_MENU)
		{
			_mEngine.OnOption();
			return true;
		}
		return super.onKeyDown(inKeyCode, inEvent);
	}
}
