/*
 * Exercises RMJTable on the table of a started app: line and tan counting through link, refusals
 * that change nothing, Save and Load including a version-100 file, and passwords.
 */
package zennelio.android.MahjongBingo;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import zennelio.android.MahjongBingo.Engine.RMJTable;

/**
 * The table's rules that the jobs rest on, on the table of a started game.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppDriver
{
	RMJTable t;

	@Before
	public void setUp()
	{
		start();
		t = table();
	}

	/** Lays the cards of the given cells on a new table and counts its lines. */
	int link(int... inCells)
	{
		// Init clears the table first, so each call counts only the given cells. Cell c holds card
		// c + 1, as in an ordered deal.
		t.Init();
		for (int c : inCells)
			t.Tab()[c] = c + 1;
		t.Link();
		return t.GetLink();
	}

	@Test
	public void linkCountsRowsColumnsDiagonalsAndTans()
	{
		// Row 1 is cells 6 to 11, and one line is worth a win of 100.
		assertEquals(1, link(6, 7, 8, 9, 10, 11));
		assertEquals(100, t.GetWinScore());
		// This is column 3, then the main diagonal, then the other diagonal.
		assertEquals(1, link(3, 9, 15, 21, 27, 33));
		assertEquals(1, link(0, 7, 14, 21, 28, 35));
		assertEquals(1, link(5, 10, 15, 20, 25, 30));
		// Cells of a complete line are marked 2 in CardLink; other cells stay 0.
		for (int c : new int[] { 5, 10, 15, 20, 25, 30 })
			assertEquals(2, t.CardLink()[c]);
		assertEquals(0, t.CardLink()[0]);

		// Five cells of row 1 are one short of a line: no line, a tan, cell 11 marked 1 as the
		// missing one, and no win.
		assertEquals(0, link(6, 7, 8, 9, 10));
		assertTrue(t.IsTan());
		assertEquals(1, t.CardLink()[11]);
		assertEquals(0, t.GetWinScore());

		// a line ends the tan, and the tan's marks leave the line's alone
		assertEquals(1, link(0, 1, 2, 3, 4, 5, 6, 12, 18, 24));
		assertFalse(t.IsTan());
		// Cell 0 lies in the row and in the short column and still reads 2. Cell 30, the column's
		// missing end, is marked 1.
		assertEquals(2, t.CardLink()[0]);
		assertEquals(1, t.CardLink()[30]);

		int[] all = new int[36];
		for (int i = 0; i < 36; i++)
			all[i] = i;
		// A full table has 6 rows, 6 columns and 2 diagonals: 8 lines, worth 20000.
		assertEquals(8, link(all));
		assertEquals(20000, t.GetWinScore());
	}

	@Test
	public void refusalsChangeNothing()
	{
		// Exchanging 100 for 1 round with a score of 0 returns -1 and opens nothing.
		assertEquals(-1, t.ScoreToCoin(100, 1));
		assertEquals(0, t.GetCoin());
		t.OpenCoin(1);
		assertTrue(t.GameStart());
		int[] cards = t.Base().clone();
		// After GameStart spends the only round, a second start fails and keeps the deck.
		assertFalse(t.GameStart());
		assertArrayEquals(cards, t.Base());
		assertEquals(0, t.GetCoin());
	}

	@Test
	public void saveAndLoad() throws IOException
	{
		t.SetPass("pw");
		t.OpenCoin(4);
		t.GameStart();
		set(t, "_mScore", 900);
		set(t, "_mWinScore", 200);
		t.Save();
		// A new RMJTable reads the save in its constructor: OpenCoin(4) less one GameStart leaves
		// 3 rounds.
		RMJTable again = new RMJTable(ui());
		assertEquals(900, again.GetScore());
		assertEquals(3, again.GetCoin());
		assertEquals(200, again.GetWinScore());
		assertTrue(again.CheckPass("pw"));
		assertEquals(t.GetUserId(), again.GetUserId());
		assertEquals(t.GetOpenCoinTime(), again.GetOpenCoinTime());
		assertArrayEquals(t.Base(), again.Base());

		// version 100 wrote neither the pending win nor the open time
		File file = new File(act.getCacheDir(), "save04.sav");
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file)))
		{
			out.writeInt(100);
			for (int i = 0; i < 3 * 36; i++)
				out.writeInt(i < 36 ? 36 - i : 0);
			out.writeInt(0);
			out.writeInt(7);
			out.writeInt(0);
			out.writeBoolean(true);
			for (int v : new int[] { 50, 2, 0, 0, 0 })
				out.writeInt(v);
		}
		// Load returns 0 on success and -1 when the file is missing. The deck is read first, so
		// cell 0 holds the first int written, 36.
		assertEquals(0, again.Load());
		assertEquals(50, again.GetScore());
		assertEquals(2, again.GetCoin());
		assertEquals(36, again.Base()[0]);
		assertFalse(again.IsPass());
		assertFalse(again.IsCheckPass());
		// The version-100 file carries no pending win, so the 200 already held stays.
		assertEquals(200, again.GetWinScore());

		assertTrue(file.delete());
		assertEquals(-1, again.Load());
	}

	@Test
	public void passwords()
	{
		t.OpenCoin(2);
		t.SetPass("abc");
		assertTrue(t.IsPass());
		assertTrue(t.CheckPass("abc"));
		assertFalse(t.CheckPass("abd"));
		assertFalse(t.CheckPass(""));
		// Setting a password zeroes the rounds. The user ID falls in 0..9999, and setting the same
		// password again keeps it.
		assertEquals(0, t.GetCoin());
		int id = t.GetUserId();
		assertTrue(id >= 0 && id < 10000);
		t.SetPass("abc");
		assertEquals(id, t.GetUserId());

		t.OpenCoin(1);
		// OpenCoin records a four-character open time. Clearing the password empties it and sets
		// the ID to 0.
		assertEquals(4, t.GetOpenCoinTime().length());
		t.SetPass("");
		assertFalse(t.IsPass());
		assertTrue(t.CheckPass(""));
		assertEquals(0, t.GetUserId());
		assertEquals("", t.GetOpenCoinTime());
	}
}
