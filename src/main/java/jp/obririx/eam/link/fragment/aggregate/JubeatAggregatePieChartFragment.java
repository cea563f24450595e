/*
 * Shows a pie chart of counts per clear mark or per rating for the player's jubeat data, in either
 * hard or normal difficulty mode, with a legend under it. onCreate picks clear-mark or rating mode
 * from the fragment arguments. onCreateView reads the stored hard/normal flag for that mode,
 * builds the toolbar and starts an unfiltered load. Each load runs a database count on a new
 * thread and hands the map to showChart on the main thread, which fills the chart and legend and
 * starts a fade-in sweep. clearTransientUi reloads only when the helper's filter or the
 * hard/normal flag differs from the last load, and tapping the chart toggles the legend's
 * percentage text.
 */
package jp.obririx.eam.link.fragment.aggregate;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.PieChartBindingBase2;
import jp.obririx.eam.link.db.JubeatDbHelper;
import jp.obririx.eam.link.entities.JubeatIndexEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.ScoreSortType;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig.ToolbarIcon;
import jp.obririx.eam.link.views.originals.ScorePieChartView;
import jp.obririx.eam.link.views.widgets.PieChartView.PieChartItem;

import rx.schedulers.Schedulers;

/**
 * jubeat 集計画面 グラフ表示
 */
public class JubeatAggregatePieChartFragment extends NavigationFragment {

	// View Binding
	private PieChartBindingBase2 binding;

	// Rx Subscription Holder
	private CompositeSubscription subscriptions;

	// DB アクセス
	private JubeatDbHelper repository;

	// クリアマークデータ
	private List<JubeatIndexEntity.JubeatRefineClearMarkEntity> clearMarks;

	// レーティングデータ
	private List<JubeatIndexEntity.JubeatRefineRatingEntity> ratings;

	// クリアマーク集計モードか
	private boolean clearMarkMode = true;

	// 前回ロード時の難易度モード
	private boolean hardMode = false;

	// 前回ロードしたロード時のクエリ
	private String lastQuery = null;

	// 前回ロードしたロード時の条件
	private String[] lastConditions = null;

	// Chart
	private List<ScorePieChartView> pieLabels = null;

	// 表示用割合
	private boolean showPercent = false;

	/**
	 * Runs on each view creation, so the subscription holder and repository are rebuilt here
	 * rather than in onCreate.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
			savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout
				.fragment_jubeat_aggregate_pie_chart, container, false);
		// Cancels loads still running for an earlier view so their results never reach the new
		// binding.
		if (subscriptions != null) {
			subscriptions.unsubscribe();
		}
		subscriptions = new CompositeSubscription();
		repository = new JubeatDbHelper(getContext());

		// 初期状態の難易度モードを取得する
		if (clearMarkMode) {
			// Clear marks and ratings keep separate hard flags, so the flag is read for whichever
			// mode onCreate chose.
			hardMode = getJubeatHelper().isFlagEnabled(getContext(), ScoreSortType.CLEAR_MARK);
		} else {
			hardMode = getJubeatHelper().isFlagEnabled(getContext(), ScoreSortType.RATING);
		}

		setupToolbar(hardMode);
		getJubeatHelper().resetScoreState();
		// Must run before any chart arrives, because showChart passes clearMarks and ratings to
		// the entry builders.
		loadEntities();
		// The first load has no query or conditions, so only the played flag filters it; lastQuery
		// and lastConditions stay null, which isSameQuery treats as the same unfiltered state on
		// the next clearTransientUi.
		loadChart(null, null, hardMode);
		return binding.getRoot();
	}

	@Override
	public void onDetach() {
		// Unsubscribing stops any pending count from being delivered to showChart after the
		// fragment is detached.
		if (subscriptions != null) {
			subscriptions.unsubscribe();
		}
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments clearMarkMode keeps its default of true; with arguments, any value
		// other than exactly "clear_mark", including a missing key, selects rating mode.
		if (getArguments() != null) {
			final String mode = getArguments().getString("arg_jubeat_pie_chart_key");
			clearMarkMode = "clear_mark".equals(mode);
		}
	}

	/**
	 * 凡例のテキスト表示を切り替える
	 */
	private void togglePercentText() {
		// Labels exist only after a non-empty chart has been shown, so earlier taps change
		// nothing, not even showPercent.
		if (pieLabels == null) {
			return;
		}
		// showPercent is also passed to the legend builders in showChart, so the chosen text form
		// carries over to later reloads.
		showPercent = !showPercent;
		for (final ScorePieChartView label : pieLabels) {
			if (label == null) {
				continue;
			}
			label.setDisplayText(showPercent);
		}
	}

	/**
	 * マスタデータを読み込みデータメンバーを更新
	 */
	private void loadEntities() {
		clearMarks = getJubeatHelper().getClearMarkCache();
		ratings = getJubeatHelper().getRatingCache();

		// Both lists are reversed in place, so their order is the reverse of what the helper
		// returns.
		Collections.reverse(clearMarks);
		Collections.reverse(ratings);
	}

