/*
 * Feeds a ViewPager from two parallel lists filled by addFragment, and remembers which fragment
 * the pager last made primary so callers can reach the visible page.
 */
package app.dialogs;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager of the calculators' tabs: one fragment and one tab title per page, in the order added.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * fragments and titles grow together in addFragment, so index i of each describes the same
     * page. Adding only through addFragment keeps them in step.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();
    private Fragment currentFragment;

    public TabPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // position comes from the pager and is always below getCount.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * The page shown now, which after a recreation is the restored fragment, not the one added.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Null until the pager first calls setPrimaryItem.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
