/*
 * Lets the user choose which follow lists contain the user given by the uuid argument. The lists
 * are fetched through the follow screen when the view is created and again whenever
 * clearTransientUi runs. FollowListEvent hands them to the adapter together with the user's
 * nickname. The decide button sends the checked list ids with registerFollow, and
 * FollowRegistEvent closes the screen on success. The create button opens the follow-list update
 * screen, and FollowHelpEvent from the adapter opens the help page.
 */
package jp.obririx.eam.link.fragment.followlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.FollowListEditBinding;
import jp.obririx.eam.link.blog.FollowController;
import jp.obririx.eam.link.entities.FollowEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.adapter.FollowListEditAdapter;
import jp.obririx.eam.link.util.AppLog;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import org.greenrobot.eventbus.Subscribe;

public class FollowListEditFragment extends NavigationFragment {

    private FollowListEditBinding binding = null;
    /**
     * Target user id taken from arg_uuid. It is passed to every fetch and to registerFollow, and
     * stays null when no arguments are given.
     */
    private String uuid = null;
    private FollowListEditAdapter adapter = null;

    //--------------------------------------------------------------------------
    // Private
    //--------------------------------------------------------------------------

    private void setupToolbar() {
        ToolbarConfig.ToolbarIcon leftButton = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        ToolbarConfig.ActionButton rightButton = new ToolbarConfig.ActionButton(getString(R.string.common_words_decide), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFollowLists();
            }
        });
        setActionBarWithTitleConfig(CustomToolbar.BarColor.WHITE, getString(R.string.user_list_button_follow), leftButton, rightButton);
    }

    private void submitFollowLists() {
        // The indicator is dismissed by the FollowRegistEvent handler, on both success and error.
        showTooltip(this.binding.getRoot());

        List<String> checkedFollowListIds = getFollowScreen().getCheckedFollowIds();
        // The checked ids come from the follow screen rather than the adapter. An empty selection
        // is sent as a zero-length array.
        String[] array = checkedFollowListIds.toArray(new String[0]);
        getFollowScreen().registerFollow(this.uuid, array);
    }

    private void loadFollowList() {
        openWebView(ApiClient.getHelpUrl("followlist"));
    }

    private void updateFollowList() {
        List<FollowEntity> list = getFollowScreen().getFollowList();
        // A null nickname is replaced with an empty string, the same owner value the adapter was
        // built with.
        String owner = getFollowScreen().getUserNickname() == null
                ? ""
                : getFollowScreen().getUserNickname();
        this.adapter.setFollows(list, owner);
        // The star is on only when at least one follow list came back.
        setActionBarStarred(list.size() > 0);
    }

    //--------------------------------------------------------------------------
    // LifeCycle
    //--------------------------------------------------------------------------

    @Override
    public void clearTransientUi() {
        // Turns the star off until the refetch answers, then requests the lists again for the same
        // uuid. FollowListEvent turns the star back on if any lists exist.
        super.clearTransientUi();
        setActionBarStarred(false);
        getFollowScreen().fetchFollowList(this.uuid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.uuid = getArguments().getString("arg_uuid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_follow_list_edit, container, false);

        setupToolbar();

        // The adapter starts with no lists and an empty owner name; updateFollowList replaces
        // both.
        this.adapter = new FollowListEditAdapter(getActivity(), null, "");
        this.binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.binding.recyclerView.setAdapter(this.adapter);
        this.binding.createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFollowListUpdate(null, null);
            }
        });

        // The indicator is dismissed by the FollowListEvent handler before the error check.
        showTooltip(this.binding.getRoot());

        // フォローリストの取得
        getFollowScreen().fetchFollowList(this.uuid);

        return this.binding.getRoot();
    }

    //--------------------------------------------------------------------------
    // Delegate
    //--------------------------------------------------------------------------

    // フォローリストの取得
    @Subscribe
    public void onEvent(FollowController.FollowListEvent event) {

        // インジゲータを止める
        dismissTooltip();

        // On an error the adapter keeps its previous data and the star keeps its previous state.
        if (handleError(event.error, true, event.entity)) {
            return;
        }

        // アダプタをセットする
        updateFollowList();
    }

    /** フォーローの設定 */
    @Subscribe
    public void onEvent(FollowController.FollowRegistEvent event) {

        // インジゲータを止める
        dismissTooltip();

        if (handleError(event.error, true, event.entity)) {
            return;
        }

        // The screen closes only after the registration succeeded; on an error it stays open with
        // the same checks.
        clearBackStack();
    }


    //--------------------------------------------------------------------------
    // Listener
    //--------------------------------------------------------------------------

    @Subscribe
    public void onEvent(FollowListEditAdapter.FollowHelpEvent event) {
        // The event's contents are only logged; every FollowHelpEvent opens the "followlist" help
        // page.
        AppLog.debug("event: " + event);
        loadFollowList();
    }
}
