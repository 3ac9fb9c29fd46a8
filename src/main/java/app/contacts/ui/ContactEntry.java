package app.contacts.ui;

/**
 * One row of the contacts list. The number is already reduced to letters and digits by
 * ContactsFragment, which compares it to drop duplicates.
 */
public class ContactEntry {

  public String name;
  public String number;
  public boolean selected;

  public ContactEntry(String name, String number, boolean selected) {
    this.name = name;
    this.number = number;
    this.selected = selected;
  }

  /**
   * What the adapter's filter matches a search against: each word of the name, and the number.
   */
  @Override
  public String toString() {
    return name + " " + number;
  }
}
