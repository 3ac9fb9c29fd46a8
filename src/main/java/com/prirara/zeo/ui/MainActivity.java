package com.prirara.zeo.ui;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.iva.dial.voip.R;
import com.prirara.zeo.generic.PagerSlidingTabStrip;
import com.prirara.zeo.service.SipService;

import org.json.JSONObject;

import app.dialer.network.AppConfig;
import app.dialer.ui.ContactsFragment;
import app.login.net.MainServiceConnection;
import app.ui.DialerActivity;
import app.ui.DialerSettings;
import app.ui.tabs.CallLogPagerAdapter;

/**
 * The main screen: contacts, dialpad and call history under icon tabs. It keeps the SIP service
 * bound through MainServiceConnection, which registers the stored account, and shows the
 * registration state and balance the service broadcasts on homereceiver.
 */
public class MainActivity extends DialerActivity {

    public static MainActivity instance;
    public static Context appContext;
    public static ViewPager viewPager;
    public static ProgressDialog reconnectDialog;
    /**
     * The provider's title for the action bar (PREF_HEADER_DATA from FETCH).
     */
    public static String headerData;
    /**
     * The network type of the current registration ("wifi" or AppConfig.mobileNetworkType).
     */
    public static String networkType = "";
    /**
     * Passed on to the engine with the registration; nothing fills it in this app.
     */
    public static String extraData = "";
    public static JSONObject registerRequest;
    public static String userName = "";

    public boolean serviceBound;
    public MainServiceConnection connection;
    public PagerSlidingTabStrip tabs;

    /**
     * Registration (portSlot2) and balance (portSlot4) reports from SipService.
     */
    public final BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onHomeSignal(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        appContext = getApplicationContext();
        AppConfig.appContext = getApplicationContext();

        SharedPreferences prefs = getSharedPreferences("user_acc_pref", MODE_PRIVATE);
        userName = prefs.getString("PREF_USER_NAME", "");
        // After auto-login, LoginActivity has not set the opcode in this process; the call screen
        // needs it to look the host up again.
        DialerSettings.opValPrefix = prefs.getString("PREF_OPCODE", DialerSettings.opValPrefix);

        setContentView(R.layout.activity_main);
        viewPager = (ViewPager) findViewById(R.id.main_pager);
        viewPager.setAdapter(new CallLogPagerAdapter(getSupportFragmentManager()));
        // The pages are made to live as long as the main screen (CallLogFragment loads on becoming
        // visible), so none is dropped when the user moves two tabs away.
        viewPager.setOffscreenPageLimit(2);
        // The dialpad is the page users come for; the strip's first layout selects its tab.
        viewPager.setCurrentItem(1);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.main_tabs);
        tabs.setViewPager(viewPager);

        registerReceiver(homeReceiver, new IntentFilter("com.voizo.ua.homereceiver"));

        registerAccount("start");
    }

    public void onHomeSignal(Intent intent) {
        int type = intent.getIntExtra("Signal_type", -1);
        int status = intent.getIntExtra("sig_status", -1);
        if (type == AppConfig.portSlot2) {
            // ready true means "not registered": the call screen then closes instead of calling,
            // and the dialpad shows the disconnect icon.
            DialerSettings.ready = status != 3011;
            if (status == 3011) {
                // On success the engine reports the expires; DialClickListener treats 600 as
                // "still registering".
                try {
                    DialerSettings.timeoutSeconds = Integer.parseInt(intent.getStringExtra("Signal_sip_bal").trim());
                } catch (Exception e) {
                }
            }
            // presenter is not the pager's dialpad, but onNumberSelected works on the shared
            // DialerSettings.view, which is the one shown.
            presenter.onNumberSelected(intent.getStringExtra("sig_reason"));
        } else if (type == AppConfig.portSlot4) {
            // Only a 200 carries a balance; an error's text is not one.
            String balance = intent.getStringExtra("Signal_sip_bal");
            if (status == 200 && balance != null && getSupportActionBar() != null) {
                getSupportActionBar().setSubtitle("Balance : " + balance.trim());
            }
        }
    }

    /**
     * Binds the service again, which makes MainServiceConnection send a fresh registration. The
     * new binding is made before the old one is dropped: with no binding left, SipService would
     * be destroyed, and its onDestroy ends the process.
     */
    public static void registerAccount(String reason) {
        MainActivity activity = instance;
        if (activity == null) {
            return;
        }
        MainServiceConnection previous = activity.connection;
        activity.connection = new MainServiceConnection(activity);
        activity.bindService(new Intent(activity, SipService.class), activity.connection, Context.BIND_AUTO_CREATE);
        if (previous != null) {
            activity.unbindService(previous);
        }
    }

    /**
     * The screen is singleTop: a submitted contact search (the search view's ACTION_SEARCH)
     * filters the contacts page, and any other start of it, such as RegisterRunnable's after the
     * account check, registers again as a new main screen would.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!Intent.ACTION_SEARCH.equals(intent.getAction())) {
            registerAccount("start");
            return;
        }
        for (Fragment page : getSupportFragmentManager().getFragments()) {
            if (page instanceof ContactsFragment) {
                ContactsFragment contacts = (ContactsFragment) page;
                contacts.filter = ContactsFragment.getAdapter(contacts).getFilter();
                contacts.filter.filter(intent.getStringExtra(SearchManager.QUERY));
            }
        }
    }

    /**
     * Asks the service's balance manager for the balance; the answer comes back as a portSlot4
     * broadcast. Before the first registration there is no manager and nothing to ask.
     */
    public static void updateBalance(String s) {
        if (SipService.balanceChecker != null) {
            SipService.balanceChecker.checkBalance();
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(homeReceiver);
        if (connection != null) {
            unbindService(connection);
            connection = null;
            serviceBound = false;
        }
        super.onDestroy();
    }
}
