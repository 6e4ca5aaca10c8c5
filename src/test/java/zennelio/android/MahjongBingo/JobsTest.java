package zennelio.android.MahjongBingo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import zennelio.android.MahjongBingo.Lib.R;

/**
 * One test for each job of shared/jobs.md, played through the launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends AppDriver
{
	String url()
	{
		return shadowOf(act).getNextStartedActivity().getDataString();
	}

	/** A bitmap drawn with its top-left at (x, y), w x h, as the back buffer's description says. */
	static String at(int inX, int inY, int inW, int inH)
	{
		return String.format("Bitmap at (%d.0,%d.0) with height=%d.0 and width=%d.0", inX, inY, inH, inW);
	}

	/** The small digits of inText drawn from row inRow's X, Y on. */
	boolean shows(String inRow, String inText)
	{
		String drawn = drawn();
		for (int i = 0; i < inText.length(); i++)
		{
			int d = inText.charAt(i) - '0';
			if (!drawn.contains(at(csv(inRow, 6) + 14 * i, csv(inRow, 7), 14, 20) + String.format(" taken from Rect(%d, 0 - %d, 20)", d * 14, d * 14 + 14)))
				return false;
		}
		return true;
	}

	@Test
	public void startLoadsAndDrawsTheMenu()
	{
		start();
		assertEquals(0, get(run(), "_mLoading"));
		assertEquals(2, state());
		assertTrue(playing("S01.MP3"));
		assertNotNull(shadowOf(act).getContentView().findViewById(R.id.opengl_view));
		assertEquals(1, ((ViewGroup)act.findViewById(R.id.adview)).getChildCount());
		String drawn = drawn();
		assertTrue(drawn.contains(at(0, 0, 480, 800)));
		assertTrue(drawn.contains(at(0, 0, 480, 96)));
		for (int bn : new int[] { 3, 4, 5, 23 })
			assertTrue(drawn.contains(at(csv(String.format("BN_%02d", bn), 4), csv(String.format("BN_%02d", bn), 5), 200, 70)));
		// score 0, user id 0000, rounds 0: six digits on the title's line
		assertEquals(6, drawn.split("with height=20.0 and width=14.0").length - 1);
	}

	@Test
	public void login()
	{
		start();
		AlertDialog d = dialog();
		TextView msg = d.findViewById(R.id.login_01);
		TextView pass = d.findViewById(R.id.login_pass);
		d.findViewById(R.id.login_bn_pass).performClick();
		assertEquals("請輸入密碼", msg.getText().toString());
		assertTrue(d.isShowing());
		pass.setText("1234");
		d.findViewById(R.id.login_bn_pass).performClick();
		assertTrue(table().CheckPass("1234"));
		assertFalse(d.isShowing());
		frames(2);
		assertTrue(shows("BN_18", String.format("%04d", table().GetUserId())));

		start();
		d = dialog();
		assertFalse(shadowOf(d).isCancelable());
		((TextView)d.findViewById(R.id.login_pass)).setText("9999");
		d.findViewById(R.id.login_bn_pass).performClick();
		assertEquals("密碼錯誤", ((TextView)d.findViewById(R.id.login_01)).getText().toString());
		assertTrue(playing("WRONG.WAV"));
		assertTrue(d.isShowing());
		d.findViewById(R.id.login_bn_nopass).performClick();
		assertTrue(table().IsCheckPass());
		((TextView)d.findViewById(R.id.login_pass)).setText("1234");
		d.findViewById(R.id.login_bn_pass).performClick();
		assertFalse(d.isShowing());

		start();
		table().OpenCoin(2);
		d = dialog();
		d.findViewById(R.id.login_bn_myhome).performClick();
		assertEquals(ui().MY_GAME_HTTP, url());
		d.findViewById(R.id.login_bn_removepass).performClick();
		assertFalse(table().IsPass());
		assertEquals(0, table().GetCoin());

		start();
		d = dialog();
		d.findViewById(R.id.login_bn_nopass).performClick();
		assertFalse(table().IsCheckPass());
		start();
		assertSame(d, dialog());
	}
}
