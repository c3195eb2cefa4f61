/*
 * Builds the shorter account menu as MenuItem entries, shows them through MoreAdapter in a
 * RecyclerView, and opens a screen for each tapped row. It has no dealer panel, down line or user
 * payment request entries. Its ids are numbered on their own, so the same label has a different id
 * here than in AccountMenuFragment: history is 0 here but 1 there. The list goes into the same
 * static AppData.menuItemsList that the click handler reads, and the session created in onCreate
 * must exist before onCreateView reads the DMR and payment request flags.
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
import com.solbevex.activity.ExpandableSocialListViewActivity;
import com.solbevex.activity.FeedbackActivity;
import com.solbevex.activity.HistoryActivity;
import com.solbevex.activity.MainProfileActivity;
import com.solbevex.activity.NotificationsActivity;
import com.solbevex.activity.PaymentRequestActivity;
import com.solbevex.activity.ProfileActivity;
import com.solbevex.activity.TransactionActivity;
import com.solbevex.activity.ViewBillActivity;

import java.util.ArrayList;
import java.util.List;

import app.account.adapter.MoreAdapter;
import app.config.AppConstants;
import app.data.AppData;
import app.account.listener.RecyclerItemClickListener;
import app.model.MenuItem;
import app.session.SessionManager;

public class BasicAccountMenuFragment extends Fragment {

    /**
     * Assigned in onCreate, then used for the flag checks in onCreateView and for the profile and
     * logout branches at click time.
     */
    public SessionManager session;
    public RecyclerView moreList;
    public MoreAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden for the host activity's whole window. It is set before
        // super.onCreate.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // onCreateView depends on this field, and the fragment lifecycle calls onCreate first.
        session = new SessionManager(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<MenuItem> menuItemList = new ArrayList<>();

        // Menu ids are matched in the click handler below
        menuItemList.add(new MenuItem(0, "\uf1da", AppConstants.HISTORY));
        // Only the exact string "true" adds the DMR rows (ids 1 and 7). With the flag off, the
        // history row (id 0) is followed directly by transactions (id 2).
        if (session.getDmrFlag().equals("true"))
            menuItemList.add(new MenuItem(1, "\uf1da", AppConstants.DMR_HISTORY));
        menuItemList.add(new MenuItem(2, "\uf002", AppConstants.TRANSACTION_TITLE));
        menuItemList.add(new MenuItem(3, "\uf0a4", AppConstants.SOCIAL));
        menuItemList.add(new MenuItem(4, "\uf19c", AppConstants.BANK_DETAILS));
        // The payment request row (id 5) sits between bank details and the mobile entry, and
        // appears only when its flag is "true".
        if (session.getPaymentRequestFlag().equals("true"))
            menuItemList.add(new MenuItem(5, "\uf0b1", AppConstants.PAYMENT_REQ));
        menuItemList.add(new MenuItem(6, "\uf15d", AppConstants.MOBILE_HEAVY));
        if (session.getDmrFlag().equals("true"))
            menuItemList.add(new MenuItem(7, "\uf15d", AppConstants.DMR_REPORT));
        // The id sequence is not contiguous, so the click handler must keep matching on ids rather
        // than on row positions.
        menuItemList.add(new MenuItem(9, "\uf21b", AppConstants.PROFILE_UPDATE));
        menuItemList.add(new MenuItem(10, "\uf084", AppConstants.CHANGE_PASSWORD));
        // Id 15 is inserted before 11, so notifications display after change password but are
        // still dispatched by id 15.
        menuItemList.add(new MenuItem(15, "\uf0f3", AppConstants.NOTIFICATIONS));
        menuItemList.add(new MenuItem(11, "\uf0c0", AppConstants.CONTACT));
        menuItemList.add(new MenuItem(12, "\uf05a", AppConstants.ABOUT));
        menuItemList.add(new MenuItem(13, "\uf1e0", AppConstants.FEEDBACK));
        menuItemList.add(new MenuItem(14, "\uf08b", AppConstants.LOGOUT));

        // Overwrites the static list shared with AccountMenuFragment. The click handler below
        // reads it at click time, not from a local copy.
        AppData.menuItemsList = menuItemList;

        View v;
        // A non-empty list gets the RecyclerView layout, and an empty one gets fragment_account.
        if (menuItemList.size() > 0) {
            v = inflater.inflate(R.layout.tablist, container, false);

            moreList = (RecyclerView) v.findViewById(R.id.more_list);
            adapter = new MoreAdapter(getActivity(), AppData.menuItemsList);
            // The adapter's list is fixed once set, so the view size does not depend on its
            // content.
            moreList.setHasFixedSize(true);
            final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            moreList.setLayoutManager(manager);
            moreList.setItemAnimator(new DefaultItemAnimator());
            moreList.setAdapter(adapter);

            moreList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), moreList, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, final int position) {
                    // Position-to-id example: with both flags off, the rows are ids 0, 2, 3, 4, 6,
                    // 9, ..., so position 4 is id 6 and opens AccountFillsActivity. With both
                    // flags on, position 4 is id 4 and opens BankDetailsActivity.
                    int menuId = AppData.menuItemsList.get(position).getId();

                    // Each branch starts the activity first and then sets the slide animations for
                    // that transition.
                    if (menuId == 0) {
                        startActivity(new Intent(getActivity(), HistoryActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (menuId == 1) {
                        startActivity(new Intent(getActivity(), DMRHistoryActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (menuId == 2) {
                        startActivity(new Intent(getActivity(), TransactionActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (menuId == 3) {
                        startActivity(new Intent(getActivity(), ExpandableSocialListViewActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (menuId == 4) {
                        startActivity(new Intent(getActivity(), BankDetailsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (menuId == 5) {
                        startActivity(new Intent(getActivity(), PaymentRequestActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (menuId == 6) {
                        startActivity(new Intent(getActivity(), AccountFillsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (menuId == 7) {
                        startActivity(new Intent(getActivity(), DMRAccountFillsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (menuId == 8) {
                        startActivity(new Intent(getActivity(), ViewBillActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (menuId == 9) {
                        // ProfileActivity opens only when both profile flags equal "true".
                        // Otherwise MainProfileActivity opens.
                        if (session.getProfileAccessFlag().equals("true") && session.getProfileDetailsFlag().equals("true")) {
                            startActivity(new Intent(getActivity(), ProfileActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else {
                            startActivity(new Intent(getActivity(), MainProfileActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }
                    } else if (menuId == 10) {
                        startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (menuId == 11) {
                        startActivity(new Intent(getActivity(), ContactUsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (menuId == 12) {
                        startActivity(new Intent(getActivity(), AboutUsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (menuId == 13) {
                        startActivity(new Intent(getActivity(), FeedbackActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (menuId == 14) {
                        // Writes LOGOUT_VALUE under LOGOUT_KEY and finishes the host activity
                        // without launching anything, leaving the next screen to the back stack.
                        session.updateLoginSession(AppConstants.LOGOUT_KEY, AppConstants.LOGOUT_VALUE, AppConstants.LOGOUT_VALUE);
                        getActivity().finish();
                    } else if (menuId == 15) {
                        startActivity(new Intent(getActivity(), NotificationsActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                }

                // Long presses are ignored.
                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

        } else {
            // The plain account layout has no list and no click listener attached.
            v = inflater.inflate(R.layout.fragment_account, container, false);
        }
        return v;
    }
}
