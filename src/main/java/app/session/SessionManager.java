/*
 * Wraps the private SharedPreferences file named by PREFS_NAME as the app's store for login data
 * and notice text. saveLoginSession writes the reply's fields in one editor and then passes state,
 * api token and user name to updateLoginSession, which applies them in a second edit;
 * updateBalance and saveNotices later change single keys. Every getter reads one key with its own
 * default, mostly "" or "false", so a getter called before any login returns that default, never
 * null. Device id, device name and the support contact are read from the system or resources, not
 * from the file.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.solbevex.R;

import java.util.List;

import app.model.NoticeItem;

/**
 * The signed-in user's session, kept in SharedPreferences: what the login reply carries, each
 * under its own key (the reply's own name), and the notices shown in the marquee.
 */
public class SessionManager {

    public static final String PREFS_NAME = "session";
    public Context context;
    /**
     * Opened once in the constructor; every read and write in this class goes through it.
     */
    public SharedPreferences prefs;

    public SessionManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Every value arrives as a string and is stored under the key of the same name, except state,
     * apiToken and username, which go through updateLoginSession.
     */
    public void saveLoginSession(Context context,
            String state, String username, String password, String balance, String lastlogin,
            String lastactivity, String email, String showad, String addunitid, String apiToken,
            String forceapp, String firstname, String lastname, String outletname,
            String enablemobile, String enablepostpaid, String enabledth, String enabledatacard,
            String enableelectricity, String enablegas, String enableinsurance,
            String enablemoneytransferimps, String enabledthconnection, String enablebusbooking,
            String dob, String role, String lastrechargeprovider, String lastrechargemn,
            String lastrechargeamt, String lastrechargetime, String lastrechargestatus,
            String allowaddbalance, String allowreversebalance, String allowrequestpayment,
            String allowupdatepaymentrequests, String showbackground, String backgroundimagepath,
            String enableclareimps, String separatedmrbalance, String dmrbalance, String iconpath,
            String enablemembers, String aadhaarnumber, String pancard, String gstin,
            String isaadharverified, String ispancardverified, String isgstinverified,
            String aadhaarfilepath, String pancardfilepath, String validateaadharandpan,
            String enablekeyboard, String showcustomermobileinelectricity,
            String enabletranservedmr, String downlinemasterdistpackage,
            String downlinedistributorpackage, String downlineretailerpackage,
            String allowcreatevendor, String allowcreatedealer, String allowcreatemdealer,
            String allowcreatesdealer, String enableinstantpaydmr, String pgminamt,
            String pgmaxamt, String enablepg, String enableaeps, String showqrcode,
            String enableupinative, String upinativeapi) {
        // apply updates the in-memory prefs at once and writes to disk in the background, so
        // getters see the new values immediately after this method returns.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("password", password);
        editor.putString("balance", balance);
        editor.putString("lastlogin", lastlogin);
        editor.putString("lastactivity", lastactivity);
        editor.putString("email", email);
        editor.putString("showad", showad);
        editor.putString("addunitid", addunitid);
        editor.putString("forceapp", forceapp);
        editor.putString("firstname", firstname);
        editor.putString("lastname", lastname);
        editor.putString("outletname", outletname);
        editor.putString("enablemobile", enablemobile);
        editor.putString("enablepostpaid", enablepostpaid);
        editor.putString("enabledth", enabledth);
        editor.putString("enabledatacard", enabledatacard);
        editor.putString("enableelectricity", enableelectricity);
        editor.putString("enablegas", enablegas);
        editor.putString("enableinsurance", enableinsurance);
        editor.putString("enablemoneytransferimps", enablemoneytransferimps);
        editor.putString("enabledthconnection", enabledthconnection);
        editor.putString("enablebusbooking", enablebusbooking);
        editor.putString("dob", dob);
        editor.putString("role", role);
        editor.putString("lastrechargeprovider", lastrechargeprovider);
        editor.putString("lastrechargemn", lastrechargemn);
        editor.putString("lastrechargeamt", lastrechargeamt);
        editor.putString("lastrechargetime", lastrechargetime);
        editor.putString("lastrechargestatus", lastrechargestatus);
        editor.putString("allowaddbalance", allowaddbalance);
        editor.putString("allowreversebalance", allowreversebalance);
        editor.putString("allowrequestpayment", allowrequestpayment);
        editor.putString("allowupdatepaymentrequests", allowupdatepaymentrequests);
        editor.putString("showbackground", showbackground);
        editor.putString("backgroundimagepath", backgroundimagepath);
        editor.putString("enableclareimps", enableclareimps);
        editor.putString("separatedmrbalance", separatedmrbalance);
        editor.putString("dmrbalance", dmrbalance);
        editor.putString("iconpath", iconpath);
        editor.putString("enablemembers", enablemembers);
        editor.putString("aadhaarnumber", aadhaarnumber);
        editor.putString("pancard", pancard);
        editor.putString("gstin", gstin);
        editor.putString("isaadharverified", isaadharverified);
        editor.putString("ispancardverified", ispancardverified);
        editor.putString("isgstinverified", isgstinverified);
        editor.putString("aadhaarfilepath", aadhaarfilepath);
        editor.putString("pancardfilepath", pancardfilepath);
        editor.putString("validateaadharandpan", validateaadharandpan);
        editor.putString("enablekeyboard", enablekeyboard);
        editor.putString("showcustomermobileinelectricity", showcustomermobileinelectricity);
        editor.putString("enabletranservedmr", enabletranservedmr);
        editor.putString("downlinemasterdistpackage", downlinemasterdistpackage);
        editor.putString("downlinedistributorpackage", downlinedistributorpackage);
        editor.putString("downlineretailerpackage", downlineretailerpackage);
        editor.putString("allowcreatevendor", allowcreatevendor);
        editor.putString("allowcreatedealer", allowcreatedealer);
        editor.putString("allowcreatemdealer", allowcreatemdealer);
        editor.putString("allowcreatesdealer", allowcreatesdealer);
        editor.putString("enableinstantpaydmr", enableinstantpaydmr);
        editor.putString("pgminamt", pgminamt);
        editor.putString("pgmaxamt", pgmaxamt);
        editor.putString("enablepg", enablepg);
        editor.putString("enableaeps", enableaeps);
        editor.putString("showqrcode", showqrcode);
        editor.putString("enableupinative", enableupinative);
        editor.putString("upinativeapi", upinativeapi);
        editor.apply();
        // Runs after the first apply, so by the time state changes the other login fields are
        // already readable.
        updateLoginSession(state, apiToken, username);
    }

