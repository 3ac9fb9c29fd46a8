/*
 * Shows the call history as a list: once the activity exists it opens a CallLogDao, fills the
 * shared entries list from the log tables and binds that list to a CallLogAdapter. Each later time
 * the tab becomes visible it refills the same list in place. The adapter holds a reference to
 * entries, so reloads and the clear-all action change the list and then call notifyDataSetChanged
 * instead of building a new adapter. loadCallLog needs database to be set first, which is why
 * onActivityCreated creates the DAO before loading.
 */
package app.dialer.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.prirara.zeo.ui.MainActivity;

import app.database.CallLogDao;
import app.ui.DialerSettings;
import app.ui.calllog.CallLogAdapter;
import app.ui.calllog.CallLogItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CallLogFragment extends Fragment {
    /**
     * Scratch holder for the row being built in loadCallLog; it is replaced on every row, and only
     * the list keeps the results.
     */
    public CallLogItem currentEntry = null;
    /**
     * Final because the adapter is built over this exact list; reloads clear and refill it instead
     * of reassigning it.
     */
    public final ArrayList<CallLogItem> entries = new ArrayList<>();
    public CallLogAdapter adapter = null;
    public View rootView;
    public ListView listView;
    public CallLogDao database;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                com.iva.dial.voip.R.layout.fragment_call_log_layout, container, false);
        // Without this, the fragment's onCreateOptionsMenu would not be called and the clear-all
        // action would never appear.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The DAO is bound to the static MainActivity.instance rather than this fragment's
        // activity, so that static must already be set.
        database = new CallLogDao(MainActivity.instance);

        // Loads before the adapter exists so the first bind already has rows; setUserVisibleHint
        // skips reloading while adapter is still null.
        loadCallLog();
        adapter = new CallLogAdapter(getActivity(),
                com.iva.dial.voip.R.layout.row_call_log_layout, entries);

        listView = (ListView) rootView.findViewById(com.iva.dial.voip.R.id.list_calllog);
        listView.setAdapter(adapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads each time the tab becomes visible, so calls made since the last load appear. A
        // page marked visible before onActivityCreated loads there instead.
        if (isVisibleToUser && adapter != null)
        {
            loadCallLog();
            adapter.notifyDataSetChanged();
        }
    }

    public void loadCallLog(){
        // Clearing first stops rows from doubling when this runs again on each tab visit.
        entries.clear();

        // Takes every master row, newest call first, and attaches totalTime from the most recent
        // child row with the same contact_id; a contact with no child rows gets a null totalTime.
        String query = "select m.* , ( select c.totalTime from child_contacts_log c where c.contact_id = m." +
                "contact_id ORDER BY time DESC LIMIT 1 ) as totalTime from master_contacts_log m ORDER BY lastCalledTime DESC";

        database.query = query;
        database.open();
        Cursor cursor = database.rawQuery(query);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Errors inside one row are caught here, so a bad row is skipped and the loop
                    // still reaches the rest.
                    try {
                        currentEntry = new CallLogItem();
                        int index = cursor.getColumnIndex("contact_id");
                        currentEntry.number = (cursor.getString(index));

                        index = (cursor.getColumnIndex("flag"));

                        // Numeric columns become strings by concatenation; for example, a flag of
                        // 2 becomes "2".
                        currentEntry.setFlag( ""+ (cursor.getInt(index)));

                        index = cursor.getColumnIndex("noOfTimes");
                        currentEntry.count = ""+(cursor.getInt(index));

                        currentEntry.name = cursor.getString(cursor
                                .getColumnIndex("contactName"));

                        currentEntry.durationText = (cursor.getString(cursor
                                .getColumnIndex("totalTime")));


                        index = cursor.getColumnIndex("lastCalledTime");
                        currentEntry.setTimestamp(cursor.getLong(index));

                        index = (cursor.getColumnIndex("_id"));
                        currentEntry.setId( ""+ (cursor.getInt(index)));

                        index = (cursor.getColumnIndex("lastCalledTime"));
                        // hh with a gives a 12-hour clock with an AM/PM marker; the raw
                        // lastCalledTime is also kept as the timestamp, and this string is only
                        // for display.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
                       String dateString = simpleDateFormat.format( new Date(cursor.getLong(index)));
                        currentEntry.date = dateString;

                        entries.add(currentEntry);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
        }catch(SQLiteException ex){
            ex.printStackTrace();
            if (DialerSettings.running) {
                getClass().getSimpleName();
                ex.getMessage();
            }
        } finally{
            // Closing in finally frees the cursor whether the loop ends normally or by an
            // exception.
            if(null != cursor)
                cursor.close();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(com.iva.dial.voip.R.menu.callhistory_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId == com.iva.dial.voip.R.id.action_clear_all)
        {
            // Both deletes have no where clause, so every log row is removed; the in-memory list
            // is emptied too, so the view matches.
            entries.clear();
            database.open();
            database.database.delete("master_contacts_log", null, null);
            database.database.delete("child_contacts_log", null, null);
            database.helper.close();

            adapter.notifyDataSetChanged();
        }
        // Returns false even after handling clear-all.
        return false;
    }
}
