/*
 * Holds the static values the screens and network code share: endpoint URLs built from one base,
 * the form field names sent with requests, fixed display texts and menu titles. Many constants are
 * aliases pointing at another constant, so changing the target changes every alias with it. Two
 * mutable static listener fields also live here as process-wide slots that any class can set or
 * read.
 */
package app.config;

import app.listener.BalanceListener;

/**
 * The app's constants: the backend's addresses, the form keys it reads, and the texts the screens
 * show. Keys that carry the same thing share one value.
 */
public class AppConstants {

    /**
     * When false, the DEBUG-guarded Log.e calls in NetworkClient are skipped; as a compile-time
     * constant, those branches are left out of the compiled code entirely.
     */
    public static final boolean DEBUG = false;

    /** The backend; the setting solbevex.baseUrl points it elsewhere, by default this machine. */
    public static final String BASE_URL = System.getProperty("solbevex.baseUrl", "http://127.0.0.1:8090/");

    /**
     * Each endpoint is BASE_URL plus a path with no slash added, so the base must end in one; a
     * base of x/ gives x/login.
     */
    public static final String URL_LOGIN = BASE_URL + "login";
    public static final String URL_OTP = BASE_URL + "otp";
    public static final String URL_REGISTER = BASE_URL + "register";
    public static final String URL_TALK_TO_US = BASE_URL + "talktous";
    public static final String URL_HISTORY = BASE_URL + "history";
    public static final String URL_OPERATORS = BASE_URL + "operators";
    public static final String URL_OPCODE = BASE_URL + "opcode";
    public static final String PLAN_URL = BASE_URL + "plans";
    public static final String URL_RECHARGE = BASE_URL + "recharge";
    /**
     * URL, RECHARGE_URL and URL_POSTPAID_RECHARGE are aliases of URL_RECHARGE, so requests sent to
     * any of them go to the same endpoint.
     */
    public static final String URL = URL_RECHARGE;
    public static final String RECHARGE_URL = URL_RECHARGE;
    public static final String URL_POSTPAID_RECHARGE = URL_RECHARGE;

    // The api token, under each name the screens use for it.
    public static final String PARAM_USER_ID = "apiToken";
    /**
     * All three aliases send the same apiToken field, so a map that puts two of them keeps only
     * the value put last.
     */
    public static final String KEY_USER_ID = PARAM_USER_ID;
    public static final String KEY_TOKEN = PARAM_USER_ID;
    public static final String SESSION_KEY = PARAM_USER_ID;

    public static final String PARAM_USERNAME = "username";
    public static final String PARAM_PASSWORD = "password";
    public static final String PARAM_OTP = "otp";
    public static final String PARAM_DEVICE_ID = "deviceid";
    public static final String PARAM_DEVICE_NAME = "devicename";
    public static final String PARAM_FORMAT = "format";
    public static final String FORMAT_VALUE = "json";
    public static final String PARAM_MOBILE = "mobile";
    public static final String PARAM_EMAIL = "email";
    public static final String PARAM_NAME = "name";
    public static final String PARAM_ADDRESS = "address";
    public static final String PARAM_PAN = "pancard";
    public static final String PARAM_APP_SOURCE = "source";
    public static final String APP_SOURCE = "APP";
    public static final String APP_PARAM_KEY = "appversion";
    /**
     * A fixed literal, so it changes only when edited here.
     */
    public static final String APP_PARAM_VALUE = "1.0";

    // A recharge: the number, the operator's code, the amount and the extras.
    public static final String KEY_NUMBER = "number";
    /**
     * KEY_MOBILE and KEY_ACCOUNT alias KEY_NUMBER, so a mobile number and an account number go out
     * under the same field name.
     */
    public static final String KEY_MOBILE = KEY_NUMBER;
    public static final String KEY_ACCOUNT = KEY_NUMBER;
    public static final String KEY_OPERATOR = "operator";
    /**
     * The plan code shares the operator field name, so one request map cannot carry both a plan
     * code and an operator code.
     */
    public static final String KEY_PLAN_CODE = KEY_OPERATOR;
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_EXTRA = "extra";
    public static final String KEY_EXTRA_1 = "extra1";
    public static final String KEY_EXTRA_2 = "extra2";
    public static final String KEY_BOX_ID = "boxid";
    public static final String KEY_OPCODE = "opcode";
    public static final String KEY_AC_NUMBER = "acnumber";
    public static final String KEY_CHANNEL = "channel";
    public static final String CHANNEL_APP = "APP";
    /**
     * RechargeFormFragment fills this field with its operator type; the product and service
     * aliases use the same field name.
     */
    public static final String KEY_RECHARGE_TYPE = "type";
    public static final String KEY_PRODUCT_TYPE = KEY_RECHARGE_TYPE;
    public static final String KEY_SERVICE_TYPE = KEY_RECHARGE_TYPE;
    public static final String RECHARGE_TYPE = "Data Card";
    public static final String PRODUCT_TYPE_GAS = "Gas";
    public static final String SERVICE_TYPE_DTH = "DTH CONNECTION";

    // Logout: the state written, and the token and user name it clears.
    public static final String LOGOUT_STATE = "logout";
    /**
     * LOGOUT_KEY and RESET_SESSION_KEY are the same string, and both value constants below are the
     * empty string EMPTY.
     */
    public static final String LOGOUT_KEY = LOGOUT_STATE;
    public static final String RESET_SESSION_KEY = LOGOUT_STATE;
    public static final String EMPTY = "";
    public static final String LOGOUT_VALUE = EMPTY;
    public static final String RESET_SESSION_VALUE = EMPTY;

