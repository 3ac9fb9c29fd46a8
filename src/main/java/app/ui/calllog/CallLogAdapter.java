/*
 * Shows the app's own call history as a list: each CallLogItem becomes a row with the name, the
 * call count, the number, the last duration and, for known callers, the contact photo from the
 * system contacts. Each row gets two listeners. A row click loads every recorded call for that
 * number through loadCallLogs and the CallLogDao. The delete button asks for confirmation before
 * removing the entry. The listener classes use the adapter's items, logs and callLogDao fields,
 * directly or through the static helpers.
 */
package app.ui.calllog;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.DialerSettings;
import app.database.CallLogDao;
import com.iva.dial.voip.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The adapter class to show call logs of app.
 */
public class CallLogAdapter extends ArrayAdapter<CallLogItem> {

    /**
     * Scratch slot for loadCallLogs; each cursor row gets a fresh object assigned here before it
     * is added to logs.
     */
    public ContactCallLog currentEntry = null;
    /**
     * Result of the latest loadCallLogs or setLogs call; it stays null until one of them runs and
     * is replaced on every row click.
     */
    public ArrayList<ContactCallLog> logs = null;

    public Context context;
    public int layoutResourceId;
    public ArrayList<CallLogItem> items;
    public CallLogHolder holder;
    public View rowView;
    /**
     * Created once per adapter and used by loadCallLogs and by DeleteConfirmListener, which opens
     * and closes its database itself.
     */
    public CallLogDao callLogDao;

    public CallLogAdapter(Context context, int layoutResourceId, ArrayList<CallLogItem> items) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.items = items;
        callLogDao = new CallLogDao(getContext());
    }

    /**
     * These static accessors hand the listener classes the same list objects the adapter holds, so
     * removing from getItems changes what getView renders.
     */
    public static ArrayList getItems(CallLogAdapter adapter) {
        return adapter.items;
    }

    public static ArrayList getLogs(CallLogAdapter adapter) {
        return adapter.logs;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(layoutResourceId, parent, false);
        holder = new CallLogHolder();
        holder.nameText = (TextView) rowView.findViewById(R.id.name);
        holder.numberText = (TextView) rowView.findViewById(R.id.number);
        holder.callerImage = (ImageView) rowView.findViewById(R.id.caller_image);
        holder.deleteBtn = (ImageView) rowView.findViewById(R.id.deleteBtn);

        CallLogItem item = items.get(position);

        String name;
        String number = item.number;

        // count is compared as text. A grouped row shows it after the name: name "Ana" with count
        // "3" gives "Ana(3)", while count "1" leaves the name alone.
        if (!item.count.equals("1")) {
            name = item.name + "(" + item.count + ")";
        } else {
            name = item.name;
        }

        // The delete listener keeps this position so the confirm step can remove the same index
        // from items.
        holder.deleteBtn.setOnClickListener(new DeleteClickListener(this, item, position));

        rowView.setOnClickListener(new CallLogRowClickListener(this, item));

        String durationTime = item.durationText;

        // Rows with no recorded duration show "0:0".
        if (durationTime == null) {
            durationTime = "0:0";
        }

        Spannable dTime = new SpannableString(durationTime);
        dTime.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0, dTime.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dTime.setSpan(new RelativeSizeSpan(0.7f), 0, dTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dTime.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, dTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.nameText.setText(name);
        Spannable wordtoSpan = new SpannableString(item.date);
        wordtoSpan.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(new RelativeSizeSpan(0.7f), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Only a single-call row shows its duration, after two spaces, e.g. "5551234  2:15";
        // grouped rows show just the number.
        if (item.count.equals("1")) {
            holder.numberText.setText(TextUtils.concat(item.number) + "  " + durationTime);
        } else {
            holder.numberText.setText(TextUtils.concat(item.number));
        }

        // The contacts lookup is skipped for "Unknown" callers, which leaves the layout's default
        // image.
        if (!item.name.equals("Unknown")) {

            ImageView callerImage = holder.callerImage;
            String callerId = number;

            ContentResolver localContentResolver = context.getContentResolver();
            // PhoneLookup matches the encoded number against the system contacts and asks only for
            // the photo URI column; only the first match is used.
            Cursor contactLookupCursor = localContentResolver.query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(callerId)),
                    new String[]{ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null);
            if (contactLookupCursor.moveToFirst()) {
                String bit = contactLookupCursor.getString(contactLookupCursor.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_URI));

                if (bit != null) {
                    try {
                        // An empty or unreadable photo URI keeps the default image, and the catch
                        // below swallows any load failure.
                        if (!bit.equals(""))
                            callerImage.setImageBitmap(MediaStore.Images.Media.getBitmap(localContentResolver, Uri.parse(bit)));
                    } catch (Exception e) {
                        // keep the default image when the photo cannot be loaded
                    }
                }
            }
            contactLookupCursor.close();

        }

        return rowView;

    }

    public static ArrayList setLogs(CallLogAdapter adapter, ArrayList logs) {
        adapter.logs = logs;
        return logs;
    }

    /**
     * The method to load the call logs of a number.
     *
     * @param number The caller ID to filter logs.
     * @return Returns the list of call log entries.
     */
    public ArrayList<ContactCallLog> loadCallLogs(String number) {

        // A fresh list is made on each call, so entries from a previous number never carry into
        // this result; it stays empty if the cursor is null or has no rows.
        logs = new ArrayList<>();

        Cursor phonelog = callLogDao.getRecentCalls(number);

        try {
            if (phonelog != null) {
                if (phonelog.moveToFirst()) {
                    do {
                        //getting the main contact details
                        try {

                            currentEntry = new ContactCallLog();
                            currentEntry.contactId = phonelog.getString(phonelog.getColumnIndex("contact_id"));
                            currentEntry.contactName = phonelog.getString(phonelog.getColumnIndex("contactName"));
                            currentEntry.duration = phonelog.getString(phonelog.getColumnIndex("totalTime"));
                            // time holds epoch milliseconds and is shown on a 12-hour clock in the
                            // default locale, so 14:05 becomes 02:05 PM.
                            currentEntry.callTime = new SimpleDateFormat("yyyy-MM-dd hh:mm a").format(new Date(Long.valueOf(phonelog.getLong(phonelog.getColumnIndex("time")))));
                            logs.add(currentEntry);

                        } catch (Exception e) {
                            // A row that fails to read is skipped, and the loop goes on with the
                            // next row.
                            e.printStackTrace();
                            if (DialerSettings.running) {
                                getClass().getSimpleName();
                                e.getMessage();
                            }
                        }
                    } while (phonelog.moveToNext());

                }

            }
        } catch (SQLiteException se) {
            se.printStackTrace();
            if (DialerSettings.running) {
                getClass().getSimpleName();
                se.getMessage();
            }
        } finally {
            // The cursor is closed on every path, including after an SQLiteException from the
            // loop.
            if (phonelog != null) {
                phonelog.close();
            }
        }

        return logs;
    }

    /**
     * Holds the four views of one row between lookup and binding.
     */
    public class CallLogHolder {

        public TextView numberText;
        public TextView nameText;
        public ImageView callerImage;
        public ImageView deleteBtn;

    }
}
