/*
 * Long-pressing the dialpad's delete key empties the whole number field; returning true consumes
 * the gesture, so the single-character delete click does not also run.
 */
package app.dialer.ui;

import android.view.View;

public class ClearLongClickListener
  implements View.OnLongClickListener
{
  public final DialpadFragment fragment;
  
  public ClearLongClickListener(DialpadFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public boolean onLongClick(View v)
  {
    DialpadFragment.clearNumber(fragment);
    return true;
  }
}
