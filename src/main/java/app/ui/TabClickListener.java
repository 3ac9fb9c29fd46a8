package app.ui;

import android.view.View;

import com.prirara.zeo.generic.PagerSlidingTabStrip;

/**
 * Sets the on click listener to switch to the corresponding pager item
 */
public class TabClickListener implements View.OnClickListener {

  public final int tabIndex;
  public final PagerSlidingTabStrip strip;

  /**
   * The index is fixed at construction, so a click always selects the same pager item.
   */
  public TabClickListener(final PagerSlidingTabStrip strip, final int tabIndex) {
    this.strip = strip;
    this.tabIndex = tabIndex;
  }

  @Override
  public void onClick(View v) {
    this.strip.pager.setCurrentItem(this.tabIndex);
  }
}
