/*
 * Carries out a confirmed delete, using the item's number as the contact_id key in both log
 * tables.
 */
package app.ui.calllog;

import android.content.DialogInterface;

import app.database.DatabaseAccess;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {

    public final DeleteClickListener owner;

    public DeleteConfirmListener(DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        DeleteClickListener listener = owner;

        DatabaseAccess da = listener.adapter.callLogDao;
        String contactId = listener.item.number;

        da.open();

        final String whereClause = "contact_id=?";
        da.database.delete("master_contacts_log", whereClause, new String[]{String.valueOf(contactId)});

        final String childWhereClause = "contact_id=?";
        da.database.delete("child_contacts_log", childWhereClause, new String[]{String.valueOf(contactId)});

        da.helper.close();

        // The database rows go first. The list entry is then removed at the position captured when
        // the row was drawn, and notifyDataSetChanged redraws the rows with fresh positions.
        CallLogAdapter.getItems(owner.adapter).remove(owner.position);

        owner.adapter.notifyDataSetChanged();

    }

}
