/*
 * Lists stamp books and opens the detail screen for a tapped book. onCreateView requests the index
 * with fetchStampIndex and at once shows any list already held by getStampScreen(). The
 * StampManager.StampIndexEvent handler refreshes the list and only then may show the empty notice.
 * A StampBookAdapter.StampBookClickEvent leads to showStampDetail, passing on whether this screen
 * was opened from home.
 */
package jp.obririx.eam.link.stamp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ListPanelBinding;
import jp.obririx.eam.link.blog.StampManager;
import jp.obririx.eam.link.entities.StampIndexEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.adapter.StampBookAdapter;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import org.greenrobot.eventbus.Subscribe;

/**
 * スタンプブック一覧画面のUIロジック
 *
 * スタンプブックの一覧をRecyclerViewで表示し、ブック選択で詳細インデックスへ遷移する。
 * タイトルバー、メニューアイコン、空リスト表示を管理する。
 */
public class StampFragment extends NavigationFragment {

    private ListPanelBinding binding;
    private StampBookAdapter bookAdapter;

    private boolean isMenuOpen = false;
    /**
     * Shows a close button, and is passed on to the detail screen when a book is tapped.
     */
    private boolean isTransitionFromHome = false;

    /**
     * ツールバーのスタイルとタイトルを設定する
     * 下からのスライドイン遷移時は閉じる、メニュー経由時はメニュー、それ以外は戻るアイコンを表示
     */
    private void setupToolbarTitle() {
        // ツールバーのタイトル
        CustomToolbar.IconType iconType = CustomToolbar.IconType.BACK;
        if (getTransition() == TransitionType.SLIDE_IN_BOTTOM) {
            iconType = CustomToolbar.IconType.CLOSE;
        } else if (isMenuOpen) {
            iconType = CustomToolbar.IconType.MENU;
        }
        ToolbarConfig.ToolbarIcon leftBarItem = new ToolbarConfig.ToolbarIcon(iconType);
        setActionBarWithTitle(CustomToolbar.BarColor.WHITE, getString(R.string.stamp_title), leftBarItem, null);
    }

    /**
     * StampManagerからスタンプブック一覧を取得してRecyclerViewに反映する
     */
    private void updateBookList(boolean useEmptyNotification) {
        // Guards calls made before onCreateView has created the adapter.
        if (bookAdapter == null)
            return;

        List<StampIndexEntity.StampBookEntity> stampList = getStampScreen().getStampBooks();
        // A non-empty list hides listLayout; an empty or null list leaves the old adapter data in
        // place.
        if (stampList != null && stampList.size() > 0) {
            bookAdapter.setStampBooks(stampList);
            binding.listLayout.setVisibility(View.INVISIBLE);
            return;
        }

        // False on the first call so the empty notice is not shown before the fetch result, and
        // true after a successful event. With false and no books, the visibility is left
        // unchanged.
        if (useEmptyNotification)
            binding.listLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            isMenuOpen = getArguments().getBoolean("arg_is_menu_open");
            isTransitionFromHome = getArguments().getBoolean("arg_is_transition_from_home");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_stamp, container, false);

        setupToolbarTitle();

        bookAdapter = new StampBookAdapter(getContext(), null);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(bookAdapter);

        if (isTransitionFromHome) {
            // 閉じるボタン
            binding.actionButton.setVisibility(View.VISIBLE);
            binding.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearBackStack();
                }
            });
        }

        showTooltip(binding.getRoot());

        getStampScreen().fetchStampIndex();
        // Shows data already held, if any, while the request is pending.
        updateBookList(false);

        return binding.getRoot();
    }

    @Subscribe
    public void onEvent(StampManager.StampIndexEvent event) {
        dismissTooltip();

        // On error the list is left as it is, and the empty notice is not shown.
        if (handleError(event.error, true, event.entity))
            return;

        updateBookList(true);
    }

    @Subscribe
    public void onEvent(StampBookAdapter.StampBookClickEvent event) {
        // Negative ids are turned into 0; for example, -1 opens book 0, while 5 stays 5.
        int bookId = (event.stampBookId >= 0) ? event.stampBookId : 0;
        // The first flag is always false here; the second passes on isTransitionFromHome.
        this.showStampDetail(false, isTransitionFromHome, bookId);
    }

}