    /** The one writer of login state, api token and user name. */
    public void updateLoginSession(String state, String apiToken, String username) {
        // Chained on one editor so the three keys change together in a single apply.
        prefs.edit().putString("state", state).putString("apiToken", apiToken)
                .putString("username", username).apply();
    }

    public void updateBalance(String balance) {
        // Overwrites only the balance saved at login; other fields are untouched.
        prefs.edit().putString("balance", balance).apply();
    }

    /** Keeps the notices' messages as the marquee's text. */
    public void saveNotices(List<NoticeItem> notices) {
        // Messages are joined with four HTML non-breaking spaces and none before the first: "A"
        // and "B" become "A&nbsp;&nbsp;&nbsp;&nbsp;B"; an empty list stores "".
        StringBuilder text = new StringBuilder();
        for (NoticeItem notice : notices) {
            if (text.length() > 0) {
                text.append("&nbsp;&nbsp;&nbsp;&nbsp;");
            }
            text.append(notice.getMessage());
        }
        prefs.edit().putString("notices", text.toString()).apply();
    }

    public String getMarqueeText() {
        // "" until saveNotices has run.
        return prefs.getString("notices", "");
    }

    public String getSupportContact() {
        // Comes from string resources, so it does not depend on a login.
        return context.getString(R.string.support_contact);
    }

