/*
 * Sends a login form request and, from the JSON reply, builds the user's stored session: balances,
 * profile, service switches, permissions, notices and the last recharge. A single instance, made
 * by getInstance on the application context, keeps the caller's view, mobile number, password and
 * login/logout action from sendRequest. onResponse reads these back when the reply arrives and
 * passes them to SessionManager.saveLoginSession. The reply's statuscode picks the path. SUCCESS
 * with otpstatus "false" saves a session with the server's apiToken, and LOGINOTP with otpstatus
 * "true" saves one marked "logout" with token "0". FAILED or any other code only reports to the
 * view, and onErrorResponse turns HTTP failures into fixed "ERROR" messages.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.ResponseView;
import app.config.AppConstants;
import app.data.AppData;
import app.model.NoticeItem;
import app.request.FormRequest;
import app.request.RequestQueueProvider;
import app.session.SessionManager;

public class LoginResponder implements Response.Listener<String>, Response.ErrorListener {

    public static final String LOG_TAG = "LoginResponder";
    /**
     * Created lazily by getInstance and reused for every later login request. Its instance fields
     * carry per-request data from sendRequest over to onResponse.
     */
    public static LoginResponder instance = null;
    /**
     * Static, and set once by getInstance together with the instance. Both saving paths in
     * onResponse need it non-null, which holds only when the instance came from getInstance rather
     * than the public constructor.
     */
    public static SessionManager sessionPrefs;
    public ResponseView view;
    public RequestQueue requestQueue;
    /**
     * sendRequest sets this to "login" or "logout" from its isLogin flag, and the SUCCESS path
     * saves it with the session. The LOGINOTP path saves "logout" instead, whatever this holds.
     */
    public String action = "logout";
    /**
     * Kept from the latest sendRequest only so they can be written into the saved session when the
     * reply comes back.
     */
    public String mobile, password;
    public boolean isLogin = false;
    public String lastRequest = "blank";
    /**
     * Rebuilt from the reply's "notices" array on each response. On a saving path it is then
     * copied to AppData.notices and handed to SessionManager.
     */
    public List<NoticeItem> notices;
    public Context context;

    public LoginResponder(Context context) {
        // Given to saveLoginSession on the SUCCESS path; when built by getInstance it is the
        // application context.
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();

    }

    /**
     * Both the instance and sessionPrefs are given the application context rather than the
     * caller's own context, since both outlive any single screen.
     */
    public static LoginResponder getInstance(Context context) {
        if (instance == null) {
            instance = new LoginResponder(context.getApplicationContext());
            sessionPrefs = new SessionManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {

                int statusCode = 0;
                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
                }
                // Only 404, 500, 503 and 504 get their own messages. Any other code, such as 401
                // or 502, falls to the generic message.
                if (statusCode == 404) {
                    view.onResult("ERROR", AppConstants.MSG_NOT_FOUND);
                } else if (statusCode == 500) {
                    view.onResult("ERROR", AppConstants.MSG_SERVER_ERROR);
                } else if (statusCode == 503) {
                    view.onResult("ERROR", AppConstants.MSG_SERVICE_UNAVAILABLE);
                } else if (statusCode == 504) {
                    view.onResult("ERROR", AppConstants.MSG_GATEWAY_TIMEOUT);
                } else {
                    view.onResult("ERROR", AppConstants.MSG_GENERIC_ERROR);
                }

                if (AppConstants.DEBUG) {
                    Log.e(LOG_TAG, "onErrorResponse  :: " + error.getMessage());
                }

            } else {
                // No response at all, as on a timeout or with no connection.
                view.onResult("ERROR", AppConstants.MSG_GENERIC_ERROR);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            view.onResult("ERROR", AppConstants.MSG_GENERIC_ERROR);
        }
        // Recorded after the view is told. The label holds parameter names only, so the mobile
        // number and password values are not part of the report.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Cleared at the start of each reply. A failed or non-saving reply therefore leaves an
            // empty or partial list here, while AppData.notices and the stored notices keep the
            // earlier ones.
            notices = new ArrayList<>();
            // "null", "" and "[]" go straight to "ELSE" with "Server not Responding!". Any other
            // body must parse as a JSON object, or the catch reports "ERROR".
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // The login reply is a single object, unlike the array that the history request
                // returns.
                JSONObject jobject = new JSONObject(response);
                String statuscode, status;
                // Defaults saved when the reply has no last recharge: empty provider, number and
                // status, amount "0.0" and time "null".
                String lastrechargeprovider = "",
                        lastrechargemn = "",
                        lastrechargeamt = "0.0",
                        lastrechargetime = "null",
                        lastrechargestatus = "";

                // Both keys are read before any branch, so a reply lacking "status" fails here
                // even when its statuscode is FAILED.
                statuscode = jobject.getString("statuscode");
                status = jobject.getString("status");
                // The comparison is exact and case-sensitive, so "success" falls to the last
                // branch and is reported as "ERROR".
                if (statuscode.equals("SUCCESS")) {
                    // Each getString below throws on a missing key. A SUCCESS reply must carry all
                    // of these fields, or it ends in the catch with nothing saved.
                    String balance = jobject.getString("balance");
                    String dmrbalance = jobject.getString("dmrbalance");
                    String lastlogin = jobject.getString("lastlogin");
                    String lastactivity = jobject.getString("lastactivity");
                    String email = jobject.getString("email");
                    String showad = jobject.getString("showad");
                    String addunitid = jobject.getString("addunitid");
                    String enablemobile = jobject.getString("enablemobile");
                    String enabledth = jobject.getString("enabledth");
                    String enabledatacard = jobject.getString("enabledatacard");
                    String enablepostpaid = jobject.getString("enablepostpaid");
                    String enableelectricity = jobject.getString("enableelectricity");
                    String enablegas = jobject.getString("enablegas");
                    String enableinsurance = jobject.getString("enableinsurance");
                    String enablemoneytransferimps = jobject.getString("enablemoneytransferimps");
                    String enableDTHconnection = jobject.getString("enabledthconnection");
                    String enablebusbooking = jobject.getString("enablebusbooking");
                    String firstname = jobject.getString("firstname");
                    String lastname = jobject.getString("lastname");
                    String outletname = jobject.getString("outletname");
                    String dob = jobject.getString("dob");
                    String role = jobject.getString("role");
                    String allowaddbalance = jobject.getString("allowaddbalance");
                    String allowreversebalance = jobject.getString("allowreversebalance");
                    String allowrequestpayment = jobject.getString("allowrequestpayment");
                    String allowupdatepaymentrequests = jobject.getString("allowupdatepaymentrequests");
                    String otpstatus = jobject.getString("otpstatus");
                    // The token is read from the reply only on this path; the LOGINOTP path stores
                    // "0" instead.
                    String apiToken = jobject.getString("apiToken");
                    // forceapp here and enableKeyboard below are fixed values, not read from the
                    // reply, and are saved as they are.
                    String forceapp = "hi";
                    String showbackground = jobject.getString("showbackground");
                    String backgroundimagepath = jobject.getString("backgroundimagepath");
                    String enableclareimps = jobject.getString("enableclareimps");
                    String separatedmrbalance = jobject.getString("separatedmrbalance");
                    String iconpath = jobject.getString("iconpath");
                    String enablemembers = jobject.getString("enablemembers");
                    String aadhaarnumber = jobject.getString("aadhaarnumber");
                    String pancard = jobject.getString("pancard");
                    String gstin = jobject.getString("gstin");
                    String isaadharverified = jobject.getString("isaadharverified");
                    String ispancardverified = jobject.getString("ispancardverified");
                    String isgstinverifeid = jobject.getString("isgstinverified");
                    String aadhaarfilepath = jobject.getString("aadhaarfilepath");
                    String pancardfilepath = jobject.getString("pancardfilepath");
                    String validateaadharandpan = jobject.getString("validateaadharandpan");
                    String enableKeyboard  = "";
                    String showcustomermobileinelectricity  = jobject.getString("showcustomermobileinelectricity");
                    String enabletranservedmr  = jobject.getString("enabletranservedmr");
                    String downlinemasterdistpackage  = jobject.getString("downlinemasterdistpackage");
                    String downlinedistributorpackage  = jobject.getString("downlinedistributorpackage");
                    String downlineretailerpackage  = jobject.getString("downlineretailerpackage");
                    String enableekoimps  = jobject.getString("enableekoimps");
                    String enablePaygic  = jobject.getString("enablepg");
                    String paygicminamt  = jobject.getString("pgminamt");
                    String paygicmaxamt  = jobject.getString("pgmaxamt");
                    String enableaeps  = jobject.getString("enableaeps");

                    String allowcreatevendor  = jobject.getString("allowcreatevendor");
                    String allowcreatedealer  = jobject.getString("allowcreatedealer");
                    String allowcreatemdealer  = jobject.getString("allowcreatemdealer");
                    String allowcreatesdealer  = jobject.getString("allowcreatesdealer");

                    String enableinstantpaydmr  = jobject.getString("enableinstantpaydmr");

                    String showqrcode = jobject.getString("showqrcode");
                    String enableupinative = jobject.getString("enableupinative");
                    String upinativeapi = jobject.getString("upinativeapi");


                    // Required even when empty. Each entry must hold "message" and "type", and the
                    // notices keep the server's order.
                    JSONArray jsonArray = jobject.getJSONArray("notices");

                    for (int i=0; i<jsonArray.length(); i++){

                        // getJSONObject throws if an entry is not an object, which aborts the
                        // whole login reply, not just that notice.
                        JSONObject jnoticeobjcet = jsonArray.getJSONObject(i);

                        NoticeItem noticeItem = new NoticeItem();

                        noticeItem.setMessage(jnoticeobjcet.getString("message"));
                        noticeItem.setType(jnoticeobjcet.getString("type"));
                        notices.add(noticeItem);

                    }

                    // "lastrecharge" is the string "null" when there is no previous recharge
                    if(!jobject.getString("lastrecharge").equals("null")) {

                        // Reached only for a real object, since getString on an object returns its
                        // JSON text rather than "null". A JSON null also reads back as "null", so
                        // both forms of "no recharge" skip this block.
                        JSONObject jLastRchargeobjcet = jobject.getJSONObject("lastrecharge");
                        lastrechargeprovider = jLastRchargeobjcet.getString("providername");
                        lastrechargemn = jLastRchargeobjcet.getString("mn");
                        lastrechargeamt = jLastRchargeobjcet.getString("amt");
                        lastrechargetime = jLastRchargeobjcet.getString("timestamp");
                        lastrechargestatus = jLastRchargeobjcet.getString("status");

                    }

                    // Only otpstatus "false" saves and reports. With any other value, such as
                    // "true", a SUCCESS reply ends here with nothing saved and no call to the
                    // view.
                    if (otpstatus.equals("false")) {
                        // Every value after the context is a String, so a swapped pair still
                        // compiles but stores each value in the other's place. The order must
                        // follow saveLoginSession's parameters exactly.
                        sessionPrefs.saveLoginSession(context, action, mobile, password, balance,
                                lastlogin, lastactivity, email, showad, addunitid,
                                apiToken, forceapp, firstname, lastname,
                                outletname, enablemobile, enablepostpaid, enabledth,
                                enabledatacard, enableelectricity, enablegas, enableinsurance, enablemoneytransferimps,
                                enableDTHconnection, enablebusbooking, dob, role, lastrechargeprovider, lastrechargemn,
                                lastrechargeamt, lastrechargetime, lastrechargestatus, allowaddbalance, allowreversebalance,
                                allowrequestpayment, allowupdatepaymentrequests, showbackground, backgroundimagepath, enableclareimps,
                                separatedmrbalance, dmrbalance, iconpath, enablemembers, aadhaarnumber, pancard, gstin,
                                isaadharverified, ispancardverified, isgstinverifeid, aadhaarfilepath, pancardfilepath, validateaadharandpan,enableKeyboard, showcustomermobileinelectricity, enabletranservedmr, downlinemasterdistpackage, downlinedistributorpackage, downlineretailerpackage, allowcreatevendor, allowcreatedealer,allowcreatemdealer,allowcreatesdealer, enableinstantpaydmr,paygicminamt, paygicmaxamt, enablePaygic, enableaeps, showqrcode, enableupinative, upinativeapi);

                        // Notices are published and stored before the view is told, so a screen
                        // reacting to SUCCESS finds them already in place.
                        AppData.notices = notices;
                        sessionPrefs.saveNotices(notices);
                        view.onResult(statuscode, status);

                    }
                } else if(statuscode.equals("LOGINOTP")){

                    // The same fields as on the SUCCESS path, read the same way; a missing key
                    // here also ends in the catch.
                    String balance = jobject.getString("balance");
                    String dmrbalance = jobject.getString("dmrbalance");
                    String lastlogin = jobject.getString("lastlogin");
                    String lastactivity = jobject.getString("lastactivity");
                    String email = jobject.getString("email");
                    String showad = jobject.getString("showad");
                    String addunitid = jobject.getString("addunitid");
                    String enablemobile = jobject.getString("enablemobile");
                    String enabledth = jobject.getString("enabledth");
                    String enabledatacard = jobject.getString("enabledatacard");
                    String enablepostpaid = jobject.getString("enablepostpaid");
                    String enableelectricity = jobject.getString("enableelectricity");
                    String enablegas = jobject.getString("enablegas");
                    String enableinsurance = jobject.getString("enableinsurance");
                    String enablemoneytransferimps = jobject.getString("enablemoneytransferimps");
                    String enableDTHconnection = jobject.getString("enabledthconnection");
                    String enablebusbooking = jobject.getString("enablebusbooking");
                    String firstname = jobject.getString("firstname");
                    String lastname = jobject.getString("lastname");
                    String outletname = jobject.getString("outletname");
                    String dob = jobject.getString("dob");
                    String role = jobject.getString("role");
                    String allowaddbalance = jobject.getString("allowaddbalance");
                    String allowreversebalance = jobject.getString("allowreversebalance");
                    String allowrequestpayment = jobject.getString("allowrequestpayment");
                    String allowupdatepaymentrequests = jobject.getString("allowupdatepaymentrequests");
                    String otpstatus = jobject.getString("otpstatus");
                    // No token is read on this path; "0" is saved in its place.
                    String apiToken = "0";
                    String forceapp = "hi";
                    String showbackground = jobject.getString("showbackground");
                    String backgroundimagepath = jobject.getString("backgroundimagepath");
                    String enableclareimps = jobject.getString("enableclareimps");
                    String separatedmrbalance = jobject.getString("separatedmrbalance");
                    String iconpath = jobject.getString("iconpath");
                    String enablemembers = jobject.getString("enablemembers");
                    String aadhaarnumber = jobject.getString("aadhaarnumber");
                    String pancard = jobject.getString("pancard");
                    String gstin = jobject.getString("gstin");
                    String isaadharverified = jobject.getString("isaadharverified");
                    String ispancardverified = jobject.getString("ispancardverified");
                    String isgstinverifeid = jobject.getString("isgstinverified");
                    String aadhaarfilepath = jobject.getString("aadhaarfilepath");
                    String pancardfilepath = jobject.getString("pancardfilepath");
                    String validateaadharandpan = jobject.getString("validateaadharandpan");
                    String enableKeyboard  = "";
                    String showcustomermobileinelectricity  = jobject.getString("showcustomermobileinelectricity");
                    String enabletranservedmr  = jobject.getString("enabletranservedmr");
                    String downlinemasterdistpackage  = jobject.getString("downlinemasterdistpackage");
                    String downlinedistributorpackage  = jobject.getString("downlinedistributorpackage");
                    String downlineretailerpackage  = jobject.getString("downlineretailerpackage");
                    String enableekoimps  = jobject.getString("enableekoimps");
                    String enablepg  = jobject.getString("enablepg");
                    String paygicminamt  = jobject.getString("pgminamt");
                    String paygicmaxamt  = jobject.getString("pgmaxamt");
                    String enableaeps  = jobject.getString("enableaeps");

                    String allowcreatevendor  = jobject.getString("allowcreatevendor");
                    String allowcreatedealer  = jobject.getString("allowcreatedealer");
                    String allowcreatemdealer  = jobject.getString("allowcreatemdealer");
                    String allowcreatesdealer  = jobject.getString("allowcreatesdealer");

                    String enableinstantpaydmr  = jobject.getString("enableinstantpaydmr");

                    String showqrcode = jobject.getString("showqrcode");
                    String enableupinative = jobject.getString("enableupinative");
                    String upinativeapi = jobject.getString("upinativeapi");


                    JSONArray jsonArray = jobject.getJSONArray("notices");

                    // The same notice parsing as on the SUCCESS path; one malformed entry aborts
                    // the reply.
                    for (int i=0; i<jsonArray.length(); i++){

                        JSONObject jnoticeobjcet = jsonArray.getJSONObject(i);

                        NoticeItem noticeItem = new NoticeItem();

                        noticeItem.setMessage(jnoticeobjcet.getString("message"));
                        noticeItem.setType(jnoticeobjcet.getString("type"));
                        notices.add(noticeItem);

                    }

                    // The same check as on the SUCCESS path: a real object fills the five recharge
                    // values, and otherwise the defaults set above are saved.
                    if(!jobject.getString("lastrecharge").equals("null")) {

                        JSONObject jLastRchargeobjcet = jobject.getJSONObject("lastrecharge");
                        lastrechargeprovider = jLastRchargeobjcet.getString("providername");
                        lastrechargemn = jLastRchargeobjcet.getString("mn");
                        lastrechargeamt = jLastRchargeobjcet.getString("amt");
                        lastrechargetime = jLastRchargeobjcet.getString("timestamp");
                        lastrechargestatus = jLastRchargeobjcet.getString("status");

                    }

                    // The reverse of the SUCCESS test: only otpstatus "true" saves and reports.
                    // Any other value ends the LOGINOTP reply with no call to the view.
                    if (otpstatus.equals("true")) {
                        // Saved with action "logout" whatever isLogin was, using the mobile and
                        // password from the latest sendRequest.
                        sessionPrefs.saveLoginSession(context, "logout", mobile,
                                password, balance, lastlogin, lastactivity, email,
                                showad, addunitid, apiToken, forceapp, firstname,
                                lastname, outletname, enablemobile, enablepostpaid, enabledth,
                                enabledatacard, enableelectricity, enablegas, enableinsurance, enablemoneytransferimps,
                                enableDTHconnection, enablebusbooking, dob, role, lastrechargeprovider,
                                lastrechargemn, lastrechargeamt, lastrechargetime,
                                lastrechargestatus, allowaddbalance, allowreversebalance,
                                allowrequestpayment, allowupdatepaymentrequests, showbackground, backgroundimagepath, enableclareimps,
                                separatedmrbalance, dmrbalance, iconpath, enablemembers, aadhaarnumber, pancard, gstin,
                                isaadharverified, ispancardverified, isgstinverifeid, aadhaarfilepath, pancardfilepath, validateaadharandpan,enableKeyboard, showcustomermobileinelectricity, enabletranservedmr, downlinemasterdistpackage, downlinedistributorpackage, downlineretailerpackage, allowcreatevendor, allowcreatedealer,allowcreatemdealer,allowcreatesdealer, enableinstantpaydmr,paygicminamt, paygicmaxamt, enablepg, enableaeps, showqrcode, enableupinative, upinativeapi);

                        AppData.notices = notices;
                        sessionPrefs.saveNotices(notices);
                        // The view receives the statuscode "LOGINOTP" itself, so it can tell this
                        // case apart from SUCCESS.
                        view.onResult(statuscode, status);
                    }


                }  else if (statuscode.equals("FAILED")) {
                    // FAILED passes through with the server's message and saves nothing.
                    view.onResult(statuscode, status);
                } else {

                    // Any other statuscode is reported as "ERROR", with the server's status text
                    // kept as the message.
                    view.onResult("ERROR", status);
                }

            }else {
                view.onResult("ELSE", "Server not Responding!");
            }
        }catch (Exception e){
            // Reached for a non-JSON body, a missing key, a wrong type such as "notices" not being
            // an array, or a null response, whose equals call throws inside the try.
            view.onResult("ERROR", "Something wrong happening!!!");
            // The reply carries the token and identity numbers, so only the failure's kind is sent.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getName()));
            if (AppConstants.DEBUG) {
                Log.e(LOG_TAG, e.toString());
            }
        }

        if (AppConstants.DEBUG) {
            // Only a fixed marker is logged here, not the body.
            Log.e(LOG_TAG, "Response received");
        }
    }

    public void sendRequest(ResponseView view, String mobile, String password, boolean isLogin, String url, final Map<String, String> params) {

        // This writes into the caller's own map, so the map passed in keeps the app parameter
        // after the call returns.
        params.put(AppConstants.APP_PARAM_KEY, AppConstants.APP_PARAM_VALUE);
        lastRequest = params.keySet().toString();
        this.view = view;
        // Stored before the request is queued, because onResponse reads mobile, password and
        // action only when the reply arrives. A second sendRequest before then replaces them.
        this.mobile = mobile;
        this.password = password;
        this.isLogin = isLogin;

        if (isLogin){
            action = "login";
        } else{
            action = "logout";
        }
        // The instance serves as both listeners, so replies and failures come back to onResponse
        // and onErrorResponse on this same object.
        Request<String> request = new FormRequest(url, params, this, this);
        if (AppConstants.DEBUG) {
            Log.e(LOG_TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.keySet().toString();
        // A five-minute initial timeout (300000 ms), with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

}
