/*
 * Shows the same account menu as MDealerAccountFragment, with the same ids, flags, order and tap
 * handling. The only differences are the title constant of entry 0 and that tapping it opens
 * SDealerPanelActivity. Both fragments write their list into the same static AppData.menuItems,
 * and each tap handler resolves positions against whichever list was assigned last. Because both
 * build identical ids in identical order from the same flags, a position maps to the same id
 * either way while those flags are unchanged. The SessionManager created in onCreate is needed
 * later by both onCreateView and the tap handler.
 */
package app.account.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbevex.R;
import com.solbevex.activity.AboutUsActivity;
import com.solbevex.activity.AccountFillsActivity;
import com.solbevex.activity.BankDetailsActivity;
import com.solbevex.activity.ChangePasswordActivity;
import com.solbevex.activity.ContactUsActivity;
import com.solbevex.activity.DMRAccountFillsActivity;
import com.solbevex.activity.DMRHistoryActivity;
import com.solbevex.activity.DownActivity;
import com.solbevex.activity.ExpandableSocialListViewActivity;
import com.solbevex.activity.FeedbackActivity;
import com.solbevex.activity.HistoryActivity;
import com.solbevex.activity.MainProfileActivity;
import com.solbevex.activity.NotificationsActivity;
import com.solbevex.activity.PaymentRequestActivity;
import com.solbevex.activity.ProfileActivity;
import com.solbevex.activity.SDealerPanelActivity;
import com.solbevex.activity.TransactionActivity;
import com.solbevex.activity.UserPaymentRequestActivity;
import com.solbevex.activity.ViewBillActivity;

import app.account.adapter.MoreAdapter;
import app.session.SessionManager;
import app.config.AppConstants;
import app.account.listener.RecyclerItemClickListener;
import app.model.MenuItem;
import app.data.AppData;

import java.util.ArrayList;
import java.util.List;

public class SDealerAccountFragment extends Fragment {

    /**
     * Holds the RecyclerView found in the tablist layout; stays null if fragment_account is
     * inflated instead.
     */
    public RecyclerView moreList;
    /**
     * Built anew each time the view is created, over the list in AppData.menuItems at that moment.
     */
    public MoreAdapter adapter;
    /**
     * Created in onCreate and read later for the menu flags, for the profile branch and for the
     * session reset on logout.
     */
    public SessionManager prefs;

