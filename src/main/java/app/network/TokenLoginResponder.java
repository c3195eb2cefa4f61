package app.network;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

import app.callback.ResponseView;
import app.config.AppConstants;
import app.request.FormRequest;
import app.request.RequestQueueProvider;
import app.session.SessionManager;
import d.g.b.j.c_2;

public class TokenLoginResponder implements d.b.a.p_2.b_2<String>, d.b.a.p_2.a {

    public static final String LOG_TAG = "s";
    public static TokenLoginResponder instance = null;
    public static SessionManager sessionPrefs;
    public ResponseView view;
    public d.b.a.o_2 requestQueue;
    public String lastRequest = "blank";

    public TokenLoginResponder(Context context) {
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();

    }

    public static TokenLoginResponder getInstance(Context context) {
        if (instance == null) {
            instance = new TokenLoginResponder(context);
            sessionPrefs = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void b(d.b.a.u error) {
        try {
            d.b.a.k_2 networkResponse = error.j;
            if (networkResponse != null && networkResponse.b != null) {

                int statusCode = 0;
                if (networkResponse != null) {
                    statusCode = networkResponse.a;
                }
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

            }
        }catch (Exception ex){
            ex.printStackTrace();
            view.onResult("ERROR", AppConstants.MSG_GENERIC_ERROR);
        }
        c_2.a().d(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void a(String response) {
        try {
            JSONObject jobject = new JSONObject(response);
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String statuscode, status;

                statuscode = jobject.getString("statuscode");
                status = jobject.getString("status");

                if (statuscode.equals("SUCCESS")) {
                    String apitokenNew = jobject.getString("apiToken");
                    sessionPrefs.updateLoginSession("login", apitokenNew,
                            sessionPrefs.getUsername());
                    view.onResult(statuscode, status);
                } else if (statuscode.equals("FAILED")) {
                    view.onResult(statuscode, status);
                }
            }else {
                view.onResult("ELSE", "Server not Responding!");
            }
        }catch (Exception e){
            c_2.a().d(new Exception(lastRequest + " "+response));
            view.onResult("ERROR", e.toString());
            if (AppConstants.DEBUG) {
                Log.e(LOG_TAG, e.toString());
            }
        }

        if (AppConstants.DEBUG) {
            Log.e(LOG_TAG, "Response received");
        }
    }

    public void sendRequest(ResponseView view, String url, final Map<String, String> params) {
        this.view = view;
        d.b.a.n_2<String> request = new FormRequest(url, params, this, this);
        if (AppConstants.DEBUG) {
            Log.e(LOG_TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.keySet().toString();
        request.W(new d.b.a.e_2(
                300000,
                1,
                1.0f));
        requestQueue.a(request);
    }


}
