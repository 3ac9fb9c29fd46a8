/*
 * A content provider that AppHost registers under the contacts authority, serving the static
 * phones list as cursor rows. query builds a MatrixCursor with the caller's projection. For a
 * phone lookup URI it keeps only the rows whose number has the same digits as the URI's last path
 * segment, and for any other URI it returns every row. Inserts, updates and deletes store nothing.
 */
package app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's contacts provider, which Robolectric does not have: phone rows (name, number) and
 * the phone lookup by number that the call screen and the history use.
 */
public class DeviceContacts extends ContentProvider {

    /**
     * Each entry is {display name, number}. It is static and shared by every provider instance,
     * and AppHost clears it when built, so tests add rows after creating the host.
     */
    public static final List<String[]> phones = new ArrayList<>();

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The caller must pass a projection, since its length sizes each row; an empty phones list
        // gives an empty cursor with those columns.
        MatrixCursor cursor = new MatrixCursor(projection);
        // A lookup is recognised only by the URI string starting with PhoneLookup's filter URI.
        boolean lookup = uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString());
        for (String[] phone : phones) {
            // Only digits are compared, so a lookup for 555-0123 matches a stored 5550123.
            if (lookup && phone[1] != null && !phone[1].replaceAll("[^0-9]", "").equals(uri.getLastPathSegment().replaceAll("[^0-9]", ""))) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Only the display-name and number columns get values; any other requested column
                // is null.
                row[i] = projection[i].equals(ContactsContract.PhoneLookup.DISPLAY_NAME) ? phone[0]
                        : projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? phone[1] : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Nothing is stored: insert returns null, and delete and update report zero rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
