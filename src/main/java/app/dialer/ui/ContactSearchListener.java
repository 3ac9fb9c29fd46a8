/*
 * Query-text listener for the contacts search view; both callbacks return false, so the SearchView
 * performs its default submit action and typing does not change the list.
 */
package app.dialer.ui;

import androidx.appcompat.widget.SearchView;

public class ContactSearchListener
  implements SearchView.OnQueryTextListener
{
  public final ContactsFragment fragment;
  
  public ContactSearchListener(ContactsFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public boolean onQueryTextSubmit(String query)
  {
    return false;
  }

  @Override
  public boolean onQueryTextChange(String newText)
  {
    return false;
  }
}
