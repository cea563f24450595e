/*
 * Shows one achievement group for a user in two tabs: a detail tab with a progress circle, points,
 * title image and a grid of achievement rows, and a history tab with recently achieved items.
 * onCreate reads the menu state, uuid and group id, falling back to the logged-in user's uuid.
 * Each tab loads lazily: switchTab sends a request only while that tab's loaded flag is false.
 * DetailEvent and NewerDetailEvent both go through onDataLoaded, which sets the flag and binds
 * from the AchievementRepository returned by getAchievementScreen. The row and history builders
 * check the child count first, so a repeated event adds no duplicates.
 */
package jp.obririx.eam.link.achievement;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.FragmentAchievementBinding;
import jp.obririx.eam.link.blog.AchievementRepository;
import jp.obririx.eam.link.blog.AchievementRepository.DetailEvent;
import jp.obririx.eam.link.blog.AchievementRepository.NewerDetailEvent;
import jp.obririx.eam.link.entities.AchievementEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.PreferenceHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig.ToolbarIcon;
import jp.obririx.eam.link.views.originals.AchievementDetailView;
import jp.obririx.eam.link.views.originals.AchievementHistoryView;
import jp.obririx.eam.link.views.widgets.CircleView;
import jp.obririx.eam.link.views.widgets.CollapsibleView;

import org.greenrobot.eventbus.Subscribe;

/**
 * 達成率詳細画面
 *
 */
public class AchievementDetailFragment extends NavigationFragment {

    //-----------------------------------------------------------
    // メンバ変数
    //-----------------------------------------------------------

    // メニュー開閉状態
    private boolean                      isMenuOpen       = false;

    // 取得対象のUUID
    private String                       uuid             = null;

    // 取得する訓練カテゴリID
    private String                       groupId          = null;

    // 詳細・履歴の読み込み済みフラグと、履歴が無いかどうか
    private boolean                      detailLoaded     = false;
    /**
     * Set by onDataLoaded(true); once true, switchTab no longer requests the history.
     */
    private boolean                      listLoaded       = false;
    /**
     * Set by bindList when the history is null or empty; switchTab reads it to show the no-data
     * text again whenever the history tab is reopened.
     */
    private boolean                      hasNoItems       = false;

    // アニメーション済みか
    private boolean                      progressAnimated = false;

    // 称号名
    private String                       cachedTitle      = null;

    // 一覧末尾の余白の高さ
    private int                          rowHeight        = 0;


    // View
    private FragmentAchievementBinding   binding;
    /**
     * Kept so setProgressCircle can cancel a running or delayed animation before drawing a static
     * value.
     */
    private ValueAnimator                progressAnimator;
    /**
     * These four views are looked up inside the params layout in onCreateView.
     */
    private ImageView                    imageView;
    private TextView                     percentText;
    private TextView                     pointText;
    private TextView                     pointMaxText;
    private LinearLayout                 paramsLayout;


    /**
     * コンストラクタ
     */
    public AchievementDetailFragment() {
    }


    //-----------------------------------------------------------
    // 一覧表示用のインフレート
    //-----------------------------------------------------------

