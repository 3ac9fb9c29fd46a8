/*
 * Handles a tap on a row of ContactCallLogAdapter. It puts the entry's contactId into
 * DialerSettings.text, moves the main pager to page 1 and starts CallLandingActivity.
 * FLAG_ACTIVITY_NEW_TASK lets the start work from whatever context the adapter holds.
 */
package app.ui.calllog;

import android.content.Intent;
import android.view.View;

import app.ui.DialerSettings;
import com.prirara.zeo.ui.CallLandingActivity;
import com.prirara.zeo.ui.MainActivity;

public class CallLogItemClickListener implements View.OnClickListener {

  public final ContactCallLogAdapter adapter;
  public final ContactCallLog item;

  public CallLogItemClickListener(ContactCallLogAdapter adapter, ContactCallLog item) {
    this.adapter = adapter;
    this.item = item;
  }

  @Override
  public void onClick(View v) {

    DialerSettings.text = item.contactId;

    MainActivity.viewPager.setCurrentItem(1);

    Intent toAdd = new Intent(MainActivity.instance, CallLandingActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    adapter.getContext().startActivity(toAdd);

  }
}
