/*
 * Handles a tap on a row of CallLogAdapter by reloading every recorded call for that row's number.
 * With more than one entry, the list goes to ChildCallHistory as a Serializable extra, together
 * with the row's name. With zero or one entry, it instead puts the number into
 * DialerSettings.text, starts CallLandingActivity and moves the main pager to page 1.
 */
package app.ui.calllog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.ui.DialerSettings;
import com.prirara.zeo.ui.CallLandingActivity;
import com.prirara.zeo.ui.MainActivity;
import com.prirara.zeo.ui.calllogUtils.ChildCallHistory;

public class CallLogRowClickListener implements View.OnClickListener {

    public final CallLogAdapter adapter;
    public final CallLogItem item;

    public CallLogRowClickListener(CallLogAdapter adapter, CallLogItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        CallLogAdapter.setLogs(adapter, adapter.loadCallLogs(item.number));

        if(CallLogAdapter.getLogs(adapter).size()> 1){

            Bundle bundle = new Bundle();
            bundle.putSerializable("callLogDetailList", CallLogAdapter.getLogs(adapter));
            Intent toAdd = new Intent(MainActivity.instance, ChildCallHistory.class);
            toAdd.putExtras(bundle);
            toAdd.putExtra("contactName", item.name);
            adapter.getContext().startActivity(toAdd);

        } else {

            DialerSettings.text = item.number;

            Intent toAdd = new Intent(MainActivity.instance, CallLandingActivity.class);
            adapter.getContext().startActivity(toAdd);


            MainActivity.viewPager.setCurrentItem(1);

        }
    }
}
