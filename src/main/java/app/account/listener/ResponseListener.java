package app.account.listener;

import app.model.DataModel;

/**
 * A screen that receives a recharge's result; the model is null unless the status is RECHARGE.
 */
public interface ResponseListener {
    void onRechargeResult(String status, String message, DataModel model);
}
