/*
 * Runs one game screen as a frame-driven state machine. Each RProc_Run call either performs one
 * asset-loading stage or, once loading is done, renders the current state and then handles a
 * button release for it. mRenderProc and mRun both switch on _mState. Render handlers move slide
 * animations by adding or subtracting frame time from _mScreenTime and change state when the slide
 * reaches an end, while input handlers change state when a button image is hit. Menu actions that
 * open dialogs are posted as JMMMessage codes and carried out in the message callback, and all
 * game data is read from and changed through the shared RMJTable.
 */
package zennelio.android.MahjongBingo.Engine;

import javax.microedition.khronos.opengles.GL10;

import android.app.AlertDialog;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMMessage;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JMMUI;
import com.example.android.apis.JOpenGLDevice;
import com.example.android.apis.JOpenGLImage;
import com.example.android.apis.JOpenGLImageArray;
import com.example.android.apis.JOpenGLTexture;
import com.example.android.apis.JOpenGLTextureBuffer;

public class RGameRun extends RProc {
	/**
	 * State codes are plain distinct ints used only as switch labels in mRenderProc and mRun, so
	 * their values carry no order.
	 */
	private static final int S_START = 10;			// 進入開始
	private static final int S_BASE = 20;			// 進入發牌
	private static final int S_BASE_01 = 21;		// 發牌確定
	private static final int S_MENU = 2;			// 進入選單
	private static final int S_MENU_OUT = 4;		// 開始遊戲
	private static final int S_RANDY_IN = 5;		// 進入莊家
	private static final int S_RANDY = 8;			// 莊家運作
	private static final int S_RANDY_OUT = 9;		// 莊家渲染
	private static final int S_RANDY_NEXT_0 = 6;	// 渲染結束
	private static final int S_RANDY_NEXT_1 = 7;	// 渲染開始
	private static final int S_BASE_OUT = 29;		// 發牌結束
	private static final int S_SCORE_IN = 60;		// 進入記算結果
	private static final int S_SCORE = 61;			// 計算結果
	private static final int S_SCORE01 = 62;		// 計算結果O.K
	private static final int S_SCORE_OUT = 69;		// 結束記算結果
	private static final int S_LAST_00 = 50;		// 最後一張的訊息
	private static final int S_RUNCARD_00 = 40;		// 開始尋找
	private static final int S_RUNCARD_01 = 41;		// 開始牌
	private static final int S_RUNCARD_05 = 45;		// 結束尋找
	private static final int S_RUNCARD_07 = 47;		// 待Enter Key
	private static final int S_RUNCARD_OUT = 49;	// 進入海底或計算成績
	private static final int S_NEXT = 120;			// 結束遊戲
	private static final int S_END = 100;			// 結束遊戲
	
	/**
	 * Stage 4 of mLoading loads BN_00 through BN_25 from this count, so button indices 0 to 25 are
	 * valid for _miBN.GetAt.
	 */
	private static final int BN_NUM = 26;			// 按壓數
	
	/**
	 * Slide distance in pixels; _mScreen stays within 0..VIEW_W, and mIsScreen reports reaching
	 * either end.
	 */
	private static final int VIEW_W = 480;			// 顯示故度
	private static final int TOP = 80;				// 主桌上緣
	/**
	 * Period of the highlight pulse in the units of _mUI.Time(); _mBackAlpha wraps modulo this
	 * value.
	 */
	private static final int ALPHA_TIME = 3000;		// 透明動畫時間
	
	
	private final float _mSize = 0.7f;				// 間距的比值
	private JOpenGLImage _miTitle;					// 標題背景
	private JOpenGLImage _miTable;					// 桌布
	private JOpenGLImage _miBack = null;			// 球星背景
	/**
	 * Final, but refilled by each mLoadBack call; slot 0 is the face-down image, and slots 1 and
	 * up hold faces chosen from _miCardBase for the current background.
	 */
	private final JOpenGLImageArray _miCard = new JOpenGLImageArray(); 	// 撲克試算表
	private JOpenGLImageArray _miCardBase;			// 基本撲克試算表
	private JOpenGLImageArray _miBN;				// 按壓試算表
	/**
	 * Maps a _miCard slot to its _miCardBase index, which mRunCard00 passes to SpeakCard.
	 */
	private int[] _mToId = null;					// 撲克試算表轉換
	private JOpenGLImageArray _miMath;				// 數字
	private JOpenGLImage _miScoreBack;				// 計算結果背景
	private JOpenGLImageArray _miScoreMath;			// 大數字
	
	/**
	 * Drives the slide; mRenderBack clamps it to 0..400 before turning it into _mScreen.
	 */
	private int _mScreenTime = 0;					// 渲染時間
	private int _mScreen = 0;						//渲染重視
	private boolean _mShowTable = false;			// 是否顯示桌面
	/**
	 * Zero means assets are loaded; any other value is the next mLoading stage to run.
	 */
	private int _mLoading = 0;						// 是否為下載中
	private int _mState = 0;						// 狀態
	private int _mBackAlpha = 0;					// 透明度
	private int _mErr = 0;							// 錯誤?
	/**
	 * Holds the parsed CSV only while loading; stage 9 of mLoading sets it back to null.
	 */
	private JMMStringArray _mCSV = null;			// CSV
	/**
	 * Last pointer position; mRun updates it every frame, and mRenderSelCard uses it to draw the
	 * dragged card.
	 */
	private int _mPosX = 0;							// 滑鼠位置
	private int _mPosY = 0;							// 滑鼠位置
	private final JMMMessage _mMSG;					// MSG
	private final RMJTable _mMJTable;				// 遊戲控制
	