    /**
     * 達成率の項目を追加
     */
    private void addRow(List<AchievementEntity> achievements, int rowIndex, boolean editable) {

        // インスタンス生成
        final AchievementDetailView detailView = new AchievementDetailView(getContext());

        // 開閉処理をセット
        detailView.expand(new CollapsibleView.Listener() {
            @Override
            public void onExpanded(CollapsibleView view) {
            }
            @Override
            public void onCollapsed(CollapsibleView view) {
            }
            // Scrolls so the expanding row comes into view: header height plus button bar height
            // plus the row's top. For example, 200 + 100 + 600 animates scrollY to 900 over 500
            // ms.
            @Override
            public void onExpandStart(CollapsibleView view) {
                // 画面下までスクロールさせる
                int scrollYLocation = binding.headerLayout.getHeight() + binding.buttonLayout.getHeight() + detailView.getTop();
                ObjectAnimator ao = ObjectAnimator.ofInt(binding.scrollView, "scrollY", scrollYLocation);
                ao.setDuration(500).start();
            }
            @Override
            public void onCollapseStart(CollapsibleView view) {
            }
        }, editable);

        // 達成度登録のボタンリスナ設定は編集モード時のみ
        if (editable) {
            // The add listener is attached only in edit mode, so onAddClicked can fire only on the
            // logged-in user's own achievements.
            detailView.setAddButtonListener(new AchievementDetailView.OnAddClickListener() {
                @Override
                public void onAddClick(int row, int column) {
                    onAddClicked(row, column);
                }
            });
        }

        // rowをセット
        detailView.setRowIndex(rowIndex);

        // 最大５つを表示する
        for (int i = 0; i < 5; i++) {
            // 対象のデータインデックスを取得
            int index = indexOf(rowIndex, i);
            // The flat index is rowIndex * 5 + i. With 12 items, row 2 reads indices 10 and 11,
            // then index 12 is past the end and the loop stops, so the last row holds two entries.
            AchievementEntity achievement = achievements.size() > index ? achievements.get(index) : null;
            if (achievement == null) break;

            detailView.addRow(i, achievement);
        }

        // 画面に追加
        binding.detailLayout.addView(detailView);
    }

    /**
     * Maps a row and column to the flat list index, five per row, for example row 1, column 3
     * gives 8. addRow and onAddClicked both use it, so the two stay in step.
     */
    private int indexOf(int rowIndex, int i) {
        return rowIndex * 5 + i;
    }


    /**
     * 達成率詳細項目を追加
     */
    private void addAchievementView(AchievementEntity achievement) {

        // VIEWのインスタンス生成
        AchievementHistoryView achievementView = new AchievementHistoryView(getContext());

        // 各種情報をセット
        achievementView.setHistory(
                achievement.open_img_url,
                achievement.achievement_name,
                achievement.description,
                achievement.achieved_time,
                achievement.point
        );

        // 画面に追加
        binding.historyLayout.addView(achievementView);
    }


    /**
     * 達成率詳細一覧を設定
     */
    private void addRows(List<AchievementEntity> achievements) {
        // Rows are built only once; a later DetailEvent updates the summary but leaves the
        // existing grid alone.
        if (binding.detailLayout.getChildCount() > 0) return;

        // 追加するrow数
        int count = (int)Math.ceil((double)achievements.size() / 5);
        // 自分の達成率なら編集可能
        String      ownUuid  = PreferenceHelper.getString(getContext(), "pref_key_uuid");
        // Editing is allowed only when the shown uuid equals the uuid stored under pref_key_uuid;
        // a null uuid is never editable.
        boolean     editable = (uuid != null) && uuid.equals(ownUuid);

        // 行数分追加
        for (int i = 0; i < count; i++) {
            // The row count is the list size divided by five, rounded up: 12 items give 3 rows,
            // and an empty list gives none, leaving only the spacer.
            addRow(achievements, i, editable);
        }

        // An empty spacer at the bottom, as tall as rowHeight (the toolbar height set in
        // onCreateView), so the last row is not left flush with the screen edge.
        View view = new View(getContext());
        // 末尾に余白を追加
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        binding.detailLayout.addView(view, params);
    }


    /**
     * 達成率の履歴一覧を追加
     */
    private void addDetailViews(List<AchievementEntity> achievements) {
        // Same once-only guard as addRows, for the history list.
        if (binding.historyLayout.getChildCount() > 0) return;

        for (int i = 0; i < achievements.size(); i++) {
            addAchievementView(achievements.get(i));
        }
    }


    //-----------------------------------------------------------
    // utils
    //-----------------------------------------------------------

