package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirara.zeo.generic.PagerSlidingTabStrip;

/**
 * Restores PagerSlidingTabStrip.SavedState from a Parcel. Raw types, so callers receive Object.
 */
public final class SavedStateCreator
    implements Parcelable.Creator {

  @Override
  public Object createFromParcel(Parcel in) {
    return new PagerSlidingTabStrip.SavedState(in, null);
  }

  @Override
  public Object[] newArray(int size) {
    return new PagerSlidingTabStrip.SavedState[size];
  }
}