	/*
	 * 建構子
	 */
	public RGameRun(REngineListen inListen, RUI inUI) {
		super(inListen, inUI);
		
		_mMSG = new JMMMessage(new JMMMessage.JMMMessageListen() {
			@Override
			public void JMMMessageListen_OnMsg(int inWhat, Object inObj,
					int inArg1, int inArg2) {
				// Codes that match no case are ignored.
				switch (inWhat) {
				case 1:
					mLogin();
					break;
				case 2:
					mRunMenuOnGameStart();
					break;
				case 3:
					mOnOption();
					break;
				case 4:
					mRunMenuOnScoreToCoin();
					break;
				case 5:
					mRunMenuOnOpenClose();
					break;
				}
			}

			
		});
		
		_mMJTable = new RMJTable(inUI);
	}
	
	@Override
	public void RProc_Start() {
		// Stage 1 means the next RProc_Run begins loading by clearing the texture buffer, so no
		// rendering or input handling happens until all stages finish.
		_mLoading = 1;
		mState(S_MENU);
		// Code 1 reaches mLogin, which shows the login dialog only when IsCheckPass is true.
		_mMSG.SendMessage(1);
	}
	
	@Override
	public void RProc_Run() {
		// Only one loading stage runs per call, so loading spreads over several frames.
		if(_mLoading != 0)
		{
			mLoading();
		}
		else
		{
			mRender();
			mRun();
			mDebug();
		}
	}
	
	@Override
	public void RProc_End() {
		super.RProc_End();
	}
	
	@Override
	public void RProc_Reset() {
		// Set before super.RProc_Reset so that the next run reloads every asset from stage 1.
		_mLoading = 1;
		super.RProc_Reset();
	}

	/*
	 * 選項
	 */
	public void mOnOption()
	{
		// Reached only through message code 3; OnOption posts that code rather than building the
		// dialog itself.
		new RDlgOption(_mUI, _mMJTable);
	}
	
	/*
	 * 選項
	 */
	public void OnOption()
	{
		_mMSG.SendMessage(3);
	}

	/*
	 * 取得麥將桌
	 */
	public RMJTable GetTable()
	{
		return _mMJTable;
	}
	
	/*
	 * Login
	 */
	private void mLogin()
	{
		if(_mMJTable.IsCheckPass())
		{
			new RDlgLogin(_mUI, _mMJTable);
		}
	}
	
	/*
	 * Render
	 */
	private void mRender()
	{
		JOpenGLDevice dev = _mD3D;
		dev.SetClearColor(0);
		// Clear, draw, then Present: mRenderMath runs after the state's drawing, so the score,
		// user id and coin numbers sit on top.
		dev.Clear();
		dev.RS2D();
		dev.Begin2D();
			mRenderProc();
			mRenderMath();
		dev.End2D();
		dev.Present();
	}
	
	/*
	 * 設定裁切區域
	 */
	private void mInitScissor()
	{
		// The scissor rectangle is taken from the bounds of button 25.
		JOpenGLImage p = _miBN.GetAt(25);
		_mD3D.SRSScissorRB(true, p.L(), p.T(), p.R(), p.B());
	}
	
	/*
	 * 畫面位置: 1 在左端, 2 在右端, 0 移動中
	 */
	private int mIsScreen()
	{
		// Example: _mScreen 0 gives 1, 480 gives 2 and 240 gives 0; the code relies on mRenderBack
		// clamping _mScreen to 0..VIEW_W.
		if(_mScreen <= 0)
			return 1;
		if(_mScreen >= VIEW_W)
			return 2;
		return 0;
	}
	
	/*
	 * 數字渲染封裝
	 */
	private void mRenderMath()
	{
		// Buttons 17 to 19 serve only as anchors for the numbers; a user id of 7 shows as 0007
		// under "%04d".
		JOpenGLImage bn = _miBN.GetAt(17);
		_miMath.RenderMath(bn.X(), bn.Y(), 0, "%d", _mMJTable.GetScore());

		bn = _miBN.GetAt(18);
		_miMath.RenderMath(bn.X(), bn.Y(), 0, "%04d", _mMJTable.GetUserId());

		bn = _miBN.GetAt(19);
		_miMath.RenderMath(bn.X(), bn.Y(), 0, "%d", _mMJTable.GetCoin());
		
	}
	
	
	/*
	 * 渲染背景
	 */
	private void mRenderBack()
	{
		if(_mScreenTime < 0)
			_mScreenTime = 0;
		if(_mScreenTime > 400)
			_mScreenTime = 400;
		// The pulse clock advances here on every frame that draws the background, whichever state
		// is active.
		_mBackAlpha += _mUI.Time();
		if(_mBackAlpha >= ALPHA_TIME)
			_mBackAlpha %= ALPHA_TIME;
		
		// The eased fraction of 400 is scaled to pixels and clamped. When _mScreen is 120, the
		// first table copy draws at x = -120 and the second copy with the background at x = 360.
		int s = (int)(VIEW_W * JMM.getpi(400, _mScreenTime));
		if(s < 0)
			s = 0;
		if(s > VIEW_W)
			s = VIEW_W;
		_mScreen = s;
		
		// Skipping the off-screen copy at each end means _miBack is not drawn at all while s is 0.
		if(s != VIEW_W)
		{
			_miTable.Render(-s, 0.0f);
		}
		if(s != 0)
		{
			s = VIEW_W - s;
			_miTable.Render(s, 0.0f);
			_miBack.Render(s, 0.0f);
		}
		_miTitle.Render(0.0f, 0.0f);
	}
	
