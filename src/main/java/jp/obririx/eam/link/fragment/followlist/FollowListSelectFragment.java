/*
 * Lets the user pick follow lists for a post without writing anything to the server. onCreateView
 * shows the indicator and fetches the lists with a null uuid. FollowListEvent dismisses the
 * indicator and, on success, updateList flags lists already chosen on the post before giving them
 * to the adapter. The decide button copies the follow screen's checked ids onto the post screen
 * and closes the screen.
 */
package jp.obririx.eam.link.fragment.followlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.FollowSelectBindingBase;
import jp.obririx.eam.link.blog.FollowController;
import jp.obririx.eam.link.entities.FollowEntity;
import jp.obririx.eam.link.adapter.FollowSelectAdapter;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import org.greenrobot.eventbus.Subscribe;

public class FollowListSelectFragment extends NavigationFragment {

    private FollowSelectBindingBase binding;
    private FollowSelectAdapter adapter;

    //--------------------------------------------------------------------------
    // Private
    //--------------------------------------------------------------------------

    /**
     * 選択済みフラグをセットする
     */
    private void markFollowed(List<FollowEntity> followEntities) {
        // There is nothing to mark when no list arrived, or when the post has no chosen ids yet.
        if (followEntities == null) {
            return;
        }

        List<String> followIds = getPostScreen().getFollowList();

        if (followIds == null) {
            return;
        }

        // Sets follow_flg to true for each entity whose followlist_id is among the post's ids,
        // skipping null entities and empty ids. The flag is never set to false here. Example: with
        // post ids a and c and entities a, b and c, only a and c are flagged.
        for (FollowEntity entity : followEntities) {
            if (entity == null) {
                continue;
            }

            if (TextUtils.isEmpty(entity.followlist_id)) {
                continue;
            }

            if (followIds.contains(entity.followlist_id)) {
                entity.follow_flg = true;
            }
        }
    }

    private void submitSelection() {
        // The checked ids are stored directly on the post screen before the screen closes; no
        // request is made here.
        getPostScreen().setFollowList(getFollowScreen().getCheckedFollowIds());
        clearBackStack();
    }

    private void setupToolbar() {
        ToolbarConfig.ToolbarIcon leftButton = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        ToolbarConfig.ActionButton rightButton = new ToolbarConfig.ActionButton(getString(R.string.common_words_decide), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelection();
            }
        });
        setActionBarWithTitleConfig(CustomToolbar.BarColor.WHITE, getString(R.string.follow_list_select_title), leftButton, rightButton);
    }

    /** フォローリスト更新 */
    private void updateList() {
        List<FollowEntity> list = getFollowScreen().getFollowList();
        // Marking must run before setFollows so the adapter receives the flags for the post's
        // existing choices.
        markFollowed(list);

        // 選択済みの場合を反映
        this.adapter.setFollows(list);

        // listLayout is visible for a null or empty list and hidden otherwise. The star is turned
        // on only in the non-empty case and is not turned off here.
        if (list == null || list.isEmpty()) {
            binding.listLayout.setVisibility(View.VISIBLE);
        } else {
            binding.listLayout.setVisibility(View.INVISIBLE);
            setActionBarStarred(true);
        }
    }

    //--------------------------------------------------------------------------
    // LifeCycle
    //--------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_follow_list_select, container, false);

        setupToolbar();

        this.adapter = new FollowSelectAdapter(null);
        this.binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.binding.recyclerView.setAdapter(this.adapter);

        showTooltip(this.binding.getRoot());

        // A null uuid is passed here, whereas the edit screen passes its arg_uuid.
        getFollowScreen().fetchFollowList(null);

        return this.binding.getRoot();
    }

    //--------------------------------------------------------------------------
    // Delegate
    //--------------------------------------------------------------------------

    @Subscribe
    public void onEvent(FollowController.FollowListEvent event) {

        // インジゲータを止める
        dismissTooltip();

        if (handleError(event.error, true, event.entity)) {
            return;
        }

        // アダプタをセットする
        updateList();
    }
}
