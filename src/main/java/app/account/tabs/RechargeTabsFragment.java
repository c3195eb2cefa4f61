/*
 * Hosts the recharge screens in a ViewPager whose pages are chosen from feature flags stored in
 * the session, with a TabLayout that takes its labels from the pager's page titles. The flags are
 * read once, in a fixed order, when the view is created. Only a flag equal to the string "true"
 * adds a page.
 */
package app.account.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solbevex.R;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.session.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class RechargeTabsFragment extends Fragment {

    private View rootView;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private SessionManager userPrefs;


    /**
     * Keeps pages and titles in two parallel lists. addFragment appends to both, so index i in
     * each list belongs to the same tab.
     */
    public class TabsAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count comes from fragments alone, so titles must only be added through
            // addFragment, or getPageTitle could go out of step.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return titles.get(i);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);

        //Initiate session manager
        userPrefs = new SessionManager(getActivity());

        //Image Loader
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The image loader is a process-wide singleton, so it is configured with defaults only if
        // nothing has initialised it yet.
        if (imageLoader.isInited()) {
            // Do nothing
        } else {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        rootView = inflater.inflate(R.layout.activity_custom_view_icon_text_tabs_recharge, container, false);

        try {
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpagerrecharge);
            // The adapter is set first, so setupWithViewPager finds the pages and their titles at
            // once.
            setupPager(viewPager);

            tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }

        return rootView;
    }

    private void setupPager(ViewPager pager) {
        // The pages are this fragment's children, so they go and come back with its view.
        TabsAdapter adapter = new TabsAdapter(getChildFragmentManager());

        // Any flag value other than "true" hides its tab. If every flag is off, the pager has no
        // pages and no tabs appear.
        if (userPrefs.getPrepaidEnabled().equals("true")) {
            adapter.addFragment(new PrepaidFragment(), "Prepaid");
        }

        if (userPrefs.getPostpaidEnabled().equals("true")) {
            adapter.addFragment(new PostpaidFragment(), "Postpaid");
        }

        if (userPrefs.getDataCardEnabled().equals("true")) {
            adapter.addFragment(new DataCardFragment(), "DataCard");
        }

        if (userPrefs.getDthEnabled().equals("true")) {
            adapter.addFragment(new DthFragment(), "DTH");
        }

        if (userPrefs.getElectricityEnabled().equals("true")) {
            adapter.addFragment(new ElectricityFragment(), "Electricity");
        }

        if (userPrefs.getGasEnabled().equals("true")) {
            adapter.addFragment(new GasRechargeFragment(), "Gas");
        }

        if (userPrefs.getDthConnectionEnabled().equals("true")) {
            adapter.addFragment(new DthConnectionFragment(), "DTH Connection");
        }

        // DataCardFragment and DthConnectionFragment can each appear twice, the second time under
        // a title read from the session.
        if (userPrefs.getDataCardFactoryEnabled().equals("true")) {
            adapter.addFragment(new DataCardFragment(), userPrefs.getDataCardTitle());
        }

        if (userPrefs.getConnectionListEnabled().equals("true")) {
            adapter.addFragment(new DthConnectionFragment(), userPrefs.getConnectionListTitle());
        }

        pager.setAdapter(adapter);
    }

    private static final String TAG = RechargeTabsFragment.class.getSimpleName();
}
