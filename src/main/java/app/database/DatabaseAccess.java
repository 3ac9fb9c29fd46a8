/*
 * Base for data access objects: it owns one SQLiteOpenHelper and a database reference that open()
 * fills. Subclasses must call open() before using database. The nested helper defines the schema,
 * with two contact log tables and four opcode-related tables. Upgrades and downgrades drop only
 * the four opcode-related tables and then rerun onCreate. The "if not exists" clauses in onCreate
 * leave the contact log tables and their rows intact.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseAccess {

  public final Context context;

  public final DatabaseHelper helper;

  public SQLiteDatabase database;

  public DatabaseAccess(Context context) {
    this.context = context;
    this.helper = new DatabaseHelper(this.context);
  }

  public DatabaseAccess open() {
    database = helper.getWritableDatabase();
    return this;
  }

  public Cursor rawQuery(String query) {
    // Needs open() to have run first, otherwise database is still null.
    return database.rawQuery(query, null);
  }

  public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
      // Schema version 5: raising it makes existing installs run onUpgrade.
      super(context, "voizo_m.db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      db.execSQL("create table if not exists master_contacts_log (_id integer primary key autoincrement,"
          + "contact_id text, lastCalledTime long, noOfTimes integer, contactName text, flag integer);");
      db.execSQL("create table if not exists child_contacts_log (_id integer primary key autoincrement,"
          + "contact_id text, time long, totalTime text, typeOfCall integer, loggedHost text);");

      // This statement has no "if not exists", so onUpgrade and onDowngrade must drop the table
      // before calling onCreate again.
      db.execSQL("create table opcode"
          + "(_id integer primary key autoincrement, opcode text, time long)");

      db.execSQL("create table register_timeout" + "(_id integer primary key autoincrement"
          + ", opcode text, ip text, tc integer, time long,nat text)");

      db.execSQL("create table invite_timeout" + "(_id integer primary key autoincrement"
          + ", opcode text, ip text, code text, tc integer, time long,nat text)");

      db.execSQL("create table call_disconnect" + "(_id integer primary key autoincrement"
          + ", opcode text, ip text, tc integer, time long,nat text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      db.execSQL("DROP TABLE IF EXISTS opcode");
      db.execSQL("DROP TABLE IF EXISTS register_timeout");
      db.execSQL("DROP TABLE IF EXISTS invite_timeout");
      db.execSQL("DROP TABLE IF EXISTS call_disconnect");
      onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      db.execSQL("DROP TABLE IF EXISTS opcode");
      db.execSQL("DROP TABLE IF EXISTS register_timeout");
      db.execSQL("DROP TABLE IF EXISTS invite_timeout");
      db.execSQL("DROP TABLE IF EXISTS call_disconnect");
      onCreate(db);
    }
  }
}
