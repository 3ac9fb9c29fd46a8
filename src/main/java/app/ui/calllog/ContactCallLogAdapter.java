/*
 * Lists the per-call entries built by CallLogAdapter.loadCallLogs, with one inflated row per entry
 * showing contactId, time, name and duration as plain text. Each row gets a
 * CallLogItemClickListener bound to its own entry, so a tap dials that entry's contactId.
 */
package app.ui.calllog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.iva.dial.voip.R;

import java.util.ArrayList;

public class ContactCallLogAdapter extends ArrayAdapter<ContactCallLog> {

    public Context context;
    public int layoutResourceId;
    public ArrayList<ContactCallLog> items;
    public ContactLogHolder holder = null;
    public View rowView;

    public ContactCallLogAdapter(Context context, int layoutResourceId, ArrayList<ContactCallLog> items) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(layoutResourceId, parent, false);
        holder = new ContactLogHolder();
        holder.numberText = (TextView) rowView.findViewById(R.id.numberTxt);
        holder.timeText = (TextView) rowView.findViewById(R.id.callTime);
        holder.nameText = (TextView) rowView.findViewById(R.id.nameTxt);
        holder.durationText = (TextView) rowView.findViewById(R.id.callDurationTxt);
        // position indexes the list passed to the constructor, which is the same list ArrayAdapter
        // counts.
        ContactCallLog item = items.get(position);
        // The number field shows contactId, the same value the click listener passes on as the
        // number to dial.
        holder.numberText.setText(item.contactId);
        holder.timeText.setText(item.callTime);
        holder.nameText.setText(item.contactName);
        holder.durationText.setText(item.duration);
        rowView.setOnClickListener(new CallLogItemClickListener(this, item));

        return rowView;
    }

    /**
     * Groups the four text views of one row.
     */
    public class ContactLogHolder {
        public TextView numberText;
        public TextView timeText;
        public TextView nameText;
        public TextView durationText;
    }

}
