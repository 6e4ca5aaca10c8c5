/*
 * Holds the state of one 6-by-6 bingo table and saves it to a cache file. Cards 1 to 36 start in
 * the base array and move one at a time into a hand of up to 15 slots. Each card is drawn from the
 * hand as the current card and placed on the table only near its own cell, where card c belongs to
 * cell c-1. Link then scores the completed rows, columns and diagonals, and Balance adds that
 * score to the total. Most state changes call Save, and the constructor restores the last state
 * through Load.
 */
package zennelio.android.MahjongBingo.Engine;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMMd5;
import com.example.android.apis.JMMTime;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RMJTable {
	final static private int GW=6;
	final static private float GX=6.0f;
	final static private float GY=6.0f;
	/**
	 * The table has 36 cells, GW times GW, and the base, hand, table and link arrays all use this
	 * length.
	 */
	final static private int BASE=36;
	/**
	 * Hand capacity: the hand array is BASE long, but AddMy and GetMyCard only use its first MY
	 * slots.
	 */
	final static private int MY=15;
	final static private int TAN=5;
	final static private int LAST=3;
	/**
	 * Written as the file's first int, and Load reads the trailing time string only when the
	 * stored value is at least this.
	 */
	final static private int LEVEL = 120;	// タイムスコアで保存

	public class MHISTORY{
		public int	_mRound;		// 第何回目か
		public int	_mOpenCoin;		// なんコインで始めたか
		public int	_mCloseScore;	// 終了時スコア
		public int	_mWin;			// あったら勝ち
		
		public MHISTORY(){
			_mRound=0;
			_mOpenCoin=0;
			_mCloseScore=0;
			_mWin=0;
		}
	}

	private int _mL;
	private int _mT;
	private int _mR;
	private int _mB;
	private int _mW;
	private int _mH;

	private float _mGW;
	private float _mGH;
	private float _mGWD2;
	private float _mGHD2;

	private final RUI _mUI;

	private String _mPass;
	private int _mGameId;				// 今のゲームを一意にする何か
	private int _mUserId;				// ユーザーID(パスワードから算出されるID)
	private boolean _mNoCheckPass;		// パスワードをチェックしないか
	private int _mScore;				// 総得点
	private int _mCoin;					// 捲りコイン
	private int _mNowCard;				// 今の手札
	private int _mLink;					// 成立役数
	private boolean _mIsTan;			// タンがある(クローズではない)？
	
	private int _mProc;					// 再開のためのプロセス(Activtyの状態)

	private int _mWinScore;
	/**
	 * Indexed by the number of completed lines, and Link clamps that count to the last index, so
	 * eight or more lines all pay 20000.
	 */
	final static private int[] WIN_SCORE = {
			0,
			100,
			200,
			500,
			1000,
			2000,
			5000,
			10000,
			20000
	};

	final private int[] _mBase;
	final private int[] _mMy;
	final private int[] _mTab;
	/**
	 * Per-cell mark set by Link: 0 for none, 1 for a line holding exactly TAN cards, 2 for a full
	 * line. It is not saved, so it is all zero after a restart until Link runs.
	 */
	final private byte[] _mCardLink;
	private String _mOpenScoreTime;
	private boolean _mRunLast;

	public RMJTable(RUI inUI){
		this._mPass="";
		this._mGameId=0;
		this._mUserId=0;
		this._mNoCheckPass=false;
		this._mScore=0;
		this._mCoin=0;
		this._mNowCard=0;
		this._mLink=0;
		this._mIsTan=false;
		this._mProc=0;
		this._mWinScore=0;
		
		this._mUI =inUI;
		this._mBase =new int[BASE];
		this._mMy =new int[BASE];
		this._mTab =new int[BASE];
		this._mCardLink=new byte[BASE];
		this._mOpenScoreTime="";
		this._mRunLast=false;

		// Must come after the fields are set, because mGetFile needs _mUI, and a missing file
		// leaves the defaults above in place.
		Load();
	}

	// ゲーム開始
	public void Init(){
		for(int i=0;i<BASE;i++){
			this._mBase[i]=i+1;		// 0避け
			this._mMy[i]=0;
			this._mTab[i]=0;
			this._mCardLink[i]=0;
		}
		JMM.randi(this._mBase);
		Save();
	}

	public void LoginCheckPass(){
		// ログインに成功した
		_mNoCheckPass=false;
		this.CloseScore();
	}

	public int ScoreToCoin(int inScore,int inCoin){
		int r=-1;
		// Returns -1 and changes nothing when the score cannot cover inScore. For example, with a
		// score of 500, ScoreToCoin(200,1) leaves 300, adds one coin and saves.
		if( _mScore < inScore ){
			r=-1;
		}else{
			this._mScore -= inScore;
			this._mCoin += inCoin;
			Save();
			r=0;
		}
		return r;
	}

	public int GetProc(){
		return _mProc;
	}
	public void SetProc(int i){
		_mProc=i;
	}

	private File mGetFile(){
		return new File(_mUI.GetActivity().getCacheDir(), FILENAME);
	}

	final private static String FILENAME="save04.sav";

	/**
	 * Returns 0 on success, 1 when the file cannot be opened and 2 on any other write error. The
	 * write order here is the file format and must match Load field for field. _mCardLink, _mIsTan
	 * and _mRunLast are not written.
	 */
	public int Save(){
		int r=0;
		final File file = mGetFile();
		try (FileOutputStream fos = new FileOutputStream(file)) {
			DataOutputStream dos = new DataOutputStream(fos);

			dos.writeInt(LEVEL);

			for(int it : _mBase){
				dos.writeInt(it);
			}
			for(int it : _mMy){
				dos.writeInt(it);
			}
			for(int it : _mTab){
				dos.writeInt(it);
			}
			char ch[]=_mPass.toCharArray();
			int i=0;
			int l=ch.length;
			dos.writeInt(l);
			for(i=0;i<l;i++){
				dos.writeChar(ch[i]);
			}
			dos.writeInt(_mGameId);
			dos.writeInt(_mUserId);
			dos.writeBoolean(_mNoCheckPass);
			dos.writeInt(_mScore);
			dos.writeInt(_mCoin);
			dos.writeInt(_mNowCard);
			dos.writeInt(_mLink);
			dos.writeInt(_mProc);
			dos.writeInt(_mWinScore);
			ch=_mOpenScoreTime.toCharArray();
			l=ch.length;
			dos.writeInt(l);
			for(i=0;i<l;i++){
				dos.writeChar(ch[i]);
			}
		} catch (final FileNotFoundException e) {
			r=1;
		} catch (final IOException e) {
			r=2;
		}
		return r;
	}

	public int Load(){
		int r=0;
		final File file = mGetFile();
		// Returns -1 when no save file exists. Read errors are caught and still return 0, keeping
		// whatever fields were read before the failure.
		if( !file.isFile() ){
			r=-1;
		}else{
			r=0;
			try (FileInputStream fis = new FileInputStream(file)) {
				DataInputStream dis = new DataInputStream(fis);
				// The version decides which trailing fields are read, so older files still load:
				// the win score needs 110 or more, and the open time needs LEVEL.
				int version=dis.readInt();
				for(int i=0;i<_mBase.length;i++){
					_mBase[i]=dis.readInt();
				}
				for(int i=0;i<_mMy.length;i++){
					_mMy[i]=dis.readInt();
				}
				for(int i=0;i<_mTab.length;i++){
					_mTab[i]=dis.readInt();
				}
				int i=0;
				int l=dis.readInt();
				if( l>0 ){
					char ch[]= new char[l];
					for(i=0;i<l;i++){
						ch[i]=dis.readChar();
					}
					_mPass=new String(ch);
				}else{
					_mPass="";
				}
				_mGameId=dis.readInt();
				_mUserId=dis.readInt();
				_mNoCheckPass=dis.readBoolean();
				_mScore=dis.readInt();
				_mCoin=dis.readInt();
				_mNowCard=dis.readInt();
				_mLink=dis.readInt();
				_mProc=dis.readInt();
				if( version>=110 ){
					_mWinScore=dis.readInt();
				}
				if( version>=LEVEL ){
					l=dis.readInt();
					if( l > 0 ){
						final char ch[]= new char[l];
						for(i=0;i<l;i++){
							ch[i]=dis.readChar();
						}
						_mOpenScoreTime=new String(ch);
					}else{
						_mOpenScoreTime="";
					}
				}
			} catch (final FileNotFoundException e) {
			} catch (final IOException e) {
			}
		}
		return r;
	}

	public void NoCheckPass(){
		_mNoCheckPass=true;
		Save();
	}

	public boolean IsCheckPass(){
		return _mNoCheckPass==false;
	}

	/**
	 * The user ID is the first six characters (fewer if the string is shorter) of the JMMMd5.Md5
	 * result for the password plus a JMMTime string. Those characters are upper-cased, converted
	 * by JMM.PassToInt and reduced modulo 10000. Both branches call CloseScore, so setting a
	 * password also clears the score and coins.
	 */
	public void SetPass(final String inStr){
		_mPass=inStr;
		this._mUserId=0;
		if( _mPass.length() == 0 ){
			CloseScore();
		}else{
			String str=JMMMd5.Md5( _mPass + JMMTime.TIME("yyyy/MM/dd yyyy/MM/dd"));
			int len=Math.min(str.length(),6);
			str=str.substring(0,len);
			this._mUserId=JMM.PassToInt(str.toUpperCase());
			this._mUserId%=10000;
			CloseScore();
		}
	}

	public int GetUserId(){
		return _mUserId;
	}

	public boolean IsPass(){
		return (_mPass.length() != 0);
	}

	public boolean CheckPass(final String inStr){
		return inStr.equals(_mPass);
	}

	public int GetWinScore(){
		return _mWinScore;
	}

	public int GetScore(){
		return _mScore;
	}

	public void CloseScore(){
		_mScore = 0;
		_mCoin = 0;
		_mWinScore=0;
		Save();
	}

	/**
	 * Returns the array itself, so any writes by a caller change the table state directly.
	 */
	public int[] My(){
		return _mMy;
	}

	public int[] Base(){
		return _mBase;
	}

	public int[] Tab(){
		return _mTab;
	}

	public byte[] CardLink(){
		return _mCardLink;
	}

	public boolean GameStart(){
		boolean r=false;

		// Needs at least one coin. It rebuilds the base through Init, spends the coin and moves to
		// a new game ID.
		if(_mCoin>0){
			Init();

			_mCoin--;
			_mLink=0;
			_mGameId++;
			Save();
			r=true;
		}
		return r;
	}

	public int GetCoin(){
		return this._mCoin;
	}

	public void OpenCoin(final int inCoin){
		_mCoin+=inCoin;
		// Records the time from JMMTime.TIME, and GetOpenCoinTime returns it only while a password
		// is set.
		_mOpenScoreTime=JMMTime.TIME("HHmm");
		Save();
	}

	public String GetOpenCoinTime(){
		return IsPass() ? _mOpenScoreTime : "";
	}

	/**
	 * Splits the rectangle into GW by GW cells. For example, L=0 and R=600 give a cell width of
	 * 100 and a half-width of 50.
	 */
	public void SetRect(final int inL,final int inT,final int inR,final int inB){
		_mL=inL;
		_mT=inT;
		_mR=inR;
		_mB=inB;
		_mW=_mR-_mL;
		_mH=_mB-_mT;
		_mGW=_mW/(float)GW;
		_mGH=_mH/(float)GW;
		_mGWD2=_mGW/2.0f;
		_mGHD2=_mGH/2.0f;
	}

	public int Y(final int inGY){
		return _mT+(int)(_mH*inGY/GY);
	}

	public int X(final int inGX){
		return _mL+(int)(_mW*inGX/GX);
	}

	public int GtoI(final int x,final int y){
		return y*GW+x;
	}

	public int ItoGX(final int id){
		return id%GW;
	}

	public int ItoGY(final int id){
		return id/GW;
	}

	/**
	 * Returns the cell center in pixels. With L=0 and W=600, id 7 is column 1, which gives
	 * 100+50=150.
	 */
	public int ItoPX(final int id){
		final int gx=ItoGX(id);
		return _mL+(int)(_mW*gx/GX+_mGWD2);
	}

	public int ItoPY(final int id){
		final int gy=ItoGY(id);
		return _mT+(int)(_mH*gy/GY+_mGHD2);
	}

	/**
	 * Returns the index of the cell under the point, or -1 when JMM.PtInRect rejects the point.
	 */
	public int HitTest(final int inX,final int inY){
		int r=-1;
		if(!JMM.PtInRect(_mL,_mT,_mR,_mB,inX,inY)){
			r=-1;
		}else{
			final int gx = (int)((inX-_mL)/_mGW);
			final int gy = (int)((inY-_mT)/_mGH);
			r=GtoI(gx,gy);
		}
		return r;
	}

	public boolean Is(final int id){
		return id>=0&&id<BASE;
	}

	/**
	 * Fails on a bad id, an empty cell (0) or a full hand, and the base is left unchanged in each
	 * of those cases.
	 */
	public boolean BaseToMy(final int id){
		boolean r=false;
		if(Is(id)){
			final int c=this._mBase[id];
			if(c!=0){
				boolean r1=AddMy(c);
				if(r1){
					this._mBase[id]=0;
					r=true;
				}
			}
		}
		return r;
	}

	public boolean GetMyCard(){
		boolean r=false;
		// Draws from the highest filled slot downward, so the most recently added card is taken
		// first. If the hand is empty, the current card becomes 0.
		for(int i=MY-1;i>=0;i--){
			if(this._mMy[i]!=0){
				this._mNowCard=this._mMy[i];
				_mMy[i]=0;
				r=true;
				break;
			}
		}
		if(!r){
			this._mNowCard=0;
		}
		return r;
	}

	public int GetMyCount(){
		return GetCount(_mMy);
	}

	public int GetSelCard(){
		return this._mNowCard;
	}

	public boolean AddMy(final int c){
		boolean r=false;
		for(int i=0;i<MY;i++){
			if(this._mMy[i]==0){
				this._mMy[i]=c;
				r=true;
				break;
			}
		}
		return r;
	}

	/**
	 * Counts positive entries over BASE slots, so the array passed in must be at least 36 long.
	 */
	public int GetCount(final int[] c){
		int r=0;
		for(int i=0;i<BASE;i++){
			if(c[i]>0){
				r++;
			}
		}
		return r;
	}

	public boolean IsBaseEnd(){
		int n=GetCount(_mMy);
		return (MY==n);
	}

	public boolean IsLastEnd(){
		int n=GetCount(_mMy);
		return (LAST==n);
	}

	public boolean RunLast(){
		return this._mRunLast;
	}

	public void SetRunLast(){
		this._mRunLast=true;
	}

	/**
	 * The card is placed only when the drop point is less than 100 pixels from its own cell's
	 * center. Otherwise it stays the current card.
	 */
	public boolean MyToTable(final int inX,final int inY){
		boolean r=false;
		if(this._mNowCard!=0){
			int id=_mNowCard-1;
			float x = ItoPX(id) - inX;
			float y = ItoPY(id) - inY;
			// 正しい位置の近くに置かれたら場に出す
			if(Math.sqrt(x*x+y*y)<100){
				_mTab[id]=_mNowCard;
				_mNowCard=0;
				r=true;
			}
		}
		return r;
	}

	public int Tab(final int x,final int y){
		return _mTab[GtoI(x,y)];
	}

	/**
	 * Checks six rows, six columns and both diagonals, so up to 14 lines can complete. _mCardLink
	 * is only raised here and cleared only by Init, so marks build up across calls.
	 */
	public void Link(){
		int xx,yy;
		int cc;

		_mLink=0;
		_mIsTan=false;

		// x方向
		for(yy=0;yy<GW;yy++){
			cc=0;
			for(xx=0;xx<GW;xx++){
				if(Tab(xx,yy)>0){
					cc++;
				}
			}
			if(cc>=GW){
				_mLink++;
				for(xx=0;xx<GW;xx++){
					int id=GtoI(xx,yy);
					_mCardLink[id]=2;
				}
			}else if(cc==TAN){
				_mIsTan=true;
				for(xx=0;xx<GW;xx++){
					int id=GtoI(xx,yy);
					if(_mCardLink[id]==0){
						_mCardLink[id]=1;
					}
				}
			}
		}

		// y方向
		for(xx=0;xx<GW;xx++){
			cc=0;
			for(yy=0;yy<GW;yy++){
				if(Tab(xx,yy)>0){
					cc++;
				}
			}
			if(cc>=GW){
				_mLink++;
				for(yy=0;yy<GW;yy++){
					int id=GtoI(xx,yy);
					_mCardLink[id]=2;
				}
			}else if(cc==TAN){
				_mIsTan=true;
				for(yy=0;yy<GW;yy++){
					int id=GtoI(xx,yy);
					if(_mCardLink[id]==0){
						_mCardLink[id]=1;
					}
				}
			}
		}

		// \ 方向
		cc=0;
		for(xx=0;xx<GW;xx++){
			yy=xx;
			if(Tab(xx,yy)>0){
				cc++;
			}
		}
		if(cc>=GW){
			_mLink++;
			for(xx=0;xx<GW;xx++){
				int id=GtoI(xx,xx);
				_mCardLink[id]=2;
			}
		}else if(cc==TAN){
			_mIsTan=true;
			for(xx=0;xx<GW;xx++){
				int id=GtoI(xx,xx);
				if(_mCardLink[id]==0){
					_mCardLink[id]=1;
				}
			}
		}

		// / 方向
		cc=0;
		for(xx=0;xx<GW;xx++){
			yy=GW-1-xx;
			if(Tab(xx,yy)>0){
				cc++;
			}
		}
		// The anti-diagonal runs from (0,5) to (5,0), so yy restarts at GW-1 and counts down.
		yy=GW-1;
		if(cc>=GW){
			_mLink++;
			for(xx=0;xx<GW;xx++){
				int id=GtoI(xx,yy--);
				_mCardLink[id]=2;
			}
		}else if(cc==TAN){
			_mIsTan=true;
			for(xx=0;xx<GW;xx++){
				int id=GtoI(xx,yy--);
				if(_mCardLink[id]==0){
					_mCardLink[id]=1;
				}
			}
		}
		// Any full line clears the near-miss flag, so IsTan reports near misses only when no line
		// is complete.
		if(_mLink>0){
			_mIsTan=false;
		}

		// For example, 2 lines pay 200, and 10 lines clamp to index 8 and pay 20000.
		if(_mLink>=WIN_SCORE.length){
			_mLink=WIN_SCORE.length-1;
		}

		_mWinScore=WIN_SCORE[_mLink];

		Save();
	}

	/**
	 * Adds the pending win to the total and resets the round's line state, so it should run after
	 * Link.
	 */
	public void Balance(){
		_mScore+=_mWinScore;
		_mWinScore=0;
		_mLink=0;
		_mRunLast=false;
		_mIsTan=false;
		Save();
	}

	public int GetLink(){
		return this._mLink;
	}

	public boolean IsTan(){
		return this._mIsTan;
	}
	public boolean IsTanOrWin(){
		return this._mIsTan || this._mLink>0;
	}

}
