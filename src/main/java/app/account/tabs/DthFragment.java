package app.account.tabs;

import com.solbevex.R;

/** DTH recharge: the subscriber id and a DTH operator. */
public class DthFragment extends RechargeFormFragment {

    public DthFragment() {
        super(R.layout.fragment_dth, "DTH", 1);
    }
}