    /** This device's id and name, as the login request sends them. */
    public String getDeviceId() {
        // The system's ANDROID_ID setting, read on each call rather than stored.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceName() {
        // Manufacturer and model joined by one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getUserId() {
        // Returns the stored api token under this name; "" before any login.
        return prefs.getString("apiToken", "");
    }

    public String getUsername() {
        return prefs.getString("username", "");
    }

    public String getPassword() {
        // The password as saveLoginSession stored it; "" if none.
        return prefs.getString("password", "");
    }

    public String getBalance() {
        // The default "0" keeps the value numeric-looking before any login.
        return prefs.getString("balance", "0");
    }

    public String getLastProvider() {
        return prefs.getString("lastrechargeprovider", "");
    }

    public String getLastMobileNumber() {
        return prefs.getString("lastrechargemn", "");
    }

    public String getLastAmount() {
        // Defaults to "0.0" rather than "".
        return prefs.getString("lastrechargeamt", "0.0");
    }

    public String getLastRechargeTime() {
        // The default is the text "null", not a null reference.
        return prefs.getString("lastrechargetime", "null");
    }

    public String getLastStatus() {
        return prefs.getString("lastrechargestatus", "");
    }

    public String getAddMoneyEnabled() {
        // Each flag getter below returns the stored text, "false" when the key is absent.
        return prefs.getString("allowaddbalance", "false");
    }

    public String getDmrFlag() {
        return prefs.getString("enablemoneytransferimps", "false");
    }

    public String getPaymentRequestFlag() {
        return prefs.getString("allowrequestpayment", "false");
    }

    public String getUserPaymentRequestFlag() {
        return prefs.getString("allowupdatepaymentrequests", "false");
    }

    public String getProfileAccessFlag() {
        // Reads the isaadharverified key.
        return prefs.getString("isaadharverified", "false");
    }

    public String getProfileDetailsFlag() {
        // Reads the ispancardverified key.
        return prefs.getString("ispancardverified", "false");
    }

    public String getPrepaidEnabled() {
        return prefs.getString("enablemobile", "false");
    }

    public String getPostpaidEnabled() {
        return prefs.getString("enablepostpaid", "false");
    }

    public String getDataCardEnabled() {
        return prefs.getString("enabledatacard", "false");
    }

    public String getDthEnabled() {
        return prefs.getString("enabledth", "false");
    }

    public String getElectricityEnabled() {
        return prefs.getString("enableelectricity", "false");
    }

    public String getGasEnabled() {
        return prefs.getString("enablegas", "false");
    }

    public String getDthConnectionEnabled() {
        return prefs.getString("enabledthconnection", "false");
    }

    public String getDataCardFactoryEnabled() {
        // saveLoginSession does not write this key, so it reads "false" until the key is present
        // in the file.
        return prefs.getString("enabledatacardfactory", "false");
    }

    public String getDataCardTitle() {
        // Also not among saveLoginSession's keys; "" until present.
        return prefs.getString("datacardtitle", "");
    }

    public String getConnectionListEnabled() {
        // Not written by saveLoginSession; "false" until present.
        return prefs.getString("enableconnectionlist", "false");
    }

    public String getConnectionListTitle() {
        // Not written by saveLoginSession; "" until present.
        return prefs.getString("connectionlisttitle", "");
    }

    public String getFirstname() {
        return prefs.getString("firstname", "");
    }

    public String getLastname() {
        return prefs.getString("lastname", "");
    }

    public String getOutletname() {
        return prefs.getString("outletname", "");
    }

    public String getEmail() {
        return prefs.getString("email", "");
    }

    public String getDob() {
        return prefs.getString("dob", "");
    }

    public String getRole() {
        return prefs.getString("role", "");
    }

    public String getPancard() {
        return prefs.getString("pancard", "");
    }

    public String getAadhaarnumber() {
        return prefs.getString("aadhaarnumber", "");
    }

    public String getGstin() {
        return prefs.getString("gstin", "");
    }

    public String getIsgstinverified() {
        // Defaults to "" where the other verification getters default to "false".
        return prefs.getString("isgstinverified", "");
    }
}
