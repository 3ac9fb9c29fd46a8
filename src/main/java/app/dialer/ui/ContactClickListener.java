/*
 * When a contact row is tapped, copies the number shown in that row into AppConfig.pendingPayload
 * and switches the main pager to page 1. DialpadFragment picks up that value when it builds its
 * menu.
 */
package app.dialer.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.iva.dial.voip.R;
import com.prirara.zeo.ui.MainActivity;

import app.dialer.network.AppConfig;

public class ContactClickListener 
  implements AdapterView.OnItemClickListener 
{
  public final ContactsFragment fragment;
  
  public ContactClickListener(ContactsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
  {
    
    String number = fragment.contacts.get(i).number;
      
    view = view.findViewById(R.id.phone_number);
    // The number comes from the row's displayed phone_number text, trimmed and with spaces
    // removed, so it follows whatever the adapter shows at position i.
    AppConfig.pendingPayload = ((TextView) view).getText().toString().trim().replace(" ", "");

    
    MainActivity.viewPager.setCurrentItem(1);
    
  }
}
