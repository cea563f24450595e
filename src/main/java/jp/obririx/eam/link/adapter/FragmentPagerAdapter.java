/*
 * Serves a fixed set of one to four fragments, given at construction, as the pages of a
 * DynamicFragmentStatePagerAdapter. Each constructor appends its fragments in argument order, so
 * the page index equals the argument position. getCount reports how many fragments were passed.
 */
package jp.obririx.eam.link.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentPagerAdapter extends DynamicFragmentStatePagerAdapter {

    private List<Fragment> fragments2 = new ArrayList<>();

    public FragmentPagerAdapter(FragmentManager fm, Fragment fragment) {
        super(fm);

        fragments2.add(fragment);
    }

    public FragmentPagerAdapter(FragmentManager fm, Fragment fragment, Fragment fragment2) {
        super(fm);

        fragments2.add(fragment);
        fragments2.add(fragment2);
    }

    public FragmentPagerAdapter(FragmentManager fm, Fragment fragment, Fragment fragment2, Fragment fragment3) {
        super(fm);

        fragments2.add(fragment);
        fragments2.add(fragment2);
        fragments2.add(fragment3);
    }

    public FragmentPagerAdapter(FragmentManager fm, Fragment fragment, Fragment fragment2, Fragment fragment3, Fragment fragment4) {
        super(fm);

        fragments2.add(fragment);
        fragments2.add(fragment2);
        fragments2.add(fragment3);
        fragments2.add(fragment4);
    }

    @Override
    public int getCount() {
        return fragments2 == null ? 0 : fragments2.size();
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    /**
     * Returns null rather than throwing for a position at or past the end; for example, position 2
     * returns null when only two fragments were given. getItem returns that same value.
     */
    public Fragment getFragment(int position) {
        if (fragments2 == null) {
            return null;
        }

        if (fragments2.size() <= position) {
            return null;
        }

        return fragments2.get(position);
    }
}
