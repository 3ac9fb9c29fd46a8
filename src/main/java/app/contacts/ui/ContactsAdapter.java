package app.contacts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.iva.dial.voip.R;

import java.util.ArrayList;

/**
 * Shows each ContactEntry as a name over its number. ContactClickListener reads the number back
 * from the row's phone_number view, so that view must hold the number exactly as stored.
 */
public class ContactsAdapter extends ArrayAdapter<ContactEntry> {

  public final ArrayList<ContactEntry> contacts;
  public final LayoutInflater inflater;

  public ContactsAdapter(Context context, ArrayList<ContactEntry> contacts) {
    super(context, R.layout.row_contact, contacts);
    this.contacts = contacts;
    this.inflater = LayoutInflater.from(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Rows are recycled by the ListView, so both texts are set on every call.
    View row = convertView != null ? convertView : inflater.inflate(R.layout.row_contact, parent, false);
    // getItem, not contacts: after a search the filter's results are what is shown.
    ContactEntry entry = getItem(position);
    ((TextView) row.findViewById(R.id.contact_name)).setText(entry.name);
    ((TextView) row.findViewById(R.id.phone_number)).setText(entry.number);
    return row;
  }
}
