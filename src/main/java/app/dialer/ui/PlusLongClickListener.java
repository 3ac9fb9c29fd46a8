/*
 * Long-pressing the zero key inserts "+" at the cursor; returning true consumes the gesture, so
 * the tap that would type 0 does not also fire.
 */
package app.dialer.ui;

import android.view.View;

public class PlusLongClickListener implements View.OnLongClickListener
{
  public final DialpadFragment fragment;
  
  public PlusLongClickListener(DialpadFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public boolean onLongClick(View v)
  {
    DialpadFragment.appendDigit(fragment, "+");
    return true;
  }
}
