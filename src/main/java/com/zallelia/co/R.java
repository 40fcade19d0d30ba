package com.zallelia.co;

public final class R {
    private R() {}
    public static final class anim {
        private anim() {}
        public static int slide_in_right = 0x7f010030;
        public static int slide_out_left = 0x7f010031;
    }
    public static final class color {
        private color() {}
        public static int alert_bg = 0x7f05001b;
        public static int bgcolor = 0x7f050022;
        public static int black = 0x7f050023;
        public static int blue = 0x7f050024;
        public static int bttmnav_color = 0x7f05002f;
        public static int cardcolor = 0x7f050034;
        public static int description = 0x7f050044;
        public static int gray = 0x7f050073;
        public static int green = 0x7f050074;
        public static int ic_launcher_background = 0x7f050077;
        public static int nav_selected = 0x7f0503b1;
        public static int nav_unselected = 0x7f0503b2;
        public static int note = 0x7f0503b3;
        public static int red = 0x7f0503be;
        public static int signuptextcolor = 0x7f0503c5;
        public static int splash_color = 0x7f0503c6;
        public static int splashstatusbar_color = 0x7f0503c7;
        public static int statusbar_color = 0x7f0503c8;
        public static int title = 0x7f0503cf;
        public static int toolbar_color = 0x7f0503d0;
        public static int viamail = 0x7f0503d3;
        public static int white = 0x7f0503d4;
    }
    public static final class drawable {
        private drawable() {}
        public static int add = 0x7f070078;
        public static int back = 0x7f07007b;
        public static int badge_background = 0x7f07007c;
        public static int bg_card = 0x7f07007d;
        public static int bg_edittext = 0x7f07007e;
        public static int bg_gradient_header = 0x7f07007f;
        public static int bg_tryagain = 0x7f070080;
        public static int bg_tv = 0x7f070081;
        public static int bg_tv1 = 0x7f070082;
        public static int button_primary = 0x7f07008b;
        public static int buy = 0x7f07008c;
        public static int buynow = 0x7f07008d;
        public static int check = 0x7f07008e;
        public static int checkmark = 0x7f07008f;
        public static int contact_border = 0x7f0700a3;
        public static int default_profile = 0x7f0700a4;
        public static int deposit = 0x7f0700a5;
        public static int dropx = 0x7f0700ab;
        public static int edittext_border = 0x7f0700ac;
        public static int error = 0x7f0700ad;
        public static int facebook = 0x7f0700ae;
        public static int fireball = 0x7f0700af;
        public static int google = 0x7f0700b0;
        public static int helplines = 0x7f0700b3;
        public static int home = 0x7f0700b4;
        public static int ic_arrow_back = 0x7f0700b5;
        public static int ic_launcher_background = 0x7f0700c2;
        public static int ic_launcher_foreground = 0x7f0700c3;
        public static int ic_menu = 0x7f0700c7;
        public static int ic_profile = 0x7f0700d0;
        public static int img = 0x7f0700d2;
        public static int laybg = 0x7f0700d3;
        public static int load = 0x7f0700d4;
        public static int logo = 0x7f0700d5;
        public static int logout = 0x7f0700d6;
        public static int mail = 0x7f0700e3;
        public static int menu = 0x7f0700ee;
        public static int minus = 0x7f0700ef;
        public static int notification = 0x7f070116;
        public static int order = 0x7f070124;
        public static int out = 0x7f070125;
        public static int play_bg = 0x7f070126;
        public static int product = 0x7f070127;
        public static int profits = 0x7f070128;
        public static int quantity_button_bg = 0x7f070129;
        public static int refer = 0x7f07012a;
        public static int rounded_bg = 0x7f07012b;
        public static int rounded_bg_accent = 0x7f07012c;
        public static int share = 0x7f07012d;
        public static int tv_bg = 0x7f070131;
        public static int wallet = 0x7f070132;
        public static int withdraw = 0x7f070133;
        public static int ytplay_bg = 0x7f070134;
    }
    public static final class id {
        private id() {}
        public static int Wallet = 0x7f08000e;
        public static int admin_note = 0x7f08004b;
        public static int articlesRecyclerView = 0x7f080058;
        public static int articlesSwipeRefresh = 0x7f080059;
        public static int back = 0x7f080064;
        public static int balance_card = 0x7f080065;
        public static int bottom_navigation = 0x7f08006e;
        public static int btnDecrease = 0x7f080078;
        public static int btnIncrease = 0x7f080079;
        public static int btnLogin = 0x7f08007a;
        public static int btnPlaceOrder = 0x7f08007b;
        public static int btn_Signup = 0x7f08007c;
        public static int btn_copy = 0x7f08007d;
        public static int btn_submit = 0x7f08007e;
        public static int buyNow = 0x7f080080;
        public static int categoriesRecyclerView = 0x7f080085;
        public static int categoryName = 0x7f080086;
        public static int categoryPriceRange = 0x7f080087;
        public static int contact = 0x7f08009d;
        public static int contact1 = 0x7f08009e;
        public static int copyReferralButton = 0x7f0800a5;
        public static int copy_adminbinance = 0x7f0800a6;
        public static int countrySpinner = 0x7f0800a9;
        public static int countryTextView = 0x7f0800aa;
        public static int deposit = 0x7f0800b8;
        public static int deposit_referreduser = 0x7f0800b9;
        public static int description1 = 0x7f0800ba;
        public static int description2 = 0x7f0800bb;
        public static int description3 = 0x7f0800bc;
        public static int description4 = 0x7f0800bd;
        public static int description5 = 0x7f0800be;
        public static int dialogProductDetails = 0x7f0800c4;
        public static int dialogProductId = 0x7f0800c5;
        public static int dialogProductImage = 0x7f0800c6;
        public static int dialogProductName = 0x7f0800c7;
        public static int dialogProductPrice = 0x7f0800c8;
        public static int dialogProductProfit = 0x7f0800c9;
        public static int dobEditText = 0x7f0800d2;
        public static int dobTextView = 0x7f0800d3;
        public static int drawer_layout = 0x7f0800dc;
        public static int editButton = 0x7f0800e3;
        public static int editProfileButton = 0x7f0800e4;
        public static int edit_gmailpass = 0x7f0800e5;
        public static int emailEditText = 0x7f0800e9;
        public static int emailTextView = 0x7f0800ea;
        public static int etConPassword = 0x7f0800f2;
        public static int etEmail = 0x7f0800f3;
        public static int etPassword = 0x7f0800f4;
        public static int et_amount = 0x7f0800f5;
        public static int et_binance_id = 0x7f0800f6;
        public static int et_transaction_id = 0x7f0800f7;
        public static int facebook = 0x7f0800fb;
        public static int femaleRadio = 0x7f0800fd;
        public static int forgetpassword = 0x7f08010b;
        public static int fragment_container = 0x7f08010c;
        public static int fullNameEditText = 0x7f08010f;
        public static int fullNameTextView = 0x7f080110;
        public static int genderRadioGroup = 0x7f080112;
        public static int genderTextView = 0x7f080113;
        public static int google = 0x7f080118;
        public static int grid_actions = 0x7f08011b;
        public static int helpline = 0x7f080120;
        public static int helplines = 0x7f080121;
        public static int image1 = 0x7f080131;
        public static int image2 = 0x7f080132;
        public static int image3 = 0x7f080133;
        public static int image4 = 0x7f080134;
        public static int image5 = 0x7f080135;
        public static int image_layout2 = 0x7f080136;
        public static int image_layout4 = 0x7f080137;
        public static int image_layout5 = 0x7f080138;
        public static int item_reffermessage = 0x7f080141;
        public static int iv_home = 0x7f080143;
        public static int iv_order = 0x7f080144;
        public static int iv_products = 0x7f080145;
        public static int iv_wallet = 0x7f080146;
        public static int link_title1 = 0x7f080152;
        public static int link_title2 = 0x7f080153;
        public static int link_title3 = 0x7f080154;
        public static int link_title4 = 0x7f080155;
        public static int logo = 0x7f080159;
        public static int logout = 0x7f08015a;
        public static int logoutButton = 0x7f08015b;
        public static int main = 0x7f08015e;
        public static int main_balance = 0x7f08015f;
        public static int maleRadio = 0x7f080160;
        public static int message = 0x7f08017a;
        public static int message_time = 0x7f08017b;
        public static int message_title = 0x7f08017c;
        public static int nav_home = 0x7f08019e;
        public static int nav_order = 0x7f0801a0;
        public static int nav_products = 0x7f0801a1;
        public static int nav_view = 0x7f0801a2;
        public static int nav_wallet = 0x7f0801a3;
        public static int no_transactions_view = 0x7f0801b3;
        public static int note1 = 0x7f0801b7;
        public static int note2 = 0x7f0801b8;
        public static int note3 = 0x7f0801b9;
        public static int note4 = 0x7f0801ba;
        public static int note5 = 0x7f0801bb;
        public static int notification_badge = 0x7f0801bd;
        public static int notification_icon = 0x7f0801be;
        public static int notification_message = 0x7f0801c1;
        public static int notification_recycle = 0x7f0801c2;
        public static int notification_time = 0x7f0801c3;
        public static int notification_title = 0x7f0801c4;
        public static int order = 0x7f0801d9;
        public static int orderDate = 0x7f0801da;
        public static int orderId = 0x7f0801db;
        public static int orderStatus = 0x7f0801dc;
        public static int ordersRecyclerView = 0x7f0801dd;
        public static int otherRadio = 0x7f0801de;
        public static int phoneEditText = 0x7f0801ed;
        public static int phoneTextView = 0x7f0801ee;
        public static int price = 0x7f0801f4;
        public static int product = 0x7f0801f5;
        public static int productDetails = 0x7f0801f6;
        public static int productId = 0x7f0801f7;
        public static int productImage = 0x7f0801f8;
        public static int productName = 0x7f0801f9;
        public static int productPrice = 0x7f0801fa;
        public static int productProfit = 0x7f0801fb;
        public static int productsRecyclerView = 0x7f0801fc;
        public static int professionSpinner = 0x7f0801fd;
        public static int professionTextView = 0x7f0801fe;
        public static int profile = 0x7f0801ff;
        public static int profileImageView = 0x7f080200;
        public static int profit = 0x7f080201;
        public static int progressBar = 0x7f080202;
        public static int quantity = 0x7f080205;
        public static int recent_transactions_recycler = 0x7f080208;
        public static int recyclerView_profit = 0x7f08020a;
        public static int refer_earn = 0x7f08020b;
        public static int refer_input_layout = 0x7f08020c;
        public static int refercode_submit = 0x7f08020d;
        public static int referral_code = 0x7f08020e;
        public static int reffered_by = 0x7f08020f;
        public static int reffered_by_textview = 0x7f080210;
        public static int reffered_code = 0x7f080211;
        public static int reflink_title1 = 0x7f080212;
        public static int reflink_title2 = 0x7f080213;
        public static int reflink_title3 = 0x7f080214;
        public static int reflink_title4 = 0x7f080215;
        public static int reftitle1 = 0x7f080216;
        public static int reftitle2 = 0x7f080217;
        public static int reftitle3 = 0x7f080218;
        public static int reftitle4 = 0x7f080219;
        public static int reftv_section = 0x7f08021a;
        public static int reg = 0x7f08021b;
        public static int reglay = 0x7f08021c;
        public static int scrollArea = 0x7f08022d;
        public static int sectionTitle = 0x7f08023c;
        public static int seeAllButton = 0x7f08023d;
        public static int share = 0x7f080241;
        public static int signlay = 0x7f080248;
        public static int swipeRefreshLayout = 0x7f08026c;
        public static int title1 = 0x7f08028d;
        public static int title2 = 0x7f08028e;
        public static int title3 = 0x7f08028f;
        public static int title4 = 0x7f080290;
        public static int title5 = 0x7f080291;
        public static int toolbar = 0x7f080295;
        public static int toolbarTitle = 0x7f080296;
        public static int totalPrice = 0x7f08029a;
        public static int total_referred = 0x7f08029b;
        public static int transection_id = 0x7f08029d;
        public static int transection_type = 0x7f08029e;
        public static int try_again = 0x7f0802aa;
        public static int tv = 0x7f0802ab;
        public static int tvBalanceInfo = 0x7f0802ac;
        public static int tvEmpty = 0x7f0802ad;
        public static int tvMainBalance = 0x7f0802ae;
        public static int tvNoData = 0x7f0802af;
        public static int tvQuantity = 0x7f0802b0;
        public static int tvTotalPrice = 0x7f0802b1;
        public static int tvTotalProfit = 0x7f0802b2;
        public static int tv_adminbinance_id = 0x7f0802b3;
        public static int tv_available_hint = 0x7f0802b4;
        public static int tv_balance = 0x7f0802b5;
        public static int tv_date = 0x7f0802b6;
        public static int tv_deposit_amount = 0x7f0802b7;
        public static int tv_deposit_id = 0x7f0802b8;
        public static int tv_earnings = 0x7f0802b9;
        public static int tv_friend_name = 0x7f0802ba;
        public static int tv_home = 0x7f0802bb;
        public static int tv_min_withdraw_hint = 0x7f0802bc;
        public static int tv_order = 0x7f0802bd;
        public static int tv_order_id = 0x7f0802be;
        public static int tv_order_total = 0x7f0802bf;
        public static int tv_product_name = 0x7f0802c0;
        public static int tv_products = 0x7f0802c1;
        public static int tv_profit_amount = 0x7f0802c2;
        public static int tv_quantity = 0x7f0802c3;
        public static int tv_section = 0x7f0802c4;
        public static int tv_status = 0x7f0802c5;
        public static int tv_wallet = 0x7f0802c6;
        public static int tvempty = 0x7f0802c7;
        public static int tvsignup = 0x7f0802c8;
        public static int uploadPhotoButton = 0x7f0802cd;
        public static int user_name = 0x7f0802cf;
        public static int viamail = 0x7f0802d2;
        public static int withdraw = 0x7f0802e0;
    }
    public static final class layout {
        private layout() {}
        public static int activity_category = 0x7f0b001c;
        public static int activity_helpline = 0x7f0b001d;
        public static int activity_main = 0x7f0b001e;

