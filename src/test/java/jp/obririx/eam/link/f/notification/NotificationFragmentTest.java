/*
 * Shows the notification screen alone in a ScreenHost, with its view model registered and both
 * list endpoints answered from canned JSON. After the two requests finish and neither mode is
 * loading, each tab's new-dot follows its own count: activities_count 2 shows the activity dot and
 * manage_count 0 hides the manage one. Tapping the manage tab label then moves the pager to page
 * 1.
 */
package jp.obririx.eam.link.f.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.ScreenHost;
import jp.obririx.eam.link.blog.NotificationViewModel;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.ServiceRegistry;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.ActivityMode;

/** I1: the activity and management tabs, each with its new-dot from its own list's count. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationFragmentTest {

    @Test
    public void eachTabShowsItsListAndItsOwnNewDot() throws Exception {
        // The API client needs a context before the screen sends any request.
        ApiClient.setContext(RuntimeEnvironment.getApplication());
        NotificationViewModel notifications = new NotificationViewModel();
        // The screen finds its view model through the registry, so the test keeps a handle to poll
        // its loading state.
        ServiceRegistry.put(RegistryKey.NOTIFICATION, notifications);
        // The pager's pages are NotificationListFragment instances created through the navigator.
        FragmentNavigator.register(Screen.NOTIFICATION_LIST, NotificationListFragment.class);
        // Both answers report activities_count 2 and manage_count 0, which decide the two dots.
        ScreenHost.answer("activities/manage/index.php", "{\"status\":true,\"activities_count\":\"2\",\"manage_count\":\"0\"}");
        ScreenHost.answer("activities/index.php", "{\"status\":true,\"activities_count\":\"2\",\"manage_count\":\"0\","
                + "\"activities_list\":[{\"activity_id\":\"A1\",\"title\":\"New follower\"}]}");
        View screen = ScreenHost.show(Screen.NOTIFICATION, NotificationFragment.class, null).getView();
        ViewPager pager = screen.findViewById(R.id.fragment_notification_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Waits for both list requests and for both modes to stop loading, since the dots are set
        // from the finished counts.
        assertTrue(ScreenHost.idleUntil(() -> ScreenHost.requests.size() == 2
                && !notifications.isLoading(ActivityMode.ACTIVITY) && !notifications.isLoading(ActivityMode.MANAGE)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fragment_notification_activity_new_icon_view).getVisibility());
        // A zero count hides the dot as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.fragment_notification_manage_new_icon_view).getVisibility());

        screen.findViewById(R.id.fragment_notification_manage_text).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @After
    public void done() throws Exception {
        ScreenHost.done();
    }
}
