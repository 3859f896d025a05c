package wh.joseph.wlbs;

public final class R {
    public static final class attr {
        /** 完整圆环颜色
         */
        public static final int roundColor = 0x7f010000;
        /** 当前进度条颜色
         */
        public static final int roundProgressColor = 0x7f010001;
        /** 圆环宽度
         */
        public static final int roundWidth = 0x7f010002;
        /** 传入的字体颜色
         */
        public static final int textColor1 = 0x7f010003;
        /** 传入的字体大小
         */
        public static final int textSize1 = 0x7f010004;
        /** 最大值上限
         */
        public static final int max = 0x7f010005;
        /** 是否要显示文本
         */
        public static final int textIsDisplayable = 0x7f010006;
        public static final int style = 0x7f010007;
        /** 边框的大小
         */
        public static final int border_thickness = 0x7f010008;
        /** 边框内环的颜色
         */
        public static final int border_inside_color = 0x7f010009;
        /** 边框外环颜色
         */
        public static final int border_outside_color = 0x7f01000a;
        /** Default style for the Switch widget.
         */
        public static final int switchStyle = 0x7f01000b;
        /** 用户设置 Switch 时候用到的 Drawable
         */
        public static final int thumb = 0x7f01000c;
        public static final int track = 0x7f01000d;
        public static final int track1 = 0x7f01000e;
        public static final int textOn = 0x7f01000f;
        public static final int textOff = 0x7f010010;
        public static final int thumbTextPadding = 0x7f010011;
        public static final int switchTextAppearance = 0x7f010012;
        public static final int switchMinWidth = 0x7f010013;
        public static final int switchPadding = 0x7f010014;
        /** TextAppearance部分参数
         */
        public static final int textColor = 0x7f010015;
        public static final int textSize = 0x7f010016;
        public static final int textStyle = 0x7f010017;
        public static final int typeface = 0x7f010018;
        public static final int textColorHighlight = 0x7f010019;
        public static final int textColorHint = 0x7f01001a;
        public static final int textColorLink = 0x7f01001b;
        public static final int textAllCaps = 0x7f01001c;
    }
    public static final class color {
        public static final int TextColorBlack = 0x7f050000;
        public static final int TextColorWhite = 0x7f050001;
        public static final int TextColorGray = 0x7f050002;
        public static final int ToastBgColor = 0x7f050003;
        public static final int btnColor = 0x7f050004;
        public static final int textColorforItemTitle = 0x7f050005;
        public static final int secondbtntextColor = 0x7f050006;
        public static final int textColorforCheckBox = 0x7f050007;
        public static final int bgColor = 0x7f050008;
        /** 下载进度文字颜色
         */
        public static final int downLoadTextNomal = 0x7f050009;
        /** 按下
         */
        public static final int downLoadTextPressed = 0x7f05000a;
        /** 正常点击颜色
         */
        public static final int downLoadBackNomal = 0x7f05000b;
        /** 点击后改变颜色
         */
        public static final int downLoadBackPressed = 0x7f05000d;
        public static final int downLoadBackFocus = 0x7f05000c;
        public static final int dialog_tiltle_blue = 0x7f05000e;
        public static final int littlegray = 0x7f05000f;
        public static final int darkgray = 0x7f050010;
        public static final int blackgray = 0x7f050011;
        public static final int white = 0x7f050012;
        public static final int black = 0x7f050013;
        public static final int transparent_background = 0x7f050014;
        public static final int darkred = 0x7f050015;
        public static final int background = 0x7f050016;
        public static final int blue = 0x7f050017;
        public static final int province_line_border = 0x7f050018;
        public static final int download_transparent = 0x7f050019;
        public static final int buscontent = 0x7f05001a;
        public static final int littlewhite = 0x7f05001b;
        public static final int littlered = 0x7f05001c;
    }
    public static final class string {
        /** app 的名字
         */
        public static final int app_name = 0x7f06000d;
        /** 确定的 title
         */
        public static final int confirm_title = 0x7f060000;
        /** 提示用户确认动作的确定提示语
         */
        public static final int ensure = 0x7f060001;
        /** 取消动作
         */
        public static final int cancel = 0x7f060002;
        /** 描述立即刷新图标
         */
        public static final int content_description_icon = 0x7f060003;
        /** 刷新
         */
        public static final int refresh = 0x7f060004;
        /** 处理中
         */
        public static final int processing = 0x7f060005;
        public static final int download = 0x7f060006;
        public static final int download_fail = 0x7f060007;
        public static final int redo = 0x7f06000a;
        public static final int cancel_install_alipay = 0x7f060009;
        public static final int cancel_install_msp = 0x7f060008;
        public static final int install_msp = 0x7f06000b;
        public static final int install_alipay = 0x7f06000c;
        /** 在设置 Switch 的文字的时候用
         */
        public static final int switch_on = 0x7f06000e;
        public static final int switch_off = 0x7f06000f;
    }
    public static final class layout {
        public static final int downloadlayout = 0x7f03002f;
        public static final int alipay = 0x7f030029;
        public static final int alipay_title = 0x7f03002a;
        public static final int head = 0x7f030030;
        public static final int content = 0x7f03002c;
        public static final int dialog_alert = 0x7f03002e;
        public static final int dialog = 0x7f03002d;
        public static final int tab_indicator = 0x7f03003e;
        public static final int tab_indicator1 = 0x7f03003f;
        public static final int activity_shuoming = 0x7f03001f;
        public static final int activity_main = 0x7f030014;
        public static final int activity_xieyi = 0x7f030027;
        public static final int activity_three = 0x7f030020;
        public static final int activity_one = 0x7f030017;
        public static final int activity_five = 0x7f03000e;
        public static final int activity_tween = 0x7f030022;
        public static final int activity_price = 0x7f03001c;
        public static final int activity_checklocation = 0x7f03000a;
        public static final int activity_help = 0x7f030012;
        public static final int activity_addressmanager = 0x7f030004;
        public static final int activity_xllistview = 0x7f030028;
        public static final int item_addresscontent = 0x7f030033;
        public static final int item_twolist = 0x7f030039;
        public static final int activity_orderpublish = 0x7f030019;
        public static final int item_address = 0x7f030032;
        public static final int activity_addresscontent = 0x7f030002;
        public static final int popview = 0x7f03003a;
        public static final int popview1 = 0x7f03003b;
        public static final int popview2 = 0x7f03003c;
        public static final int activity_evaluate = 0x7f03000c;
        public static final int item_goodsbj = 0x7f030037;
        public static final int item_evaluation = 0x7f030036;
        public static final int activity_accountdetails = 0x7f030000;
        public static final int activity_carpoolpublish = 0x7f030009;
        public static final int item_accountdetails = 0x7f030031;
        public static final int item_carpoolorder = 0x7f030034;
        public static final int activity_carpoolordercontent = 0x7f030008;
        public static final int activity_carpoolorder = 0x7f030007;
        public static final int activity_four = 0x7f03000f;
        public static final int popview3 = 0x7f03003d;
        public static final int activity_accountshuoming = 0x7f030001;
        public static final int activity_news = 0x7f030016;
        public static final int item_news = 0x7f030038;
        public static final int activity_ordercontent = 0x7f030018;
        public static final int activity_addressedit = 0x7f030003;
        public static final int activity_twolist = 0x7f030023;
        public static final int activity_twomap = 0x7f030024;
        public static final int activity_tradeevaluate = 0x7f030021;
        public static final int activity_login = 0x7f030013;
        public static final int activity_passwordmanager = 0x7f03001a;
        public static final int activity_register = 0x7f03001d;
        public static final int activity_phonemodify = 0x7f03001b;
        public static final int activity_findpassword = 0x7f03000d;
        public static final int activity_buscontent = 0x7f030005;
        public static final int activity_busquery = 0x7f030006;
        public static final int activity_webcontent = 0x7f030025;
        public static final int activity_more = 0x7f030015;
        public static final int activity_collect = 0x7f03000b;
        public static final int item_collect = 0x7f030035;
        public static final int activity_goodspublish = 0x7f030011;
        public static final int activity_goodscontent = 0x7f030010;
        public static final int activity_welcome = 0x7f030026;
        public static final int che_filter = 0x7f03002b;
        public static final int activity_showbigpic = 0x7f03001e;
        public static final int text = 0x7f030040;
    }
    public static final class id {
        public static final int STROKE = 0x7f080000;
        public static final int FILL = 0x7f080001;
        public static final int tv1 = 0x7f080013;
        public static final int listview = 0x7f080005;
        public static final int right = 0x7f080004;
        public static final int left = 0x7f080002;
        public static final int title = 0x7f080003;
        public static final int content = 0x7f080078;
        public static final int button = 0x7f080006;
        public static final int iv = 0x7f080007;
        public static final int tv = 0x7f080010;
        public static final int right1 = 0x7f08000f;
        public static final int layout = 0x7f080011;
        public static final int backgroundlayout = 0x7f08000e;
        public static final int normal = 0x7f080008;
        public static final int bold = 0x7f080009;
        public static final int italic = 0x7f08000a;
        public static final int sans = 0x7f08000b;
        public static final int serif = 0x7f08000c;
        public static final int monospace = 0x7f08000d;
        public static final int edittext = 0x7f080012;
        public static final int addButton = 0x7f080076;
        public static final int subButton = 0x7f080075;
        public static final int sublayout = 0x7f080074;
        public static final int locButton = 0x7f080073;
        public static final int details = 0x7f080072;
        public static final int address = 0x7f080087;
        public static final int webview = 0x7f080077;
        public static final int mainView = 0x7f080079;
        public static final int AlipayTitle = 0x7f08007b;
        public static final int webView = 0x7f08007a;
        public static final int btn_refresh = 0x7f08007c;
        public static final int checkbox1 = 0x7f08007d;
        public static final int checkbox2 = 0x7f08007e;
        public static final int checkbox3 = 0x7f08007f;
        public static final int checkbox4 = 0x7f080080;
        public static final int checkbox5 = 0x7f080081;
        public static final int checkbox6 = 0x7f080082;
        public static final int checkbox7 = 0x7f080083;
        public static final int checkbox8 = 0x7f080084;
        public static final int onlinelayout = 0x7f080085;
        public static final int checkbox9 = 0x7f080086;
        public static final int lv_dialog = 0x7f080088;
        public static final int button6 = 0x7f08003c;
        public static final int button7 = 0x7f080054;
        public static final int button8 = 0x7f080055;
        public static final int codeButton = 0x7f080048;
        public static final int edittext10 = 0x7f080046;
        public static final int edittext8 = 0x7f080044;
        public static final int edittext7 = 0x7f080043;
        public static final int edittext6 = 0x7f080042;
        public static final int edittext9 = 0x7f080045;
        public static final int mapview = 0x7f080047;
        public static final int edittext4 = 0x7f080049;
        public static final int name = 0x7f08004a;
        public static final int layout8 = 0x7f08004b;
        public static final int scrollview = 0x7f08004c;
        public static final int tvv = 0x7f08004d;
        public static final int checkbox = 0x7f08004e;
        public static final int switch1 = 0x7f08004f;
        public static final int switch2 = 0x7f080050;
        public static final int flipper = 0x7f080052;
        public static final int newiv = 0x7f080051;
        public static final int b1 = 0x7f080056;
        public static final int cxbutton = 0x7f080053;
        public static final int b2 = 0x7f080057;
        public static final int b3 = 0x7f080058;
        public static final int b4 = 0x7f080059;
        public static final int b5 = 0x7f08005a;
        public static final int b6 = 0x7f08005b;
        public static final int b7 = 0x7f08005c;
        public static final int main = 0x7f08005d;
        public static final int iv14 = 0x7f08001f;
        public static final int tv16 = 0x7f08005e;
        public static final int tv17 = 0x7f08005f;
        public static final int tv18 = 0x7f080060;
        public static final int tv19 = 0x7f080061;
        public static final int tv20 = 0x7f080062;
        public static final int tv21 = 0x7f080063;
        public static final int tv22 = 0x7f080064;
        public static final int tv23 = 0x7f080065;
        public static final int button1 = 0x7f080032;
        public static final int scroll = 0x7f080066;
        public static final int ivv = 0x7f080067;
        public static final int radio1 = 0x7f080069;
        public static final int edittext5 = 0x7f080068;
        public static final int radio2 = 0x7f08006a;
        public static final int radio3 = 0x7f08006b;
        public static final int radio4 = 0x7f08006c;
        public static final int radio5 = 0x7f08006d;
        public static final int radio6 = 0x7f08006e;
        public static final int radio7 = 0x7f08006f;
        public static final int radio8 = 0x7f080070;
        public static final int radio9 = 0x7f080071;
        public static final int button2 = 0x7f080036;
        public static final int button3 = 0x7f080037;
        public static final int layout2 = 0x7f080033;
        public static final int tv33 = 0x7f080035;
        public static final int layout3 = 0x7f080034;
        public static final int button5 = 0x7f08003a;
        public static final int button4 = 0x7f080039;
        public static final int layout4 = 0x7f080038;
        public static final int layout5 = 0x7f08003b;
        public static final int layout6 = 0x7f08003d;
        public static final int edittext3 = 0x7f080041;
        public static final int edittext2 = 0x7f080040;
        public static final int edittext1 = 0x7f08003f;
        public static final int layout7 = 0x7f08003e;
        public static final int iv1 = 0x7f080015;
        public static final int iv2 = 0x7f080016;
        public static final int iv3 = 0x7f080017;
        public static final int tv3 = 0x7f080018;
        public static final int iv4 = 0x7f080020;
        public static final int tv4 = 0x7f080019;
        public static final int iv5 = 0x7f080021;
        public static final int tv5 = 0x7f08001a;
        public static final int iv6 = 0x7f080022;
        public static final int tv6 = 0x7f08001b;
        public static final int iv7 = 0x7f080023;
        public static final int tv7 = 0x7f080029;
        public static final int iv8 = 0x7f080024;
        public static final int tv8 = 0x7f08002a;
        public static final int iv9 = 0x7f080025;
        public static final int tv9 = 0x7f08002b;
        public static final int iv12 = 0x7f08001d;
        public static final int tv10 = 0x7f08002c;
        public static final int iv11 = 0x7f08001c;
        public static final int tv11 = 0x7f08002d;
        public static final int iv13 = 0x7f08001e;
        public static final int tv12 = 0x7f08002e;
        public static final int tv13 = 0x7f08002f;
        public static final int tv14 = 0x7f080030;
        public static final int tv15 = 0x7f080031;
        public static final int ratingbar = 0x7f080027;
        public static final int layout1 = 0x7f080026;
        public static final int time_tv = 0x7f080028;
        public static final int tv2 = 0x7f080014;
        public static final int dialog_title = 0x7f080089;
        public static final int dialog_divider = 0x7f08008a;
        public static final int left_button = 0x7f08008e;
        public static final int dialog_message = 0x7f08008b;
        public static final int dialog_content_view = 0x7f08008c;
        public static final int dialog_button_group = 0x7f08008d;
        public static final int right_button = 0x7f080090;
        public static final int dialog_split_v = 0x7f08008f;
        public static final int head_contentLayout = 0x7f080091;
        public static final int head_arrowImageView = 0x7f080092;
        public static final int head_progressBar = 0x7f080093;
        public static final int head_tipsTextView = 0x7f080094;
        public static final int head_lastUpdatedTextView = 0x7f080095;
        public static final int radio = 0x7f080096;
        public static final int time = 0x7f080097;
        public static final int type = 0x7f080098;
        public static final int id_province = 0x7f080099;
        public static final int id_city = 0x7f08009a;
        public static final int id_district = 0x7f08009b;
        public static final int btn_confirm = 0x7f08009c;
        public static final int tv_tab = 0x7f08009d;
        public static final int tv_text = 0x7f08009e;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f02005d;
        public static final int logo = 0x7f020069;
        public static final int b1 = 0x7f020004;
        public static final int c1 = 0x7f020017;
        public static final int d1 = 0x7f02002c;
        public static final int bz1 = 0x7f020014;
        public static final int dingdan1 = 0x7f020042;
        public static final int f51 = 0x7f020046;
        public static final int register1 = 0x7f02008f;
        public static final int back1 = 0x7f020006;
        public static final int b = 0x7f020003;
        public static final int c = 0x7f020016;
        public static final int d = 0x7f02002b;
        public static final int bz = 0x7f020013;
        public static final int dingdan = 0x7f020041;
        public static final int dingdan_sel = 0x7f020043;
        public static final int f5 = 0x7f020045;
        public static final int register = 0x7f02008e;
        public static final int back = 0x7f020005;
        public static final int back_sel = 0x7f020007;
        public static final int hline = 0x7f02004b;
        public static final int vline = 0x7f0200b1;
        public static final int line = 0x7f020066;
        public static final int bot1 = 0x7f020008;
        public static final int bot11 = 0x7f020009;
        public static final int bot2 = 0x7f02000a;
        public static final int bot21 = 0x7f02000b;
        public static final int bot3 = 0x7f02000c;
        public static final int bot31 = 0x7f02000d;
        public static final int bot4 = 0x7f02000e;
        public static final int bot41 = 0x7f02000f;
        public static final int bot5 = 0x7f020010;
        public static final int bot51 = 0x7f020011;
        public static final int title = 0x7f0200ac;
        public static final int radio = 0x7f020088;
        public static final int gou = 0x7f02004a;
        public static final int wheel_bg = 0x7f0200b2;
        public static final int wheel_val = 0x7f0200b3;
        public static final int ic_driver_wo = 0x7f02005c;
        public static final int dbx1 = 0x7f02002d;
        public static final int dbx2 = 0x7f02002e;
        public static final int sx = 0x7f02009d;
        public static final int sxbj = 0x7f0200a0;
        public static final int topbar = 0x7f0200ae;
        public static final int bottombar = 0x7f020012;
        public static final int toptab = 0x7f0200af;
        public static final int hszt = 0x7f02004f;
        public static final int lszt = 0x7f02006b;
        public static final int ls = 0x7f02006a;
        public static final int cszt = 0x7f020024;
        public static final int dian = 0x7f02003f;
        public static final int arrow_up = 0x7f020002;
        public static final int arrow_down = 0x7f020001;
        public static final int dialog_cut_line = 0x7f02003c;
        public static final int dialog_button_submit = 0x7f02003b;
        public static final int dialog_button_colorlist = 0x7f02003a;
        public static final int dialog_split_h = 0x7f02003d;
        public static final int dialog_split_v = 0x7f02003e;
        public static final int dialog_bg_normal = 0x7f020039;
        public static final int dialog_bg_click = 0x7f020038;
        public static final int or = 0x7f02007b;
        public static final int arrow = 0x7f020000;
        public static final int register_sel = 0x7f020090;
        public static final int color_selector_sel = 0x7f020020;
        public static final int plright_sel = 0x7f020084;
        public static final int plright = 0x7f020082;
        public static final int plright1 = 0x7f020083;
        public static final int tabright = 0x7f0200aa;
        public static final int tabright1 = 0x7f0200ab;
        public static final int sideright1_sel = 0x7f020095;
        public static final int sideright1 = 0x7f020093;
        public static final int sideright11 = 0x7f020094;
        public static final int sideright2_sel = 0x7f020098;
        public static final int sideright2 = 0x7f020096;
        public static final int sideright21 = 0x7f020097;
        public static final int tableft = 0x7f0200a8;
        public static final int tableft1 = 0x7f0200a9;
        public static final int tab_bot1 = 0x7f0200a3;
        public static final int tab_bot2 = 0x7f0200a4;
        public static final int tab_bot3 = 0x7f0200a5;
        public static final int tab_bot4 = 0x7f0200a6;
        public static final int tab_bot5 = 0x7f0200a7;
        public static final int chat_tab_selector_sel = 0x7f02001b;
        public static final int chat_tab_selector1_sel = 0x7f02001a;
        public static final int ddhongse = 0x7f020032;
        public static final int hongsepc = 0x7f02004d;
        public static final int hongdian = 0x7f02004c;
        public static final int huise = 0x7f020050;
        public static final int huisepc = 0x7f020051;
        public static final int hus = 0x7f020052;
        public static final int lanse = 0x7f020064;
        public static final int lansepc = 0x7f020065;
        public static final int lvsepc = 0x7f02006c;
        public static final int refresh_button = 0x7f02008c;
        public static final int nonet = 0x7f020077;
        public static final int refresh = 0x7f02008b;
        public static final int refresh_push = 0x7f02008d;
        public static final int popup_bg = 0x7f020085;
        public static final int cright_sel = 0x7f020023;
        public static final int cright = 0x7f020021;
        public static final int cright1 = 0x7f020022;
        public static final int custom_radio1_sel = 0x7f020026;
        public static final int radio1 = 0x7f020089;
        public static final int check = 0x7f02001c;
        public static final int custom_checkbox_sel = 0x7f020025;
        public static final int check1 = 0x7f02001d;
        public static final int dzpic = 0x7f020044;
        public static final int ddright_sel = 0x7f020037;
        public static final int ddright = 0x7f020035;
        public static final int ddright1 = 0x7f020036;
        public static final int toptab1 = 0x7f0200b0;
        public static final int ddhs = 0x7f020033;
        public static final int hs = 0x7f02004e;
        public static final int ddhuise = 0x7f020034;
        public static final int hycs = 0x7f020053;
        public static final int hyhs = 0x7f020054;
        public static final int hyhuise = 0x7f020055;
        public static final int hyline = 0x7f020056;
        public static final int hyls = 0x7f020057;
        public static final int hyright_sel = 0x7f02005a;
        public static final int hyright = 0x7f020058;
        public static final int hyright1 = 0x7f020059;
        public static final int f5_sel = 0x7f020047;
        public static final int ic_driver_green = 0x7f02005b;
        public static final int carpoolimg = 0x7f020018;
        public static final int dian1 = 0x7f020040;
        public static final int jypl = 0x7f020063;
        public static final int moren_cl = 0x7f020073;
        public static final int moren_hw = 0x7f020074;
        public static final int moren_tx = 0x7f020075;
        public static final int five_star_bg = 0x7f020048;
        public static final int five_star_pro = 0x7f020049;
        public static final int smsllrating = 0x7f020099;
        public static final int rating = 0x7f02008a;
        public static final int bz_sel = 0x7f020015;
        public static final int juliicon = 0x7f020062;
        public static final int shouyeimg = 0x7f020091;
        public static final int sideimg = 0x7f020092;
        public static final int sx1 = 0x7f02009e;
        public static final int sx2 = 0x7f02009f;
        public static final int dbx3 = 0x7f02002f;
        public static final int dbx4 = 0x7f020030;
        public static final int dbx5 = 0x7f020031;
        public static final int yw1 = 0x7f0200b9;
        public static final int yw2 = 0x7f0200ba;
        public static final int yw3 = 0x7f0200bb;
        public static final int yw4 = 0x7f0200bc;
        public static final int yw5 = 0x7f0200bd;
        public static final int yw6 = 0x7f0200be;
        public static final int yw7 = 0x7f0200bf;
        public static final int cxbj = 0x7f020027;
        public static final int cxright_sel = 0x7f02002a;
        public static final int cxright = 0x7f020028;
        public static final int cxright1 = 0x7f020029;
        public static final int qidonghz = 0x7f020087;
        public static final int tab = 0x7f0200a1;
        public static final int tab1 = 0x7f0200a2;
        public static final int y1 = 0x7f0200b6;
        public static final int y2 = 0x7f0200b7;
        public static final int y3 = 0x7f0200b8;
        public static final int oneright = 0x7f02007a;
        public static final int oneleft = 0x7f020079;
        public static final int oneimage2 = 0x7f020078;
        public static final int pcxx = 0x7f02007e;
        public static final int icon10 = 0x7f02005f;
        public static final int icon2 = 0x7f020060;
        public static final int p = 0x7f02007c;
        public static final int p1 = 0x7f02007d;
        public static final int cha = 0x7f020019;
        public static final int xia = 0x7f0200b5;
        public static final int map_loc_sel = 0x7f020070;
        public static final int map_loc_blue = 0x7f02006e;
        public static final int wo = 0x7f0200b4;
        public static final int mapbj = 0x7f020072;
        public static final int ckwzhs = 0x7f02001e;
        public static final int prompt = 0x7f020086;
        public static final int icon3 = 0x7f020061;
        public static final int nodata = 0x7f020076;
        public static final int pjbj = 0x7f02007f;
        public static final int pjxdl = 0x7f020080;
        public static final int pjxhs = 0x7f020081;
        public static final int title_background = 0x7f0200ad;
        public static final int ll_card_id_ed_normal = 0x7f020067;
        public static final int ll_card_id_ed_pressed = 0x7f020068;
        public static final int icon1 = 0x7f02005e;
        public static final int map_add = 0x7f02006d;
        public static final int map_sub = 0x7f020071;
        public static final int clwz = 0x7f02001f;
        public static final int map_loc_gray = 0x7f02006f;
        public static final int switch_inner_holo_dark = 0x7f02009a;
        public static final int switch_track_holo_dark = 0x7f02009b;
        public static final int switch_track_holo_dark1 = 0x7f02009c;
    }
    /** 属性资源与其值的引用
     */
    public static final class styleable {
        /**
                Drawable to use for the Switch thumb.
         */
        public static final int Switch_thumb = 0;
        /**
                Drawable to use as the "track" that the switch thumb slides within.
         */
        public static final int Switch_track = 1;
        public static final int Switch_track1 = 2;
        /**
                Text to use when the switch is in the checked/"on" state.
         */
        public static final int Switch_textOn = 3;
        /**
                Text to use when the switch is in the unchecked/"off" state.
         */
        public static final int Switch_textOff = 4;
        /**
                Amount of padding on either side of text within the switch thumb.
         */
        public static final int Switch_thumbTextPadding = 5;
        public static final int Switch_switchTextAppearance = 6;
        /**
                Minimum width for the switch component
         */
        public static final int Switch_switchMinWidth = 7;
        /**
                Minimum space between the switch and caption text
         */
        public static final int Switch_switchPadding = 8;
        /**
                Should the text in the TextView be all CAPS?
         */
        public static final int TextAppearance_textAllCaps = 7;
        /**
                Text color.
         */
        public static final int TextAppearance_textColor = 0;
        /**
                Size of the text.
         */
        public static final int TextAppearance_textSize = 1;
        /**
                Style (bold, italic, bolditalic) for the text.
         */
        public static final int TextAppearance_textStyle = 2;
        /**
                Typeface (normal, sans, serif, monospace) for the text.
         */
        public static final int TextAppearance_typeface = 3;
        /**
                Color of the text selection highlight.
         */
        public static final int TextAppearance_textColorHighlight = 4;
        /**
                Color of the hint text.
         */
        public static final int TextAppearance_textColorHint = 5;
        /**
                Color of the links.
         */
        public static final int TextAppearance_textColorLink = 6;
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundWidth = 2;
        public static final int RoundProgressBar_textColor1 = 3;
        public static final int RoundProgressBar_textSize1 = 4;
        public static final int RoundProgressBar_max = 5;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int RoundProgressBar_style = 7;
        public static final int Switch_Style_switchStyle = 0;
        public static final int roundedimageview_border_thickness = 0;
        public static final int roundedimageview_border_inside_color = 1;
        public static final int roundedimageview_border_outside_color = 2;
        public static final int[] RoundProgressBar = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
        };
        public static final int[] Switch = {
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
            0x7f010014
        };
        public static final int[] Switch_Style = {
            0x7f01000b
        };
        public static final int[] TextAppearance = {
            0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
            0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c
        };
        public static final int[] roundedimageview = {
            0x7f010008, 0x7f010009, 0x7f01000a
        };
    }
    public static final class dimen {
        public static final int big = 0x7f090000;
        public static final int normal = 0x7f090001;
        public static final int small = 0x7f090002;
        public static final int smaller = 0x7f090003;
        public static final int smallest = 0x7f090004;
        public static final int button_dimen = 0x7f090005;
    }
    public static final class anim {
        public static final int popup_enter = 0x7f040000;
        public static final int popup_exit = 0x7f040001;
        public static final int push_bottom_in = 0x7f040002;
        public static final int push_bottom_out = 0x7f040003;
        public static final int push_left_in = 0x7f040004;
        public static final int push_left_out = 0x7f040005;
        public static final int push_right_in = 0x7f040006;
        public static final int push_right_out = 0x7f040007;
        public static final int push_top_in = 0x7f040008;
        public static final int push_top_out = 0x7f040009;
        public static final int rotate_180 = 0x7f04000a;
        public static final int rotate_360 = 0x7f04000b;
        public static final int slide_from_bottom = 0x7f04000c;
        public static final int slide_out_bottom = 0x7f04000d;
    }
    public static final class style {
        /** 应用程序的基础主题。
             */
        public static final int AppBaseTheme = 0x7f070000;
        /** 配置应用程序主题。
         */
        public static final int AppTheme = 0x7f070001;
        public static final int Transparent = 0x7f070004;
        public static final int mydialog = 0x7f070005;
        public static final int AlertDialog = 0x7f070002;
        public static final int Switch = 0x7f070003;
        public static final int ContentOverlay = 0x7f070006;
        public static final int PopupAnimation = 0x7f070007;
        public static final int imgdialog = 0x7f070008;
        public static final int smallRatingBar = 0x7f070009;
        public static final int bigRatingBar = 0x7f07000a;
    }
}
