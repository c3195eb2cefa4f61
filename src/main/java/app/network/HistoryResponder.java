package app.network;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.ResponseView;
import app.config.AppConstants;
import app.data.AppData;
import app.model.TransactionItem;
import app.request.FormRequest;
import app.request.RequestQueueProvider;
import app.session.SessionManager;
import d.g.b.j.c_2;

public class HistoryResponder implements d.b.a.p_2.b_2<String>, d.b.a.p_2.a {


    public static final String LOG_TAG = "r";
    public static HistoryResponder instance = null;
    public List<TransactionItem> transactions;
    public ResponseView view;
    public d.b.a.o_2 requestQueue;
    public String lastRequest = "blank";

    public HistoryResponder(Context context) {
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();

    }

    public static HistoryResponder getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryResponder(context);
            new SessionManager(context);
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
            transactions =new ArrayList<>();
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray jarray = new JSONArray(response);
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jobject = jarray.getJSONObject(i);

                    TransactionItem histmodel = new TransactionItem();

                    histmodel.setSummary(jobject.getString("summary"));
                    histmodel.setDeduction(jobject.getString("deduction"));
                    histmodel.setBalance(jobject.getString("balance"));
                    histmodel.setStatus(jobject.getString("status"));
                    histmodel.setTimestamp(jobject.getString("timestamp"));
                    histmodel.setIsRefundRequest(jobject.getString("isrefundrequest"));
                    histmodel.setIsRefundProcessed(jobject.getString("isrefundprocessed"));
                    histmodel.setTranId(jobject.getString("tranid"));
                    transactions.add(histmodel);

                }

                AppData.transactions = transactions;
                view.onResult("HISTORY", "History Load");
            }else {
                view.onResult("ELSE", "No record found!");
            }
        }catch (Exception e){
            view.onResult("ERROR", "Something wrong happening!!");
            c_2.a().d(new Exception(lastRequest + " " + response));
            if (AppConstants.DEBUG) {
                Log.e(LOG_TAG, e.toString());
            }
        }

        if (AppConstants.DEBUG) {
            Log.e(LOG_TAG, "Response  :: " + response);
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
