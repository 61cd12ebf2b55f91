/*
 * Supplies the two pages of a tab pager: position 0 is PrimaryFragment, 1 is SecondaryFragment,
 * and any other index gets null. Each getItem call creates a new fragment.
 */
package adapter2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import fragments.PrimaryFragment;
import fragments.SecondaryFragment;

public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    public int getCount() {
        return 2;
    }

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public Fragment getItem(int i) {
        if (i == 0) {
            return new PrimaryFragment();
        }
        if (i != 1) {
            return null;
        }
        return new SecondaryFragment();
    }
}
