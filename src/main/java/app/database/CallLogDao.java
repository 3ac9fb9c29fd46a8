/*
 * Reads and writes the call log and opcode tables through the inherited helper. A master row per
 * contact id holds the call count, the name and the last-call time, while child rows record each
 * call's time and duration. getRecentCalls joins the two to get a contact's five newest calls.
 * Most write methods open the database, write, and then close the helper, while the query methods
 * return open cursors that the caller must close. The insertRecord, queryByOpcodeAndIp and
 * updateTc methods take the table name from the caller.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class CallLogDao extends DatabaseAccess {

  /**
   * Holds the SQL of the most recent query method; each query method overwrites it, so it is
   * shared between calls.
   */
  public String query;

  public CallLogDao(Context context) {
    super(context);
  }

  /**
   * Always inserts a new master row with flag 1, even if contactId already has one.
   */
  public void logCall(String contactId, String contactName, int noOfTimes) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("contact_id", contactId);
    contentValues.put("flag", "1");
    contentValues.put("noOfTimes", noOfTimes);
    contentValues.put("contactName", contactName);
    contentValues.put("lastCalledTime", System.currentTimeMillis());
    open();
    database.insert("master_contacts_log", null, contentValues);
    helper.close();
  }

  public void updateCallCount(String mobileNumber, String contactName, int noOfTimes) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("noOfTimes", noOfTimes);
    // A null name leaves the stored name unchanged rather than blanking it.
    if (null != contactName) {
      contentValues.put("contactName", contactName);
    }
    contentValues.put("lastCalledTime", System.currentTimeMillis());
    open();
    final String where = "contact_id=?";
    final String[] whereArgs = { mobileNumber };
    // Updates every master row with this contact id, so duplicate rows created by logCall all get
    // the same count.
    database.update("master_contacts_log", contentValues, where, whereArgs);
    helper.close();
  }

  public Cursor getRecentCalls(String contactId) {
    query = "select c.*,m.contactName from child_contacts_log c join master_contacts_log m on c.contact_id = m.contact_id where c.contact_id=?"
        + " ORDER BY c.time DESC LIMIT 5";
    open();
    return database.rawQuery(query, new String[] { String.valueOf(contactId) });
  }

  /**
   * Inserts the opcode into the opcode table if it is not stored there yet.
   */
  public void ensureOpcode(String newOpcode) {
    query = "select * from opcode where opcode=?";
    open();
    Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(newOpcode) });

    // Only whether a matching row exists matters, so the cursor is closed before the insert.
    int count = cursor.getCount();
    cursor.close();
    if (count == 0) {
      ContentValues contentValues = new ContentValues();
      contentValues.put("opcode", newOpcode);
      contentValues.put("time", System.currentTimeMillis());
      open();
      database.insert("opcode", null, contentValues);
      helper.close();

    }
  }

  public int getCallCount(String joinedNumber) {
    query = "select * from master_contacts_log where contact_id=?";
    open();
    Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(joinedNumber) });
    // A result of -1 means there is no master row. With duplicate rows the loop keeps the last
    // row's count, so rows holding 2 then 5 give 5.
    int currentCount = -1;
    if (cursor.moveToFirst()) {
      do {
        try {
          currentCount = cursor.getInt(cursor.getColumnIndex("noOfTimes"));
        } catch (Exception e) {
          e.printStackTrace();
        }
      } while (cursor.moveToNext());
    }
    cursor.close();
    return currentCount;
  }

  public void logChildCall(String joinedNumber, String callDuration){
    // An empty number writes nothing, but a null number still inserts a row.
    if (!"".equals(joinedNumber)){
      ContentValues contentValues = new ContentValues();
      contentValues.put("contact_id", joinedNumber);
      contentValues.put("time", System.currentTimeMillis());
      // A missing duration is stored as "0:00".
      contentValues.put("totalTime", callDuration == null ? "0:00" : callDuration);
      contentValues.put("typeOfCall", "1");
      open();
      database.insert("child_contacts_log", null, contentValues);
      helper.close();
    }
  }

  public void insertRecord(String code, String ip, int tc, String queryCode, String nat) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("opcode", code);
    contentValues.put("ip", ip);
    contentValues.put("tc", tc);
    contentValues.put("nat", nat);
    contentValues.put("time", System.currentTimeMillis());
    open();
    // queryCode is the table name; the schema's tables with these columns are register_timeout,
    // invite_timeout and call_disconnect.
    database.insert(queryCode, null, contentValues);
    helper.close();
  }

  public Cursor queryByOpcodeAndIp(String code, String ip, String tableName) {
    query = "select * from " + tableName + " where opcode =? and ip=?";
    open();
    return database.rawQuery(query, new String[] { String.valueOf(code), String.valueOf(ip) });
  }

  public void updateTc(String code, String ip, int tc, String tableName){
    ContentValues values = new ContentValues();
    values.put("tc", tc);
    open();
    final String where = "opcode=? and ip=?";
    final String [] whereArgs = {code, ip};
    database.update(tableName, values, where, whereArgs);
    helper.close();
  }
}
