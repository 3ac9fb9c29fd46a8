/*
 * Shows one contact's call history: the launching intent supplies the contact's name and a
 * serialized list of ContactCallLog entries, onCreate binds the name to a TextView and the list to
 * a ListView through ContactCallLogAdapter, and the screen finishes on the back arrow or when
 * paused.
 */
package com.prirara.zeo.ui.calllogUtils;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.calllog.ContactCallLog;
import app.ui.calllog.ContactCallLogAdapter;

import com.iva.dial.voip.R;

import java.util.ArrayList;

public class ChildCallHistory extends AppCompatActivity {


    public ArrayList<ContactCallLog> callLogDetailList = null;
    public ListView listView  = null;
    public TextView contactNameView;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_childcallhistory);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The launching intent must carry extras with an ArrayList<ContactCallLog> under this key;
        // with no extras at all, getExtras() returns null and this line throws.
        callLogDetailList = (ArrayList<ContactCallLog>) getIntent().getExtras().getSerializable("callLogDetailList");
        String contactName = getIntent().getStringExtra("contactName").toString();

        contactNameView = findViewById(R.id.contactName);
        contactNameView.setText(contactName);

        listView = findViewById(R.id.listView);

        ContactCallLogAdapter contactCallLogAdapter = new ContactCallLogAdapter(getApplicationContext(), R.layout.row_child_call_log_layout, callLogDetailList);
        listView.setAdapter(contactCallLogAdapter);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //To show back arrow
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onPause() {
        // Finishing on pause means this screen never stays in the back stack once another activity
        // covers it or the app goes to the background.
        onSupportNavigateUp();
        super.onPause();
    }

}
