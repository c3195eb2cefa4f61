/*
 * Builds the menu tab from a list of MenuItem entries, some of which appear only when a session
 * flag reads exactly "true". The list is placed in the static AppData.menuList and shown in a
 * RecyclerView through MoreAdapter. Taps are caught by a RecyclerItemClickListener, which looks up
 * the tapped position in AppData.menuList and dispatches on the item's numeric id, either opening
 * the matching activity or logging out. Because the handler reads the shared static list, any code
 * that replaces AppData.menuList changes what a tap at a given position does.
 */
package app.account.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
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
import com.solbevex.activity.FeedbackActivity;
import com.solbevex.activity.HistoryActivity;
import com.solbevex.activity.MainProfileActivity;
import com.solbevex.activity.PaymentRequestActivity;
import com.solbevex.activity.ProfileActivity;

import app.account.adapter.MoreAdapter;
import app.account.listener.RecyclerItemClickListener;
import app.config.AppConstants;
import app.data.AppData;
import app.model.MenuItem;
import app.session.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu Screen
 */
public class MoreFragment extends Fragment {

    /**
     * Bound in onCreateView, and only when the menu list is non-empty.
     */
    public RecyclerView listView;
    public MoreAdapter menuAdapter;
    /**
     * Created in onCreate; onCreateView reads the feature flags from it, so onCreate must run
     * first.
     */
    public SessionManager sessionStore;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden for the host window while this tab is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        sessionStore = new SessionManager(getActivity());

    }

    /**
     * Builds the menu in a fixed order, publishes it in AppData.menuList, and returns the list
     * layout, or a fallback layout when the list is empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        List<MenuItem> menuItems = new ArrayList<>();
        // Ids are stable codes, not positions. When optional items are left out, positions shift
        // but ids stay the same. For example, with the DMR flag off, position 1 holds bank details
        // with id 6; with the flag on, it holds DMR history with id 2.
        menuItems.add(new MenuItem(1,"\uf1da",AppConstants.MENU_HISTORY));
        // The DMR history and DMR account-fill entries depend on the same flag, so they always
        // appear or disappear together.
        if(sessionStore.getDmrFlag().equals("true"))
            menuItems.add(new MenuItem(2,"\uf1da",AppConstants.MENU_DMR_HISTORY));
        menuItems.add(new MenuItem(6,"\uf19c",AppConstants.MENU_BANK_DETAILS));
        menuItems.add(new MenuItem(7,"\uf15d",AppConstants.MENU_ACCOUNT_FILLS));
        if(sessionStore.getDmrFlag().equals("true"))
            menuItems.add(new MenuItem(8,"\uf15d",AppConstants.MENU_DMR_ACCOUNT_FILLS));
        // The payment request entry appears only when its own flag is exactly true.
        if(sessionStore.getPaymentRequestFlag().equals("true"))
            menuItems.add(new MenuItem(9, "\uf0b1", AppConstants.MENU_PAYMENT_REQUEST));
        menuItems.add(new MenuItem(12,"\uf21b",AppConstants.MENU_PROFILE));
        menuItems.add(new MenuItem(13,"\uf084",AppConstants.MENU_CHANGE_PASSWORD));
        menuItems.add(new MenuItem(14,"\uf0c0",AppConstants.MENU_CONTACT_US));
        menuItems.add(new MenuItem(15,"\uf05a",AppConstants.MENU_ABOUT_US));
        menuItems.add(new MenuItem(16,"\uf1e0",AppConstants.MENU_FEEDBACK));
        menuItems.add(new MenuItem(17,"\uf08b",AppConstants.MENU_LOGOUT));

        // The click handler reads this static list rather than a local copy, so the adapter and
        // the handler agree only as long as nothing else reassigns it.
        AppData.menuList = menuItems;
        if(AppData.menuList.size()>0) {
            rootView = inflater.inflate(R.layout.tablist, container, false);
            listView = rootView.findViewById(R.id.more_list);
            menuAdapter = new MoreAdapter(getActivity(), AppData.menuList);

            // setHasFixedSize lets the RecyclerView skip re-measuring itself when its items
            // change.
            listView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            listView.setLayoutManager(layoutManager);
            listView.setItemAnimator(new DefaultItemAnimator());
            listView.setAdapter(menuAdapter);
            listView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), listView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The tapped position is mapped to an id through the list, and the id picks
                    // the destination; an id with no matching branch does nothing.
                    int menuId = AppData.menuList.get(position).getId();
                    if (menuId == 1) {
                        Intent next = new Intent(getActivity(), HistoryActivity.class);
                        startActivity(next);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (menuId == 2) {
                        Intent next = new Intent(getActivity(), DMRHistoryActivity.class);
                        startActivity(next);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (menuId == 6) {
                        Intent next = new Intent(getActivity(), BankDetailsActivity.class);
                        startActivity(next);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (menuId == 7) {
                        Intent next = new Intent(getActivity(), AccountFillsActivity.class);
                        startActivity(next);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (menuId == 8) {
                        Intent next = new Intent(getActivity(), DMRAccountFillsActivity.class);
                        startActivity(next);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (menuId == 9) {
                        Intent next = new Intent(getActivity(), PaymentRequestActivity.class);
                        startActivity(next);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (menuId == 12) {
                        // Both profile flags must be exactly true to open the detailed profile
                        // screen; otherwise the main profile screen opens.
                        if (sessionStore.getProfileAccessFlag().equals("true") && sessionStore.getProfileDetailsFlag().equals("true")) {
                            Intent next = new Intent(getActivity(), ProfileActivity.class);
                            startActivity(next);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else {
                            Intent next = new Intent(getActivity(), MainProfileActivity.class);
                            startActivity(next);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }
                    } else if (menuId == 13) {
                        Intent next = new Intent(getActivity(), ChangePasswordActivity.class);
                        startActivity(next);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (menuId == 14) {
                        Intent next = new Intent(getActivity(), ContactUsActivity.class);
                        startActivity(next);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (menuId == 15) {
                        Intent next = new Intent(getActivity(), AboutUsActivity.class);
                        startActivity(next);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (menuId == 16) {
                        Intent next = new Intent(getActivity(), FeedbackActivity.class);
                        startActivity(next);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } else if (menuId == 17) {
                        // Logout stores the logged-out state with empty values and finishes the
                        // host activity; this handler starts no other screen.
                        sessionStore.updateLoginSession(AppConstants.LOGOUT_STATE, AppConstants.EMPTY, AppConstants.EMPTY);
                        getActivity().finish();
                    }
                }

                // Long presses are ignored.
                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

        }else{
            rootView = inflater.inflate(R.layout.fragment_account, container, false);
        }

        return rootView;
    }
}
