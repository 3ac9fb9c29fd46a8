package app.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.prirara.zeo.generic.PagerSlidingTabStrip;

/**
 * Applies the tab strip's initial selection once, after its first layout.
 */
public class TabLayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener {

  public final PagerSlidingTabStrip strip;

  public TabLayoutListener(PagerSlidingTabStrip s) {
    this.strip = s;
  }

  @SuppressLint("NewApi")
  @Override
  public void onGlobalLayout() {
    int sdkVersion = Build.VERSION.SDK_INT;
    // The listener removes itself first so this runs only once. The call needs API 16, hence the
    // lint suppression.
    this.strip.getViewTreeObserver()
        .removeOnGlobalLayoutListener(this);

    /**
     * change the selected state when the view has been created
     */
    PagerSlidingTabStrip.a(this.strip, PagerSlidingTabStrip.b(this.strip).getCurrentItem());
    PagerSlidingTabStrip.c(this.strip).getChildAt(PagerSlidingTabStrip.a(this.strip))
        .setSelected(true);
    PagerSlidingTabStrip.a(this.strip,
        PagerSlidingTabStrip.a(this.strip), 0);
  }
}
