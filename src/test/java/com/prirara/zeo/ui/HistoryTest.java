/*
 * Exercises the call-history page of the main screen under Robolectric. setUp writes two contacts'
 * calls through CallLogDao: Ann has one child call, and Ben has six child calls spaced a few
 * milliseconds apart. It then moves the pager to page 2 so the history list is built. The row and
 * text helpers render a list row from the adapter and read a TextView out of it. The tests check
 * row order and text, what a tap opens, and how delete and clear-all change both the DAO's counts
 * and the list.
 */
package com.prirara.zeo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.AppHost;
import app.database.CallLogDao;
import app.dialer.ui.CallLogFragment;
import app.ui.tabs.CallLogPagerAdapter;
import app.ui.DialerSettings;

import com.iva.dial.voip.R;
import com.prirara.zeo.ui.calllogUtils.ChildCallHistory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * The AppHost rule supplies the app, the main screen and the startNext and waitFor helpers
     * used by every test here.
     */
    @Rule
    public final AppHost host = new AppHost();
    MainActivity main;
    CallLogDao dao;

    @Before
    public void setUp() throws Exception {
        main = host.mainScreen();
        dao = new CallLogDao(host.app);
        dao.logCall("111", "Ann", 1);
        dao.logChildCall("111", "00:30");
        // The sleep gives Ben's call a later timestamp than Ann's, so the newest-first order
        // asserted below cannot fall on a tie.
        Thread.sleep(5);
        dao.logCall("222", "Ben", 5);
        for (int i = 0; i < 6; i++) {
            // Spacing the six child calls makes i=5 the newest, which is why the child screen's
            // first row reads 00:05.
            Thread.sleep(2);
            dao.logChildCall("222", "00:0" + i);
        }
        MainActivity.viewPager.setCurrentItem(2);
        host.waitFor(() -> true, 0);
    }

    /**
     * Builds the row at a list position straight from the history list's adapter, without the list
     * having to be laid out.
     */
    View row(int position) {
        ListView list = main.findViewById(R.id.list_calllog);
        return list.getAdapter().getView(position, null, list);
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsCallsNewestFirstWithCountAndLastDuration() {
        // Ben's row comes first as the newer call, and his name carries the count 5.
        assertEquals("Ben(5)", text(row(0), R.id.name));
        assertEquals("222", text(row(0), R.id.number));
        assertEquals("Ann", text(row(1), R.id.name));
        // Ann's number row ends with her last duration, 00:30, after two spaces.
        assertEquals("111  00:30", text(row(1), R.id.number));
    }

    @Test
    public void aPageMarkedVisibleBeforeItIsCreatedLoadsOnCreation() {
        // what the pager does for a new current page before it commits it
        CallLogFragment page = (CallLogFragment) ((CallLogPagerAdapter) MainActivity.viewPager.getAdapter()).getItem(2);
        page.setUserVisibleHint(true);
        main.getSupportFragmentManager().beginTransaction().add(page, "history").commitNow();
        // Two entries match the two logCall rows, so the child calls add no entries of their own.
        assertEquals(2, page.entries.size());
    }

    @Test
    public void aRowWithSeveralCallsOpensTheFiveNewest() {
        row(0).performClick();
        ChildCallHistory child = host.startNext(ChildCallHistory.class, 5000);
        assertEquals("Ben", ((TextView) child.findViewById(R.id.contactName)).getText().toString());
        ListView calls = child.findViewById(R.id.listView);
        // Ben has six child calls, but only five are listed.
        assertEquals(5, calls.getAdapter().getCount());
        View call = calls.getAdapter().getView(0, null, calls);
        assertEquals("00:05", text(call, R.id.callDurationTxt));
        call.performClick();
        // Tapping a child call puts Ben's number into DialerSettings.text before the call screen
        // starts.
        assertEquals("222", DialerSettings.text);
        host.startNext(CallLandingActivity.class, 5000);
    }

    @Test
    public void aRowWithOneCallOpensTheCallScreen() {
        row(1).performClick();
        host.startNext(CallLandingActivity.class, 5000);
        // A single-call row goes straight to the call screen and also switches the pager to page
        // 1.
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
    }

    @Test
    public void deleteAsksThenRemovesTheContactsRows() {
        row(1).findViewById(R.id.deleteBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> true, 0);
        // After the confirmed delete, getCallCount returns -1 for Ann's number and her child calls
        // are gone, while Ben's count of 5 is unchanged.
        assertEquals(-1, dao.getCallCount("111"));
        assertEquals(0, dao.getRecentCalls("111").getCount());
        assertEquals(5, dao.getCallCount("222"));
    }

    @Test
    public void clearAllEmptiesBothTables() {
        // Clear-all from the options menu leaves -1 and 0 for Ben as well, and an empty list
        // adapter.
        shadowOf(main).clickMenuItem(R.id.action_clear_all);
        assertEquals(-1, dao.getCallCount("222"));
        assertEquals(0, dao.getRecentCalls("222").getCount());
        assertEquals(0, ((ListView) main.findViewById(R.id.list_calllog)).getAdapter().getCount());
    }
}
