package app.ui.tabs;

import b.m.a.C;
import b.m.a.n;

import com.iva.dial.voip.R;
import com.prirara.zeo.generic.PagerSlidingTabStrip;

/**
 * Pager adapter for three icon tabs; it supplies the icon for each tab through tabIcons.
 */
public class CallLogPagerAdapter extends C implements PagerSlidingTabStrip.IconTabProvider {

    /**
     * One icon per page, in page order; a() returns the same count of 3, so adding a tab means
     * changing both.
     */
    public int[] tabIcons = {
            R.drawable.tab_contact_selector,
            R.drawable.tab_keybad_selector,
            R.drawable.tab_history_selector
    };

    public CallLogPagerAdapter(n fragmentManager) {
        super(fragmentManager);
    }


    @Override
    public int a() {
        return 3;
    }


    @Override
    public int a(Object object) {
        return -1;
    }

}