        public static int activity_main2 = 0x7f0b001f;
        public static int activity_notification = 0x7f0b0020;
        public static int activity_order = 0x7f0b0021;
        public static int activity_product = 0x7f0b0022;
        public static int activity_profile = 0x7f0b0023;
        public static int activity_reg = 0x7f0b0024;

        public static int activity_signup = 0x7f0b0025;
        public static int activity_splash = 0x7f0b0026;
        public static int activity_wallet = 0x7f0b0027;

        public static int dialog_continue = 0x7f0b003a;
        public static int dialog_no_internet = 0x7f0b003b;
        public static int dialog_product_order = 0x7f0b003c;

        public static int fragment_deposit = 0x7f0b003d;
        public static int fragment_profit = 0x7f0b003e;
        public static int fragment_refer_earn = 0x7f0b003f;

        public static int fragment_transaction = 0x7f0b0040;
        public static int fragment_wallet = 0x7f0b0041;
        public static int fragment_withdraw = 0x7f0b0042;

        public static int header = 0x7f0b0043;

        public static int item_article = 0x7f0b0046;
        public static int item_category = 0x7f0b0047;
        public static int item_customer_services = 0x7f0b0048;

        public static int item_deposit_transaction = 0x7f0b0049;
        public static int item_notification = 0x7f0b004a;
        public static int item_order = 0x7f0b004b;

