/*
 * Shows one stamp book's detail: a header, a notification toggle, and a ViewPager holding a
 * stamp-list child plus, unless opened from home, a history child. Arguments read in onCreate
 * decide the layout. onCreateView builds the toolbar and pager, then fetchStampDetail(stampBookId)
 * requests data whose result arrives as StampManager.StampDetailEvent. The event handler either
 * shows an error or empty message, or binds the book info from getStampScreen() and may open a
 * StampPopup. The child fragments are kept so that clearTransientUi, unregisterAndDismiss and
 * ensureEventBusRegistered reach them as well.
 */
package jp.obririx.eam.link.stamp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ViewPagerAppBarBinding;
import jp.obririx.eam.link.blog.StampManager;
import jp.obririx.eam.link.entities.StampDetailEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.adapter.FragmentPagerAdapter;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.originals.StampPopup;

import org.greenrobot.eventbus.Subscribe;

/**
 * スタンプ詳細インデックス画面のUIロジック
 *
 * ViewPagerでスタンプ一覧とスタンプ履歴の2タブを提供する。
 * スタンプブック情報のヘッダー表示、通知設定トグル、スタートポップアップ表示を管理する。
 */
public class StampDetailFragment extends NavigationFragment {

    /**
     * Read from "arg_is_menu_open"; it only chooses the MENU toolbar icon, and only when the
     * transition is not a slide-in from the bottom.
     */
    private boolean isMenuOpen = false;
    /**
     * Read from "arg_is_transition_from_home"; it selects the single-tab pager, hides the header
     * and toggle, and shows a close button.
     */
    private boolean isTransitionFromHome = false;

    /**
     * The book requested by syncMenuState and sent with notification updates; it stays 0 when
     * there are no arguments.
     */
    private int stampBookId = 0;

    private ViewPagerAppBarBinding binding;

    private NavigationFragment stampListFragment;
    /**
     * Stays null when opened from home, which is why each forwarding method checks it.
     */
    private NavigationFragment historyListFragment;

    private FragmentPagerAdapter pagerAdapter = null;
    /**
     * The last page reported by onPageSelected; onCreateView passes it as the default page, so a
     * recreated view reopens the same tab.
     */
    private int currentPage = 0;

    /**
     * ViewPagerを初期化してスタンプ一覧・履歴タブを設定する
     *
     * @param defaultPage 初期表示するページ
     * @param fromHome    ホーム画面からの遷移かどうか（タブが1つだけになる）
     */
    private void setupPager(int defaultPage, boolean fromHome) {
        // Created on each call, so a new view also gets new child fragments, passed to a new
        // adapter.
        stampListFragment = (NavigationFragment) FragmentNavigator.createFragment(Screen.STAMP_DETAIL_LIST, null);

        if (fromHome) {
            // ホームからの遷移時はスタンプ一覧のみ（タブ不要）
            pagerAdapter = new FragmentPagerAdapter(
                    getChildFragmentManager(),
                    stampListFragment
            );
            binding.viewPager.setAdapter(pagerAdapter);

            // Returns before adding the page listener and calling setCurrentItem; with one page
            // the tab indicator is never updated.
            return;
        }

        historyListFragment = (NavigationFragment) FragmentNavigator.createFragment(Screen.STAMP_HISTORY_LIST, null);

        pagerAdapter = new FragmentPagerAdapter(
                getChildFragmentManager(),
                stampListFragment,
                historyListFragment
        );
        binding.viewPager.setAdapter(pagerAdapter);

        // Only the listener's onPageSelected is forwarded to the fragment's; the other callbacks are left empty.
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                StampDetailFragment.this.onPageSelected(i);
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        binding.viewPager.setCurrentItem(defaultPage);
    }

    /**
     * ツールバーのスタイルとアイコンを設定する
     * 下からのスライドイン遷移時は閉じる、メニュー経由時はメニュー、それ以外は戻るアイコンを表示
     */
    private void setupToolbar() {
        // ツールバー
        CustomToolbar.IconType iconType = CustomToolbar.IconType.BACK;
        // A slide-in from the bottom wins over the menu flag; for example, with both set the icon
        // is CLOSE.
        if (getTransition() == TransitionType.SLIDE_IN_BOTTOM) {
            iconType = CustomToolbar.IconType.CLOSE;
        } else if (isMenuOpen) {
            iconType = CustomToolbar.IconType.MENU;
        }
        ToolbarConfig.ToolbarIcon leftBarItem = new ToolbarConfig.ToolbarIcon(iconType);
        // The title is null here; the book title is set later as the subtitle in
        // bindStampBookInfo.
        setActionBarWithTitle(CustomToolbar.BarColor.WHITE, null, leftBarItem, null);
    }

