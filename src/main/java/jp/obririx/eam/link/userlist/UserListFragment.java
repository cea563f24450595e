/*
 * One screen for many kinds of user lists, such as follows, followers, empathy, comments, shares
 * and blocks, chosen by an ActionType code from the arguments. The type picks the toolbar title
 * and is passed to the adapter and to the UserListManager, which is asked for users, next-page key
 * and loading state for that type. onCreateView resets the manager, shows the tooltip and loads
 * the first page. An EndlessScrollListener loads further pages while the manager reports the type
 * as not loading. Releasing a block goes from deleteBlockUser through UserDeleteEvent to
 * removeBlockedUser, and then the list is drawn again.
 */
package jp.obririx.eam.link.userlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.RecyclerOnlyBinding2;
import jp.obririx.eam.link.blog.UserListManager.UserDeleteEvent;
import jp.obririx.eam.link.blog.UserListManager.UserListEvent;
import jp.obririx.eam.link.entities.UserEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.adapter.UserListAdapter;
import jp.obririx.eam.link.adapter.UserListAdapter.UserFollowEvent;
import jp.obririx.eam.link.adapter.UserListAdapter.UserProfileEvent;
import jp.obririx.eam.link.adapter.UserListAdapter.UserReleaseEvent;
import jp.obririx.eam.link.util.ActionType;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig.ToolbarIcon;
import jp.obririx.eam.link.views.widgets.EndlessScrollListener;

import org.greenrobot.eventbus.Subscribe;

/**
 * ユーザ一覧ページ
 */
public class UserListFragment extends NavigationFragment {

    //-----------------------------------------------------------
    // メンバ変数
    //-----------------------------------------------------------

    // ActionBarタイトル
    private String                  toolbarTitle = "";

    // ユーザ一覧種別
    private ActionType              listType;

    // 情報取得対象のユーザID
    private String                  targetId;

    // View
    private RecyclerOnlyBinding2 binding       = null;

    // Adapter
    private UserListAdapter         adapter       = null;


    /**
     * コンストラクタ
     */
    public UserListFragment() {
    }


    /**
     * toolbarの準備
     */
    private void setupToolbar() {
        // 一覧種別からタイトルを取得
        String           title = "";
        // FOLLOW_USER and any unlisted type use the title passed in the arguments; the other types
        // use a fixed string resource.
        switch (listType) {
            case FOLLOW_USER:     title = toolbarTitle;                               break;
            case FACILITY_USER:   title = getString(R.string.user_list_title_facility_user);   break;
            case PROFILE_FOLLOW:  title = getString(R.string.user_list_title_profile_follow);  break;
            case PROFILE_FOLLOWER:title = getString(R.string.user_list_title_profile_follower);break;
            case EMPATHY:         title = getString(R.string.user_list_title_empathy);         break;
            case COMMENT:         title = getString(R.string.user_list_title_comment);         break;
            case SHARE:           title = getString(R.string.user_list_title_share);           break;
            case BLOCK:           title = getString(R.string.user_list_title_block);           break;
            case SHARE_BLOCK:     title = getString(R.string.user_list_title_share_block);     break;
            default:              title = toolbarTitle;
        }

        // BACKを置くメニュー
        ToolbarIcon menuIcon = new ToolbarIcon(CustomToolbar.IconType.BACK);

        // actionbarの準備
        setActionBarWithTitle(CustomToolbar.BarColor.WHITE, title, menuIcon, null);
    }


    /**
     * ユーザ一覧を読み込み
     */
    private void loadUsers(boolean loadMore) {
        // loadMore false asks for the first page and true asks for the next one; the result comes
        // back as a UserListEvent.
        getUserListManager().load(loadMore, targetId, listType);
    }


    /**
     * ユーザデータを表示
     */
    private void showUsers(List<UserEntity> users) {
        // A null next key means no further page, so the adapter gets the "no more items" text;
        // otherwise it gets null.
        if (getUserListManager().getNextKey(listType) == null) {
            adapter.setUsers(users, getResources().getString(R.string.progress_no_more_items));
        } else {
            adapter.setUsers(users, null);
        }
    }