	/*
	 * 桌上的牌
	 */
	private void mRenderTableCard()
	{
		// Table cards are offset by VIEW_W - _mScreen, so they sit at x = 0 only when the slide is
		// at its right end. The first pass draws link highlights (1 red at 0.35, 2 blue at 0.5),
		// and the second pass draws cards over them.
		int s = VIEW_W - _mScreen;
		int card[] = _mMJTable.Tab();
		byte link[] = _mMJTable.CardLink();
		for(int i = 0 ; i < 36 ; i++)
		{
			if(card[i] == 0)
				continue;
			int ck = link[i];
			if(ck > 0)
			{
				int x = s + _mMJTable.ItoPX(i);
				int y = _mMJTable.ItoPY(i);
				if(ck == 1)
					mRenderAlpha(x, y, 0.35f, 0xff0000);
				else if(ck == 2)
					mRenderAlpha(x, y, 0.5f, 0xff);
			}
		}
		
		for(int i = 0 ; i < 36 ; i++)
		{
			int c = card[i];
			if(c <= 0)
				continue;
			int x = s + _mMJTable.ItoPX(i);
			int y = _mMJTable.ItoPY(i);
			_miCard.GetAt(c).RenderScale(x, y, _mSize, _mSize);
		}
		
	}
	
	/*
	 * 出現自己的牌
	 */
	private void mRenderMyCard()
	{
		// Draws the face-down image for each filled slot out of 15, stepping by 0.4 times button
		// 1's R() to match the 0.4 scale; R() = 50 gives a 20-pixel step.
		JOpenGLImage p = _miBN.GetAt(1);
		JOpenGLImage c = _miCard.GetAt(0);
		int card[] = _mMJTable.My();
		
		int w = (int)(p.R() * 0.4f);
		int x = p.X();
		int y = p.Y();
		
		for(int i = 0 ; i < 15 ; i++)
		{
			if(card[i] > 0)
			{
				c.RenderScale(x + (i * w), y, 0.4f, 0.4f);
			}
		}
	}
	
	/*
	 * 出現基本牌
	 */
	private void mRenderBaseCard()
	{
		// Lays out 36 face-down cells in a 6x6 grid, row-major with n = k * 6 + i. The grid starts
		// three cells left of and two cells above button 0, drops by TOP, and is shifted by
		// -_mScreen so that it slides away as the slide moves right.
		int s = -_mScreen;
		JOpenGLImage p = _miBN.GetAt(0);
		JOpenGLImage c = _miCard.GetAt(0);
		int card[] = _mMJTable.Base();
		
		int w = p.R();
		int h = p.B();
		int x = p.X() - (w * 3);
		int y = p.Y() - (h * 2);
		
		for(int k = 0, n = 0 ; k < 6 ; k++)
		{
			for(int i = 0 ; i < 6 ; i++, n++)
			{
				if(card[n] > 0)
				{
					c.RenderScale(s + x + (i * w), y + (k * h) + TOP, 
							1.0f, 1.0f);
				}
			}
		}
	}
	