	/**
	 * ActionBarのセットアップ
	 */
	private void setupToolbar(final boolean hardMode) {
		// When opened with SLIDE_IN_BOTTOM the toolbar gets a close icon and no menu icon;
		// otherwise a back icon plus a menu icon.
		final ToolbarIcon closeIcon = new ToolbarIcon(getTransition() == TransitionType
				.SLIDE_IN_BOTTOM ? CustomToolbar.IconType.CLOSE : CustomToolbar.IconType.BACK);
		final ToolbarIcon menuIcon = getTransition() == TransitionType.SLIDE_IN_BOTTOM ? null :
				new ToolbarIcon(CustomToolbar.IconType.MENU);
		final ToolbarIcon selectIcon = new ToolbarIcon(CustomToolbar.IconType.SELECT, new View
				.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The select icon opens the filter selector for the current mode; its result comes
				// back through clearTransientUi.
				if (clearMarkMode) {
					showJubeatScoreFilterSelect(ScoreSortType.CLEAR_MARK);
				} else {
					showJubeatScoreFilterSelect(ScoreSortType.RATING);
				}
			}
		});
		// The mode label is wrapped in full-width parentheses and appended to the mode title, e.g.
		// the clear-mark title followed by the hard label.
		final String hard = hardMode ? "（" + getString(R.string.jubeat_mode_hard) + "）" : "（" +
				getString(R.string.jubeat_mode_normal) + "）";
		final String title = clearMarkMode ? getString(R.string.jubeat_aggregate_title_clear_mark) +
				hard : getString(R.string.jubeat_aggregate_title_rating) + hard;
		setActionBarFull(CustomToolbar.BarColor.WHITE, title, closeIcon, menuIcon, selectIcon,
				null, 0);
	}

	/**
	 * 前回のクエリと一致するか
	 *
	 * @param query      クエリ
	 * @param conditions 条件
	 * @return true:一致
	 */
	private boolean isSameQuery(final String query, final String[] conditions) {
		// An empty query or empty conditions counts as "unfiltered"; this branch is true only if
		// the last load was also unfiltered.
		if (TextUtils.isEmpty(query) || conditions == null || conditions.length <= 0) {
			return !(!TextUtils.isEmpty(lastQuery) && lastConditions != null && lastConditions
					.length > 0);
		}
		final boolean lastQueryNotNull = !TextUtils.isEmpty(lastQuery) && lastConditions != null
				&& lastConditions.length > 0;
		// Filtered case: true only when the last load was filtered too, with an equal query and
		// element-wise equal conditions, e.g. ("v = ?", ["5"]) against a last of (null, null)
		// gives false.
		return lastQueryNotNull && query.equals(lastQuery) && Arrays.equals(conditions,
				lastConditions);
	}

	@Override
	public void clearTransientUi() {
		super.clearTransientUi();
		// The version string is used as the SQL where fragment and the tags as its bound arguments
		// in loadChart.
		final String query = getJubeatHelper().getVersion();
		final String[] conditions = getJubeatHelper().getTags();
		final boolean same = isSameQuery(query, conditions);
		final boolean hard;
		// 難易度モード変更時はToolbarのレイアウトも変更する
		if (clearMarkMode) {
			hard = getJubeatHelper().isFlagEnabled(getContext(), ScoreSortType.CLEAR_MARK);
		} else {
			hard = getJubeatHelper().isFlagEnabled(getContext(), ScoreSortType.RATING);
		}
		// True exactly when the shown chart's mode and the stored flag are equal.
		final boolean hardMatch = (this.hardMode && hard) || (!this.hardMode && !hard);
		// クエリが一致かつ難易度モードも一致の場合は何もしない
		if (same && hardMatch) {
			return;
		}
		// The toolbar title includes the mode, so it is rebuilt whenever a reload happens.
		setupToolbar(hard);
		loadChart(query, conditions, hard);
		// This is the only place the last query, conditions and mode are recorded, after the new
		// load has been started.
		this.lastQuery = query;
		this.lastConditions = conditions;
		this.hardMode = hard;
	}

	/**
	 * エラー処理
	 */
	private void onChartError(final Throwable e) {
		// The error itself is not inspected; every load failure shows the same overcapacity
		// screen.
		showOvercapacity();
	}

	/**
	 * グラフデータを読み込む
	 */
	private void loadChart(final String query, final String[] conditions, final boolean hardMode) {
		// The played-flag test is always the last clause, so its placeholder is always the last
		// argument.
		String where;
		// 難易度
		if (hardMode) {
			where = "hard_played_flg IN (?)";
		} else {
			where = "normal_played_flg IN (?)";
		}
		// where句の条件
		if (!TextUtils.isEmpty(query)) {
			where = query + " AND " + where;
		}
		List<String> param;
		if (conditions == null || conditions.length <= 0) {
			param = new ArrayList<>();
		} else {
			// Arrays.asList gives a fixed-size list, which is why it is copied into an ArrayList
			// before the flag value is appended.
			param = Arrays.asList(conditions);
		}
		List<String> innerParam = new ArrayList<>(param);
		// Binds the played-flag placeholder; e.g. query "v = ?", conditions ["5"], hard gives "v =
		// ? AND hard_played_flg IN (?)" with args ["5", "1"].
		innerParam.add("1");
		final String[] elements = innerParam.toArray(new String[innerParam.size()]);
		if (clearMarkMode) {
			loadClearMarkChart(where, elements, hardMode);
		} else {
			loadRatingChart(where, elements, hardMode);
		}
	}

	private void loadClearMarkChart(final String where, final String[] whereArgs, final boolean
			hardMode) {
		// The count runs on a new thread and is observed on the main thread; adding it to
		// subscriptions lets onCreateView and onDetach cancel it.
		subscriptions.add(this.repository.loadClearMarkCounts(where, whereArgs, hardMode)
				.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<LinkedHashMap<Integer, Float>>() {
					@Override
					public void onNext(final LinkedHashMap<Integer, Float> series) {
						showChart(series);
					}

					@Override
					public void onError(final Throwable e) {
						onChartError(e);
					}

					@Override
					public void onCompleted() {
					}
				}));
	}

	private void loadRatingChart(final String where, final String[] whereArgs, final boolean
			hardMode) {
		subscriptions.add(this.repository.loadRatingCounts(where, whereArgs, hardMode).subscribeOn(Schedulers
				.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LinkedHashMap<Integer, Float>>() {
			@Override
			public void onNext(final LinkedHashMap<Integer, Float> series) {
				showChart(series);
			}

			@Override
			public void onError(final Throwable e) {
				onChartError(e);
			}

			@Override
			public void onCompleted() {
			}
		}));
	}

	/**
	 * アニメーションを開始する
	 */
	private void startChartAnimation() {
		// Sweeps from 0 to 360 degrees in one second, easing in and out.
		final ValueAnimator animator = ValueAnimator.ofFloat(0, 360);
		animator.setDuration(1000L);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(final ValueAnimator animation) {
				final float value = (float) animation.getAnimatedValue();
				// Opacity follows the sweep, e.g. at 180 degrees both chart and legend are at 0.5.
				final float alpha = value / 360;
				binding.pieChartView.setAlpha(alpha);
				binding.pieChartView.setMaxAngle(value);
				binding.legendLayout.setAlpha(alpha);
				binding.legendLayout.postInvalidate();
			}
		});
		animator.start();
	}

	/**
	 * グラフを表示する
	 */
	private void showChart(final LinkedHashMap<Integer, Float> series) {
		// Chartの初期化
		if (binding.legendLayout.getChildCount() > 0) {
			// Drops legend rows from any earlier chart so a reload does not stack them.
			binding.legendLayout.removeAllViews();
		}
		// Tapping is disabled and its highlight cleared until the new chart is ready.
		binding.clickLayout.setOnClickListener(null);
		binding.clickLayout.setBackgroundColor(0);
		final List<PieChartItem> entries = new ArrayList<>();
		// 項目生成に使う色
		final int initAlphaColor = AppUtils.getColor(getContext(), R.color.gray_026p);
		// データが無ければヌルグラを表示
		if (series.size() == 0) {
			// With no data a single gray slice fills the whole circle (ratio 1.0) next to the
			// empty text.
			final PieChartItem entry = new PieChartItem("", AppUtils.getColor(getContext(), R
					.color.gray_026p), 100);
			entry.ratio = 1.0f;
			entries.add(entry);
			binding.pieChartView.setListData(entries);
			binding.emptyText.setVisibility(View.VISIBLE);
			// Returning here skips the animation and click handler, so an empty chart stays
			// untappable and pieLabels keeps its previous contents.
			return;
		}
		binding.emptyText.setVisibility(View.GONE);
		// 項目を生成
		final List<PieChartItem> results = getJubeatHelper().buildPieEntries(clearMarks,
				ratings, series, initAlphaColor, clearMarkMode);
		binding.pieChartView.setListData(results);

		// 凡例リストを初期化
		if (pieLabels == null) {
			pieLabels = new ArrayList<>();
		} else {
			pieLabels.clear();
		}
		// 説明は集約して表示
		if (clearMarkMode) {
			final List<PieChartItem> aggregated = getJubeatHelper().buildClearMarkEntries(clearMarks,
					results);
			// The list is replaced by the label views the helper creates, which togglePercentText
			// later updates.
			pieLabels = getJubeatHelper().addSimpleRows(getContext(), binding.legendLayout,
					aggregated, showPercent);
		} else {
			final List<PieChartItem> aggregated = getJubeatHelper().buildRatingEntries(ratings,
					results);
			pieLabels = getJubeatHelper().addPairedRows(getContext(), binding.legendLayout,
					aggregated, showPercent);
		}
		// 表示のアニメーションを開始
		startChartAnimation();
		// クリックでの切り替えを有効化
		binding.clickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				togglePercentText();
			}
		});
		// The selector background gives touch feedback only now that the chart responds to taps.
		binding.clickLayout.setBackgroundResource(R.drawable
				.selector_clickable_transparent_black);
	}
}