    /**
     * 進捗ぐるぐるの更新アニメーション
     */
    private void setProgressCircle(final CircleView view, final int progress) {
        // アニメーションを停止
        if (progressAnimator != null) progressAnimator.cancel();

        // circleを表示
        view.setMax(100);
        // Static drawing uses a max of 100 and the raw percent. animateProgress instead uses 100 *
        // 1000, so both show the same ratio on different scales.
        view.setProgress(progress);
        view.invalidate();
    }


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
     * 場所毎の色をセットする
     */
    private void applyColors(String graphStart, String graphEnd, String textColor) {
        // Color.parseColor throws IllegalArgumentException for an unknown color string. The catch
        // leaves the current colors; if the graph colors fail, the text color line is skipped as
        // well.
        try {
            binding.circleView.setGradientColors(Color.parseColor(graphStart), Color.parseColor(graphEnd));
            pointText.setTextColor(Color.parseColor(textColor));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 達成率の進捗アニメーション
     */
    private void animateProgress(final CircleView view, int endValue) {
        // アニメーション設定
        view.setMax(100 * 1000);

        // アニメーションを更新
        progressAnimator = ValueAnimator.ofInt(0, endValue * 1000);
        // The max of 100000 and an end value of percent * 1000 give finer steps; for example 37%
        // animates from 0 to 37000 over 1000 ms.
        progressAnimator.setDuration(1000);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 数値をセット
                int animateValue = (int)animation.getAnimatedValue();
                // Each frame sets the new value and redraws the circle.
                view.setProgress(animateValue);
                view.invalidate();
            }
        });
        // The animation starts only after a one-second delay.
        progressAnimator.setStartDelay(1 * 1000);
        progressAnimator.start();
    }


    /**
     * 達成率画像の追加をタップしたときに実行
     */
    private void onAddClicked(int row, int column) {
        // 達成率画像を変更する
        int index = indexOf(row, column);
        // Reads the same group list the grid was built from, so indexOf(row, column) points at the
        // tapped entry.
        AchievementEntity entity = getAchievementScreen().getGroupAchievements().get(index);
        showAchievementAdd(entity.achievement_id, entity.open_img_url);
    }


    /**
     * タブの切り替え
     */
    private void switchTab(boolean showHistory) {
        // Exactly one tab is marked selected at a time.
        binding.detailTab.setSelected(!showHistory);
        binding.historyTab.setSelected(showHistory);

        if (showHistory) {
            // 達成履歴を表示
            binding.detailLayout.setVisibility(View.GONE);
            binding.historyLayout.setVisibility(View.VISIBLE);
            // bindList shows the no-data text only once, so the flag brings it back when the
            // history tab is reopened.
            binding.noDataText.setVisibility(hasNoItems ? View.VISIBLE : View.GONE);
            // The tooltip shown here is dismissed by the NewerDetailEvent handler.
            if (!listLoaded) {
                showTooltip(binding.getRoot());
                getAchievementScreen().loadNewerAchievementDetail(uuid, groupId);
            }
        } else {
            // 達成率詳細を表示
            binding.detailLayout.setVisibility(View.VISIBLE);
            binding.historyLayout.setVisibility(View.GONE);
            binding.noDataText.setVisibility(View.GONE);
            // The tooltip shown here is dismissed by the DetailEvent handler.
            if (!detailLoaded) {
                showTooltip(binding.getRoot());
                getAchievementScreen().loadAchievementDetail(uuid, groupId);
            }
        }
    }


    /**
     * グループ詳細を受け取ったときに実行
     */
    private void bindSummary(AchievementRepository achievement) {

        // 色をセット
        applyColors(
                achievement.getGroupGraphStartColor(),
                achievement.getGroupGraphEndColor(),
                achievement.getGroupTextColor()
        );

        // 達成率を取得
        int    percent      = achievement.getGroupPercentComplete();
        // The percent string is also stored as the circle view's tag.
        String percentLabel = String.valueOf(percent);
        binding.circleView.setTag(percentLabel);
        // The animation runs at most once and only for a non-zero percent; zero, or any later
        // bind, draws the value directly.
        if (percent != 0 && !progressAnimated) {
            //達成度が0じゃなかった場合の対応
            progressAnimated = true;
            // 進捗アニメーション
            animateProgress(binding.circleView, percent);
        } else {
            // アニメーションなしで表示
            setProgressCircle(binding.circleView, percent);
        }

        // パラメータをセット
        percentText.setText(percentLabel);
        // The user's own points over the group's total points.
        pointText.setText(String.valueOf(achievement.getOwnTitleTotalPoint()));
        pointMaxText.setText(String.valueOf(achievement.getGroupTotalPoint()));

        // 画像を設定
        int cornerSize = AppUtils.dpToPx(getContext(), (float) 5);
        // The title image is loaded with a 5 dp corner size converted to pixels.
        AppUtils.loadImageWithSize(getContext(), achievement.getGroupTitleImageUrl(), imageView, cornerSize);

        // 達成率詳細を取得
        final List<AchievementEntity> achievementItems = achievement.getGroupAchievements();
        // addRows does nothing if rows already exist.
        addRows(achievementItems);
    }


    /**
     * 達成履歴を受け取ったときに実行
     */
    private void bindList(AchievementRepository achievement) {

        // 件数をチェック
        List<AchievementEntity> achievementViews = achievement.getNewerAchievements();
        // With no history, the flag and the no-data text are set and no views are added.
        if (achievementViews == null || achievementViews.isEmpty()) {
            hasNoItems = true;
            binding.noDataText.setVisibility(View.VISIBLE);
            return;
        }
        addDetailViews(achievementViews);
    }


    /**
     * 達成率詳細を受け取ったときに実行
     */
    private void onDataLoaded(boolean showHistory) {
        // グループ名を表示
        if (cachedTitle == null) {
            // The group title is read on the first successful load of either tab and set as the
            // subtitle once.
            cachedTitle = getAchievementScreen().getGroupTitle();
            setActionBarSubtitle(cachedTitle);
        }

        // 明細を取得
        if (showHistory) {
            // The loaded flag is set before binding, so switchTab will not request this tab again.
            listLoaded = true;
            bindList(getAchievementScreen());

        } else {
            detailLoaded = true;
            bindSummary(getAchievementScreen());
        }
    }


    //-----------------------------------------------------------
    // callbacks
    //-----------------------------------------------------------

    /**
     * onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 引数を取得
        if (getArguments() != null) {
            // getBoolean returns false when the key is missing.
            isMenuOpen = getArguments().getBoolean("arg_is_menu_open");
            uuid       = getArguments().getString("arg_uuid");
            groupId    = getArguments().getString("arg_group_id");
        }

        // 対象が無ければ自分
        if (TextUtils.isEmpty(uuid)) uuid = getLoginScreen().getUuid(getContext());

    }


    /**
     * view生成時に実行
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // view初期化
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_achievement_detail, container, false);
        // rowHeight must be set before any DetailEvent, because addRows uses it for the bottom
        // spacer.
        rowHeight = this.getToolbarHeight();

        // toolbarの準備
        setupToolbar();

        // 表示切り替えボタン
        switchTab(false);
        // The tab buttons only call switchTab, which loads data on the first visit.
        binding.detailTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(false);
            }
        });
        binding.historyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(true);
            }
        });

        // 取得部品
        paramsLayout = (LinearLayout)binding.contentLayout.findViewById(R.id.fragment_achievement_params_layout);
        // These views sit inside the params layout and are reused by bindSummary and applyColors.
        percentText  = (TextView)paramsLayout.findViewById(R.id.achievement_percent);
        pointText    = (TextView)paramsLayout.findViewById(R.id.achievement_point);
        pointMaxText = (TextView)paramsLayout.findViewById(R.id.achievement_point_max);
        imageView    = (ImageView)paramsLayout.findViewById(R.id.achievement_image);

        // データ取得
        showTooltip(binding.getRoot());
        // The result arrives as a DetailEvent, which dismisses the tooltip and binds the summary
        // and grid.
        getAchievementScreen().loadAchievementDetail(uuid, groupId);

        return binding.getRoot();
    }


    //-----------------------------------------------------------
    // event handlers
    //-----------------------------------------------------------

    /**
     * グループ詳細を受け取ったときに実行
     */
    @Subscribe
    public void onEvent(DetailEvent event) {

        // ロード通知
        dismissTooltip();

        // エラーチェック
        if (handleError(event.error, true, event.entity)) return;

        // 達成率詳細を表示
        onDataLoaded(false);
    }


    /**
     * 達成履歴を受け取ったときに実行
     */
    @Subscribe
    public void onEvent(NewerDetailEvent event) {

        // ロード通知
        dismissTooltip();

        // エラーチェック
        if (handleError(event.error, true, event.entity)) return;

        // 達成履歴を表示
        onDataLoaded(true);
    }

}
