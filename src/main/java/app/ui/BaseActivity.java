/*
 * Activity base that creates a DialpadFragment as its contact-selection presenter at construction
 * and forwards numberOnClick view clicks to it.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.contacts.callback.ContactSelectionListener;
import app.contacts.callback.ContactSelectionMarker;
import app.dialer.ui.DialpadFragment;

public class BaseActivity extends AppCompatActivity
    implements ContactSelectionMarker {

  public ContactSelectionListener presenter;

  public BaseActivity() {
    this.presenter = new DialpadFragment();
  }

  public void numberOnClick(View v) {
    presenter.numberOnClick(v);
  }
}
