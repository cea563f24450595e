/*
 * Lists the user's play shares in a horizontal RecyclerView and opens the detail screen when one
 * is picked. onCreateView sets up the toolbar, adapter and layout manager, then asks the
 * play-share screen to load the list. The result arrives later as an EventBus PlayShareLoadEvent,
 * which fills the adapter and toggles the empty layout. A PlayShareSelectedEvent from the adapter
 * stores the chosen entry's fields on the play-share screen, then shows the detail screen.
 */
package jp.obririx.eam.link.fragment.playshare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.PlayShareBindingBase;
import jp.obririx.eam.link.blog.PlayShareViewModel;
import jp.obririx.eam.link.entities.PlayShareListEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.adapter.PlayShareAdapter2;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment to display a list of users playshares.
 */
public class PlayShareListFragment extends NavigationFragment {

    private PlayShareBindingBase binding;
    private PlayShareAdapter2 adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_play_share, container, false);
        setupToolbar();

        adapter = new PlayShareAdapter2(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        // The adapter must exist before loadPlayShareList is called, since the load event handler
        // writes the list into it through updateEmptyView.
        binding.recyclerView.setAdapter(adapter);

        // Initiate api request.
        getPlayShareScreen().loadPlayShareList();
        return binding.getRoot();
    }

    private void setupToolbar() {
        // Entering with SLIDE_IN_BOTTOM shows a close icon; every other transition, including a
        // null one, shows a back icon.
        CustomToolbar.IconType navigationIcon = getTransition() == TransitionType.SLIDE_IN_BOTTOM ? CustomToolbar.IconType.CLOSE : CustomToolbar.IconType.BACK;
        ToolbarConfig.ToolbarIcon toolbarIcon = new ToolbarConfig.ToolbarIcon(navigationIcon);
        setActionBarWithTitle(CustomToolbar.BarColor.WHITE, getString(R.string.play_share_title), toolbarIcon, null);
    }

    @Subscribe
    public void onEvent(PlayShareViewModel.PlayShareLoadEvent event) {
        // When handleError returns true, handling stops, so after an error the adapter and the
        // empty layout keep whatever state they had before.
        if (handleError(event.error, true, event.entity)) {
            return;
        }
        updateEmptyView();
    }

    @Subscribe
    public void onEvent(PlayShareAdapter2.PlayShareSelectedEvent event) {
        // The six event fields are passed to setPostDetails in this order and stored before
        // showPlayShareDetail runs, so the detail screen can read them when it is created.
        getPlayShareScreen().setPostDetails(event.filePath, event.gameId, event.contentId, event.choiceList, event.answerLimitText, event.answerLimit);
        showPlayShareDetail();
    }

    /**
     * Get latest items and show the empty layout if no items are present.
     */
    private void updateEmptyView() {
        List<PlayShareListEntity.PlayShareEntity> playShareList = getPlayShareScreen().getPlayShares();
        adapter.setPlayShares(playShareList);
        // A null list and an empty list both show the empty layout. The adapter receives the list
        // unchanged, null included, before this check.
        if (playShareList == null || playShareList.isEmpty()) {
            binding.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            binding.emptyLayout.setVisibility(View.INVISIBLE);
        }
    }
}
