package app.account.tabs;

import com.solbevex.R;

/** Electricity bill: the consumer number and an Electricity operator. */
public class ElectricityFragment extends RechargeFormFragment {

    public ElectricityFragment() {
        super(R.layout.fragment_electricity, "Electricity", 1);
    }
}
