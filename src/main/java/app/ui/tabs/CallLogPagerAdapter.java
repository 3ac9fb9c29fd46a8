/*
 * Supplies the three tab pages of the main pager, with contacts at 0, dialpad at 1 and call
 * history at 2, plus an icon per page for the tab strip. FragmentStatePagerAdapter creates a
 * page's fragment through getItem when it is needed.
 */
package app.ui.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.dialer.ui.CallLogFragment;
import app.dialer.ui.ContactsFragment;
import app.dialer.ui.DialpadFragment;

import com.iva.dial.voip.R;
import com.prirara.zeo.generic.PagerSlidingTabStrip;

public class CallLogPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

    /**
     * One icon per page, in page order; getCount() returns the same count of 3, so adding a tab means
     * changing both.
     */
    public int[] tabIcons = {
            R.drawable.tab_contact_selector,
            R.drawable.tab_keybad_selector,
            R.drawable.tab_history_selector
    };

    public CallLogPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }


    @Override
    public int getCount() {
        return 3;
    }


    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as unchanged means notifyDataSetChanged keeps the existing
        // fragments instead of recreating them.
        return POSITION_UNCHANGED;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new ContactsFragment();
        }
        if (position == 1) {
            return new DialpadFragment();
        }
        // Any position other than 0 or 1 yields the call history page.
        return new CallLogFragment();
    }

    @Override
    public int getPageIconResId(int position) {
        // Throws for a position outside 0 to 2.
        return tabIcons[position];
    }

}
