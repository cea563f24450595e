/*
 * Hosts two notification list pages, activity and manage, in a ViewPager below its own header with
 * two tab labels. Tapping a label and swiping pages both post a TabSelectedEvent, and this
 * fragment's handler moves the pager and highlights the label, so both paths end up in the same
 * code. It forwards transient-UI clearing and event-bus registration calls to both child pages. It
 * also updates the "new" badges from load and count events, and opens notifications either in a
 * web view or as a deep link, depending on their mode.
 */
package jp.obririx.eam.link.f.notification;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.NotificationFragmentBinding;
import jp.obririx.eam.link.blog.NotificationViewModel;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.adapter.NotificationAdapter;
import jp.obririx.eam.link.adapter.FragmentPagerAdapter;
import jp.obririx.eam.link.util.ActivityMode;
import jp.obririx.eam.link.util.DeepLinkRouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NotificationFragment extends NavigationFragment {
    /**
     * position 0 is the activity page and 1 is the manage page, matching the adapter order in
     * setupPager.
     */
    public static class TabSelectedEvent {
        public final int position;

        TabSelectedEvent(int position) {
            this.position = position;
        }
    }

    private NotificationFragmentBinding binding;

    /**
     * Both child pages are created in setupPager and stay null until onCreateView runs.
     */
    private NavigationFragment activityFragment;
    private NavigationFragment manageFragment;

    private FragmentPagerAdapter pagerAdapter = null;

    private void setupPager() {

        // Both pages are the same screen type and differ only in the list type code passed in
        // their arguments.
        Bundle bundle = new Bundle();
        bundle.putString("arg_notification_list_type", ActivityMode.ACTIVITY.getCode());
        activityFragment = (NavigationFragment) FragmentNavigator.createFragment(Screen.NOTIFICATION_LIST, bundle);

        // A fresh Bundle keeps the second fragment from sharing the first one's arguments.
        bundle = new Bundle();
        bundle.putString("arg_notification_list_type", ActivityMode.MANAGE.getCode());
        manageFragment = (NavigationFragment) FragmentNavigator.createFragment(Screen.NOTIFICATION_LIST, bundle);

        // The constructor order fixes the page indices: activity is 0 and manage is 1.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), activityFragment, manageFragment);
        binding.viewPager.setAdapter(pagerAdapter);

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            // Posting the event makes the header follow a swipe. Only the newly selected page has
            // its transient UI cleared.
            @Override
            public void onPageSelected(int i) {
                EventBus.getDefault().post(new TabSelectedEvent(i));
                Fragment fragment = pagerAdapter.getFragment(i);
                if (fragment instanceof NavigationFragment) {
                    ((NavigationFragment) fragment).clearTransientUi();
                }
            }
        });
    }

    /**
     * Any position other than 0 highlights the manage label.
     */
    private void highlightTab(int position) {
        if (position == 0) {
            binding.activityText.setBackgroundResource(R.drawable.shape_5dp_white);
            binding.manageText.setBackgroundColor(Color.TRANSPARENT);
        } else {
            binding.activityText.setBackgroundColor(Color.TRANSPARENT);
            binding.manageText.setBackgroundResource(R.drawable.shape_5dp_white);
        }
    }

    /**
     * Only the badge for the given mode changes; the other count is ignored. INVISIBLE keeps the
     * badge's space in the layout.
     */
    private void updateBadges(ActivityMode type, int activityCount, int manageCount) {
        switch (type) {
            case ACTIVITY:
                if (activityCount > 0) {
                    binding.activityNewIconView.setVisibility(View.VISIBLE);
                } else {
                    binding.activityNewIconView.setVisibility(View.INVISIBLE);
                }
                break;
            case MANAGE:
                if (manageCount > 0) {
                    binding.manageNewIconView.setVisibility(View.VISIBLE);
                } else {
                    binding.manageNewIconView.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * The screen draws its own header (back button and the two tabs), so the app's toolbar is
     * hidden. The pager starts on page 0, so the activity tab starts highlighted.
     */
    private void initView() {
        hideToolbar();
        highlightTab(0);
    }

    @Override
    public void clearTransientUi() {
        super.clearTransientUi();

        // The null checks cover calls made before setupPager has created the children.
        if (activityFragment != null) {
            activityFragment.clearTransientUi();
        }
        if (manageFragment != null) {
            manageFragment.clearTransientUi();
        }
    }

    @Override
    public void unregisterAndDismiss() {
        super.unregisterAndDismiss();

        if (activityFragment != null) {
            activityFragment.unregisterAndDismiss();
        }
        if (manageFragment != null) {
            manageFragment.unregisterAndDismiss();
        }
    }

    @Override
    public void ensureEventBusRegistered() {
        super.ensureEventBusRegistered();

        if (activityFragment != null) {
            activityFragment.ensureEventBusRegistered();
        }
        if (manageFragment != null) {
            manageFragment.ensureEventBusRegistered();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_notification, container, false);
        // Back clears the back stack and then hides its own button.
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearBackStack();
                binding.backButton.setVisibility(View.INVISIBLE);
            }
        });

        binding.activityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new TabSelectedEvent(0));
            }
        });
        binding.manageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new TabSelectedEvent(1));
            }
        });


        // initView runs before setupPager, so the activity label is highlighted before the pager
        // exists.
        initView();

        setupPager();

        return binding.getRoot();
    }

    @Subscribe
    public void onEvent(NotificationViewModel.ActivityLoadEvent event) {
        // Failed loads and entities with a false status leave the badges unchanged. A null entity
        // with no error still updates them.
        if (event.error != null) {
            return;
        }
        if (event.entity != null && !event.entity.status) {
            return;
        }

        // The counts come from the notification screen, not from the event.
        int activityCount = getNotificationScreen().getActivitiesCount();
        int manageCount = getNotificationScreen().getManageCount();

        updateBadges(event.type, activityCount, manageCount);
    }

    @Subscribe
    public void onEvent(TabSelectedEvent event) {
        // Handles both label taps and swipes. On a swipe, setCurrentItem targets the page that is
        // already showing.
        binding.viewPager.setCurrentItem(event.position);
        highlightTab(event.position);
    }

    @Subscribe
    public void onEvent(NotificationAdapter.OpenNotificationEvent event) {
        // Manage notifications open their URL in a web view; all other modes convert the URL to a
        // deep link and open that.
        if (ActivityMode.MANAGE == event.mode) {
            showWebView(event.url, false, false);
        } else {
            openUrl(DeepLinkRouter.toDeepLink(event.url));
        }
    }

    @Subscribe
    public void onEvent(NotificationAdapter.CountsChangedEvent event) {
        // Stores the new counts on the notification screen before updating the badge for the
        // event's mode.
        getNotificationScreen().setCounts(event.activityCount, event.managementCount);
        updateBadges(event.mode, event.activityCount, event.managementCount);
    }
}
