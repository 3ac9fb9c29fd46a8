package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirara.zeo.generic.PagerSlidingTabStrip;

/**
 * Restores PagerSlidingTabStrip.c_2 from a Parcel. Raw types, so callers receive Object.
 */
public final class SavedStateCreator
    implements Parcelable.Creator {

  @Override
  public Object createFromParcel(Parcel in) {
    return new PagerSlidingTabStrip.c_2(in, null);
  }

  @Override
  public Object[] newArray(int size) {
    return new PagerSlidingTabStrip.c_2[size];
  }
}
