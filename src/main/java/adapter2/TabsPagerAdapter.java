/*
 * Pages a fixed count of two tabs, and getItem gives each position a new, empty Fragment.
 */
package adapter2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class TabsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new Fragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
