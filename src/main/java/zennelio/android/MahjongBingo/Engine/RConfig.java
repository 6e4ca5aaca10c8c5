package zennelio.android.MahjongBingo.Engine;

/**
 * The score tiers that exchange for rounds. The three arrays are indexed in parallel.
 */
class RConfig
{
	public static final int _mOpenScoreScore[]		= { 100, 500, 1000 };
	public static final int _mOpenScoreBase[]		= { 1, 5, 10 };
	public static final String _mOpenScoreText[]	= { "100分 換 1 局", "500分 換 5 局", "1000分 換 10 局" };
}