    /**
     * スタンプ詳細情報の取得を要求する
     */
    private void syncMenuState() {
        // Only makes the request; the header, pages and popup are all filled in by the
        // StampDetailEvent handler.
        getStampScreen().fetchStampDetail(stampBookId);
    }

    /**
     * 指定ページにタブ選択を切り替える
     */
    private void selectPage(int page) {
        binding.viewPager.setCurrentItem(page);
    }

    /**
     * ページ選択時のインジケーター表示を切り替える
     */
    private void onPageSelected(int page) {
        // Any page other than 0 highlights the third button, matching the two-page pager.
        if (page == 0) {
            binding.firstButton.setBackgroundResource(R.drawable.shape_5dp_white);
            // Color 0 is fully transparent, which removes the highlight shape from the other
            // button.
            binding.thirdButton.setBackgroundColor(0);
        } else {
            binding.firstButton.setBackgroundColor(0);
            binding.thirdButton.setBackgroundResource(R.drawable.shape_5dp_white);
        }
        currentPage = page;
    }

    /**
     * ヘッダーにスタンプブック情報をバインドする
     */
    private void bindStampBookInfo(String title, String imageUrl, String expireText, String notificationFlg) {
        // タイトル
        setActionBarSubtitle(title);

        // ヘッダー画像
        AppUtils.loadImage(getContext(), imageUrl, binding.headerImage);

        // 期間
        binding.subtitleText.setText(expireText);

        // 通知設定
        if (!isTransitionFromHome) {
            // "1" means enabled; any other value, including null, leaves the toggle unselected.
            // This is skipped when opened from home because the toggle is hidden then.
            boolean isSelected = "1".equals(notificationFlg);
            binding.bottomLayout.setSelected(isSelected);
        }
    }

    /**
     * スタンプブックエンティティの情報をヘッダーにバインドする
     */
    private void bindStampBookEntity(StampDetailEntity.StampBookInfoEntity bookInfo) {
        // Expects non-null book info; the event handler calls this only after its error and empty
        // checks.
        bindStampBookInfo(bookInfo.stamp_book_title, bookInfo.stamp_book_image, bookInfo.expire_text, bookInfo.stamp_notification_flg);
    }

    public void showStampStartPopup(int stampBookId,
                                    String stampBookImageUrl,
                                    String stampBookTitle,
                                    String stampBookDescription,
                                    String stampExpire,
                                    String stampNotificationFlg,
                                    int stampIdt,
                                    String stampImageUrl,
                                    String stampTitle,
                                    String stampDescription,
                                    boolean isQuest,
                                    boolean isActive) {
        // Passes every value straight through; isQuest and isActive decide which parts the popup
        // shows.
        StampPopup dialog = new StampPopup(getContext(),
                stampBookId,
                stampBookImageUrl,
                stampBookTitle,
                stampBookDescription,
                stampExpire,
                stampNotificationFlg,
                stampIdt,
                stampImageUrl,
                stampTitle,
                stampDescription,
                isQuest,
                isActive);
        dialog.showAt(binding.getRoot());
    }

    @Override
    public void clearTransientUi() {
        super.clearTransientUi();
        // Each of these forwarding overrides calls super first and then calls each child that
        // exists.
        if (stampListFragment != null) {
            stampListFragment.clearTransientUi();
        }
        if (historyListFragment != null) {
            historyListFragment.clearTransientUi();
        }
    }

    @Override
    public void unregisterAndDismiss() {
        super.unregisterAndDismiss();
        if (stampListFragment != null) {
            stampListFragment.unregisterAndDismiss();
        }
        if (historyListFragment != null) {
            historyListFragment.unregisterAndDismiss();
        }
    }

