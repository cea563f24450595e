/*
 * Shows one ranking period, daily or weekly according to its arguments, as an endlessly scrolling
 * RecyclerView. Pages are requested from getRankingScreen() with the current game id, and results
 * come back as RankingEvent through the event bus, where events for other periods are ignored.
 * lastGameId remembers the game the list was loaded for, so clearTransientUi resets and reloads
 * only when the category changes. Taps in the adapter arrive as RankingProfileEvent and open a
 * help page, a profile or a post.
 */
package jp.obririx.eam.link.ranking;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.adapter.RankingAdapter;
import jp.obririx.eam.link.binding.RecyclerListBinding;
import jp.obririx.eam.link.blog.RankingRepository;
import jp.obririx.eam.link.entities.RankingListEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.Period;
import jp.obririx.eam.link.views.widgets.EndlessScrollListener;

import org.greenrobot.eventbus.Subscribe;

public class RankingListFragment extends NavigationFragment {

    private RecyclerListBinding binding;
    private Period rankingType = null;
    private RankingAdapter adapter = null;
    /**
     * Game id the list was loaded for; a null category is stored as "", so the equals check in
     * clearTransientUi stays valid.
     */
    private String lastGameId = "";

    private void loadPage(boolean isMore) {
        // isMore is false for the initial load and after a game change, and true when onLoadMore
        // fetches the next page.
        getRankingScreen().loadRanking(isMore, lastGameId, this.rankingType);
    }

    private void requestRanking() {
        openWebView(ApiClient.getHelpUrl("ranking"));
    }

    private void showList(List<RankingListEntity.RankingEntity> list) {
        // A null next key means there are no further pages, so the adapter also gets the
        // no-more-items text; otherwise it gets null.
        if (getRankingScreen().getNextKey(this.rankingType) == null) {
            adapter.setRankingData(list, getResources().getString(R.string.progress_no_more_items));
        } else {
            adapter.setRankingData(list, null);
        }
    }

    @Override
    public void clearTransientUi() {
        super.clearTransientUi();
        // Reload only when the selected game has changed
        final String currentGameId = (getRankingScreen().getCategory() == null ? "" : getRankingScreen().getCategory());
        if (currentGameId.equals(this.lastGameId)) {
            return;
        }
        if (this.adapter != null) {
            // Old rows are dropped first so the previous game's ranking is not shown while the new
            // one loads.
            this.adapter.setRankingData(null, null);
        }
        // Screen state is reset before the new game id is stored and the first page is requested.
        getRankingScreen().reset();
        this.lastGameId = currentGameId;
        loadPage(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The period code comes from RankingFragment.setupPager; with no arguments,
            // rankingType stays null.
            this.rankingType = Period.fromCode(getArguments().getString("arg_ranking_list_type"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_ranking_list, container, false);

        lastGameId = (getRankingScreen().getCategory() == null ? "" : getRankingScreen().getCategory());

        this.adapter = new RankingAdapter(getActivity(), null, this.rankingType);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        this.binding.recyclerView.setLayoutManager(layoutManager);
        this.binding.recyclerView.setAdapter(this.adapter);
        this.binding.recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isLoading() {
                // While a page for this period is pending, the listener does not request another
                // one.
                return getRankingScreen().isLoading(rankingType);
            }
            @Override
            public void onLoadMore() {
                loadPage(true);
            }
        });

        loadPage(false);

        return this.binding.getRoot();
    }

    @Subscribe
    public void onEvent(RankingRepository.RankingEvent event) {
        // Both list fragments receive every RankingEvent; only the one whose period matches acts
        // on it.
        if (this.rankingType != event.period) {
            return;
        }
        final List<RankingListEntity.RankingEntity> list = getRankingScreen().getRankingList(this.rankingType);
        // With nothing loaded yet, a failure is ignored, and a success draws the empty list along
        // with its footer text.
        if (list == null || list.size() <= 0) {
            if (event.error != null || !event.entity.status) {
                return;
            }
            showList(list);
        } else {
            // With rows already shown, a failure keeps them and sets the load-error text through
            // setRankingFilter instead.
            if (event.error != null) {
                if (this.adapter != null) {
                    this.adapter.setRankingFilter(getResources().getString(R.string.progress_no_load_error));
                }
                return;
            }
            if (!event.entity.status) {
                if (this.adapter != null) {
                    this.adapter.setRankingFilter(getResources().getString(R.string.progress_no_load_error));
                }
                return;
            }
            showList(list);
        }
    }

    @Subscribe
    public void onEvent(RankingAdapter.RankingProfileEvent event) {
        // Like ranking events, taps are only handled by the list whose period owns them.
        if (this.rankingType != event.profileOwner) {
            return;
        }
        // showProfile opens the ranking help page. Otherwise a user id takes precedence over a
        // post id, and if both are empty nothing happens.
        if (event.showProfile) {
            requestRanking();
            return;
        }
        if (!TextUtils.isEmpty(event.postUserId)) {
            showProfile(event.postUserId, TransitionType.SLIDE_IN_RIGHT);
        } else if (!TextUtils.isEmpty(event.postId)) {
            showPostDetail(event.postId, false);
        }
    }
}
