/*
 * Runs when a row's delete button is tapped and asks for confirmation in an AlertDialog before
 * anything is removed. OK hands off to DeleteConfirmListener and Cancel to DeleteCancelListener.
 * Both receive this listener, so the confirm step can read its adapter, item and position.
 */
package app.ui.calllog;

import android.app.AlertDialog;
import android.view.View;

public class DeleteClickListener implements View.OnClickListener {

    public final CallLogAdapter adapter;
    public final CallLogItem item;
    public final int position;

    public DeleteClickListener(CallLogAdapter adapter, CallLogItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.getContext());
        builder.setTitle("Delete");
        builder.setMessage("Do you want to delete?")
                .setNegativeButton("Cancel", new DeleteCancelListener(this))
                .setPositiveButton("OK", new DeleteConfirmListener(this));
        builder.create().show();
    }

}
