/*
 * Shows the account home tab: the wallet balance, a scrolling notice and the details of the last
 * recharge, all read from SessionManager, plus buttons for refresh, report, history, two add-money
 * screens and a support call. Refresh and balance updates repeat the login request through
 * LoginResponder, and the support button posts through StatusResponder. Both requests report back
 * to onResult through the ResponseView interface this fragment implements. While a refresh is
 * pending, the loading indicator is shown and the whole window is made untouchable; onResult
 * undoes both before acting on the status. The fragment registers itself in
 * AppConstants.homeListener so other screens can call onBalanceUpdate, and removes itself from
 * there when destroyed.
 */
package app.account.tabs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solbevex.R;
import com.solbevex.activity.HistoryActivity;
import com.solbevex.activity.LoginActivity;
import com.solbevex.activity.OTPActivity;
import com.solbevex.activity.ReportActivity;
import com.solbevex.usingupi.activity.UsingUPIActivity;
import com.solbevex.usingupi.activity.UsingUPICashFreeActivity;

import app.callback.ResponseView;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.listener.BalanceListener;
import app.model.DataModel;
import app.network.StatusResponder;
import app.network.LoginResponder;
import app.session.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * HOME Screen
 */

public class HomeFragment extends Fragment implements View.OnClickListener, ResponseView, BalanceListener {

    /**
     * Used as the breadcrumb message logged to Crashlytics just before each recorded exception.
     */
    public static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Created in onCreate, so onCreateView and every handler depend on onCreate having run first;
     * every value the screen displays is read from it.
     */
    public SessionManager sessionStore;
    /**
     * Bound once in onCreateView and redrawn by onResult after a successful refresh.
     */
    public TextView balanceText,providerText,mobileText,amountText,timeText,statusText,marqueeText;
    public View rootView;
    /**
     * Holds this fragment; it is handed to the responders so that their replies arrive in
     * onResult.
     */
    public ResponseView resultListener;
    /**
     * balanceListener is copied from AppConstants.balanceListener only once, in onCreate, so a
     * listener registered there later is not seen by this instance; it is notified after each
     * successful refresh.
     */
    public BalanceListener refreshListener,balanceListener;

