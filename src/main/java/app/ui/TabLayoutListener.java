/*
 * Runs once, after the tab strip's first layout, to bring the strip in line with the pager.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

import com.prirara.zeo.generic.PagerSlidingTabStrip;

public class TabLayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener {

  public final PagerSlidingTabStrip strip;

  public TabLayoutListener(PagerSlidingTabStrip s) {
    this.strip = s;
  }

  @SuppressLint("NewApi")
  @Override
  public void onGlobalLayout() {
    // Removing itself first stops later layout passes from running this again and resetting the
    // scroll.
    this.strip.getViewTreeObserver()
        .removeOnGlobalLayoutListener(this);

    /**
     * change the selected state when the view has been created
     */
    this.strip.currentPosition = this.strip.pager.getCurrentItem();
    // Marks the pager's current tab as selected and scrolls to it with an offset of 0.
    this.strip.tabsContainer.getChildAt(this.strip.currentPosition)
        .setSelected(true);
    this.strip.scrollToChild(
        this.strip.currentPosition, 0);
  }
}