    public SDealerAccountFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Placed before super.onCreate. It sets the host window's soft input mode, so the keyboard
        // stays hidden for the whole activity, not only this tab.
        getActivity().getWindow().setSoftInputMode(  WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        prefs = new SessionManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The order of the add calls below is the on-screen order. Tap dispatch depends only on
        // each entry's id, so rows can move without touching the handler.
        List<MenuItem> items = new ArrayList<>();

        items.add(new MenuItem(0, "\uf007", AppConstants.TITLE_SDEALER_PANEL));
        items.add(new MenuItem(1, "\uf1da", AppConstants.TITLE_HISTORY));
        // The comparison is exact and case-sensitive, so any value other than "true" omits the DMR
        // history row. The same flag is read again for the DMR account-fills row, and the two rows
        // show together if the value is stable between the reads.
        if (prefs.getDmrFlag().equals("true")) {
            items.add(new MenuItem(2, "\uf1da", AppConstants.TITLE_DMR_HISTORY));
        }
        items.add(new MenuItem(3, "\uf022", AppConstants.TITLE_DOWN));
        items.add(new MenuItem(4, "\uf002", AppConstants.TITLE_TRANSACTION));
        items.add(new MenuItem(5, "\uf0a4",  AppConstants.TITLE_SOCIAL));
        items.add(new MenuItem(6, "\uf19c", AppConstants.TITLE_BANK_DETAILS));
        items.add(new MenuItem(7, "\uf15d", AppConstants.TITLE_ACCOUNT_FILLS));
        if (prefs.getDmrFlag().equals("true")) {
            items.add(new MenuItem(8, "\uf15d", AppConstants.TITLE_DMR_ACCOUNT_FILLS));
        }

        // Each payment flag is tested on its own, so the two payment rows can appear in any
        // combination.
        if (prefs.getPaymentRequestFlag().equals("true")) {
            items.add(new MenuItem(9, "\uf0b1", AppConstants.TITLE_PAYMENT_REQUEST));
        }
        if (prefs.getUserPaymentRequestFlag().equals("true")) {
            items.add(new MenuItem(10, "\uf007", AppConstants.TITLE_USER_PAYMENT_REQUEST));
        }

        items.add(new MenuItem(12, "\uf21b", AppConstants.TITLE_PROFILE));
        items.add(new MenuItem(13, "\uf084", AppConstants.TITLE_CHANGE_PASSWORD));
        // Notifications, id 18, are inserted ahead of ids 14 through 17, so their position in the
        // list does not follow id order.
        items.add(new MenuItem(18, "\uf0f3", AppConstants.TITLE_NOTIFICATIONS));
        items.add(new MenuItem(14, "\uf0c0", AppConstants.TITLE_CONTACT_US));
        items.add(new MenuItem(15, "\uf05a",  AppConstants.TITLE_ABOUT_US));
        items.add(new MenuItem(16, "\uf1e0",  AppConstants.TITLE_FEEDBACK));
        items.add(new MenuItem(17, "\uf08b", AppConstants.TITLE_LOGOUT));
        // This replaces whatever list MDealerAccountFragment or an earlier view of this fragment
        // stored there. Both the adapter and the tap handler below use this shared field rather
        // than the local variable.
        AppData.menuItems = items;

        View view;
        if (items.size() > 0) {
            view = inflater.inflate(R.layout.tablist, container, false);
            // The more_list id must resolve to a RecyclerView inside tablist, or the configuration
            // calls that follow fail.
            moreList = (RecyclerView) view.findViewById(R.id.more_list);
            adapter = new MoreAdapter(getActivity(), AppData.menuItems);
            // Safe to fix the size because the list is never altered after this view is created.
            moreList.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            moreList.setLayoutManager(layoutManager);
            moreList.setItemAnimator(new DefaultItemAnimator());
            moreList.setAdapter(adapter);
            // The listener reports the adapter position of the tapped row, and onItemClick maps it
            // back to a MenuItem through AppData.menuItems.
            moreList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), moreList, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Example: with all four flags set to "true", the ids in order are 0, 1, 2, 3,
                    // 4, 5, 6, 7, 8, 9, 10, 12, 13, 18, 14, 15, 16, 17. Position 11 then holds id
                    // 12 and goes to the profile branch, and position 13 holds id 18 and opens
                    // NotificationsActivity.
                    if (AppData.menuItems.get(position).getId() == 0) {
                        startActivity(new Intent(getActivity(), SDealerPanelActivity.class));
                        // Must follow startActivity directly to style that launch:
                        // abc_anim_android_rl for the incoming screen, abc_anim for the outgoing
                        // one.
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                    }
                    else if (AppData.menuItems.get(position).getId() == 1) {
                        startActivity(new Intent(getActivity(), HistoryActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                    }
                    else if (AppData.menuItems.get(position).getId() == 2) {
                        startActivity(new Intent(getActivity(), DMRHistoryActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                    }
                    else if (AppData.menuItems.get(position).getId() == 3) {
                        startActivity(new Intent(getActivity(), DownActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                    }
                    else if (AppData.menuItems.get(position).getId() == 4) {
                        startActivity(new Intent(getActivity(), TransactionActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                    }
                    else if (AppData.menuItems.get(position).getId() == 5) {
                        startActivity(new Intent(getActivity(), ExpandableSocialListViewActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                    }
                    else if (AppData.menuItems.get(position).getId() == 6) {
                        startActivity(new Intent(getActivity(), BankDetailsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                    }
                    else if (AppData.menuItems.get(position).getId() == 7) {
                        startActivity(new Intent(getActivity(), AccountFillsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                    }
                    else if (AppData.menuItems.get(position).getId() == 8) {
                        startActivity(new Intent(getActivity(), DMRAccountFillsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                    }
                    else if (AppData.menuItems.get(position).getId() == 9) {
                        startActivity(new Intent(getActivity(), PaymentRequestActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                    }
                    else if (AppData.menuItems.get(position).getId() == 10) {
                        startActivity(new Intent(getActivity(), UserPaymentRequestActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                    }
                    else if (AppData.menuItems.get(position).getId() == 11) {
                        startActivity(new Intent(getActivity(), ViewBillActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                    }
                    else if (AppData.menuItems.get(position).getId() == 12) {
                        // ProfileActivity opens only when both the profile access and profile
                        // details flags equal "true"; any other combination leads to
                        // MainProfileActivity.
                        if (prefs.getProfileAccessFlag().equals("true") && prefs.getProfileDetailsFlag().equals("true")) {
                            startActivity(new Intent(getActivity(), ProfileActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                        }else {
                            startActivity(new Intent(getActivity(), MainProfileActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                        }
                    }
                    else if (AppData.menuItems.get(position).getId() == 13) {
                        startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                    }
                    else if (AppData.menuItems.get(position).getId() == 14) {
                        startActivity(new Intent(getActivity(), ContactUsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                    }
                    else if (AppData.menuItems.get(position).getId() == 15) {
                        startActivity(new Intent(getActivity(), AboutUsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                    }
                    else if (AppData.menuItems.get(position).getId() == 16) {
                        startActivity(new Intent(getActivity(), FeedbackActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                    }
                    else if (AppData.menuItems.get(position).getId() == 17) {
                        // Logout resets the stored session using the reset constants, then
                        // finishes the host activity. No activity is launched, so no transition is
                        // overridden here.
                        prefs.updateLoginSession(AppConstants.RESET_SESSION_KEY, AppConstants.RESET_SESSION_VALUE, AppConstants.RESET_SESSION_VALUE);
                        getActivity().finish();
                    }
                    else if (AppData.menuItems.get(position).getId() == 18) {
                        startActivity(new Intent(getActivity(), NotificationsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                    }
                }

                // Long presses are received but deliberately do nothing.
                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

        }else {
            view = inflater.inflate(R.layout.fragment_account, container, false);
        }

        return view;    }

}
