/*
 * Shows the ranking list fragment on its own in ScreenHost, with a canned server answer holding
 * one ranked post. The test waits until that row is bound and checks the request that was sent. It
 * then taps the row and checks that the navigator put a post detail screen for that post in the
 * main container. The order of setup matters: the API client context, the ranking service and the
 * post detail screen class are all in place before the fragment is shown. ScreenHost.done runs
 * after the test.
 */
package jp.obririx.eam.link.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.ScreenHost;
import jp.obririx.eam.link.blog.RankingRepository;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.RegistryKey;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.ServiceRegistry;
import jp.obririx.eam.link.network.ApiClient;

/** M1 and M3: the daily ranking, and a ranked post opens its post detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RankingListFragmentTest {

    @Test
    public void aRankedPostOpensItsDetail() throws Exception {
        ApiClient.setContext(RuntimeEnvironment.getApplication());
        ServiceRegistry.put(RegistryKey.RANKING, new RankingRepository());
        FragmentNavigator.register(Screen.POST_DETAIL, NavigationFragment.class);
        // ScreenHost.answer ties the ranking path to this JSON, so the single ranked post, P9, is
        // all the list receives.
        ScreenHost.answer("blog/ranking/index.php",
                "{\"status\":true,\"ranking_list\":[{\"this_time_ranking\":\"1\",\"post_id\":\"P9\",\"nick_name\":\"Player\",\"ranking_change\":\"2\"}]}");
        Bundle args = new Bundle();
        args.putString("arg_ranking_list_type", "0");
        RankingListFragment screen = ScreenHost.show(Screen.RANKING_LIST, RankingListFragment.class, args);
        RecyclerView list = (RecyclerView) screen.getView();
        // Adapter position 1, not 0, is waited for and later tapped, since that is where the test
        // expects the ranked post's row.
        assertTrue(ScreenHost.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null));
        // The first recorded request must carry ranking_type=0, which is the list type passed in
        // the arguments.
        assertTrue(ScreenHost.requests.get(0).startsWith("/aqb/blog/ranking/index.php?ranking_type=0"));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ScreenHost.idleUntil(() -> true);
        Fragment top = FragmentNavigator.findFragment(screen.getParentFragmentManager(), R.id.main_container);
        assertEquals(Screen.POST_DETAIL, ((NavigationFragment) top).getCurrentScreen());
        // The detail screen must get the tapped row's post id, P9, as its argument.
        assertEquals("P9", top.getArguments().getString("arg_post_id"));
    }

    @After
    public void done() throws Exception {
        // Runs after each test, even a failed one.
        ScreenHost.done();
    }
}
