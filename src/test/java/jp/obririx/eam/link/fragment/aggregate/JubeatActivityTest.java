/*
 * Runs JubeatActivity under Robolectric with a canned reply for the score index request, then
 * reads the score list's filter button and first row to check the download and a later filter.
 * setUp registers one JubeatUserScoreModel in ServiceRegistry and maps the three child screens.
 * The test then writes a filter straight into that shared model and triggers a reload. tearDown
 * leaves cleanup to ScreenHost.done, and the helpers child and firstTitle walk the fragment tree
 * and the RecyclerView to read what is on screen.
 */
package jp.obririx.eam.link.fragment.aggregate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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

/** R1-R3: a first open downloads the scores into the database and lists them; a filter narrows the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JubeatActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This one instance is both registered for the activity and changed by the test, so both sides
     * see the same filter state.
     */
    private final JubeatUserScoreModel model = new JubeatUserScoreModel();

    @Before
    public void setUp() {
        ApiClient.setContext(app);
        ServiceRegistry.put(RegistryKey.JUBEAT, model);
        // Maps the screens JubeatActivity hosts to concrete fragment classes, which
        // FragmentNavigator builds when the activity opens them.
        FragmentNavigator.register(Screen.JUBEAT_SCORE, ScoreListFragment.class);
        FragmentNavigator.register(Screen.JUBEAT_AGGREGATE, AggregateMenuFragment.class);
        FragmentNavigator.register(Screen.JUBEAT_PROFILE, ProfileFragment.class);
    }

    @After
    public void tearDown() throws Exception {
        ScreenHost.done();
    }

    @Test
    public void firstOpenDownloadsTheScoresThenTheFilterNarrowsTheList() throws Exception {
        // Registered before show, because opening the screen starts the index download and the
        // reply must already be in place.
        ScreenHost.answer("user/score/jubeat/index.php", JubeatDbHelperTest.INDEX_JSON);
        JubeatActivity screen = ScreenHost.show(Screen.JUBEAT, JubeatActivity.class, null);
        ScoreListFragment list = child(screen, ScoreListFragment.class);
        TextView filter = list.getView().findViewById(R.id.fragment_jubeat_score_filter_button);

        // The label is the filter string formatted with 4, the row count once the download has
        // been saved and listed; the assertion fails if that never happens.
        assertTrue(ScreenHost.idleUntil(() -> filter.getText().toString().equals(app.getString(R.string.jubeat_score_filter, 4))));
        // The first recorded request must be the index download, with the /aqb/ prefix and a token
        // query parameter.
        assertTrue(ScreenHost.requests.get(0).startsWith("/aqb/user/score/jubeat/index.php?token="));
        // The list starts sorted by normal score, highest first.
        assertEquals("D", firstTitle(list));

        // What JubeatScoreFilterFragment stores for two levels and a clear mark, then goes back.
        model.setSelectedCourse("music_level IN (?,?) AND normal_clear_mark IN (?)");
        // Three bind values for the three placeholders in order: two levels, 9 and 10, then one
        // clear mark, 3.
        model.setCourseIds(new String[]{"9", "10", "3"});
        // Triggers the reload that coming back from the filter screen would cause, so the list
        // rereads the model's course and the count drops from 4 to 2.
        screen.clearTransientUi();
        assertTrue(ScreenHost.idleUntil(() -> filter.getText().toString().equals(app.getString(R.string.jubeat_score_filter, 2))));
        assertEquals("B", firstTitle(list));
    }

    /**
     * Returns the first child fragment of the given type; throwing AssertionError turns a missing
     * child into a test failure.
     */
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String firstTitle(ScoreListFragment list) {
        RecyclerView rows = list.getView().findViewById(R.id.fragment_jubeat_score_recycler_view);
        // Reads row 0 of the laid-out RecyclerView, so at least one row must be bound; getChildAt
        // returns null on an empty list.
        return ((TextView) rows.getChildAt(0).findViewById(R.id.item_jubeat_title)).getText().toString();
    }
}
