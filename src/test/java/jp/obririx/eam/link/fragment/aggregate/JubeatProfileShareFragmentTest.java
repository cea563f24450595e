/*
 * Opens JubeatActivity with a canned score index, then moves to the profile share screen. The test
 * checks that choosing the hard or normal clear-mark filter comes back to the same share fragment
 * and switches its pie chart title between the normal and hard mode strings. The test instance
 * subscribes to EventBus, so bar holds the latest ToolbarConfig, and its button listener is how a
 * filter choice is decided. filter combines opening the filter screen, tapping a panel and
 * deciding, and top reads whatever fragment is in main_container.
 */
package jp.obririx.eam.link.fragment.aggregate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.ScreenHost;
import jp.obririx.eam.link.blog.JubeatUserScoreModel;
import jp.obririx.eam.link.db.JubeatDbHelperTest;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.ServiceRegistry;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.ListFilter;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

/** R10: the share screen's filter goes back to the share screen, which redraws its chart with it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JubeatProfileShareFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by onEvent from the EventBus; null until a screen posts its toolbar configuration.
     */
    private ToolbarConfig bar;

    @Subscribe
    public void onEvent(ToolbarConfig config) {
        bar = config;
    }

    @Before
    public void setUp() {
        ApiClient.setContext(app);
        ServiceRegistry.put(RegistryKey.JUBEAT, new JubeatUserScoreModel());
        FragmentNavigator.register(Screen.JUBEAT_SCORE, ScoreListFragment.class);
        FragmentNavigator.register(Screen.JUBEAT_AGGREGATE, AggregateMenuFragment.class);
        FragmentNavigator.register(Screen.JUBEAT_PROFILE, ProfileFragment.class);
        FragmentNavigator.register(Screen.JUBEAT_PROFILE_SHARE, JubeatProfileShareFragment.class);
        FragmentNavigator.register(Screen.JUBEAT_PROFILE_SHARE_PIE_CHART, JubeatProfileSharePieChartFragment.class);
        FragmentNavigator.register(Screen.JUBEAT_PROFILE_SHARE_BAR_CHART, ProfileBarChartFragment.class);
        FragmentNavigator.register(Screen.JUBEAT_PROFILE_SHARE_RANKING, JubeatProfileShareRankingFragment.class);
        FragmentNavigator.register(Screen.JUBEAT_PROFILE_SHARE_FILTER, JubeatProfileShareFilterFragment.class);
        // EventBus keeps a reference to this instance until tearDown unregisters it, which happens
        // before ScreenHost.done.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        ScreenHost.done();
    }

    @Test
    public void clearMarkFilterInHardModeRedrawsTheSharedPie() throws Exception {
        ScreenHost.answer("user/score/jubeat/index.php", JubeatDbHelperTest.INDEX_JSON);
        JubeatActivity root = ScreenHost.show(Screen.JUBEAT, JubeatActivity.class, null);
        // Waits for the download to fill the clear-mark cache before the share screen is opened.
        assertTrue(ScreenHost.idleUntil(() -> !root.getJubeatScreen().getClearMarkCache().isEmpty()));

        root.showJubeatProfileShare();
        // Not asserted: if the share fragment never comes to the top, the cast on the next line
        // fails instead.
        ScreenHost.idleUntil(() -> top(root) instanceof JubeatProfileShareFragment);
        JubeatProfileShareFragment share = (JubeatProfileShareFragment) top(root);
        // The share fragment's first child holds the chart title; the same TextView is read again
        // after each filter, so the fragment is not rebuilt.
        TextView title = share.getChildFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.fragment_jubeat_profile_share_pie_chart_title);
        String clearMarks = app.getString(R.string.jubeat_aggregate_title_clear_mark);
        // The title joins the clear-mark title and the mode name with the slash string; the screen
        // starts in normal mode.
        assertTrue(ScreenHost.idleUntil(() -> title.getText().toString().equals(
                app.getString(R.string.jubeat_profile_share_slash, clearMarks, app.getString(R.string.jubeat_mode_normal)))));

        filter(root, share, R.id.fragment_jubeat_profile_share_filter_title_layout_right);
        assertTrue(ScreenHost.idleUntil(() -> title.getText().toString().equals(
                app.getString(R.string.jubeat_profile_share_slash, clearMarks, app.getString(R.string.jubeat_mode_hard)))));
        // After deciding, the top fragment is the very same share instance, not a new one.
        assertEquals(share, top(root));

        filter(root, share, R.id.fragment_jubeat_profile_share_filter_title_layout_left);
        assertTrue(ScreenHost.idleUntil(() -> title.getText().toString().equals(
                app.getString(R.string.jubeat_profile_share_slash, clearMarks, app.getString(R.string.jubeat_mode_normal)))));
    }

    /** Opens the clear-mark filter, taps the normal (left) or hard (right) panel and decides. */
    private void filter(Fragment root, JubeatProfileShareFragment share, int panel) throws Exception {
        // ListFilter.CLEAR_MARK chooses which filter screen opens.
        share.showJubeatProfileShareFilter(ListFilter.CLEAR_MARK);
        ScreenHost.idleUntil(() -> top(root) instanceof JubeatProfileShareFilterFragment);
        top(root).getView().findViewById(panel).performClick();
        // Decides through the toolbar's text button by calling its listener directly, with a null
        // View.
        bar.getButtonText().clickListener.onClick(null);
    }

    private static Fragment top(Fragment root) {
        return FragmentNavigator.findFragment(root.getActivity().getSupportFragmentManager(), R.id.main_container);
    }
}
