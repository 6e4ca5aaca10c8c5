package zennelio.android.MahjongBingo.Lib;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f02001a;
    }
    public static final class id {
        public static final int adview=0x7f08001c;
        public static final int login_00=0x7f080014;
        public static final int login_01=0x7f080016;
        public static final int login_bn_myhome=0x7f08001a;
        public static final int login_bn_nopass=0x7f080018;
        public static final int login_bn_pass=0x7f080017;
        public static final int login_bn_removepass=0x7f080019;
        public static final int login_pass=0x7f080015;
        public static final int opengl_view=0x7f08001b;
        public static final int openscore_00=0x7f08001d;
        public static final int openscore_01=0x7f08001e;
    }
    public static final class layout {
        public static final int rdlg_login=0x7f030000;
        public static final int rdlg_main=0x7f030001;
        public static final int rdlg_pass=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
}
