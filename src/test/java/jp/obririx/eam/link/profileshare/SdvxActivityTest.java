/*
 * Checks the SDVX score screen. setUp gives ApiClient the application, puts a fresh
 * SdvxUserScoreModel in the registry and registers the screens the activity can show. ScreenHost
 * answers the index request with SdvxDatabaseTest's JSON and hosts the activity. The test waits
 * for the filter button to read the sdvx_score_filter string with 3. It then stores a
 * one-clear-type filter in the model and waits for the sdvx_score_filter_all string with 2.
 */
package jp.obririx.eam.link.profileshare;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.ScreenHost;
import jp.obririx.eam.link.blog.SdvxUserScoreModel;
import jp.obririx.eam.link.db.SdvxDatabaseTest;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.ServiceRegistry;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.RecordKind;

/** S1-S3: a first open downloads the scores into the database and lists them; the filter over all plays narrows the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdvxActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new model for each test instance, shared by the test and the screen through the registry,
     * so filter values set here reach the screen.
     */
    private final SdvxUserScoreModel model = new SdvxUserScoreModel();

    @Before
    public void setUp() {
        ApiClient.setContext(app);
        ServiceRegistry.put(RegistryKey.SDVX, model);
        FragmentNavigator.register(Screen.SDVX_SCORE, ScoreFragment.class);
        FragmentNavigator.register(Screen.SDVX_AGGREGATE, SdvxAggregateActivity.class);
        FragmentNavigator.register(Screen.SDVX_PROFILE, SdvxProfileFragment.class);
    }

    @After
    public void tearDown() throws Exception {
        ScreenHost.done();
    }

    @Test
    public void firstOpenDownloadsTheScoresThenTheFilterOverAllPlaysNarrowsTheList() throws Exception {
        // The answer is registered before show, because opening the screen is what requests the
        // index.
        ScreenHost.answer("user/score/sdvx/index.php", SdvxDatabaseTest.INDEX_JSON);
        SdvxActivity screen = ScreenHost.show(Screen.SDVX, SdvxActivity.class, null);
        TextView filter = child(screen, ScoreFragment.class).getView().findViewById(R.id.fragment_sdvx_score_filter_button);
        assertTrue(ScreenHost.idleUntil(() -> filter.getText().toString().equals(app.getString(R.string.sdvx_score_filter, 3))));

        // What ScoreFilterSelectFragment stores for one clear type with "all" chosen, then goes back.
        model.setScoreFilterWhere("clear_type IN (?)");
        // One argument fills the single placeholder, keeping only clear type 4.
        model.setScoreFilterWhereArgs(new String[]{"4"});
        model.writeSdvxFlag(app, RecordKind.SCORE, true);
        screen.clearTransientUi();
        assertTrue(ScreenHost.idleUntil(() -> filter.getText().toString().equals(app.getString(R.string.sdvx_score_filter_all, 2))));
    }

    /**
     * Returns the first fragment of the given class among the parent's child fragments. If there
     * is none, the test fails with an AssertionError naming the class.
     */
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