	/*
	 * 渲染透明
	 */
	private void mRenderAlpha(int inDX, int inDY, float inSize, int inColor)
	{
		JOpenGLImage bn = _miBN.GetAt(16);
		JOpenGLTexture tx = bn.GetTex();
		_mUI.GetD3D().SetPointer(true, false, true);
		// The pulse follows a sine of the wrapped clock and is capped at 128. With a = 128 and
		// color 0xff0000, the factor is 0x80ff0000: alpha in the top byte, RGB below it.
		int a = (int)(255 * JMM.SinPi(ALPHA_TIME, _mBackAlpha));
		a = Math.min(128, a);
		_mUI.GetD3D().SRSTFactor((a << 24) + inColor);
		tx.Draw(inDX, inDY, bn.L(), bn.T(), inSize, GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		_mUI.GetD3D().Begin2D();
	}
	
	/*
	 * 遊戲ID
	 */
	private void mRenderGameId()
	{
		// Button 14 is drawn with the big-digit user id at button 22 and the open-coin time in
		// small digits 20 pixels above it.
		JOpenGLImage bn = _miBN.GetAt(14);
		bn.RenderScale(bn.R(), bn.B(), 1, 1);
		
		bn = _miBN.GetAt(22);
		_miScoreMath.RenderMath(bn.L(), bn.T(), 1, "%04d", _mMJTable.GetUserId());
		
		_miMath.RenderMath(bn.L(), bn.T() - 20, 1, _mMJTable.GetOpenCoinTime());
		
	}
	
	/*
	 * 按壓渲染
	 */
	private void mRenderBN()
	{
		// Menu buttons 3, 4, 5 and 23 slide left with the table by -_mScreen, and the game id
		// panel follows them.
		int s = -_mScreen;
		JOpenGLImage bn = _miBN.GetAt(3);
		bn.RenderScale(bn.R() + s, bn.B(), 1, 1);
		
		bn = _miBN.GetAt(4);
		bn.RenderScale(bn.R() + s, bn.B(), 1, 1);
		
		bn = _miBN.GetAt(5);
		bn.RenderScale(bn.R() + s, bn.B(), 1, 1);
		
		bn = _miBN.GetAt(23);
		bn.RenderScale(bn.R() + s, bn.B(), 1, 1);
		
		
		mRenderGameId();
	}
	
	/*
	 * 渲染選中牌
	 */
	private void mRenderSelCard()
	{
		// The dragged card follows the pointer, offset by the image's own L/T, and is clamped
		// inside button 24's rectangle. With rt.L() = 20 and x = 5, it is drawn at x = 20.
		int c = _mMJTable.GetSelCard();
		if(c > 0)
		{
			JOpenGLImage p = _miCard.GetAt(c);
			JOpenGLImage rt = _miBN.GetAt(24);
			int l = p.L();
			int t = p.T();
			int x = _mPosX + l;
			int y = _mPosY + t;
			if(x < rt.L())
				x = rt.L();
			else if((p.W() + x) > rt.R())
				x = rt.R() - p.W();
			
			if(y < rt.T())
				y = rt.T();
			else if((p.H() + y) > rt.B())
				y = rt.B() - p.H();
			mRenderAlpha(x, y, 0.5f, 0x80ff80);
			p.Render(x, y);
		}
	}
	
	/*
	 * 測試點擊基本牌
	 */
	private boolean mHitTestBase(int inX, int inY)
	{
		// The click is shifted by TOP to match the TOP offset mRenderBaseCard adds when drawing.
		inY -= TOP;
		// Callers ignore the return value and poll IsBaseEnd or IsLastEnd afterwards; the sound
		// plays only when BaseToMy accepts the cell.
		int w, h, x, y;
		
		JOpenGLImage p = _miBN.GetAt(0);
		
		w = p.R();
		h = p.B();
		x = p.X() - (w * 3);
		y = p.Y() - (h * 2);
		
		if(!JMM.PtInRect(x, y, (w * 6) + x, (h * 6) + y, inX, inY))
			return false;
		
		// Cell index py * 6 + px follows the same row-major order as n in mRenderBaseCard. For
		// example, with w = 40 and h = 50, a click 95 px right of and 120 px below the grid origin
		// gives cell 2 * 6 + 2 = 14.
		int px = (inX - x) / w;
		int py = (inY - y) / h;
		boolean c = _mMJTable.BaseToMy((py * 6) + px);
		if(c)
			_mUI.PlayOutCard();
		return c;
	}
	
	/*
	 * Loading
	 */

	public void mLoading()
	{
		// Used only in stage 2 to read the MJPOS rectangle that becomes the table's bounds.
		JOpenGLImage bn = new JOpenGLImage();
		JOpenGLTextureBuffer texBuffer = _mD3D.GetTextureBuffer();
		
		JMMStringArray csv = _mCSV;
		if(csv == null)
		{
			csv = _mListen.LoadCSV("point/MJGame.csv");
			_mCSV = csv;
		}
		
		// Stage order matters: stage 6 (mLoadBack) reads _miCardBase, which stage 5 creates. Stage
		// 8 does nothing, and the value 9 reaches default, which ends loading without
		// incrementing.
		switch(_mLoading)
		{
		case 1:
			texBuffer.RemoveAll();
			System.gc();
			break;
		case 2:
			bn.LoadImageCSV16(texBuffer, csv, _mListen.FileListen(), "MJPOS");
			_mMJTable.SetRect(bn.L(), bn.T(), bn.R(), bn.B());
			break;
		case 3:
			_miTitle = JOpenGLImage.NewImage16(texBuffer, csv, _mListen.FileListen(), "TITLE_IMAGE");
			_miTable = JOpenGLImage.NewImage16(texBuffer, csv, _mListen.FileListen(), "TABLE_IMAGE");
			break;
		case 4:
			_miBN = JOpenGLImageArray.Create16(texBuffer, csv, _mListen.FileListen(), "BN_%02d", BN_NUM);
			break;
		case 5:
			// 撲克試算表
			_miCardBase = JOpenGLImageArray.CreateCartoon16(texBuffer, csv, _mListen.FileListen(), "CARD_IMAGE", 43);
			_miMath = JOpenGLImageArray.CreateCartoon16(texBuffer, csv, _mListen.FileListen(), "SCORE_IMAGE", 10);
			break;
		case 6:
			// 背景
			mLoadBack();
			break;
		case 7:
			// 記分背景
			_miScoreBack = JOpenGLImage.NewImage16(texBuffer, csv, _mListen.FileListen(), "GAME_SCORE");
			_miScoreMath = JOpenGLImageArray.CreateCartoon16(texBuffer, csv, _mListen.FileListen(), "WIN_SCORE", 10);
			break;
		case 8:
			break;
		default:
			_mLoading = 0;
			_mCSV = null;
			System.gc();
			return;
		}
		_mLoading++;
	}
	
	/*
	 * 下載指定背景
	 */
	private void mLoadBack()
	{
		// Also called from mRenderRandyNext0 after loading, when _mCSV is null, so the CSV is
		// parsed again there and not cached.
		long backindex = _mUI.GetBackIndex();
		JOpenGLTextureBuffer texBuffer = _mD3D.GetTextureBuffer();
	
		JMMStringArray csv = _mCSV;
		if(csv == null)
		{
			csv = _mListen.LoadCSV("point/MJGame.csv");
		}
		
		// Frees the previous background texture before loading the new one, so that repeated
		// background switches do not keep old textures in the buffer.
		if(_miBack != null)
		{
			_miBack.RemoveTexture(texBuffer);
		}
		
		_miBack = JOpenGLImage.NewImage16(texBuffer, csv, _mListen.FileListen(), String.format("BACK_IMAGE_%02d", backindex));

		// Slot 0 keeps the face-down image, and n starts at 1 for faces.
		int n = 1;
		_mToId = new int[_miCardBase.GetCount()];
		_miCard.SetSize(_miCardBase.GetCount());
		_miCard.SetAt(0, _miCardBase.GetAt(0));
		for(int k = 0 ; k < 6 ; k++)
		{
			// Row k of background 3 is read from key BASE_TO_INDEX_03_0k. A missing row is skipped
			// without advancing n, so the slots of later rows shift down.
			String str = csv.Find(String.format("BASE_TO_INDEX_%02d_%02d", backindex, k));
			if(str != null)
			{
				for(int i = 0 ; i < 6 ; i++, n++)
				{
					// Fields 4 to 9 of the row give six _miCardBase indices, which fill six
					// consecutive slots and their _mToId entries.
					int id = JMM.strmath(str, 4 + i, ',');
					_miCard.SetAt(n, _miCardBase.GetAt(id));
					_mToId[n] = id;
				}
			}
		}
		
	}
	
	private void mDebug()
	{
	}
	
	/*
	 * 狀態切換
	 */
	private void mState(int inState)
	{
		_mState = inState;
	}
	
	private int mGameStart()
	{
		// _mErr records GameStart failure, but the state moves to S_BASE either way and the return
		// value is always 0.
		_mErr = 0;
		if(!_mMJTable.GameStart())
		{
			_mErr = 1;
		}
		mState(S_BASE);
		return 0;
	}
	
	/*****************************************************************************************************************************
	 * 渲染區
	 ***************************************************************************************************************************/
	
	/*
	 * 選單渲染區
	 */
	private void mRenderProc()
	{
		// States without a case here, including S_END, draw nothing, so that frame shows only the
		// cleared screen and the numbers from mRenderMath.
		switch(_mState)
		{
		case S_START:
			break;
			
		case S_MENU:
			mRenderMenu();
			break;
			
		case S_MENU_OUT:
			mRenderMenuOut();
			break;
			
		case S_RANDY_IN:
			mRenderRandyIn();
			break;
			
		case S_RANDY:
			mRenderRandy();
			break;
			
		case S_RANDY_OUT:
			mRenderRandyOut();
			break;
			
		case S_RANDY_NEXT_0:
			mRenderRandyNext0();
			break;
			
		case S_RANDY_NEXT_1:
			mRenderRandyNext1();
			break;
			
		case S_BASE:
			mRenderBase();
			break;
			
		case S_BASE_01:
			mRenderBase01();
			break;
			
		case S_BASE_OUT:
			mRenderBaseOut();
			break;
			
		case S_LAST_00:
			mRenderLast();
			break;
			
		case S_SCORE_IN:
			break;
			
		case S_SCORE:
			mRenderScore();
			break;
			
		case S_SCORE01:
			mRenderScore01();
			break;
			
		case S_SCORE_OUT:
			mRenderScoreOut();
			break;
			
		case S_RUNCARD_00:
		case S_RUNCARD_01:		
			mRenderCard();
			break;
			
		case S_RUNCARD_05:		
			mRenderCard05();
			break;
			
		case S_RUNCARD_07:		
			mRenderCard07();
			break;
			
		case S_RUNCARD_OUT:		
			mRenderCardOut();
			break;
			
		case S_NEXT:
			break;
		}
	}
	
	/*
	 * 選單控制區
	 */
	private void mRun()
	{
		// The position is stored every frame even without a release, so the dragged card tracks
		// the pointer continuously.
		JMMUI ui = _mUI.GetUI();
		int x = ui.X();
		_mPosX = x;
		int y = ui.Y();
		_mPosY = y;
				
		if(ui.BN0Up())
		{
			// A release in the top-right corner (x >= 393, y <= 58) opens options in every state
			// and takes priority over the state's own handler.
			if(x >= 393 && y <= 58)
			{
				OnOption();
			}
			else
			{
				switch(_mState)
				{
				case S_START:
					mRunStart(x, y);
					break;
				
				case S_MENU:
					mRunMenu(x, y);
					break;
					
				case S_RANDY:
					mRunRandy(x, y);
					break;
					
				case S_BASE:
					mRunBase(x, y);
					break;
					
				case S_BASE_01:
					mRunBase01(x, y);
					break;
					
				case S_LAST_00:
					mRunLast(x, y);
					break;
					
				case S_SCORE:
					mRunScore(x, y);
					break;
					
				case S_SCORE01:
					mRunScore01(x, y);
					break;
					
				case S_RUNCARD_00:
					mRunCard00(x, y);
					break;
					
				case S_RUNCARD_01:		
					mRunCard01(x, y);
					break;
					
				case S_RUNCARD_05:		
					mRunCard05(x, y);
					break;
					
				case S_RUNCARD_07:		
					mRunCard07(x, y);
					break;
					
				case S_END:
					mRunEnd(x, y);
					break;
				}
			}
		}
	}
	
	/*****************************************************************************************************************************
	 * 切換畫面
	 ***************************************************************************************************************************/
	
	/*
	 * 開始遊戲
	 */
	private void mRunStart(int inX, int inY)
	{
		// Any release in S_START moves straight to dealing.
		mState(S_BASE);
	}
	
	private void mEnd()
	{
		// Link is computed as the state enters S_END, and mRenderEnd displays its GetLink result.
		mState(S_END);
		_mMJTable.Link();
	}
	
	private void mRenderEnd()
	{
		_miMath.RenderMath(240.0f, 80.0f, 1, "%d", _mMJTable.GetLink());
	}
	
	private void mRunEnd(int inX, int inY)
	{
		// A release in S_END returns to the table-choice state.
		mState(S_RANDY);
	}
	
	/*
	 * 進入選單
	 */
	private void mRenderMenu()
	{
		// Subtracting time slides the view toward the left end; the clamp in mRenderBack keeps it
		// there.
		_mScreenTime -= _mUI.Time();
		mRenderBack();
		mRenderBN();
	}
	
	private void mRunMenu(int inX, int inY)
	{
		// Buttons 3, 4 and 5 post codes 2, 4 and 5; the first button hit handles the release, and
		// button 23 is tested only when none of them matched.
		for(int i = 3 ; i <= 5 ; i++)
		{
			JOpenGLImage bn = _miBN.GetAt(i);
			if(!bn.HitTest(bn.R(), bn.B(), inX, inY))
				continue;
			switch(i)
			{
			default:
				break;
			case 3:
				_mMSG.SendMessage(2);
				break;
			case 4:
				_mMSG.SendMessage(4);
				break;
			case 5:
				_mMSG.SendMessage(5);
				break;
			}
			return;
		}
		
		JOpenGLImage bn = _miBN.GetAt(23);
		if(bn != null)
		{
			if(bn.HitTest(bn.R(), bn.B(), inX, inY))
				OnOption();
		}
	}
	
	private void mRunMenuOnGameStart()
	{
		// On failure a dialog, error sound and spoken prompt appear and the state stays S_MENU; on
		// success S_MENU_OUT starts the slide right.
		if(!_mMJTable.GameStart())
		{
			// 沒有數可以玩
			AlertDialog.Builder builder = new AlertDialog.Builder(_mUI.GetActivity());
			builder.setTitle("開始失敗");
			builder.setNegativeButton("確定(OK)", null);
			builder.setMessage("沒有遊戲局數了");
			builder.show();
			_mUI.PlayError();
			_mUI.SpeakText("點數不足\r\n請開分");
		}
		else
		{
			// 起始
			mState(S_MENU_OUT);
			_mUI.PlayBN();
		}
	}
	
	/*
	 * 上下分
	 */
	private void mRunMenuOnScoreToCoin()
	{
		new RDlgScoreToCoin(_mUI, _mMJTable);
	}
	
	/*
	 * 開啟上下分
	 */
	private void mRunMenuOnOpenClose()
	{
		new RDlgOpenClose(_mUI, _mMJTable);
	}
	
	private void mRenderMenuOut()
	{
		// Once the slide reaches the right end, the state moves to S_RANDY_IN and the game sound
		// starts.
		_mScreenTime += _mUI.Time();
		mRenderBack();
		mRenderBN();
		if(2 == mIsScreen())
		{
			mState(S_RANDY_IN);
			_mUI.PlayGame();
		}
	}
	
	private void mRenderRandyIn()
	{
		// Draws for one frame and then enters S_RANDY at once.
		mRenderBack();
		mRenderBaseCard();
		mState(S_RANDY);
	}
	
	private void mRenderRandy()
	{
		mRenderBack();
		mRenderBaseCard();
		mRenderGameId();
		JOpenGLImage bn = _miBN.GetAt(6);
		bn.RenderScale(bn.R(), bn.B(), 1, 1);
		
		bn = _miBN.GetAt(15);
		bn.RenderScale(bn.R(), bn.B(), 1, 1);
	}
	
	private void mRunRandy(int inX, int inY)
	{
		// Both buttons are tested, so if a release hits both 6 and 15, the later S_RANDY_NEXT_0
		// wins.
		mRenderBack();
		mRenderBaseCard();
		JOpenGLImage bn = _miBN.GetAt(6);
		if(bn.HitTest(bn.R(), bn.B(), inX, inY))
		{
			mState(S_RANDY_OUT);
			_mUI.PlayBN();
		}
		
		bn = _miBN.GetAt(15);
		if(bn.HitTest(bn.R(), bn.B(), inX, inY))
		{
			mState(S_RANDY_NEXT_0);
			_mUI.PlayBN();
		}
	}
	
	private void mRenderRandyOut()
	{
		// Button 6 leads here; sliding back to the left end brings the base grid to x = 0 before
		// dealing starts.
		_mScreenTime -= _mUI.Time();
		mRenderBack();
		mRenderBaseCard();
		mRenderMyCard();
		if(1 == mIsScreen())
		{	
			mState(S_BASE);
		}
	}
	
	private void mRenderRandyNext0()
	{
		// The background is replaced when the slide reaches the left end, where mRenderBack does
		// not draw _miBack, so the change never appears mid-slide.
		_mScreenTime -= _mUI.Time();
		mRenderBack();
		if(1 == mIsScreen())
		{	
			_mUI.NextBackIndex();
			mLoadBack();
			mState(S_RANDY_NEXT_1);
		}
	}
	
	private void mRenderRandyNext1()
	{
		// Slides back to the right end to show the new background, then waits in S_RANDY again.
		_mScreenTime += _mUI.Time();
		mRenderBack();
		if(2 == mIsScreen())
		{	
			mState(S_RANDY);
		}
	}
	
	private void mRenderBase()
	{
		mRenderBack();
		mRenderBaseCard();
		mRenderMyCard();
	}
	
	private void mRunBase(int inX, int inY)
	{
		// Each release tries to move one grid cell into the hand; the state changes only once the
		// table reports that dealing is complete.
		mHitTestBase(inX, inY);
		if(_mMJTable.IsBaseEnd())
		{
			mState(S_BASE_01);
		}
	}
	
	private void mRenderBase01()
	{
		mRenderBack();
		mRenderBaseCard();
		mRenderMyCard();
		JOpenGLImage bn = _miBN.GetAt(8);
		bn.RenderScale(bn.R(), bn.B(), 1, 1);
	}
	
	private void mRunBase01(int inX, int inY)
	{
		// Button 8 confirms the dealt hand, and S_BASE_OUT slides right to the play table.
		JOpenGLImage bn = _miBN.GetAt(8);
		if(bn.HitTest(bn.R(), bn.B(), inX, inY))
		{
			mState(S_BASE_OUT);
			_mUI.PlayBN();
		}
	}
	
	private void mRenderBaseOut()
	{
		// Reaching the right end puts table cards at x = 0 and begins play in S_RUNCARD_00.
		_mScreenTime += _mUI.Time();
		mRenderBack();
		mRenderBaseCard();
		mRenderMyCard();
		if(2 == mIsScreen())
		{	
			mState(S_RUNCARD_00);
		}
	}

	private void mRenderCard()
	{
		mRenderBack();
		mRenderTableCard();
		mRenderMyCard();
		mRenderSelCard();
	}
	
	private void mRunCard00(int inX, int inY)
	{
		// An empty hand ends the round with Link evaluated. The result screen S_RUNCARD_07 is the
		// default, and the last-card offer S_RUNCARD_05 is chosen only when RunLast is false and
		// IsTan is true.
		if(_mMJTable.GetMyCount() == 0)
		{
			mState(S_RUNCARD_07);
			_mMJTable.Link();
			if(!_mMJTable.RunLast())
			{
				if(_mMJTable.IsTan())
					mState(S_RUNCARD_05);
			}
		}
		else if(_mMJTable.GetMyCard())
		{
			// The pick position is stored at once so the selected card is drawn under the finger
			// on the same frame.
			_mPosX = inX;
			_mPosY = inY;
			_mUI.PlayOutCard();
			_mUI.SpeakCard(_mToId[_mMJTable.GetSelCard()]);
			mState(S_RUNCARD_01);
		}
	}
	
	private void mRunCard01(int inX, int inY)
	{
		// A rejected placement leaves the state in S_RUNCARD_01, so the card stays selected for
		// another try.
		if(_mMJTable.MyToTable(inX, inY))
		{
			_mUI.PlayOutCard();
			_mMJTable.Link();
			if(_mMJTable.IsTanOrWin())
			{
				_mUI.PlayTen();
			}
			mState(S_RUNCARD_00);
		}
	}
	
	private void mRenderCard05()
	{
		mRenderCard();
		JOpenGLImage bn = _miBN.GetAt(7);
		bn.RenderScale(bn.R(), bn.B(), 1, 1);
	}
	
	private void mRunCard05(int inX, int inY)
	{
		// Button 7 accepts the last-card offer; S_RUNCARD_OUT slides left to the base grid and
		// then enters S_LAST_00.
		JOpenGLImage bn = _miBN.GetAt(7);
		if(bn.HitTest(bn.R(), bn.B(), inX, inY))
		{
			_mUI.PlayBN();
			mState(S_RUNCARD_OUT);
		}
	}
	
	private void mRenderCard07()
	{
		mRenderCard();
		JOpenGLImage bn = _miBN.GetAt(9);
		bn.RenderScale(bn.R(), bn.B(), 1, 1);
	}
	
	private void mRunCard07(int inX, int inY)
	{
		// Button 9 moves to the score screen and plays the win or loss sound according to
		// GetWinScore.
		JOpenGLImage bn = _miBN.GetAt(9);
		if(bn.HitTest(bn.R(), bn.B(), inX, inY))
		{
			if(_mMJTable.GetWinScore() > 0)
			{
				_mUI.PlayWin();
				_mUI.SpeakText("您贏了");
			}
			else
			{
				_mUI.PlayLost();
			}
			
			mState(S_SCORE);
		}
	}
	
	private void mRenderCardOut()
	{
		_mScreenTime -= _mUI.Time();
		mRenderBack();
		mRenderBaseCard();
		mRenderMyCard();
		if(1 == mIsScreen())
		{	
			_mUI.SpeakText("海底補牌");
			mState(S_LAST_00);
		}
	}
	
	private void mRenderLast()
	{
		mRenderBack();
		mRenderBaseCard();
		mRenderMyCard();
	}
	
	private void mRunLast(int inX, int inY)
	{
		// Cells are picked from the base grid as in dealing; when IsLastEnd holds, SetRunLast
		// marks the table and play resumes through S_BASE_OUT.
		mHitTestBase(inX, inY);
		if(_mMJTable.IsLastEnd())
		{
			_mMJTable.SetRunLast();
			mState(S_BASE_OUT);
		}
	}
	
	private void mRenderScore()
	{
		mRenderBack();
		mRenderTableCard();
		// Score buttons move with the table by VIEW_W - _mScreen.
		int s = -_mScreen + VIEW_W;
		
		if(!_mShowTable)
		{
			// mRenderScoreOut also calls this method, so the result panel and link and win numbers
			// are drawn only in S_SCORE, while buttons 10 and 11 slide away during S_SCORE_OUT.
			if(S_SCORE == _mState)
			{
				_miScoreBack.Render();
				JOpenGLImage bn = _miBN.GetAt(20);
				_miScoreMath.RenderMath(bn.X(), bn.Y(), 0, "%d", _mMJTable.GetLink());

				bn = _miBN.GetAt(21);
				_miScoreMath.RenderMath(bn.X(), bn.Y(), 0, "%d", _mMJTable.GetWinScore());

			}
			
			JOpenGLImage bn = _miBN.GetAt(10);
			bn.RenderScale(bn.R() + s, bn.B(), 1, 1);
			
			bn = _miBN.GetAt(11);
			bn.RenderScale(bn.R() + s, bn.B(), 1, 1);
		}
	}
	
	private void mRunScore(int inX, int inY)
	{
		if(!_mShowTable)
		{
			for(int i = 10 ; i <= 11 ; i++)
			{
				JOpenGLImage bn = _miBN.GetAt(i);
				if(bn.HitTest(bn.R(), bn.B(), inX, inY))
				{
					switch(i)
					{
					case 10:
						if(_mMJTable.GetWinScore() > 0)// 贏
						{
							_mUI.PlayMoney();
						}
						else
						{
							_mUI.PlayBN();
						}
						
						// Balance runs once, when leaving S_SCORE for S_SCORE01.
						_mMJTable.Balance();
						mState(S_SCORE01);
						break;
						
					case 11:
						_mUI.PlayBN();
						_mShowTable = true;
						break;
					}
					break;
				}
			}
		}
		else
		{
			// While the table is shown, any release restores the overlay instead of testing
			// buttons.
			_mShowTable = false;
		}
	}
	
	private void mRenderScore01()
	{
		mRenderBack();
		mRenderTableCard();
		int s = -_mScreen + VIEW_W;
		JOpenGLImage bn = _miBN.GetAt(12);
		bn.RenderScale(bn.R() + s, bn.B(), 1, 1);
		
		bn = _miBN.GetAt(13);
		bn.RenderScale(bn.R() + s, bn.B(), 1, 1);
	}
	
	private void mRunScore01(int inX, int inY)
	{
		// Button 12 starts the slide back to the menu, and button 13 posts code 2 to start another
		// game directly from this screen.
		for(int i = 12 ; i <= 13 ; i++)
		{
			JOpenGLImage bn = _miBN.GetAt(i);
			if(bn.HitTest(bn.R(), bn.B(), inX, inY))
			{
				_mUI.PlayBN();
				switch(i)
				{
				case 12:
					mState(S_SCORE_OUT);
					break;
					
				case 13:
					_mMSG.SendMessage(2);
					break;
				}
				break;
			}
		}
	}
	
	private void mRenderScoreOut()
	{
		// The menu buttons are drawn as they slide back in; at the left end, the title sound plays
		// and the state returns to S_MENU.
		_mScreenTime -= _mUI.Time();
		mRenderScore();
		mRenderBN();
		if(1 == mIsScreen())
		{	
			_mUI.PlayTitle();
			mState(S_MENU);
		}
	}
}
