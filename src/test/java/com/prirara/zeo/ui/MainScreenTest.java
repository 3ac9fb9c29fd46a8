/*
 * Tests the main screen's tabs, registration status, dialpad, dial button, contacts page, search
 * and a dialled code under Robolectric. setUp adds four entries to the static
 * DeviceContacts.phones list before opening the main screen, two of them sharing the same digits.
 * This gives the contacts page and search known data. Registration is watched through the
 * statusTxt view, the action bar subtitle and the host's service fields. Account settings are
 * written straight into the user_acc_pref preferences. Most checks poll with host.waitFor and a
 * 5000 timeout, because the results arrive after the call that triggers them.
 */
package com.prirara.zeo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.AppHost;
import app.DeviceContacts;
import app.database.CallLogDao;
import app.dialer.network.AppConfig;
import app.dialer.network.NetworkHelper;
import app.ui.DialerSettings;

import com.iva.dial.voip.R;
import com.prirara.zeo.generic.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public final AppHost host = new AppHost();
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Alice and Bob share the digits 5550102 once spaces and dashes are ignored, and Carl
        // keeps 15550199 from +1 555 0199. With Dan left out, the contacts page shows two rows.
        DeviceContacts.phones.add(new String[]{"Alice", "555 0102"});
        DeviceContacts.phones.add(new String[]{"Bob", "555-0102"});
        DeviceContacts.phones.add(new String[]{"Carl", "+1 555 0199"});
        // a contact without a number, which the contacts page leaves out
        DeviceContacts.phones.add(new String[]{"Dan", null});
        main = host.mainScreen();
    }

    EditText numberField() {
        return main.findViewById(R.id.dailedNumber);
    }

    @Test
    public void tabsSwitchPagesAndFollowThem() {
        PagerSlidingTabStrip tabs = main.findViewById(R.id.main_tabs);
        // tabsContainer holds one child view per tab, so getChildAt(2) is the tab for the history
        // page at pager index 2.
        tabs.tabsContainer.getChildAt(0).performClick();
        host.waitFor(() -> true, 0);
        // two tabs away from the history page, which must still be there
        tabs.tabsContainer.getChildAt(2).performClick();
        host.waitFor(() -> true, 0);
        assertEquals(2, MainActivity.viewPager.getCurrentItem());
        MainActivity.viewPager.setCurrentItem(0);
        // Moving the pager directly moves the tab selection with it.
        assertTrue(tabs.tabsContainer.getChildAt(0).isSelected());
        assertFalse(tabs.tabsContainer.getChildAt(2).isSelected());

        // Back on the main screen leaves it running rather than finishing it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }

    @Test
    public void registrationShowsOnlineAndTheBalance() {
        // Before the balance shows, DialerSettings.ready is false and timeoutSeconds is 3600.
        assertFalse(DialerSettings.ready);
        assertEquals(3600, DialerSettings.timeoutSeconds);
        assertTrue(host.waitFor(() -> "Balance : 12.50".equals(String.valueOf(main.getSupportActionBar().getSubtitle())), 5000));
        // the service's reports go to this app alone
        for (Intent sent : shadowOf(host.app).getBroadcastIntents()) {
            // Every broadcast whose action starts with com.voizo.ua. is expected to carry this
            // app's package as its target.
            if (sent.getAction().startsWith("com.voizo.ua.")) {
                assertEquals(host.app.getPackageName(), sent.getPackage());
            }
        }
        main.getSupportActionBar().setSubtitle("");
        // After the subtitle is cleared, updateBalance with an empty string brings back the
        // Balance : 12.50 text.
        MainActivity.updateBalance("");
        assertTrue(host.waitFor(() -> "Balance : 12.50".equals(String.valueOf(main.getSupportActionBar().getSubtitle())), 5000));

        // the dialpad's refresh registers again
        TextView status = main.findViewById(R.id.statusTxt);
        status.setText("");
        // The refresh menu item registers again, seen when the cleared status text returns to
        // Online.
        shadowOf(main).clickMenuItem(R.id.action_refersh);
        assertTrue(host.waitFor(() -> status.getText().toString().equals("Online"), 5000));
    }

    @Test
    public void failedRegistrationMovesOnToTheNextHost() throws Exception {
        java.net.DatagramSocket closed = new java.net.DatagramSocket();
        String dead = "127.0.0.1:" + closed.getLocalPort();
        closed.close();
        // The stored host list is two comma-separated entries, and the first is a closed port, so
        // registration has to move on to the provider's address.
        host.app.getSharedPreferences("user_acc_pref", Context.MODE_PRIVATE).edit()
                .putString("PREF_SIP_HOST", NetworkHelper.transcode(dead + "," + host.provider.address(), "encrypt")).commit();
        TextView status = main.findViewById(R.id.statusTxt);
        status.setText("");
        MainActivity.registerAccount("refresh");
        assertTrue(host.waitFor(() -> status.getText().toString().equals("Online"), 5000));
        // PREF_OUTLIST_CURRENT_POSITION ends at 1, the index of the second host, after the first
        // one failed.
        assertEquals(1, host.app.getSharedPreferences("user_acc_pref_service", Context.MODE_PRIVATE)
                .getInt("PREF_OUTLIST_CURRENT_POSITION", 0));
    }

    @Test
    public void withNoStoredAccountNoBuiltInOneIsRegistered() {
        host.app.getSharedPreferences("user_acc_pref", Context.MODE_PRIVATE).edit()
                .remove("PREF_USER_NAME").remove("PREF_USER_PASSWORD").commit();
        MainActivity.registerAccount("refresh");
        // With the user name and password removed, the service's account fields stay empty strings
        // instead of taking any other values.
        assertTrue(host.waitFor(() -> "".equals(host.service.accountUser) && "".equals(host.service.accountPassword), 5000));
    }

    @Test
    public void dialpadEditsAtTheCursor() {
        // the delete key and the dial button show their own words, not the status dot's images
        assertEquals(R.drawable.ic_backspace, shadowOf(((ImageView) main.findViewById(R.id.backDelete)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_dial, shadowOf(((ImageView) main.findViewById(R.id.phone_dial)).getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.num_one).performClick();
        main.findViewById(R.id.num_two).performClick();
        // Selection 1 puts the cursor between 1 and 2, so the next digit is inserted there: 12
        // becomes 152.
        numberField().setSelection(1);
        main.findViewById(R.id.num_five).performClick();
        assertEquals("152", numberField().getText().toString());
        // A long press on zero inserts + at the cursor, which now sits after the 5: 152 becomes
        // 15+2.
        main.findViewById(R.id.num_zero).performLongClick();
        assertEquals("15+2", numberField().getText().toString());

        numberField().setSelection(1, 3);
        // With offsets 1 to 3 selected (the 5 and the +), delete removes the whole selection: 15+2
        // becomes 12.
        main.findViewById(R.id.backDelete).performClick();
        assertEquals("12", numberField().getText().toString());
        numberField().setSelection(2);
        // With the cursor at 2, delete removes the character before it, the 2.
        main.findViewById(R.id.backDelete).performClick();
        assertEquals("1", numberField().getText().toString());
        numberField().setSelection(0);
        // With the cursor at 0 there is nothing before it, so the text stays 1.
        main.findViewById(R.id.backDelete).performClick();
        assertEquals("1", numberField().getText().toString());
        // A long press on delete clears the whole field.
        main.findViewById(R.id.backDelete).performLongClick();
        assertEquals("", numberField().getText().toString());

        numberField().setText("1234567890123456");
        numberField().setSelection(16);
        // At 16 digits the field takes no more, so the 9 is dropped.
        main.findViewById(R.id.num_nine).performClick();
        assertEquals("1234567890123456", numberField().getText().toString());
    }

    @Test
    public void dialRefusesWhileRegisteringOrOffline() {
        // With an empty field, the dial button fills in the last logged number instead of calling
        // it.
        new CallLogDao(main).logCall("5550123", "5550123", 1);
        numberField().setText("");
        main.findViewById(R.id.phone_dial).performClick();
        assertEquals("5550123", numberField().getText().toString());

        // With timeoutSeconds at 600, the dial button answers with the Registering toast.
        DialerSettings.timeoutSeconds = 600;
        main.findViewById(R.id.phone_dial).performClick();
        assertEquals(" Registering ...", ShadowToast.getTextOfLatestToast());

        // A null active network makes the dial button report the missing internet connection.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.phone_dial).performClick();
        assertEquals("Please Check your Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactsListOneEntryPerNumberAndATapDialsIt() {
        MainActivity.viewPager.setCurrentItem(0);
        host.waitFor(() -> true, 0);
        ListView list = main.findViewById(R.id.listview);
        // Dan has no number and Bob repeats Alice's digits, which leaves two rows.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("15550199", ((TextView) row.findViewById(R.id.phone_number)).getText().toString());
        // Tapping a contact stores its digits in AppConfig.pendingPayload and switches the pager
        // to page 1.
        list.performItemClick(row, 1, 1);
        assertEquals("15550199", AppConfig.pendingPayload);
        assertEquals(1, MainActivity.viewPager.getCurrentItem());

        MainActivity.viewPager.setCurrentItem(0);
        // Rebuilding the menu on page 0 gives the search item a SearchView as its action view.
        main.invalidateOptionsMenu();
        host.waitFor(() -> true, 0);
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.menu_search).getActionView() instanceof SearchView);
    }

    @Test
    public void searchShowsTheContactsThatMatchByNameOrNumber() {
        MainActivity.viewPager.setCurrentItem(0);
        host.waitFor(() -> true, 0);
        // car finds Carl, so names match on a part regardless of case. 5550102 finds only Alice,
        // not Bob's duplicate. zzz leaves the list empty.
        search("car", "Carl");
        search("5550102", "Alice");
        search("zzz");
    }

    /** Submits a search as the search view does: ACTION_SEARCH to the searchable main screen. */
    void search(String query, String... names) {
        main.startActivity(new Intent(Intent.ACTION_SEARCH).setClass(main, MainActivity.class)
                .putExtra(SearchManager.QUERY, query));
        // assertSame shows the search intent reaches the existing main screen instead of starting
        // a new one.
        assertSame(main, host.startNext(MainActivity.class, 5000));
        ListView list = main.findViewById(R.id.listview);
        // The query is the assertion message, so a failure names the search that failed.
        assertTrue(query, host.waitFor(() -> shown(list).equals(Arrays.asList(names)), 5000));
    }

    List<String> shown(ListView list) {
        List<String> names = new ArrayList<>();
        // Each row is rendered from the adapter and reduced to its contact_name text, giving a
        // list that can be compared with the expected names in order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.contact_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void secretCodeChecksTheAccountAndRegistersTheMainScreenAgain() {
        TextView status = main.findViewById(R.id.statusTxt);
        status.setText("");
        // Dialling this code clears the field and reopens the same main screen, which registers
        // again back to Online.
        numberField().setText("*564*362#");
        main.findViewById(R.id.phone_dial).performClick();
        assertSame(main, host.startNext(MainActivity.class, 5000));
        assertEquals("", numberField().getText().toString());
        assertTrue(host.waitFor(() -> status.getText().toString().equals("Online"), 5000));
    }
}