    /**
     * The rupee sign followed by a space, so an amount can be appended directly; AMOUNT_PREFIX +
     * 50 gives Amount: ₹ 50.
     */
    public static final String CURRENCY = "\u20B9 ";
    public static final String AMOUNT_PREFIX = "Amount: \u20B9 ";
    public static final String SEPARATOR = "\n";
    public static final String LOADING_MESSAGE = "Loading...";
    /**
     * RechargeFormFragment shows this in its progress dialog while a recharge is waiting for its
     * reply.
     */
    public static final String PROGRESS_MESSAGE = "Please wait...";
    public static final String MSG_PROCESSING = "Processing...";

    /**
     * NetworkClient picks one of these by HTTP status: 404, 500, 503 and 504 each have their own
     * text, and MSG_GENERIC_ERROR covers every other status, a missing response and a failure
     * while handling one.
     */
    public static final String MSG_NOT_FOUND = "Requested resource not found.";
    public static final String MSG_SERVER_ERROR = "Something went wrong at the server.";
    public static final String MSG_SERVICE_UNAVAILABLE = "Service unavailable, try again later.";
    public static final String MSG_GATEWAY_TIMEOUT = "The server took too long to answer.";
    public static final String MSG_GENERIC_ERROR = "Please check the internet connection.";

    // Menu titles.
    public static final String HISTORY = "History";
    public static final String DMR_HISTORY = "DMR History";
    public static final String DEALER_PANEL = "Dealer Panel";
    public static final String DOWN_LINE = "Down Line";
    public static final String TRANSACTION_TITLE = "Transaction";
    public static final String SOCIAL = "Social";
    public static final String BANK_DETAILS = "Bank Details";
    /**
     * The constant named MOBILE_HEAVY holds the Account Fills title used by MENU_ACCOUNT_FILLS and
     * TITLE_ACCOUNT_FILLS.
     */
    public static final String MOBILE_HEAVY = "Account Fills";
    public static final String DMR_REPORT = "DMR Account Fills";
    public static final String PAYMENT_REQ = "Payment Request";
    public static final String USER_PAY_REQ = "User Payment Request";
    public static final String PROFILE_UPDATE = "Profile";
    public static final String CHANGE_PASSWORD = "Change Password";
    public static final String NOTIFICATIONS = "Notifications";
    public static final String CONTACT = "Contact Us";
    public static final String ABOUT = "About Us";
    public static final String FEEDBACK = "Feedback";
    public static final String LOGOUT = "Logout";

    /**
     * Each MENU_ constant aliases a base title above, so editing a base title renames the menu
     * entry and the matching TITLE_ constant together.
     */
    public static final String MENU_HISTORY = HISTORY;
    public static final String MENU_DMR_HISTORY = DMR_HISTORY;
    public static final String MENU_BANK_DETAILS = BANK_DETAILS;
    public static final String MENU_ACCOUNT_FILLS = MOBILE_HEAVY;
    public static final String MENU_DMR_ACCOUNT_FILLS = DMR_REPORT;
    public static final String MENU_PAYMENT_REQUEST = PAYMENT_REQ;
    public static final String MENU_PROFILE = PROFILE_UPDATE;
    public static final String MENU_CHANGE_PASSWORD = CHANGE_PASSWORD;
    public static final String MENU_CONTACT_US = CONTACT;
    public static final String MENU_ABOUT_US = ABOUT;
    public static final String MENU_FEEDBACK = FEEDBACK;
    public static final String MENU_LOGOUT = LOGOUT;

    /**
     * The two dealer panel titles are their own literals and do not use DEALER_PANEL; every other
     * TITLE_ constant reuses a base title.
     */
    public static final String TITLE_MDEALER_PANEL = "Master Dealer Panel";
    public static final String TITLE_SDEALER_PANEL = "Super Dealer Panel";
    public static final String TITLE_HISTORY = HISTORY;
    public static final String TITLE_DMR_HISTORY = DMR_HISTORY;
    public static final String TITLE_DOWN = DOWN_LINE;
    public static final String TITLE_TRANSACTION = TRANSACTION_TITLE;
    public static final String TITLE_SOCIAL = SOCIAL;
    public static final String TITLE_BANK_DETAILS = BANK_DETAILS;
    public static final String TITLE_ACCOUNT_FILLS = MOBILE_HEAVY;
    public static final String TITLE_DMR_ACCOUNT_FILLS = DMR_REPORT;
    public static final String TITLE_PAYMENT_REQUEST = PAYMENT_REQ;
    public static final String TITLE_USER_PAYMENT_REQUEST = USER_PAY_REQ;
    public static final String TITLE_PROFILE = PROFILE_UPDATE;
    public static final String TITLE_CHANGE_PASSWORD = CHANGE_PASSWORD;
    public static final String TITLE_NOTIFICATIONS = NOTIFICATIONS;
    public static final String TITLE_CONTACT_US = CONTACT;
    public static final String TITLE_ABOUT_US = ABOUT;
    public static final String TITLE_FEEDBACK = FEEDBACK;
    public static final String TITLE_LOGOUT = LOGOUT;

    /** The home screen, told of a new balance, and whoever else listens for one. */
    public static BalanceListener homeListener, balanceListener;
}
