/*
 * Tests CallLogDao against Robolectric's SQLite: call counts and child calls in one test, and in
 * the other opcode rows plus timeout records keyed by opcode, IP and kind.
 */
package app.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallLogDaoTest {

    /**
     * JUnit builds a new instance, and so a new dao, for each test.
     */
    final CallLogDao dao = new CallLogDao(RuntimeEnvironment.getApplication());

    @Test
    public void callCountsAndChildCalls() {
        // A number that was never logged has a count of -1.
        assertEquals(-1, dao.getCallCount("111"));
        dao.logCall("111", "Ann", 1);
        dao.updateCallCount("111", null, 3);
        assertEquals(3, dao.getCallCount("111"));
        // This child call has an empty number and the next has a null time; only one row comes
        // back for "111", carrying logCall's name and "0:00" as its total time.
        dao.logChildCall("", "00:10");
        dao.logChildCall("111", null);
        Cursor calls = dao.getRecentCalls("111");
        assertEquals(1, calls.getCount());
        calls.moveToFirst();
        assertEquals("0:00", calls.getString(calls.getColumnIndex("totalTime")));
        assertEquals("Ann", calls.getString(calls.getColumnIndex("contactName")));
    }

    @Test
    public void opcodesAndTimeoutRecords() {
        dao.ensureOpcode("1234");
        // A repeated opcode adds no second row, so the table holds one.
        dao.ensureOpcode("1234");
        // rawQuery needs the database open.
        dao.open();
        assertEquals(1, dao.rawQuery("select * from opcode").getCount());

        dao.insertRecord("1234", "10.0.0.1", 1, "register_timeout", "nat");
        dao.insertRecord("1234", "10.0.0.2", 1, "register_timeout", "nat");
        dao.updateTc("1234", "10.0.0.1", 4, "register_timeout");
        Cursor record = dao.queryByOpcodeAndIp("1234", "10.0.0.1", "register_timeout");
        record.moveToFirst();
        assertEquals(1, record.getCount());
        assertEquals(4, record.getInt(record.getColumnIndex("tc")));
        Cursor other = dao.queryByOpcodeAndIp("1234", "10.0.0.2", "register_timeout");
        other.moveToFirst();
        assertEquals(1, other.getInt(other.getColumnIndex("tc")));
    }
}
