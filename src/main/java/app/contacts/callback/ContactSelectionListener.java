package app.contacts.callback;

import android.view.View;

/**
 * What a screen hands digit keys and status text to. DialpadFragment implements it; BaseActivity
 * keeps one as its presenter, so an android:onClick key reaches it through the activity.
 */
public interface ContactSelectionListener {

  void numberOnClick(View v);

  void onNumberSelected(String number);
}
