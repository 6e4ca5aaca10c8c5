package zennelio.android.MahjongBingo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JMediaPlayer;
import com.example.android.apis.JMediaPlayerBuffer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import zennelio.android.MahjongBingo.Engine.RGameRun;
import zennelio.android.MahjongBingo.Engine.RMJTable;
import zennelio.android.MahjongBingo.Engine.RUI;
import zennelio.android.MahjongBingo.Lib.R;

/**
 * Drives the app as a player does: the launcher activity, frames on the main looper, taps through
 * the start's touch path at the positions of point/MJGame.csv. Private state is read by name.
 */
abstract class AppDriver
{
	ActivityController<MahjongBingoActivity> ctl;
	MahjongBingoActivity act;
	JMMStringArray csv;

	static Field field(Object inObj, String inName) throws NoSuchFieldException
	{
		Field f = inObj.getClass().getDeclaredField(inName);
		f.setAccessible(true);
		return f;
	}

	static Object get(Object inObj, String inName)
	{
		try
		{
			return field(inObj, inName).get(inObj);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	static void set(Object inObj, String inName, Object inValue)
	{
		try
		{
			field(inObj, inName).set(inObj, inValue);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	void frames(int inCount)
	{
		for (int i = 0; i < inCount; i++)
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
	}

	void start()
	{
		if (ctl != null)
			ctl.pause().stop().destroy();
		ctl = Robolectric.buildActivity(MahjongBingoActivity.class).setup();
		act = ctl.get();
		csv = ((zennelio.android.MahjongBingo.Engine.REngine)get(act, "_mEngine")).LoadCSV("point/MJGame.csv");
		frames(20);
	}

	/** Starts with the login dialog closed. */
	void startMenu()
	{
		start();
		dialog().dismiss();
		frames(1);
	}

	RGameRun run()
	{
		return (RGameRun)get(get(act, "_mEngine"), "_mRGameRun");
	}

	RMJTable table()
	{
		return run().GetTable();
	}

	RUI ui()
	{
		return (RUI)get(get(act, "_mEngine"), "_mUI");
	}

	int state()
	{
		return (Integer)get(run(), "_mState");
	}

	/** What was drawn into the back buffer since the last clear, as Robolectric describes it. */
	String drawn()
	{
		return shadowOf((Bitmap)get(ui().GetD3D(), "_mBack")).getDescription();
	}

	int csv(String inRow, int inField)
	{
		return JMM.strmath(csv.Find(inRow), inField, ',');
	}

	void tap(int inX, int inY)
	{
		View v = act.findViewById(R.id.opengl_view);
		float x = inX * v.getWidth() / 480f;
		float y = inY * v.getHeight() / 800f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		frames(2);
	}

	/** Taps the middle of button BN_nn, drawn at its R, B. */
	void tapBN(int inIndex)
	{
		String row = String.format("BN_%02d", inIndex);
		tap(csv(row, 4) + csv(row, 8) / 2, csv(row, 5) + csv(row, 9) / 2);
	}

	/** Taps the middle of cell inId of the deal grid that BN_00 draws (80 below it). */
	void tapCell(int inId)
	{
		int w = csv("BN_00", 4), h = csv("BN_00", 5);
		tap(csv("BN_00", 6) - 3 * w + (inId % 6) * w + w / 2, csv("BN_00", 7) - 2 * h + 80 + (inId / 6) * h + h / 2);
	}

	AlertDialog dialog()
	{
		return (AlertDialog)ShadowDialog.getLatestDialog();
	}

	String message()
	{
		return shadowOf(dialog()).getMessage().toString();
	}

	void click(int inButton)
	{
		dialog().getButton(inButton).performClick();
		frames(1);
	}

	boolean playing(String inSound)
	{
		for (String buffer : new String[] { "_mSoundBuffer", "_mWaveBuffer" })
		{
			JMediaPlayer p = ((JMediaPlayerBuffer)get(ui(), buffer)).Get(inSound);
			if (p != null)
				return (Boolean)get(p, "_mPlaying");
		}
		return false;
	}

	String spoken()
	{
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	/** From the menu with inRounds opened to the deal grid. */
	void toDeal(int inRounds)
	{
		startMenu();
		table().OpenCoin(inRounds);
		tapBN(3);
		frames(40);
		deal();
	}

	/** From the dealer screen to the deal grid, the deck laid out in order 1 to 36. */
	void deal()
	{
		tapBN(6);
		frames(40);
		for (int i = 0; i < 36; i++)
			table().Base()[i] = i + 1;
	}

	/** Picks the given cards from the ordered grid (card c lies in cell c - 1). */
	void pick(int... inCards)
	{
		for (int c : inCards)
			tapCell(c - 1);
	}

	/** Draws each hand card and drops it on its cell, then taps once more to count the table. */
	void playHand()
	{
		while (table().GetMyCount() > 0)
		{
			tap(240, 400);
			int c = table().GetSelCard() - 1;
			tap(table().ItoPX(c), table().ItoPY(c));
		}
		tap(240, 400);
	}

	/** Picks the cards, confirms the hand and plays it. */
	void game(int... inCards)
	{
		pick(inCards);
		tapBN(8);
		frames(40);
		playHand();
	}
}
