/*
 * Plays each job through the launcher activity by way of AppDriver: it taps buttons at positions
 * from the CSV, clicks dialogs and steps frames. It then checks the RGameRun state number, table
 * values, sounds, speech and the back buffer's description of what was drawn. Within one test,
 * each start() builds a new activity that reloads the saved table, so a password, rounds or
 * settings set earlier carry over. login and savedProgress rely on this.
 */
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
	/**
	 * getNextStartedActivity removes the intent from Robolectric's queue, so each call sees the
	 * next activity started.
	 */
	String url()
	{
		return shadowOf(act).getNextStartedActivity().getDataString();
	}

	/** A bitmap drawn with its top-left at (x, y), w x h, as the back buffer's description says. */
	static String at(int inX, int inY, int inW, int inH)
	{
		// Robolectric's text lists height before width, hence the swapped arguments: at(0, 0, 480,
		// 96) reads "height=96.0 and width=480.0".
		return String.format("Bitmap at (%d.0,%d.0) with height=%d.0 and width=%d.0", inX, inY, inH, inW);
	}

	/** The small digits of inText drawn from row inRow's X, Y on. */
	boolean shows(String inRow, String inText)
	{
		// Each digit is a 14x20 cut from a digit strip, with digit d taken at x = d*14, and the
		// i-th digit sits 14*i right of the row's X. For example, "3" at BN_19 needs Rect(42, 0 -
		// 56, 20) at BN_19's X.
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
		// State 2 is the menu; the return from the score screen to the menu also gives 2.
		assertEquals(2, state());
		assertTrue(playing("S01.MP3"));
		assertNotNull(shadowOf(act).getContentView().findViewById(R.id.opengl_view));
		// The ad banner is the only child added to adview.
		assertEquals(1, ((ViewGroup)act.findViewById(R.id.adview)).getChildCount());
		String drawn = drawn();
		assertTrue(drawn.contains(at(0, 0, 480, 800)));
		assertTrue(drawn.contains(at(0, 0, 480, 96)));
		// Buttons 3, 4, 5 and 23 are each drawn 200x70 at fields 4 and 5 of their CSV row.
		for (int bn : new int[] { 3, 4, 5, 23 })
			assertTrue(drawn.contains(at(csv(String.format("BN_%02d", bn), 4), csv(String.format("BN_%02d", bn), 5), 200, 70)));
		// score 0, user id 0000, rounds 0: six digits on the title's line
		assertEquals(6, drawn.split("with height=20.0 and width=14.0").length - 1);
	}

	/**
	 * Four starts in turn: set a first password; fail it and then pass it; open the home page and
	 * remove the password; skip the check with no password set.
	 */
	@Test
	public void login()
	{
		start();
		AlertDialog d = dialog();
		TextView msg = d.findViewById(R.id.login_01);
		TextView pass = d.findViewById(R.id.login_pass);
		// An empty field only prompts, and the dialog stays open.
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
		// Once a password is saved, the next login dialog cannot be cancelled.
		assertFalse(shadowOf(d).isCancelable());
		((TextView)d.findViewById(R.id.login_pass)).setText("9999");
		d.findViewById(R.id.login_bn_pass).performClick();
		assertEquals("密碼錯誤", ((TextView)d.findViewById(R.id.login_01)).getText().toString());
		assertTrue(playing("WRONG.WAV"));
		assertTrue(d.isShowing());
		// mCheck fails on the wrong text still in the field, so the skip button leaves the dialog
		// open until the right password is typed.
		d.findViewById(R.id.login_bn_nopass).performClick();
		assertTrue(table().IsCheckPass());
		((TextView)d.findViewById(R.id.login_pass)).setText("1234");
		d.findViewById(R.id.login_bn_pass).performClick();
		assertFalse(d.isShowing());

		start();
		// Rounds are opened first so the test can show that removing the password clears them.
		table().OpenCoin(2);
		d = dialog();
		d.findViewById(R.id.login_bn_myhome).performClick();
		// The home button does not close the dialog, so the remove button can still be clicked
		// after it.
		assertEquals(ui().MY_GAME_HTTP, url());
		d.findViewById(R.id.login_bn_removepass).performClick();
		assertFalse(table().IsPass());
		assertEquals(0, table().GetCoin());

		start();
		d = dialog();
		d.findViewById(R.id.login_bn_nopass).performClick();
		assertFalse(table().IsCheckPass());
		// No new dialog is shown on this start, so the latest dialog is still the old one.
		start();
		assertSame(d, dialog());
	}

	@Test
	public void openAndWashScore()
	{
		startMenu();
		table().SetPass("pw");
		// Three tries: a wrong password, then an empty count with the right password, then 3
		// rounds. Each try checks the result dialog's message.
		for (String[] in : new String[][] { { "3", "no", "密碼錯誤" }, { "", "pw", "請輸入局數" }, { "3", "pw", "目前局數：3" } })
		{
			tapBN(5);
			((TextView)dialog().findViewById(R.id.openscore_00)).setText(in[0]);
			((TextView)dialog().findViewById(R.id.openscore_01)).setText(in[1]);
			click(AlertDialog.BUTTON_POSITIVE);
			assertEquals(in[2], message());
		}
		assertTrue(playing("WRONG.WAV"));
		assertTrue(playing("MONEY.WAV"));
		assertEquals(3, table().GetCoin());
		frames(1);
		assertTrue(shows("BN_19", "3"));
		assertTrue(drawn().contains(at(csv("BN_22", 2) - 28, csv("BN_22", 3) - 20, 14, 20)));

		set(table(), "_mScore", 500);
		set(table(), "_mWinScore", 100);
		tapBN(5);
		((TextView)dialog().findViewById(R.id.openscore_01)).setText("pw");
		click(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("洗掉分數：500", message());
		// Washing clears score, rounds and pending win together, so their sum is 0.
		assertEquals(0, table().GetScore() + table().GetCoin() + table().GetWinScore());
	}

	@Test
	public void exchangeScoreForRounds()
	{
		// Uses the RConfig tiers. With 600, item 1 (500 for 5 rounds) leaves 100 and gives 5
		// rounds. Item 2 needs 1000 and is refused.
		startMenu();
		set(table(), "_mScore", 600);
		tapBN(4);
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("500分開了 5 局完成", message());
		assertEquals(100, table().GetScore());
		assertEquals(5, table().GetCoin());
		tapBN(4);
		shadowOf(dialog()).clickOnItem(2);
		assertEquals("您的分數 100 不足開局", message());
		assertTrue(playing("WRONG.WAV"));
		set(table(), "_mScore", 50);
		// With 50, below the lowest tier of 100, the refusal appears at once and no list is
		// offered.
		tapBN(4);
		assertEquals("您的分數 50 不足開局", message());
		assertEquals(5, table().GetCoin());
	}

	/**
	 * With no rounds, starting is refused and spoken. With 2 rounds, starting spends one, moves to
	 * state 8 (the dealer screen) and switches the music from S01 to G04.
	 */
	@Test
	public void startAGame()
	{
		startMenu();
		tapBN(3);
		assertEquals("開始失敗", shadowOf(dialog()).getTitle().toString());
		assertTrue(playing("WRONG.WAV"));
		assertEquals("點數不足\r\n請開分", spoken());
		table().OpenCoin(2);
		tapBN(3);
		frames(40);
		assertEquals(1, table().GetCoin());
		assertEquals(8, state());
		assertTrue(playing("G04.MP3"));
		assertFalse(playing("S01.MP3"));
	}

	@Test
	public void dealerScreen()
	{
		startMenu();
		table().OpenCoin(1);
		tapBN(3);
		frames(40);
		// BN_15 steps the background index 0 → 1 → 2 → 0 and saves each step to shared
		// preferences. _mToId[1] takes field 4 of the matching BASE_TO_INDEX row.
		for (int next : new int[] { 1, 2, 0 })
		{
			tapBN(15);
			frames(60);
			assertEquals(8, state());
			assertEquals(next, ui().GetBackIndex());
			assertEquals(next, act.getSharedPreferences("RUI155", Context.MODE_PRIVATE).getInt("RUI15510", -1));
			assertEquals(csv(String.format("BASE_TO_INDEX_%02d_00", next), 4), ((int[])get(run(), "_mToId"))[1]);
		}
		deal();
		// State 20 is the deal grid.
		assertEquals(20, state());
	}

	@Test
	public void dealFifteenCards()
	{
		toDeal(1);
		// A second tap on a picked card does not pick it again.
		pick(1, 1);
		assertEquals(1, table().GetMyCount());
		pick(2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16);
		assertEquals(15, table().GetMyCount());
		// The fifteenth pick moves state 20 to 21; BN_08 then confirms the hand and play starts at
		// state 40.
		assertEquals(21, state());
		tapBN(8);
		frames(40);
		assertEquals(40, state());
	}

	@Test
	public void playCards()
	{
		toDeal(1);
		pick(1, 2, 3, 4, 5, 7, 8, 9, 10, 11, 13, 14, 15, 16, 17);
		tapBN(8);
		frames(40);
		tap(240, 400);
		int c = table().GetSelCard();
		// The deck is in order, and the first card drawn is 17, whose tile name is spoken.
		assertEquals(17, c);
		assertEquals("八筒", spoken());
		// A drop 105 px right of card 17's cell is refused and the card stays in hand. A drop 60
		// px right and down still lands in the cell.
		tap(table().ItoPX(c - 1) + 105, table().ItoPY(c - 1));
		assertEquals(c, table().GetSelCard());
		tap(table().ItoPX(c - 1) + 60, table().ItoPY(c - 1) + 60);
		assertEquals(c, table().Tab()[c - 1]);
		assertFalse(playing("G01.MP3"));
		// No line is full: rows 0 to 2 each lack one cell (cards 6, 12 and 18). The count is 0,
		// the hand is a tan, and G01 plays.
		playHand();
		assertEquals(0, table().GetLink());
		assertTrue(table().IsTan());
		assertTrue(playing("G01.MP3"));
	}

	@Test
	public void lastDraw()
	{
		toDeal(1);
		game(1, 2, 3, 4, 5, 8, 9, 10, 11, 13, 14, 15, 16, 20, 21);
		// This hand fills no line and leaves state 45. BN_07 offers the last draw, state 50, where
		// three more cards are picked.
		assertEquals(45, state());
		tapBN(7);
		frames(40);
		assertEquals(50, state());
		assertEquals("海底補牌", spoken());
		pick(6, 7, 12);
		frames(40);
		assertEquals(40, state());
		playHand();
		// Cards 6, 7 and 12 complete row 0 (cards 1 to 6) and row 1 (cards 7 to 12), which makes
		// two lines.
		assertEquals(2, table().GetLink());
		assertEquals(47, state());
	}

	@Test
	public void scoreThenAgainOrMenu()
	{
		toDeal(2);
		// Cards 1 to 15 fill rows 0 and 1, which makes two lines; BN_10 later takes the 200 win.
		game(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15);
		tapBN(9);
		assertEquals(61, state());
		assertTrue(playing("G02.MP3"));
		assertEquals("您贏了", spoken());
		// The line count 2 is drawn as a large 28x40 digit cut at 2*28 = 56, at BN_21's X and Y.
		assertTrue(drawn().contains(at(csv("BN_21", 6), csv("BN_21", 7), 28, 40) + " taken from Rect(56, 0 - 84, 40)"));
		tapBN(11);
		assertEquals(true, get(run(), "_mShowTable"));
		tap(240, 400);
		assertEquals(false, get(run(), "_mShowTable"));
		tapBN(10);
		assertEquals(200, table().GetScore());
		assertEquals(62, state());
		// BN_13 plays again with the last round: back to state 8 with 0 rounds left.
		tapBN(13);
		frames(40);
		assertEquals(8, state());
		assertEquals(0, table().GetCoin());

		deal();
		game(1, 2, 3, 4, 7, 8, 9, 10, 13, 14, 15, 16, 19, 20, 21);
		tapBN(9);
		// This hand leaves the score at 200, and BN_12 returns to the menu.
		assertTrue(playing("004.MP3"));
		tapBN(10);
		assertEquals(200, table().GetScore());
		tapBN(12);
		frames(40);
		assertEquals(2, state());
		assertTrue(playing("S01.MP3"));
	}

	@Test
	public void options()
	{
		startMenu();
		tapBN(23);
		assertEquals("選項", shadowOf(dialog()).getTitle().toString());
		assertEquals(7, shadowOf(dialog()).getItems().length);
		AlertDialog d = dialog();
		// Tapping (440, 30) and pressing the Menu key each open a new options dialog.
		tap(440, 30);
		assertNotSame(d, dialog());
		d = dialog();
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		frames(1);
		assertNotSame(d, dialog());
		shadowOf(dialog()).clickOnItem(0);
		assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(act).getNextStartedActivity().getAction());
		String[] links = { ui().MY_GAME_HTTP, ui().MY_GOOGLEPLAY_HTTP, ui().MY_FACEBOOK_HTTP, ui().GAME_GOOGLEPLAY };
		// Items 3 to 6 open the four links in this order.
		for (int i = 3; i <= 6; i++)
		{
			tapBN(23);
			shadowOf(dialog()).clickOnItem(i);
			assertEquals(links[i - 3], url());
		}
		// Items 1 and 2 open the music and effects volume lists. Picking index 2 and index 3 in
		// them gives 0.4 and 0.6 after the restart below.
		for (int i = 1; i <= 2; i++)
		{
			tapBN(23);
			shadowOf(dialog()).clickOnItem(i);
			assertEquals(i == 1 ? "選項─音樂音量" : "選項─音效音量", shadowOf(dialog()).getTitle().toString());
			shadowOf(dialog()).clickOnItem(i + 1);
		}

		start();
		assertEquals(0.4f, ((com.example.android.apis.JMediaPlayerBuffer)get(ui(), "_mSoundBuffer")).GetVolume(), 1e-6);
		assertEquals(0.6f, ((com.example.android.apis.JMediaPlayerBuffer)get(ui(), "_mWaveBuffer")).GetVolume(), 1e-6);
		dialog().dismiss();
		table().NoCheckPass();
		set(table(), "_mScore", 300);
		tapBN(23);
		// With NoCheckPass in effect the list gains an eighth item. That item and its negative
		// button clear the score, turn password checks back on and finish the activity.
		assertEquals(8, shadowOf(dialog()).getItems().length);
		shadowOf(dialog()).clickOnItem(7);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(table().IsCheckPass());
		assertEquals(0, table().GetScore());
		assertTrue(act.isFinishing());
	}

	@Test
	public void quit()
	{
		startMenu();
		set(table(), "_mScore", 300);
		table().OpenCoin(2);
		// Back shows the unwashed score and the unplayed rounds. The negative button keeps the
		// game running; the positive button finishes it.
		for (int button : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE })
		{
			assertFalse(act.isFinishing());
			act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals("確定要離開遊戲嗎？\r\n未洗分數：300\r\n未玩局數：2", message());
			click(button);
		}
		assertTrue(act.isFinishing());
	}

	@Test
	public void pauseAndResume()
	{
		start();
		// Stopping the activity pauses the menu music, and restarting plays it again.
		ctl.pause().stop();
		assertFalse(playing("S01.MP3"));
		ctl.restart();
		assertTrue(playing("S01.MP3"));
	}

	@Test
	public void savedProgress() throws Exception
	{
		startMenu();
		table().SetPass("pw");
		table().OpenCoin(3);
		set(table(), "_mScore", 700);
		table().GameStart();
		int[] cards = table().Base().clone();
		// NextBackIndex leads to a save: the file exists right after it.
		ui().NextBackIndex();
		assertTrue(new File(act.getCacheDir(), "save04.sav").isFile());
		// each save closes the file it wrote
		for (File fd : new File("/proc/self/fd").listFiles())
			assertFalse(fd.getCanonicalPath().endsWith("save04.sav"));

		// The fresh start reloads score, rounds (3 opened, one spent by GameStart), password, deck
		// order and background index.
		start();
		assertEquals(700, table().GetScore());
		assertEquals(2, table().GetCoin());
		assertTrue(table().CheckPass("pw"));
		assertArrayEquals(cards, table().Base());
		assertEquals(1, ui().GetBackIndex());
		assertTrue(shows("BN_18", String.format("%04d", table().GetUserId())));
	}
}