        public static int item_product = 0x7f0b004c;
        public static int item_profit = 0x7f0b004d;
        public static int item_refer_earn = 0x7f0b004e;

        public static int item_referances = 0x7f0b004f;
        public static int item_refermessage = 0x7f0b0050;
        public static int item_transactions = 0x7f0b0051;

        public static int layout_bottom_navigation = 0x7f0b0052;
    }
    public static final class menu {
        private menu() {}
        public static int bottom_navigation_menu = 0x7f0d0000;
        public static int main_menu = 0x7f0d0001;
    }
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_foreground = 0x7f0e0001;
        public static int ic_launcher_round = 0x7f0e0002;
    }
    public static final class string {
        private string() {}
        public static int API_PATH = 0x7f110000;
        public static int ARTICLE_IMAGE_PATH = 0x7f110001;
        public static int BASE_URL = 0x7f110002;
        public static int IMAGE_PATH = 0x7f110003;

        public static int app_name = 0x7f110022;
        public static int default_web_client_id = 0x7f110047;
        public static int gcm_defaultSenderId = 0x7f110051;
        public static int google_api_key = 0x7f110052;
        public static int google_app_id = 0x7f110053;
        public static int google_crash_reporting_api_key = 0x7f110054;
        public static int google_storage_bucket = 0x7f110055;

        public static int hello_blank_fragment = 0x7f110056;

        public static int navigation_drawer_close = 0x7f1100c7;
        public static int navigation_drawer_open = 0x7f1100c8;

        public static int project_id = 0x7f1100ce;
    }
    public static final class style {
        private style() {}
        public static int Base_Theme_dropx = 0x7f120077;

        public static int Theme_SplashScreen = 0x7f1202bb;
        public static int Theme_SplashScreen_ = 0x7f1202bc;
    }
    public static final class xml {
        private xml() {}
        public static int backup_rules = 0x7f140000;

        public static int data_extraction_rules = 0x7f140001;
        public static int network_security_config = 0x7f140007;
    }
}