    //-----------------------------------------------------------
    // callbacks
    //-----------------------------------------------------------

    /**
     * 基底処理の後に一覧を再読み込み
     */
    @Override
    public void clearTransientUi() {
        super.clearTransientUi();
        // Reloads the first page after the base handling.
        loadUsers(false);
    }


    /**
     * onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The list type is parsed from its string code, which drives the title, the adapter
            // and every manager call.
            listType      = ActionType.fromCode(getArguments().getString("arg_user_list_type"));
            targetId      = getArguments().getString("arg_target_id");
            toolbarTitle  = getArguments().getString("arg_toolbar_title");
        }
    }


    /**
     * view生成時に実行
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // view初期化
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_user_list, container, false);

        // toolbarの準備
        setupToolbar();

        // LinearLayoutのlistをセット
        adapter = new UserListAdapter(getActivity(), null, listType);
        // The same layout manager is given to the EndlessScrollListener, which uses it to detect
        // the end of the list.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.setAdapter(adapter);

        // スクロール追加読み込み
        binding.recyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            // While the manager reports this type as loading, the listener does not request
            // another page.
            @Override
            public boolean isLoading() { return getUserListManager().isLoading(listType); }
            @Override
            public void onLoadMore() { loadUsers(true); }
        });

        // 最初のデータを取得
        getUserListManager().reset();
        // The tooltip is dismissed at the top of the UserListEvent handler, before the type check,
        // so a reply for any list type hides it.
        showTooltip(binding.getRoot());
        loadUsers(false);

        return binding.getRoot();
    }

    //-----------------------------------------------------------
    // event handlers
    //-----------------------------------------------------------

    /**
     * 一覧表示用のデータを受け取ったときに実行
     */
    @Subscribe
    public void onEvent(final UserListEvent event) {

        // ロード完了通知
        dismissTooltip();

        // リスト種別が違ったら何もしない
        if (listType != event.listType) return;

        // 一覧データをセット
        List<UserEntity> users = getUserListManager().getUsers(listType);
        // If users are already in the list, a failed load only sets the adapter's error message
        // and keeps the current rows. handleError runs only when nothing is loaded yet.
        if (users != null && users.size() > 0) {
            if (event.error != null || !event.entity.status) {
                if (adapter != null) adapter.setEmptyMessage(getResources().getString(R.string.progress_no_load_error));
                return;
            }
        } else {
            // エラーをチェック
            if (handleError(event.error, true, event.entity)) return;
        }
        // Reached whenever no error stopped the event; users may be null or empty here.
        showUsers(users);
    }


    /**
     * ブロックユーザ解除時に実行
     */
    @Subscribe
    public void onEvent(final UserDeleteEvent event) {

        // エラーをチェック
        if (handleError(event.error, true, event.entity)) return;

        // リストから削除して再セット
        getUserListManager().removeBlockedUser(event.shared, event.position);
        // The list is read again from the manager after the removal, so the adapter matches the
        // manager's state.
        showUsers(getUserListManager().getUsers(listType));
    }


    /**
     * ユーザプロフィールを開くときに実行
     */
    @Subscribe
    public void onEvent(final UserProfileEvent event) {
        // The profile opens with a slide-in-right transition.
        showProfile(event.uuid, TransitionType.SLIDE_IN_RIGHT);
    }


    /**
     * フォロー一覧編集画面を開くときに実行
     */
    @Subscribe
    public void onEvent(final UserFollowEvent event) {
        // Opens the follow-list edit screen for the tapped user's uuid.
        showFollowListEdit(event.uuid);

    }


    /**
     * ブロック解除を選択したときに実行
     */
    @Subscribe
    public void onEvent(final UserReleaseEvent event) {
        // The share-block flag and row position are passed through, and come back in the
        // UserDeleteEvent that removes the row.
        getUserListManager().deleteBlockUser(event.uuid, event.isShareBlock, event.position);
    }

}
