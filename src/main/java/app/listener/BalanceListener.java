package app.listener;

import app.model.DataModel;
import app.session.SessionManager;

/**
 * Told when the wallet balance may have changed.
 */
public interface BalanceListener {
    void onBalanceUpdate(SessionManager sessionStore, DataModel dataModel, String wallet, String updatewallet);
}
