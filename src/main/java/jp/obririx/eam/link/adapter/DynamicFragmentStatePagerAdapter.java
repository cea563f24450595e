/*
 * Keeps one Fragment per ViewPager position, and keeps the saved instance state of each destroyed
 * page so the page can be rebuilt later with that state. instantiateItem and destroyItem only
 * queue add and remove operations on one shared FragmentTransaction. finishUpdate commits that
 * transaction and runs it at once, so those calls must come before finishUpdate. The lists
 * fragments and savedStates are both indexed by position and padded with nulls as needed.
 * saveState writes both lists into a Bundle and restoreState rebuilds them from it, while
 * setPrimaryItem moves menu visibility and the user-visible hint to the page being shown.
 */
package jp.obririx.eam.link.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Map;

abstract public class DynamicFragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;

    private boolean loggingEnabled = false;

    /**
     * Opened lazily by instantiateItem or destroyItem and shared by all their changes until
     * finishUpdate commits it and resets it to null.
     */
    private FragmentTransaction currentTransaction = null;

    /**
     * Indexed by position; a slot holds the state saved when that page was destroyed, or null if
     * it never was.
     */
    private ArrayList<Fragment.SavedState> savedStates = new ArrayList<>();
    /**
     * Indexed by position; a slot holds the live fragment, or null when it has been destroyed or
     * not yet created.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private Fragment currentPrimaryItem = null;
    private Map<Fragment, Boolean> pendingRemovals = null;

    DynamicFragmentStatePagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Called only when no live fragment is cached for the position, so it must return a fragment
     * that has not been added yet.
     */
    abstract public Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fragment still cached for this position is returned as is, without touching the
        // transaction.
        if (fragments.size() > position) {
            Fragment f = fragments.get(position);
            if (f != null) {
                return f;
            }
        }

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        Fragment f = getItem(position);
        if (loggingEnabled) Log.v("DFSPA", "Adding item #" + position + ": f=" + f);

        // The saved state must be set before the fragment is added, so a page recreated after
        // destroyItem comes back where it left off.
        if (savedStates.size() > position) {
            Fragment.SavedState fss = savedStates.get(position);
            if (fss != null) {
                f.setInitialSavedState(fss);
            }
        }

        // Pads with nulls so set(position) cannot go out of range; e.g. size 1 and position 3 adds
        // slots 1, 2 and 3.
        while (fragments.size() <= position) {
            fragments.add(null);
        }

        // New pages start hidden from the menu and the user; setPrimaryItem later turns this on
        // for the page being shown.
        f.setMenuVisibility(false);
        f.setUserVisibleHint(false);
        fragments.set(position, f);
        currentTransaction.add(container.getId(), f);

        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        if (loggingEnabled)
            Log.v("DFSPA", "Removing item #" + position + ": f=" + object + " v=" + ((Fragment) object).getView());

        while (savedStates.size() <= position) {
            savedStates.add(null);
        }
        // The state is taken before the remove is queued, while the fragment is still attached to
        // the FragmentManager.
        savedStates.set(position, fragmentManager.saveFragmentInstanceState(fragment));
        // Clearing the slot makes the next instantiateItem for this position build a new fragment
        // through getItem and feed it this saved state.
        fragments.set(position, null);

        currentTransaction.remove(fragment);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction == null) {
            return;
        }

        // Commits every queued add and remove in one step; executePendingTransactions then runs
        // them right away instead of on a later pass.
        currentTransaction.commit();
        currentTransaction = null;
        fragmentManager.executePendingTransactions();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state == null) {
            return;
        }
        Bundle bundle = (Bundle) state;
        bundle.setClassLoader(loader);
        // Reads the same keys saveState writes: "states" for the saved-state array and "f" plus
        // the index for each live fragment.
        Parcelable[] fss = bundle.getParcelableArray("states");
        // Both lists are cleared first, so the restored data replaces whatever the adapter held
        // before.
        savedStates.clear();
        fragments.clear();

        if (fss != null) {
            for (Parcelable parcelable : fss) {
                savedStates.add((Fragment.SavedState) parcelable);
            }
        }
        // "f" + 位置 のキーにフラグメントが保存されている
        Iterable<String> keys = bundle.keySet();
        for (String key : keys) {
            if (key.startsWith("f")) {
                // The digits after "f" give the slot; e.g. key "f2" puts the fragment at index 2,
                // padding slots 0 and 1 with null if needed.
                int index = Integer.parseInt(key.substring(1));
                Fragment f = fragmentManager.getFragment(bundle, key);
                if (f != null) {
                    while (fragments.size() <= index) {
                        fragments.add(null);
                    }
                    // Restored fragments start with their menu hidden until setPrimaryItem picks
                    // the current one.
                    f.setMenuVisibility(false);
                    fragments.set(index, f);
                } else {
                    Log.w("DFSPA", "Bad fragment at key " + key);
                }
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        if (fragments == null || fragments.isEmpty()) {
            super.getItemPosition(object);
        }
        Fragment f = (Fragment) object;
        // indexOf gives -1 for a fragment not in the list, which PagerAdapter reads as
        // POSITION_UNCHANGED, so such a page stays where it is.
        int indexOf = fragments.indexOf(f);

        if (pendingRemovals == null || pendingRemovals.isEmpty()) {
            return indexOf;
        }

        // A fragment marked true in pendingRemovals is reported as POSITION_NONE so the pager
        // destroys it, and the whole map is dropped after that first answer.
        Boolean acknowledged = pendingRemovals.get(f);
        if (acknowledged) {
            pendingRemovals = null;
            // POSITION_NONE
            return -2;
        } else {
            return indexOf;
        }
    }

    @Override
    public Parcelable saveState() {
        Bundle state = null;
        // The Bundle is created only when there is something to store, so with no saved states and
        // no added fragments the result is null, which restoreState ignores.
        if (savedStates.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[savedStates.size()];
            savedStates.toArray(fss);
            state.putParcelableArray("states", fss);
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            // Only fragments still added to the FragmentManager can be stored by reference with
            // putFragment.
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                String key = "f" + i;
                fragmentManager.putFragment(state, key, f);
            }
        }
        return state;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // The flags change only when the primary page changes; the old page is hidden before the
        // new one is shown.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            currentPrimaryItem = fragment;
        }
    }
}
