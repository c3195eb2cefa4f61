package app.account.tabs;

import com.solbevex.R;

/** Prepaid recharge: a ten-digit mobile number and a Prepaid operator. */
public class PrepaidFragment extends RechargeFormFragment {

    public PrepaidFragment() {
        super(R.layout.fragment_prepaid, "Prepaid", 10);
    }
}
