/*
 * Static helpers that change screens in a fragment container and query its back stack. register
 * fills a static Screen-to-class map that createFragment reads, so a screen must be registered
 * before showScreen can display it; for an unregistered screen showScreen returns without a
 * transaction. showScreen either adds the new fragment on top with a back-stack entry named after
 * the screen, or empties the back stack through popToRoot and replaces the container's fragment.
 * The pop helpers and hasScreen work from those entry ids and names.
 */
package jp.obririx.eam.link.navigation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.fragment.NavigationFragment;

public class FragmentNavigator {

    // ----------------------------------------------------------
    // Private
    // ----------------------------------------------------------

    private static void popBackStackTo(FragmentManager manager, int containerId, boolean includeEntry, boolean immediate) {
        if (manager == null) return;

        if (includeEntry) {
            manager.popBackStackImmediate(containerId, immediate ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        } else {
            manager.popBackStack(containerId, immediate ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        }
    }


    private static void popBackStackAll(FragmentManager manager, boolean immediate) {
        if (manager == null) return;

        // With no arguments, both calls remove only the topmost back-stack entry.
        if (immediate) {
            manager.popBackStackImmediate();
        } else {
            manager.popBackStack();
        }
    }




    public static void popToRoot(FragmentManager manager) {
        // The bottom entry is popped inclusively and synchronously, so the whole stack empties;
        // for example, entries A, B and C all go when A's id is popped. An empty stack gives -1
        // and nothing happens.
        int entryId = getBackStackEntryId(manager, true);
        if (entryId == -1) return;

        popBackStackTo(manager, entryId, true, true);
    }


    public static void resetToRoot(FragmentManager manager, int containerId) {
        if (manager == null) return;

        popBackStackAll(manager, true);

        Fragment fragment = findFragment(manager, containerId);
        if (fragment instanceof NavigationFragment) {
            ((NavigationFragment) fragment).clearTransientUi();
        }
    }


    public static void popToIndex(FragmentManager manager, int containerId, int currentWidth) {
        if (manager == null) return;

        int stackSize = manager.getBackStackEntryCount();
        // currentWidth is the number of entries to keep; when the stack holds no more than that,
        // only resetToRoot runs.
        if (stackSize == 0 || stackSize <= currentWidth) {
            resetToRoot(manager, containerId);
            return;
        }


        FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(currentWidth);
        if (entry == null) {
            resetToRoot(manager, containerId);

            return;
        }

        // Popping the entry at index currentWidth inclusively keeps entries 0 to currentWidth-1;
        // for example, 5 entries with currentWidth 2 leaves 2.
        popBackStackTo(manager, entry.getId(), true, true);

        Fragment fragment = findFragment(manager, containerId);
        if (fragment instanceof NavigationFragment) {
            ((NavigationFragment) fragment).clearTransientUi();
        }
    }


    public static void replaceScreen(FragmentManager manager, int containerId, Screen screen, Bundle args, TransitionType animator) {
        showScreen(manager, containerId, screen, args, animator, false);
    }


    public static void showScreen(FragmentManager manager, int containerId, Screen screen, Bundle args, TransitionType animator, boolean hideTab) {
        if (manager == null) return;

        Fragment currentFragment = findFragment(manager, containerId);
        if (currentFragment instanceof NavigationFragment) {
            ((NavigationFragment) currentFragment).unregisterAndDismiss();
        }

        Fragment fragment = createFragment(screen, args);
        if (fragment == null) return;

        // Set Transition
        if (fragment instanceof NavigationFragment) {
            ((NavigationFragment) fragment).setTransition(animator);
        }

        FragmentTransaction transaction = manager.beginTransaction();

        // The four resources are the enter, exit, pop-enter and pop-exit animations; NONE sets
        // none.
        if (animator != TransitionType.NONE) {
            switch (animator) {
                case SLIDE_IN_RIGHT:
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_right);
                    break;
                case SLIDE_IN_BOTTOM:
                    transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_bottom);
                    break;
                case FADE_IN:
                    transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
                    break;
            }
        }

        String key = screenName(screen);
        // An added fragment stays above the previous one and is undone by back. The other path
        // pops everything first, and replace adds no back-stack entry, so the stack ends empty.
        if (hideTab) {
            transaction.add(containerId, fragment, key);
            transaction.addToBackStack(key);
        } else {
            popToRoot(manager);
            transaction.replace(containerId, fragment, key);
        }
        transaction.commit();
    }


    public static boolean hasScreen(FragmentManager manager, Screen screen) {
        String key = getBackStackEntryName(manager, false);
        if (key == null) return false;

        // Only the top entry's name is checked, and it is matched by substring, so asking for HOME
        // is also true when HOME_TAG or HOME_FOLLOW is on top. An empty stack gives false.
        return key.indexOf(screenName(screen)) != -1;
    }


    private static Class getFragmentClass(Screen screen) {
        return fragmentClasses.get(screen);
    }


    public static int getBackStackEntryId(FragmentManager manager, boolean isBottom) {
        // -1 stands for no manager or an empty stack.
        if (manager == null) return -1;

        int backStackSize = manager.getBackStackEntryCount();
        if (backStackSize == 0) return -1;

        int entryIndex = isBottom ? 0 : backStackSize - 1;
        FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(entryIndex);
        if (entry == null) return -1;

        return entry.getId();
    }


    public static String getBackStackEntryName(FragmentManager manager, boolean isBottom) {
        if (manager == null) return null;

        int backStackSize = manager.getBackStackEntryCount();
        if (backStackSize == 0) return null;

        int entryIndex = isBottom ? 0 : backStackSize - 1;
        FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(entryIndex);
        if (entry == null) return null;

        return entry.getName();
    }


    public static Fragment findFragment(FragmentManager manager, int containerId) {
        if (manager == null) return null;

        return manager.findFragmentById(containerId);
    }


    public static String screenName(Screen screen) {
        // Screen does not override toString, so this returns the constant's name, which serves as
        // the fragment tag and the back-stack entry name.
        return String.valueOf(screen);
    }


    // ----------------------------------------------------------
    // Getter
    // ----------------------------------------------------------

    public static int getBackStackCount(FragmentManager manager) {
        // -1 sets a missing manager apart from an empty stack, which gives 0.
        if (manager == null) return -1;

        return manager.getBackStackEntryCount();
    }


    // ----------------------------------------------------------
    // Method: Fragment
    // ----------------------------------------------------------



    public static Fragment createFragment(Screen screen, Bundle args) {
        Class clazz = getFragmentClass(screen);

        try {
            // newInstance needs a public no-argument constructor. An unregistered screen leaves
            // clazz null, and that or any other construction failure is caught and returned as
            // null.
            Fragment fragment = (Fragment) clazz.newInstance();
            fragment.setArguments(args);

            if (fragment instanceof NavigationFragment) {
                ((NavigationFragment) fragment).setCurrentScreen(screen);
            }

            return fragment;

        } catch (Exception e) {
            return null;
        }
    }


    // ----------------------------------------------------------
    // Composition
    // ----------------------------------------------------------

    public static void register(Screen screen, Class clazz) {
        // Registering a screen again replaces its earlier class.
        fragmentClasses.put(screen, clazz);
    }


    private static Map<Screen, Class> fragmentClasses = new HashMap<>();
}
