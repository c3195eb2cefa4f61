/*
 * Builds the three-page main screen once the operator list has been asked for. Online, onCreate
 * shows a blocking progress dialog and sends the user id to the operators request. That request's
 * reply reaches onResult, which builds the pages on the first reply, whatever its status. Offline,
 * the pages are built at once with whatever operator list AppData already holds, and a warning is
 * shown. showPages is the only place pages is set, so a null pages means nothing is built yet.
 */
package com.solbevex.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solbevex.R;
import com.google.android.material.tabs.TabLayout;

import app.account.tabs.AccountMenuFragment;
import app.account.tabs.BasicAccountMenuFragment;
import app.account.tabs.HomeFragment;
import app.account.tabs.MDealerAccountFragment;
import app.account.tabs.MoreFragment;
import app.account.tabs.RechargeTabsFragment;
import app.account.tabs.SDealerAccountFragment;
import app.callback.ResponseView;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.network.OperatorResponder;
import app.session.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The main screen: Home, the recharge tabs and the account menu of the signed-in role. The pages
 * are built once the operator list is in AppData.operators, as the recharge tabs read it when
 * they are built.
 */
public class MainActivity extends AppCompatActivity implements ResponseView {
    /**
     * Built in onCreate from the application context; it supplies the user id for the request and
     * the role that picks the account page.
     */
    public SessionManager session;
    public ProgressDialog progressDialog;
    public ViewPager pager;
    /**
     * Stays null until showPages runs; onResult reads it so a later reply does not build the pages
     * a second time.
     */
    public PagesAdapter pages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        session = new SessionManager(getApplicationContext());
        pager = (ViewPager) findViewById(R.id.main_pager);
        progressDialog = new ProgressDialog(this);
        // The user cannot dismiss it; only onResult closes it.
        progressDialog.setCancelable(false);
        if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
            progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
            progressDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put(AppConstants.PARAM_USER_ID, session.getUserId());
            OperatorResponder.getInstance(getApplicationContext()).sendRequest(this, AppConstants.URL_OPERATORS, params);
        } else {
            // Offline the request is never sent, so the pages are built here, before the warning,
            // with the operator list as AppData holds it.
            showPages();
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText(getString(R.string.oops));
            dialog.setContentText(getString(R.string.network_conn));
            dialog.show();
        }
    }

    @Override
    public void onResult(String status, String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Success and failure alike build the pages, so the screen is usable after a failed
        // operator request.
        if (pages == null) {
            showPages();
        }
        // "OPERATORS" is the status of a loaded list; any other status shows its message in a
        // warning.
        if (!status.equals("OPERATORS")) {
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText(getString(R.string.oops));
            dialog.setContentText(message);
            dialog.show();
        }
    }

    public final void showPages() {
        // The fragments' order is the page order: Home at 0, recharge at 1 and account at 2,
        // matching the titles array.
        pages = new PagesAdapter(getSupportFragmentManager(), new HomeFragment(), new RechargeTabsFragment(), accountMenu(session.getRole()));
        // All three pages stay alive, so the recharge tabs are built once.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(pages);
        // Home shows the balance a recharge in another tab left in the session.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only selecting page 0 triggers the refresh, and only while a listener is set.
                if (position == 0 && AppConstants.homeListener != null) {
                    AppConstants.homeListener.onBalanceUpdate(session, null, null, null);
                }
            }
        });
        ((TabLayout) findViewById(R.id.main_tabs)).setupWithViewPager(pager);
    }

    /**
     * Role strings are compared exactly and null-safely; a null, unknown or differently cased role
     * falls through to MoreFragment. Example: "retailer" gets MoreFragment, not the basic menu.
     */
    public static Fragment accountMenu(String role) {
        if ("Retailer".equals(role)) {
            return new BasicAccountMenuFragment();
        } else if ("Distributor".equals(role)) {
            return new AccountMenuFragment();
        } else if ("MasterDistributor".equals(role)) {
            return new MDealerAccountFragment();
        } else if ("SuperDistributor".equals(role)) {
            return new SDealerAccountFragment();
        }
        return new MoreFragment();
    }

    public class PagesAdapter extends FragmentPagerAdapter {
        /**
         * Held as given, so its length is the page count; getPageTitle indexes titles with the
         * same position, so at most three fragments may be passed.
         */
        public final Fragment[] fragments;
        public final int[] titles = {R.string.page_home, R.string.page_recharge, R.string.page_account};

        public PagesAdapter(FragmentManager fm, Fragment... fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments[i];
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return getString(titles[i]);
        }
    }
}
