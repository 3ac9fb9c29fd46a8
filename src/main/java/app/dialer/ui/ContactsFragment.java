/*
 * Lists the device's phone contacts: onCreateView queries the contacts provider for names and
 * numbers, normalizes each number, keeps the first row for each number and binds the result to a
 * ContactsAdapter. Taps on that list go to ContactClickListener, which reads from the same
 * contacts list by tapped position. The options menu hosts a SearchView wired to MainActivity's
 * searchable configuration and a ContactSearchListener.
 */
package app.dialer.ui;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.prirara.zeo.ui.MainActivity;

import app.contacts.ui.ContactEntry;
import app.contacts.ui.ContactsAdapter;

import java.util.ArrayList;

public class ContactsFragment extends androidx.fragment.app.Fragment
{
  
  /**
   * Filled once per view creation; ContactClickListener indexes into it by list position, so its
   * order must match the adapter's.
   */
  public ArrayList<ContactEntry> contacts = new ArrayList<>();
  public ContactsAdapter adapter;
  public Filter filter;
  public ListView listView;
  public String[] projection;
  
  public static ContactsAdapter getAdapter(ContactsFragment contactsFragment)
  {
    return contactsFragment.adapter;
  }
  
  @Override
  public void onCreate(Bundle savedInstance)
  {
    super.onCreate( savedInstance );
    
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View v = inflater.inflate(com.iva.dial.voip.R.layout.
            
            activity_contact, container, false);
  
    // Only the name and number columns are fetched; the column indices below are looked up against
    // this array.
    projection = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,  ContactsContract.CommonDataKinds.Phone.NUMBER };
    
    // Sorted by display name ignoring case, so when two rows share a number, the one whose name
    // sorts first is the one kept.
    Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
        null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME+" COLLATE NOCASE ASC");

    int indexName = cursor.getColumnIndex(projection[0]);
    
    int indexNumber = cursor.getColumnIndex(projection[1]);
    
    setHasOptionsMenu(true);
    
    while(cursor.moveToNext())
    {
      String name = cursor.getString(indexName);
      
      String number = cursor.getString(indexNumber);
      if (number != null) {
        // Drops every character that is not a letter or digit; for example, "+1 (555) 010-2"
        // becomes "15550102", so differently formatted copies of a number compare equal.
        number = number.replaceAll("[^a-zA-Z0-9]", "");
        number = number.trim();
      }
      
      ContactEntry entry = new ContactEntry(name, number, false);
      
      boolean exists = false;
     
      
      // Rows with no display name or no number are dropped.
      if ( number != null && name != null)
      {
       
        // an entry without a number resets the duplicate check
        for (ContactEntry contactEntry : contacts)
       {
           
          if (contactEntry.number == null)
           exists = false;
         else if (contactEntry.number.equals(number))
           exists = true;
       }
       
       
       
       
       // Only a number not already in contacts is added; the scan above walks every kept entry for
       // each row.
       if ( !exists)
       {
          
          contacts.add(entry);
        }
      }
    }
    // Closed before the adapter is built, since the data already lives in contacts.
    cursor.close();

    adapter = new ContactsAdapter(
        getContext(), contacts);
    
    listView = (ListView)v.findViewById(com.iva.dial.voip.R.id.listview);
  
    listView.setAdapter(adapter);
    
    listView.setOnItemClickListener(new ContactClickListener(this));
    
    return v;
  }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Clearing first leaves only the items of this fragment's menu resource.
        menu.clear();
        inflater.inflate( com.iva.dial.voip.R.menu.contact_menu, menu );
        MenuItem item = menu.findItem( com.iva.dial.voip.R.id.menu_search );
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = null;
        if (item != null) {
            searchView =
                    (SearchView) item.getActionView();
        }
        if (searchView != null) {
            // Points the search view at the searchable configuration of MainActivity's component.
            searchView.setSearchableInfo(searchManager.
                    getSearchableInfo(MainActivity.instance.getComponentName()));
        }
        searchView.setOnQueryTextListener(new ContactSearchListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return false;
    }
}