    @Override
    public void ensureEventBusRegistered() {
        super.ensureEventBusRegistered();
        if (stampListFragment != null) {
            stampListFragment.ensureEventBusRegistered();
        }
        if (historyListFragment != null) {
            historyListFragment.ensureEventBusRegistered();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            isMenuOpen = getArguments().getBoolean("arg_is_menu_open");
            isTransitionFromHome = getArguments().getBoolean("arg_is_transition_from_home");
            stampBookId = getArguments().getInt("arg_stamp_book_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_stamp_detail, container, false);

        setupToolbar();
        setupPager(currentPage, isTransitionFromHome);

        if (isTransitionFromHome) {
            // 通知設定 操作無効
            binding.bottomLayout.setVisibility(View.GONE);
            // ヘッダー画像とタイトル
            binding.headerLayout.setVisibility(View.GONE);

            // 閉じるボタン
            binding.secondButton.setVisibility(View.VISIBLE);
            binding.secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close button clears the whole back stack rather than popping one screen.
                    clearBackStack();
                }
            });
        } else {
            // 通知設定 操作有効
            binding.bottomLayout.setSelected(true);
            binding.bottomLayout.setVisibility(View.VISIBLE);
            binding.bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isSelected = view.isSelected();
                    // Sends the opposite of the current state ("0" to turn it off when selected,
                    // "1" otherwise), then flips the view locally without waiting for a response.
                    getStampScreen().updateStampNotification(stampBookId, (isSelected) ? "0" : "1");
                    view.setSelected(!isSelected);
                }
            });
            // ヘッダー画像とタイトル
            binding.headerLayout.setVisibility(View.VISIBLE);
            binding.firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectPage(0);
                }
            });
            binding.thirdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectPage(1);
                }
            });
        }

        // Dismissed in the StampDetailEvent handler, whatever the outcome.
        showTooltip(binding.getRoot());

        syncMenuState();

        return binding.getRoot();
    }

    @Subscribe
    public void onEvent(StampManager.StampDetailEvent event) {
        dismissTooltip();

        // Called with true and the entity. When it reports an error, the tabs are hidden and a
        // generic error text is shown in contentLayout.
        if (handleError(event.error, true, event.entity)) {
            binding.appBarLayout.setVisibility(View.INVISIBLE);
            binding.viewPager.setVisibility(View.INVISIBLE);

            binding.contentLayout.setVisibility(View.VISIBLE);
            binding.titleText.setText(R.string.error_unknown);

            return;
        }

        List<StampDetailEntity.StampEntity> stamps = getStampScreen().getStamps();
        // No stamps is handled like the error screen but with the empty-list text, so the header
        // is never bound without stamps.
        if (stamps == null || stamps.isEmpty()) {
            binding.appBarLayout.setVisibility(View.INVISIBLE);
            binding.viewPager.setVisibility(View.INVISIBLE);

            binding.contentLayout.setVisibility(View.VISIBLE);
            binding.titleText.setText(R.string.empty_stamp_item);

            return;
        }

        binding.appBarLayout.setVisibility(View.VISIBLE);
        binding.viewPager.setVisibility(View.VISIBLE);
        binding.contentLayout.setVisibility(View.INVISIBLE);

        // Read from the same shared state that the child fragments read when they receive this
        // event.
        StampDetailEntity.StampBookInfoEntity stampBookInfo = getStampScreen().getStampBookInfo();

        bindStampBookEntity(stampBookInfo);

        boolean isQuest = false;
        // This local variable shadows the field and stays 0 unless the start-popup flag is set.
        int stampBookId = 0;
        String stampBookImageUrl = "";
        String stampBookTitle = "";
        String stampBookDescription = "";
        String stampExpire = "";
        // The default used when no quest popup is shown.
        String stampNotificationFlg = "1";

        boolean isActive = false;
        int stampId = 0;
        String stampImageUrl = "";
        String stampTitle = "";
        String stampDescription = "";


        // Only the exact value 1 fills in the book fields for the quest popup.
        if (stampBookInfo.stamp_start_popup_flg == 1) {
            // スタンプクエスト開始時のポップアップ表示をする場合
            isQuest = true;
            stampBookId = stampBookInfo.stamp_book_id;
            stampBookImageUrl = stampBookInfo.stamp_book_image;
            stampBookTitle = stampBookInfo.stamp_book_title;
            stampBookDescription = stampBookInfo.description;
            stampExpire = stampBookInfo.expire_text;
            stampNotificationFlg = stampBookInfo.stamp_notification_flg;
        }


        List<StampDetailEntity.StampEntity> items = getStampScreen().getStamps();
        if(items != null && !items.isEmpty()) {
            // Takes only the first stamp whose get flag is 1 and skips null items; for example,
            // flags [0, 1, 1] pick the second stamp.
            for(StampDetailEntity.StampEntity item : items) {
                // スタンプを取得しているかを判定
                if(item != null && item.stamp_item_get_flg == 1) {
                    // スタンプゲット判定
                    isActive = true;
                    stampId = item.stamp_id;
                    stampImageUrl = item.stamp_image_url;
                    stampTitle = item.stamp_title;
                    stampDescription = item.stamp_description;
                    break;
                }
            }
        }


        // One popup covers both cases; if neither holds, nothing is shown.
        if(isQuest || isActive) {
            // スタートポップアップを表示
            showStampStartPopup(stampBookId,
                    stampBookImageUrl,
                    stampBookTitle,
                    stampBookDescription,
                    stampExpire,
                    stampNotificationFlg,
                    stampId,
                    stampImageUrl,
                    stampTitle,
                    stampDescription,
                    isQuest,
                    isActive);
        }

    }

}