    /**
     * Hides the soft keyboard for the host window, wires the listener fields, and initializes the
     * shared ImageLoader singleton only if nothing has initialized it yet.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        sessionStore = new SessionManager(getActivity());
        resultListener = this;
        refreshListener =this;
        // Publishing this instance lets other screens push balance changes into onBalanceUpdate.
        AppConstants.homeListener = this;
        balanceListener = AppConstants.balanceListener;

        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited())
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
    }

    @Override
    public void onDestroy() {
        // Clears the static slot only while it still holds this instance, so a newer fragment that
        // has already registered itself is not unhooked.
        if (AppConstants.homeListener == this) {
            AppConstants.homeListener = null;
        }
        super.onDestroy();
    }

    /**
     * Binds every view and fills it from the values last stored in sessionStore, so the screen
     * shows cached data until a refresh completes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        CoordinatorLayout coordinatorLayout = rootView.findViewById(R.id.coordinatorhome);
        // The indicator starts hidden and is shown only while a request is in flight.
        rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);

        marqueeText = rootView.findViewById(R.id.marqueetext);
        marqueeText.setText(Html.fromHtml(sessionStore.getMarqueeText()));
        marqueeText.setSingleLine(true);
        // A single line plus setSelected(true) is what makes the TextView marquee scroll; without
        // the selection the text stays still.
        marqueeText.setSelected(true);

        //Wallet Amount
        balanceText = rootView.findViewById(R.id.balance_text);
        // Double.valueOf(...).toString() always prints a decimal part, so a stored balance of 250
        // is shown as the currency prefix followed by 250.0.
        balanceText.setText(AppConstants.CURRENCY + Double.valueOf(sessionStore.getBalance()).toString());

        providerText = rootView.findViewById(R.id.recharge_provider);
        providerText.setText(sessionStore.getLastProvider());
        mobileText = rootView.findViewById(R.id.recharge_mn);
        mobileText.setText(sessionStore.getLastMobileNumber());
        amountText = rootView.findViewById(R.id.recharge_amount);
        amountText.setText(sessionStore.getLastAmount());
        timeText = rootView.findViewById(R.id.recharge_time);
        try {
            // The literal string "null" means no recharge time is stored, and the time is left
            // blank. Otherwise the ISO-style local timestamp is reformatted as weekday, day, full
            // month name, year and time. If parsing throws, the raw stored text is shown and the
            // exception is logged.
            if (!sessionStore.getLastRechargeTime().equals("null")) {
                Date oldDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(sessionStore.getLastRechargeTime());
                String newstring = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss").format(oldDate);
                timeText.setText(newstring);
            } else {
                timeText.setText("");
            }
        }catch(Exception e){
            timeText.setText(sessionStore.getLastRechargeTime());
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        statusText = rootView.findViewById(R.id.recharge_status);
        // Only the exact status FAILED is drawn in red; every other value, including an empty one,
        // is drawn in green.
        if(sessionStore.getLastStatus().equals("FAILED")) {
            statusText.setTextColor(Color.RED);
            statusText.setText(sessionStore.getLastStatus());
        }else{
            statusText.setTextColor(Color.parseColor("#259b24"));
            statusText.setText(sessionStore.getLastStatus());
        }

        //Action Click
        rootView.findViewById(R.id.refersh).setOnClickListener(this);
        rootView.findViewById(R.id.report).setOnClickListener(this);
        rootView.findViewById(R.id.history_details).setOnClickListener(this);
        rootView.findViewById(R.id.addmoney).setOnClickListener(this);
        // Both add-money buttons follow this same flag, and only the exact string true shows them.
        // A GONE view receives no clicks, even though its listener is set.
        if(sessionStore.getAddMoneyEnabled().equals("true"))
        rootView.findViewById(R.id.addmoney).setVisibility(View.VISIBLE);
        else
            rootView.findViewById(R.id.addmoney).setVisibility(View.GONE);
        rootView.findViewById(R.id.upiaddmoney).setOnClickListener(this);
        if(sessionStore.getAddMoneyEnabled().equals("true"))
            rootView.findViewById(R.id.upiaddmoney).setVisibility(View.VISIBLE);
        else
            rootView.findViewById(R.id.upiaddmoney).setVisibility(View.GONE);
        rootView.findViewById(R.id.talk_to_us).setOnClickListener(this);


        return rootView;
    }

    /**
     * Handles every reply from the login and support requests. It first hides the indicator and
     * restores touch input, then branches on status. SUCCESS redraws all fields from sessionStore.
     * LOGINOTP opens the OTP screen and FAILED opens the login screen, and both finish the host
     * activity. CALL shows a success dialog with the server message, ERROR shows a warning with
     * that message, and any other status shows a generic server warning.
     */
    @Override
    public void onResult(String status,String message) {
        try {
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // This branch ignores message and reads every value back from sessionStore, so those
            // values must already be stored when this callback runs.
            if (status.equals("SUCCESS")) {
                balanceText.setText(AppConstants.CURRENCY + Double.valueOf(sessionStore.getBalance()).toString());
                marqueeText.setText(Html.fromHtml(sessionStore.getMarqueeText()));
                marqueeText.setSingleLine(true);
                marqueeText.setSelected(true);

                providerText.setText(sessionStore.getLastProvider());
                mobileText.setText(sessionStore.getLastMobileNumber());
                amountText.setText(sessionStore.getLastAmount());
                try{
                    if (!sessionStore.getLastRechargeTime().equals("null")) {
                        Date oldDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(sessionStore.getLastRechargeTime());
                        String newstring = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss").format(oldDate);
                        timeText.setText(newstring);
                    } else {
                        timeText.setText("");
                    }
                }catch(Exception e){
                    timeText.setText(sessionStore.getLastRechargeTime());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
                if(sessionStore.getLastStatus().equals("FAILED")) {
                    statusText.setTextColor(Color.RED);
                    statusText.setText(sessionStore.getLastStatus());
                }else{
                    statusText.setTextColor(Color.parseColor("#259b24"));
                    statusText.setText(sessionStore.getLastStatus());
                }

                // A null dataModel is passed. In this class's own onBalanceUpdate, a null
                // dataModel takes the text-only branch, so no further reload starts from there.
                if(balanceListener!=null) {
                    balanceListener.onBalanceUpdate(sessionStore, null, "1", "2");
                }
            }else if(status.equals("LOGINOTP")){
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Intent i = new Intent(getActivity(), OTPActivity.class);
                startActivity(i);
                // Finishing the host activity removes the home screen from the back stack, so
                // pressing back does not return to it.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
            }
            else if (status.equals("CALL")) {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(getString(R.string.success));
                dialog.setContentText(message);
                dialog.show();
            } else if (status.equals("FAILED")) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Intent i = new Intent(getActivity(), LoginActivity.class);
                startActivity(i);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
            } else if(status.equals("ERROR")) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            }else {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.server));
                dialog.show();
            }
        }catch(Exception e){
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Posts the user id and response format to the support URL, and the reply arrives in onResult.
     * The indicator is shown but touches stay enabled. When offline, only a warning dialog is
     * shown and nothing is sent.
     */
    public final void sendSupportRequest(){
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.PARAM_USER_ID, sessionStore.getUserId());
                params.put(AppConstants.PARAM_FORMAT, AppConstants.FORMAT_VALUE);
                StatusResponder.getInstance(getActivity()).post(resultListener, AppConstants.URL_TALK_TO_US, params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }

        }catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Refreshes account data by repeating the login request with the stored username, password and
     * device details. Callers show the indicator and block touches before calling this, and
     * onResult undoes both. When offline, this method undoes both itself, because no reply will
     * arrive.
     */
    public final void loadDashboard(){
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.PARAM_USERNAME, sessionStore.getUsername());
                params.put(AppConstants.PARAM_PASSWORD, sessionStore.getPassword());
                params.put(AppConstants.PARAM_DEVICE_ID, sessionStore.getDeviceId());
                params.put(AppConstants.PARAM_DEVICE_NAME, sessionStore.getDeviceName());
                params.put(AppConstants.PARAM_FORMAT, AppConstants.FORMAT_VALUE);
                LoginResponder.getInstance(getActivity()).sendRequest(resultListener, sessionStore.getUsername(),sessionStore.getPassword(), true,AppConstants.URL_LOGIN, params);
            } else {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the clicked view's id. Refresh blocks input and reloads; report, history and
     * the two add-money buttons open their activities with a slide animation; talk to us sends the
     * support request. The lint suppression is needed because resource ids used as switch cases
     * are not guaranteed to be constants.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.refersh:
                    rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                    // FLAG_NOT_TOUCHABLE on the whole window blocks further taps until onResult,
                    // or the offline branch of loadDashboard, clears it.
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    loadDashboard();
                    break;
                case R.id.report:
                    Intent next = new Intent(getActivity(), ReportActivity.class);
                    startActivity(next);
                    getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
                case R.id.history_details:
                    Intent history = new Intent(getActivity(), HistoryActivity.class);
                    startActivity(history);
                    getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
                case R.id.addmoney:
                    Intent amount = new Intent(getActivity(), UsingUPICashFreeActivity.class);
                    startActivity(amount);
                    getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
                case R.id.upiaddmoney:
                    Intent upiimamount = new Intent(getActivity(), UsingUPIActivity.class);
                    startActivity(upiimamount);
                    getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
                case R.id.talk_to_us:
                    sendSupportRequest();
                    break;
                default:
                    break;
            }
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

   /**
    * Called through AppConstants.homeListener. With both a session and a data model, it shows the
    * indicator, blocks input, starts a full reload and immediately redraws the balance from the
    * stored value. Otherwise it only redraws the balance. Failures are recorded to Crashlytics.
    */
   @Override
    public void onBalanceUpdate(SessionManager sessionStore, DataModel dataModel,String wallet, String updatewallet) {
       try {
           if (sessionStore != null && dataModel != null) {
               rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
               getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
               loadDashboard();
               // This shows the balance already stored, before the reload reply arrives; onResult
               // redraws it again on success.
               balanceText.setText(AppConstants.CURRENCY + Double.valueOf(sessionStore.getBalance()).toString());
           } else {
               balanceText.setText(AppConstants.CURRENCY + Double.valueOf(sessionStore.getBalance()).toString());
           }

           // Repeats the ImageLoader initialization check from onCreate; isInited() keeps the
           // initialization from running twice.
           ImageLoader imageLoader = ImageLoader.getInstance();
           if (!imageLoader.isInited())
               imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

       }catch (Exception e){
           FirebaseCrashlytics.getInstance().log(TAG);
           FirebaseCrashlytics.getInstance().recordException(e);
       }
    }
}
