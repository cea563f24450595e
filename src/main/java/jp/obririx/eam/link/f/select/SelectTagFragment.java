/*
 * Lets the user pick a game tag or a photo-frame title from a grid for one of several callers,
 * chosen by the navigation target in the arguments. onCreateView sizes the grid to the screen,
 * starts a load through the select or photo-frame screen and at once submits whatever data those
 * screens already hold. The load events on the bus submit the list again when fresh data arrives.
 * A tap writes the choice to the calling screen and clears the back stack. The profile target is
 * the exception: there a tap only marks the selection, and the toolbar's decide button commits it
 * together with the play-share flag.
 */
package jp.obririx.eam.link.f.select;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.adapter.SelectTagAdapter;
import jp.obririx.eam.link.binding.RecyclerBindingBase2;
import jp.obririx.eam.link.blog.GameListManager;
import jp.obririx.eam.link.blog.PhotoFrameViewModel;
import jp.obririx.eam.link.entities.PhotoFrameListEntity;
import jp.obririx.eam.link.entities.TagEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.NavTarget;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import org.greenrobot.eventbus.Subscribe;

public class SelectTagFragment extends NavigationFragment {

    private RecyclerBindingBase2 binding;
    private NavTarget listType;
    private SelectTagAdapter adapter = null;
    private String gameId = null;
    private String gameName = null;
    private boolean isHidePlayShare = false;
    private String packageId = null;

    /**
     * Commits the selection held in gameId, gameName and isHidePlayShare to the profile screen,
     * then clears the back stack to leave.
     */
    private void onConfirm() {
        if (listType == NavTarget.PROFILE) {
            getProfileScreen().setEditState(isHidePlayShare, gameId, gameName);
        }
        clearBackStack();
    }

    private void setupToolbar() {
        ToolbarConfig.ToolbarIcon icon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        // Only the profile target gets a decide button, which calls onConfirm, and a starred bar;
        // other targets show just the close icon because they commit on tap.
        if (listType == NavTarget.PROFILE) {
            ToolbarConfig.ActionButton button = new ToolbarConfig.ActionButton(getString(R.string.common_words_decide), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConfirm();
                }
            });
            setActionBarWithTitleConfig(CustomToolbar.BarColor.WHITE, getString(R.string.select_tag_title), icon, button);
            setActionBarStarred(true);
        } else {
            setActionBarWithTitle(CustomToolbar.BarColor.WHITE, getString(R.string.select_tag_title), icon, null);
        }
    }

    /**
     * Both submit methods do nothing until onCreateView has created the adapter, so an event that
     * arrives before the view exists is dropped.
     */
    private void submitTags(List<TagEntity> games, String lastTagId) {
        if (adapter == null) {
            return;
        }
        adapter.setTags(games, lastTagId);
    }

    private void submitPhotoFrames(List<PhotoFrameListEntity.PhotoFrameTitleEntity> titles, String subId, String subName) {
        if (adapter == null) {
            return;
        }
        adapter.setPhotoFrameTitles(titles, subId, subName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // gameId and gameName carry the current selection into the adapter. packageId is used only
        // for the photo-frame list.
        if (getArguments() != null) {
            listType = NavTarget.fromCode(getArguments().getString("arg_select_list_type"));
            gameId = getArguments().getString("arg_select_game_id");
            gameName = getArguments().getString("arg_select_game_name");
            packageId = getArguments().getString("arg_select_package_id");
            isHidePlayShare = getArguments().getBoolean("arg_is_hide_play_share");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_select_tag, container, false);
        setupToolbar();

        adapter = new SelectTagAdapter(getActivity(), null, listType == NavTarget.PROFILE, isHidePlayShare);
        
        // The screen width falls back to 0 when the size is unknown. TextHelper.columnCount
        // derives the column count from the width, the two paddings, the target tile width and a
        // minimum of 3 columns.
        Point size = AppUtils.getScreenSize(getContext());
        int width = size != null ? size.x : 0;
        float padding = getResources().getDimension(R.dimen.tag_padding);
        float gap = getResources().getDimension(R.dimen.tag_select_padding);
        float targetWidth = getResources().getDimension(R.dimen.image_size_tag);
        int minColumsCount = 3;
        int columnCount = TextHelper.columnCount(width, padding, gap, targetWidth, minColumsCount);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnCount);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        // Position 0 spans every column, so the first item fills a whole row; every other item
        // takes one cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? layoutManager.getSpanCount() : 1;
            }
        });

        // The load is started and the cached list submitted right away, so something shows before
        // the load event arrives. The ranking target asks for the ranking variant of the games
        // list.
        if (listType == NavTarget.PHOTO_FRAME) {
            getPhotoFrameScreen().loadTitleIndex();
            submitPhotoFrames(getPhotoFrameScreen().getTitleList(), gameId, packageId);
        } else {
            boolean isProfileOrSearch = listType == NavTarget.PROFILE || listType == NavTarget.SEARCH;
            boolean isRanking = listType == NavTarget.RANKING;
            getSelectScreen().fetchGames(isProfileOrSearch, isRanking);
            submitTags(getSelectScreen().getGames(listType == NavTarget.RANKING), gameId);
        }
        return binding.getRoot();
    }

    @Subscribe
    public void onEvent(PhotoFrameViewModel.PhotoFrameEvent event) {
        // When handleError reports an error the current list is kept; otherwise the titles are
        // resubmitted with the sub id and name now held by the photo-frame screen.
        if (handleError(event.error, true, event.entity)) {
            return;
        }
        submitPhotoFrames(
                getPhotoFrameScreen().getTitleList(),
                getPhotoFrameScreen().getSubId(),
                getPhotoFrameScreen().getSubName()
        );
    }

    @Subscribe
    public void onEvent(GameListManager.GameListEvent event) {
        // Same error handling as for photo frames; the games list is resubmitted with the
        // fragment's current gameId as the selection.
        if (handleError(event.error, true, event.entity)) {
            return;
        }
        submitTags(getSelectScreen().getGames(listType == NavTarget.RANKING), gameId);
    }

    @Subscribe
    public void onEvent(SelectTagAdapter.TagClickEvent event) {
        // Taps that arrive while the fragment is detached from an activity are ignored.
        if (getActivity() == null) {
            return;
        }
        // For the profile target the choice is only stored and highlighted, and the fragment stays
        // open. Other listed targets write the choice to their screen before the back stack is
        // cleared; any other target clears it without writing anything.
        if (listType == NavTarget.PROFILE) {
            // profile selection is confirmed via the toolbar button
            gameId = event.gameId;
            gameName = event.gameName;
            adapter.setSelectedGameId(gameId);
            return;
        } else if (listType == NavTarget.GAME) {
            getPostScreen().setAttachmentInfo(event.gameId, event.imageUrl);
        } else if (listType == NavTarget.RANKING) {
            getRankingScreen().setCategory(event.gameId);
        } else if (listType == NavTarget.SEARCH) {
            getSearchScreen().setSearchParams(event.gameId, event.gameName);
        }
        clearBackStack();
    }

    @Subscribe
    public void onEvent(SelectTagAdapter.PhotoFrameClickEvent event) {
        if (getActivity() == null) {
            return;
        }
        // The chosen game and package ids go to the photo-frame screen, and the back stack is
        // cleared.
        getPhotoFrameScreen().setTargetIds(event.gameId, event.packageId);
        clearBackStack();
    }

    @Subscribe
    public void onEvent(SelectTagAdapter.PlayShareChangedEvent event) {
        // The flag is only stored here; it reaches the profile screen when onConfirm runs.
        isHidePlayShare = event.checked;
    }
}
