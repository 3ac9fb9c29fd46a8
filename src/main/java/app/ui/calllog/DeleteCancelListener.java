/*
 * Cancel handler for the delete dialog; it does nothing itself, so the dialog just closes and
 * nothing is deleted.
 */
package app.ui.calllog;

import android.content.DialogInterface;

public class DeleteCancelListener implements DialogInterface.OnClickListener {

    public DeleteCancelListener(DeleteClickListener owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
