/*
 * Lists a user's achievement groups in a two-column grid under a header showing total points, and
 * opens a group's detail screen on tap. onCreateView builds the toolbar, attaches a new adapter to
 * a two-span GridLayoutManager, shows the loading tooltip and requests the index for uuid. The
 * IndexEvent handler dismisses the tooltip, runs the error check, then showTitlePoint fills the
 * header and the adapter from getAchievementScreen. An AchievementClickEvent opens the detail
 * screen with this screen's uuid and the event's group id.
 */
package jp.obririx.eam.link.achievement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.TitledListBinding;
import jp.obririx.eam.link.blog.AchievementRepository.IndexEvent;
import jp.obririx.eam.link.entities.AchievementTitleEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.adapter.AchievementListAdapter;
import jp.obririx.eam.link.adapter.AchievementListAdapter.AchievementClickEvent;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig.ToolbarIcon;

import org.greenrobot.eventbus.Subscribe;

/**
 * 達成率画面
 *
 */
public class AchievementListFragment extends NavigationFragment {

    //-----------------------------------------------------------
    // メンバ変数
    //-----------------------------------------------------------

    // メニュー開閉状態
    private boolean               isMenuOpen = false;

    // 取得対象のUUID
    private String                uuid = null;

    // View
    private TitledListBinding     binding;


    /**
     * コンストラクタ
     */
    public AchievementListFragment() {
    }


    //-----------------------------------------------------------
    // アダプタ
    //-----------------------------------------------------------
    private AchievementListAdapter adapter = null;


    //-----------------------------------------------------------
    // utils
    //-----------------------------------------------------------

    /**
     * toolbarの準備
     */
    private void setupToolbar() {
        // 閉じる／リストから来ることによる戻るボタン表示の切り替え
        ToolbarIcon menuIcon = (getTransition() == TransitionType.SLIDE_IN_BOTTOM ?
                new ToolbarIcon(CustomToolbar.IconType.CLOSE) :
                new ToolbarIcon(isMenuOpen ? CustomToolbar.IconType.MENU : CustomToolbar.IconType.BACK));
        // actionbarの準備
        setActionBarSimple(CustomToolbar.BarColor.WHITE, menuIcon, null);
    }


    /**
     * タイトルポイントを表示
     */
    private void showTitlePoint() {
        // ポイントを設定
        binding.titleText.setVisibility(View.VISIBLE);
        // The header becomes visible only here, after a successful IndexEvent, and shows
        // getOwnAppTotalPoint through a format string.
        binding.titleText.setText(getString(
                R.string.achievement_title_point, getAchievementScreen().getOwnAppTotalPoint()
        ));
        // 達成率リスト要素をセット
        List<AchievementTitleEntity> items = getAchievementScreen().getSummaryTitles();
        // The adapter is created in onCreateView, so this runs only after the view exists.
        adapter.setAchievements(items);
    }


    //-----------------------------------------------------------
    // callbacks
    //-----------------------------------------------------------

    /**
     * onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments, isMenuOpen stays false and uuid stays null; the null uuid is passed
        // on to both the load and the detail screen.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isMenuOpen = getArguments().getBoolean("arg_is_menu_open");
            uuid       = getArguments().getString("arg_uuid");
        }
    }


    /**
     * view生成時に実行
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // view初期化
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_achievement, container, false);

        // toolbarの準備
        setupToolbar();

        // リスト要素の準備
        adapter = new AchievementListAdapter(getActivity(), null);
        // Two columns, so each grid row holds two groups.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        binding.listView.setLayoutManager(layoutManager);
        binding.listView.setAdapter(adapter);

        // データ取得
        showTooltip(binding.getRoot());
        // The index arrives as an IndexEvent, which dismisses this tooltip before the error check.
        getAchievementScreen().loadAchievementIndex(uuid);

        return binding.getRoot();
    }

    //-----------------------------------------------------------
    // event handlers
    //-----------------------------------------------------------

    /**
     * 訓練種別一覧を受け取ったときに実行
     */
    @Subscribe
    public void onEvent(IndexEvent event) {

        // ロード通知
        dismissTooltip();

        // エラーチェック
        if (handleError(event.error, true, event.entity)) return;

        // ポイントを表示
        showTitlePoint();
    }


    /**
     * 達成率画像をタップしたときに実行
     */
    @Subscribe
    public void onEvent(AchievementClickEvent event) {
        // 訓練カテゴリ詳細を開く
        showAchievementDetail(uuid, event.groupId);
    }

}
