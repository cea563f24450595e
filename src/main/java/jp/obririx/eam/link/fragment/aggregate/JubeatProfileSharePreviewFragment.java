/*
 * Builds a shareable preview of a player's statistics. onCreateView sets up the toolbar, reads the
 * cached refine lists and starts the profile load. When the profile arrives, updateTitle picks a
 * mode from displayType and starts that mode's load. Every load runs on a new RxJava thread and
 * delivers on the main thread to one of three renderers: the bar-row table, the pie chart with its
 * legend, or the top-five ranking. Each renderer fills the shared binding and switches which
 * layouts are visible. All subscriptions share one CompositeSubscription, unsubscribed in
 * onDetach. The decide button captures the scroll content, saves it scaled, then calls goBack and
 * showPost.
 */
package jp.obririx.eam.link.fragment.aggregate;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.FragmentJubeatProfileBinding;
import jp.obririx.eam.link.blog.JubeatUserScoreModel;
import jp.obririx.eam.link.db.JubeatDbHelper;
import jp.obririx.eam.link.entities.JubeatIndexEntity;
import jp.obririx.eam.link.entities.JubeatMusicEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.ListFilter;
import jp.obririx.eam.link.util.PhotoPicker;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.originals.AggregateRankingView;
import jp.obririx.eam.link.views.widgets.PieChartView;

import rx.schedulers.Schedulers;

/**
 * ユーザー統計共有画面プレビューフラグメント
 */
public class JubeatProfileSharePreviewFragment extends NavigationFragment {

	/** バインディング */
	private FragmentJubeatProfileBinding binding;

	/** プレビュー表示タイプ */
	private ListFilter displayType = null;
	/** 件数を表示するか */
	private boolean displayNumber = false;
	/** クリアマークリスト */
	private List<JubeatIndexEntity.JubeatRefineClearMarkEntity> clearMarkList = null;
	/** 評価リスト */
	private List<JubeatIndexEntity.JubeatRefineRatingEntity> ratingList = null;
	/** 難易度リスト */
	private List<JubeatIndexEntity.JubeatRefineDifficultyEntity> difficultyList = null;
	/** レベルリスト */
	private List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> musicLevelList = null;

	/** ライバルプロフィールURL */
	private String rivalProfileUrl = null;
	/** 結果がなかった場合のメッセージを出すか */
	private boolean showEmptyMessage = true;

	/** 購読リスト保持 */
	private rx.subscriptions.CompositeSubscription subscription;
	/** データローダー */
	private JubeatDbHelper repository;

	/**
	 * 集計行追加
	 * @param status 集計ステータス
	 * @param drawable バーのドロワブル
	 * @param highlight 先頭行の表示
	 * @param experiment 難易度表示かどうか
	 */
	private void addAggregateRow(final JubeatUserScoreModel.DifficultyStat status,
								 GradientDrawable drawable, boolean highlight, boolean experiment) {

		// Both branches bind the same seven views, taken from the difficulty row layout when
		// experiment is true and from the music level row layout otherwise. The row is inflated
		// against the root without attaching, so it is added to statsTable explicitly further
		// down.
		TableRow tableRow;
		final View chartDummy;
		final View rateDummy;
		final TextView chartText;
		final View baseView;
		final View barView;
		TextView barText;
		TextView barTextNoAlignEnd;

		// オプションで表示を変更
		if(experiment) {
			// 難易度の場合
			tableRow = (TableRow) getActivity().getLayoutInflater().inflate(
				R.layout.table_row_aggregate_bar_chart_difficulty,
				(ViewGroup) binding.getRoot(),
				false
			);
			chartDummy = tableRow.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_title_dummy);
			rateDummy = tableRow.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_gauge_dummy);
			chartText = tableRow.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_title);
			baseView = tableRow.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_base_view);
			barView = tableRow.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_gauge);
			barText = tableRow.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_score_text);
			barTextNoAlignEnd = tableRow.findViewById(R.id.table_row_aggregate_bar_chart_difficulty_score_text_no_align_end);
		}
		else {
			// それ以外の通常表示
			tableRow = (TableRow) getActivity().getLayoutInflater().inflate(
				R.layout.table_row_aggregate_bar_chart_music_level,
				(ViewGroup) binding.getRoot(),
				false
			);
			chartDummy = tableRow.findViewById(R.id.table_row_aggregate_bar_chart_music_level_title_dummy);
			rateDummy = tableRow.findViewById(R.id.table_row_aggregate_bar_chart_music_level_gauge_dummy);
			chartText = tableRow.findViewById(R.id.table_row_aggregate_bar_chart_music_level_title);
			baseView = tableRow.findViewById(R.id.table_row_aggregate_bar_chart_music_level_base_view);
			barView = tableRow.findViewById(R.id.table_row_aggregate_bar_chart_music_level_gauge);
			barText = tableRow.findViewById(R.id.table_row_aggregate_bar_chart_music_level_score_text);
			barTextNoAlignEnd = tableRow.findViewById(R.id.table_row_aggregate_bar_chart_music_level_score_text_no_align_end);
		}

		// Only the first displayed row gets highlight, because addAggregateRows passes cnt ==
		// firstIndex, so the dummy spacer views appear on that row alone.
		if(highlight) {
			// ハイライト表示あり
			chartDummy.setVisibility(View.VISIBLE);
			rateDummy.setVisibility(View.VISIBLE);
		}
		else {
			// それ以外
			chartDummy.setVisibility(View.GONE);
			rateDummy.setVisibility(View.GONE);
		}

		chartText.setText(status.label);// 表示項目
		// The title starts fully transparent. chartText is passed to setBarWidths once the layout
		// is known, and this method does not change its alpha again.
		chartText.setAlpha(0f);

		// The ratio is truncated for the label, so a ratio of 12.7 shows "12" (with thousands
		// separators for large values), while 0.6 gives cNum 0 and hides the number even though
		// the bar still receives the full ratio.
		final int cNum = (int) status.ratio;
		final String rate = TextHelper.formatThousands(cNum);

		// When cNum is 0 or below, both labels become INVISIBLE rather than GONE, so the row keeps
		// its layout space.
		if(cNum > 0) {
			// 数値表示
			barText.setText(rate);
			barTextNoAlignEnd.setText(rate);
		}
		else {
			// 0の場合は数値を非表示
			barText.setVisibility(View.INVISIBLE);
			barTextNoAlignEnd.setVisibility(View.INVISIBLE);
		}

		// ドロワブルがあれば設定
		if(drawable != null) {
			barView.setBackground(drawable);
		}
		else {
			// Both calls in addAggregateRows pass null, so this branch always runs in practice,
			// building a fill from status.fillColor and a 1px stroke from status.lineColor.
			drawable = new GradientDrawable();
			drawable.setColor(status.fillColor);
			drawable.setStroke(1, status.lineColor);
			barView.setBackground(drawable);
		}

		// 行を追加
		binding.statsTable.addView(tableRow);

		// Any row with a positive ratio clears showEmptyMessage, and both branches do the same.
		// Nothing here sets the flag back to true, so once cleared it stays cleared for this
		// fragment instance.
		if(status.ratio > 0) {
			// 結果があるので空表示処理なし
			if(experiment) {
				showEmptyMessage = false;
			}
			else {
				showEmptyMessage = false;
			}
		}

		// レイアウト確定後にバーの幅を設定
		baseView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself first, so the bar is sized exactly once, after the
				// first layout pass has given baseView a real width and height. Before layout,
				// getWidth and getHeight would return 0.
				baseView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				final int viewWidth = baseView.getWidth();
				final int viewHeight = baseView.getHeight();
				getJubeatScreen().setBarWidths(barView, chartText, barText, barTextNoAlignEnd, status.ratio, viewWidth, viewHeight);
			}
		});
	}

	/**
	 * スクリーンショット保存
	 */
	private void saveScreenshot() {
		// スクリーンショット保存
		final PhotoPicker photoPicker = new PhotoPicker(
			getActivity(),
			this,
			"post.jpg");

		// The size is taken from the scroll view's first child, so the capture covers the whole
		// scrollable content, not just the visible viewport.
		final int tW = binding.scrollView.getChildAt(0).getWidth();
		final int tH = binding.scrollView.getChildAt(0).getHeight();
		final Bitmap source = PhotoPicker.captureView(binding.scrollView, tW, tH);

		// If the capture fails, nothing is saved and the preview stays open.
		if(source == null) {
			// NULL対策
			return;
		}

		// スクリーンショットを保存
		photoPicker.saveScaledBitmap(source, 900);

		// プレビュー画面を閉じ 投稿画面を表示
		goBack(1);
		// rivalProfileUrl is only set by bindProfile, so it is still null here if the profile has
		// not been bound.
		showPost(
			"29",
			rivalProfileUrl,
			false);
	}

	/**
	 * 集計行一覧表示
	 * @param statusList ステータスリスト
	 * @param min 表示対象最小項目
	 * @param max 表示対象最大項目
	 * @param highlight 平均行を追加するか
	 * @param experiment 難易度表示かどうか
	 */
	private void addAggregateRows(final List<JubeatUserScoreModel.DifficultyStat> statusList,
								  int min, int max, boolean highlight, boolean experiment) {

		// 表示用リストに変換
		List<JubeatUserScoreModel.DifficultyStat> displayStatusList = experiment ?
			getJubeatScreen().buildDifficultyStats(difficultyList, statusList) :
			getJubeatScreen().buildMusicLevelStats(musicLevelList, statusList);

		// The totals include every entry, even those skipped by min and max, so the average row
		// reflects the whole list. For example, with four entries, min 2 and max 3, all four are
		// summed, only rows 2 and 3 are drawn, and firstIndex becomes 2. A min or max of 0 or
		// below leaves that side unbounded, and cnt is 1-based.
		double total = 0;
		double rateTotal = 0;
		int cnt = 0;
		int firstIndex = -1;
		for(JubeatUserScoreModel.DifficultyStat drawable : displayStatusList) {
			// 表示前の合計・平均値
			cnt++;
			total += drawable.total;
			rateTotal += drawable.weightedSum;

			// 表示対象以外はスキップ
			if((min > 0 && cnt < min) ||
				(max > 0 && cnt > max)) {
				continue;
			}

			// 最初の表示項目であれば先頭行フラグ
			if(firstIndex < 0) {
				firstIndex = cnt;
			}
			addAggregateRow(
				drawable,
				null,
				cnt == firstIndex,
				experiment);
		}

		// The average row is added only in difficulty mode with highlight set. Its ratio is
		// rateTotal / total; for example, a weighted sum of 85 over a total of 10 gives 8.5.
		if(experiment && highlight) {
			// 平均を追加
			addAggregateRow(
				new JubeatUserScoreModel.DifficultyStat(
					-1,
					getString(R.string.jubeat_aggregate_average_item_all),
					0x33FFFFFF,
					-1,
					total,
					rateTotal,
					(rateTotal / total)),
				null,
				false,
				true);
		}

		// 空表示処理
		if(showEmptyMessage) {
			// リストを隠して空表示
			binding.rankLayout.setVisibility(View.GONE);
			// The empty state replaces the list only when no row, including the average row, had a
			// positive ratio.
			binding.summaryLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * リファインリストから必要なリストだけ読み込み
	 */
	private void loadRefineLists() {

		// ランクリスト・クリアマークリスト
		clearMarkList = getJubeatScreen().getClearMarkCache();

		// 評価リスト
		ratingList = getJubeatScreen().getRatingCache();

		// Both lists are reversed in place, so buildPieEntries and the legend builders see them in
		// the opposite order to what the cache getters return. This runs in onCreateView before
		// loadProfile, so the lists are ready before any chart is drawn.
		Collections.reverse(clearMarkList);
		Collections.reverse(ratingList);

		// 難易度リスト
		difficultyList = getJubeatScreen().getDifficultyCache();

		// レベルリスト
		musicLevelList = getJubeatScreen().getMusicLevelCache();
	}

	/**
	 * ツールバー設定
	 */
	private void setupToolbar() {
		// The left close icon and the right decide button form the header, and the decide button
		// triggers the screenshot and post flow.
		final ToolbarConfig.ToolbarIcon leftIcon = new ToolbarConfig.ToolbarIcon(
			CustomToolbar.IconType.CLOSE);
		final ToolbarConfig.ActionButton rightText = new ToolbarConfig.ActionButton(
			getString(R.string.common_words_decide),
			new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					saveScreenshot();
				}
			});
		setActionBarWithConfig(
			CustomToolbar.BarColor.WHITE,
			leftIcon,
			rightText);
		setActionBarStarred(true);
	}

	/**
	 * プレイ回数ランキング読み込み
	 */
	private void loadRanking() {
		// Loads every user song with no where clause, sorted by total play count descending and
		// then by reading text. showRankingList depends on this descending order to assign ranks.
		subscription.add(
			repository
				.loadUserMusic(
					null,
					null,
					"total_play_cnt DESC, music_name_reading_text ASC")
				.subscribeOn(Schedulers.newThread())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new rx.Subscriber<List<JubeatMusicEntity>>() {
					@Override
					public void onCompleted() {
						// ignore
					}

					@Override
					public void onError(Throwable e) {
						onLoadError(e);
					}

					@Override
					public void onNext(List<JubeatMusicEntity> jubeatMusicEntities) {
						// ランキングリスト表示
						showRankingList(jubeatMusicEntities);
					}
				}));
	}

	/**
	 * クリアマーク統計読み込み
	 * @param limitWhere 追加選択条件
	 * @param limitArgs 選択条件引数
	 * @param bHiddenMode ハードモードを含むかどうか
	 */
	private void loadClearMarkStats(String limitWhere, String[] limitArgs, boolean bHiddenMode) {
		// The result maps integer keys to float counts in insertion order and goes to
		// showPieChart.
		subscription.add(
			repository
				.loadClearMarkCounts(limitWhere, limitArgs, bHiddenMode)
				.subscribeOn(Schedulers.newThread())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new rx.Subscriber<LinkedHashMap<Integer, Float>>() {
					@Override
					public void onCompleted() {
						// ignore
					}

					@Override
					public void onError(Throwable e) {
						onLoadError(e);
					}

					@Override
					public void onNext(LinkedHashMap<Integer, Float> clearMarkListData) {
						// クリアマーク統計表示
						showPieChart(clearMarkListData);
					}
				}));
	}

	/**
	 * 難易度統計読み込み
	 * @param targetMin 表示対象最小項目
	 * @param targetMax 表示対象最大項目
	 * @param sortFlag 平均行を追加するか
	 * @param bHiddenMode ハードモードを含むかどうか
	 */
	private void loadDifficultyStats(int targetMin, int targetMax, boolean sortFlag, boolean bHiddenMode) {
		// sortFlag reaches showStatsList as experiment and then addAggregateRows as highlight, so
		// it decides whether the average row is added.
		subscription.add(
			repository
				.loadDifficultyStats(bHiddenMode)
				.subscribeOn(Schedulers.newThread())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new rx.Subscriber<List<JubeatUserScoreModel.DifficultyStat>>() {
					@Override
					public void onCompleted() {
						// ignore
					}

					@Override
					public void onError(Throwable e) {
						onLoadError(e);
					}

					@Override
					public void onNext(List<JubeatUserScoreModel.DifficultyStat> stats) {
						// The subscriber reads targetMin, targetMax and sortFlag from the
						// enclosing method's parameters, which are effectively final.
						showStatsList(stats, targetMin, targetMax, sortFlag);
					}
				}));
	}

	/**
	 * 読み込みエラー処理
	 */
	private void onLoadError(Throwable err) {
		// Every load routes its failure here; the Throwable is ignored, and the same overcapacity
		// screen is shown whatever went wrong.
		showOvercapacity();
	}

	/**
	 * 楽曲レベル統計読み込み
	 * @param targetMin 表示対象最小項目
	 * @param targetMax 表示対象最大項目
	 * @param bHiddenMode ハードモードを含むかどうか
	 */
	private void loadLevelStats(final int targetMin, final int targetMax, boolean bHiddenMode) {
		subscription.add(
			repository
				.loadMusicLevelStats(bHiddenMode)
				.subscribeOn(Schedulers.newThread())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new rx.Subscriber<List<JubeatUserScoreModel.DifficultyStat>>() {
					@Override
					public void onCompleted() {
						// ignore
					}

					@Override
					public void onError(Throwable e) {
						onLoadError(e);
					}

					@Override
					public void onNext(List<JubeatUserScoreModel.DifficultyStat> stats) {
						// Level stats always pass false, so level mode never gets an average row.
						showStatsList(stats, targetMin, targetMax, false);
					}
				}));
	}

	/**
	 * DBからクエリー条件に応じたレコードを取得しユーザー統計を算出する
	 * @param v1Min 楽曲レベル表示対象最小項目
	 * @param v1Max 楽曲レベル表示対象最大項目
	 * @param v2Min 難易度表示対象最小項目
	 * @param v2Max 難易度表示対象最大項目
	 * @param filterClearMark クリアマーク集計かどうか
	 * @param bHiddenMode ハードモードを含むかどうか
	 */
	private void loadFilteredStats(int v1Min, int v1Max, int v2Min, int v2Max, boolean filterClearMark, boolean bHiddenMode) {
		// クエリー条件を作成
		final String limitWhere = getJubeatScreen().buildWhereClause(v1Min, v1Max, v2Min, v2Max, bHiddenMode);
		// The clause and its arguments are built from the same four bounds, but only the clause
		// receives bHiddenMode.
		final String[] limitArgs = getJubeatScreen().buildWhereArgs(v1Min, v1Max, v2Min, v2Max);

		// Both queries deliver to showPieChart, which picks the legend style from displayType
		// rather than from this flag.
		if(filterClearMark) {
			// クリアマーク
			loadClearMarkStats(limitWhere, limitArgs, bHiddenMode);
		}
		else {
			// 評価
			loadRatingStats(limitWhere, limitArgs, bHiddenMode);
		}
	}

	/**
	 * ユーザープロフィール読み込み
	 */
	private void loadProfile() {
		// The profile load gates everything else: onNext binds the profile and only then calls
		// updateTitle, which starts the mode-specific load. If the entity is null, bindProfile
		// returns early but updateTitle still runs.
		subscription.add(
			repository.loadUserProfile()
				.subscribeOn(Schedulers.newThread())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new rx.Subscriber<JubeatIndexEntity.JubeatUserProfileEntity>() {
					@Override
					public void onCompleted() {
						// ignore
					}

					@Override
					public void onError(Throwable e) {
						onLoadError(e);
					}

					@Override
					public void onNext(JubeatIndexEntity.JubeatUserProfileEntity entity) {
						// 表示データセット
						bindProfile(entity);
						// タイトル表示
						updateTitle();
					}
				}));
	}

	/**
	 * 評価統計読み込み
	 * @param limitWhere 追加選択条件
	 * @param limitArgs 選択条件引数
	 * @param bHiddenMode ハードモードを含むかどうか
	 */
	private void loadRatingStats(String limitWhere, String[] limitArgs, boolean bHiddenMode) {
		subscription.add(
			repository
				.loadRatingCounts(limitWhere, limitArgs, bHiddenMode)
				.subscribeOn(Schedulers.newThread())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new rx.Subscriber<LinkedHashMap<Integer, Float>>() {
					@Override
					public void onCompleted() {
						// ignore
					}

					@Override
					public void onError(Throwable e) {
						onLoadError(e);
					}

					@Override
					public void onNext(LinkedHashMap<Integer, Float> ratingListData) {
						// 評価統計表示
						showPieChart(ratingListData);
					}
				}));
	}

	/**
	 * フィルター選択項目のラベル更新
	 * @param v1Min 楽曲レベル表示対象最小項目
	 * @param v1Max 楽曲レベル表示対象最大項目
	 * @param v2Min 難易度表示対象最小項目
	 * @param v2Max 難易度表示対象最大項目
	 */
	private void updateFilterLabels(int v1Min, int v1Max, int v2Min, int v2Max) {

		// A bound of 0 or below counts as unset. When every bound is unset, countLayout is hidden.
		if(v1Min > 0 || v1Max > 0 ||
			v2Min > 0 || v2Max > 0) {
			binding.countLayout.setVisibility(View.VISIBLE);

			// The cached list is used as a fallback when the field is still null.
			if(musicLevelList == null) {
				musicLevelList = getJubeatScreen().getMusicLevelCache();
			}
			String min = "", max = "";
			// A bound is turned into display text by matching music_level, and a bound that
			// matches no entry leaves its text empty. The choice of format below depends on which
			// bounds are positive; for example, v1Min 3 and v1Max 0 gives the min text and "".
			for(final JubeatIndexEntity.JubeatRefineMusicLevelEntity rank : musicLevelList) {
				if(rank.music_level == v1Min) {
					min = rank.music_level_text;
				}
				if(rank.music_level == v1Max) {
					max = rank.music_level_text;
				}
			}
			if(v1Min > 0 && v1Max > 0) {
				final String val = getString(R.string.jubeat_profile_share_filter_selected, min, max);
				binding.gradeText.setText(val);
			}
			else if(v1Min > 0) {
				final String val = getString(R.string.jubeat_profile_share_filter_selected, min, "");
				binding.gradeText.setText(val);
			}
			else if(v1Max > 0) {
				final String val = getString(R.string.jubeat_profile_share_filter_selected, "", max);
				binding.gradeText.setText(val);
			}
			else {
				// With no level bound set, rateText, gradeText and footerText are all hidden.
				binding.rateText.setVisibility(View.GONE);
				binding.gradeText.setVisibility(View.GONE);
				binding.footerText.setVisibility(View.GONE);
			}

			if(difficultyList == null) {
				difficultyList = getJubeatScreen().getDifficultyCache();
			}
			min = "";
			max = "";
			// Unlike the level labels, the difficulty labels choose their format by whether
			// matching text was found, not by the sign of the bounds.
			for(final JubeatIndexEntity.JubeatRefineDifficultyEntity rank : difficultyList) {
				if(rank.difficulty == v2Min) {
					min = rank.difficulty_text;
				}
				if(rank.difficulty == v2Max) {
					max = rank.difficulty_text;
				}
			}
			if(!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max)) {
				final String val = getString(R.string.jubeat_profile_share_filter_selected, min, max);
				binding.titleText.setText(val);
			}
			else if(!TextUtils.isEmpty(min)) {
				final String val = getString(R.string.jubeat_profile_share_filter_selected, min, "");
				binding.titleText.setText(val);
			}
			else if(!TextUtils.isEmpty(max)) {
				final String val = getString(R.string.jubeat_profile_share_filter_selected, "", max);
				binding.titleText.setText(val);
			}
			else {
				// With no matching difficulty text, footerText, nameText and titleText are hidden.
				binding.footerText.setVisibility(View.GONE);
				binding.nameText.setVisibility(View.GONE);
				binding.titleText.setVisibility(View.GONE);
			}
		}
		else {
			// INVISIBLE keeps countLayout's space in the layout, whereas the other branch makes it
			// visible.
			binding.countLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 集計リスト表示
	 * @param statusList ステータスリスト
	 * @param min 最小項目
	 * @param max 最大項目
	 * @param experiment 平均行を追加するか
	 */
	private void showStatsList(List<JubeatUserScoreModel.DifficultyStat> statusList, int min, int max, boolean experiment) {

		// リスト表示
		binding.chartLayout.setVisibility(View.GONE);
		binding.rankLayout.setVisibility(View.VISIBLE);
		binding.footerLayout.setVisibility(View.GONE);

		if(musicLevelList == null) {
			musicLevelList = getJubeatScreen().getMusicLevelCache();
		}
		if(difficultyList == null) {
			difficultyList = getJubeatScreen().getDifficultyCache();
		}

		if(binding == null) {
			return;
		}

		// 既存の行を削除
		if(binding.statsTable.getChildCount() > 0) {
			// The table is cleared so that a reload replaces the rows instead of appending to
			// them.
			binding.statsTable.removeAllViews();
		}

		// An empty or null list shows the summary layout while rankLayout stays visible. Otherwise
		// experiment is forwarded as highlight, and displayType alone decides between the
		// difficulty and level row layouts.
		if(statusList == null || statusList.isEmpty()) {
			// リストが空の場合は空表示
			binding.summaryLayout.setVisibility(View.VISIBLE);
			return;
		}

		// 集計行表示
		addAggregateRows(
			statusList,
			min,
			max,
			experiment,
			ListFilter.DIFFICULTY.equals(displayType));
	}

	/**
	 * ランキング項目表示
	 * @param jubeatMusicEntities ランキングリスト
	 */
	private void showRankingList(final List<JubeatMusicEntity> jubeatMusicEntities) {

		// リスト表示
		binding.chartLayout.setVisibility(View.GONE);
		binding.rankLayout.setVisibility(View.GONE);
		binding.footerLayout.setVisibility(View.VISIBLE);

		// リスト表示
		final List<JubeatMusicEntity> displayMusicList = new ArrayList<>();
		if(jubeatMusicEntities == null ||
			jubeatMusicEntities.isEmpty()) {
			binding.footerLayout.setVisibility(View.GONE);
		}
		else {
			// rankMap maps each distinct play count, as a string, to a dense rank equal to the
			// number of distinct counts seen so far plus one, so ties share a rank. For example,
			// counts 50, 50 and 30 give ranks 1, 1 and 2. Songs with zero plays are skipped, and
			// the loop stops at rank 101 or after five songs.
			final HashMap<String, Integer> rankMap = new HashMap<>();
			for(final JubeatMusicEntity entity : jubeatMusicEntities) {
				// プレイしたことのある楽曲から表示
				int total_play = entity.total_play_cnt;
				if(total_play == 0) {
					// プレイしていなければ対象外
					continue;
				}

				// ランキング順位設定
				String total = TextHelper.intToString(total_play);
				int rank = 1;
				if(rankMap.containsKey(total)) {
					// 同じプレイ回数は同順位
					rank = rankMap.get(total);
				}
				else {
					// 新しい順位を追加
					rank = rankMap.size() + 1;
					rankMap.put(total, rank);
				}

				// 100位を超えたら終了
				if(rank > 100) {
					break;
				}
				// The rank is written into the loaded entity itself.
				entity.play_count_rank = rank;

				// 表示対象に追加
				displayMusicList.add(entity);

				if(displayMusicList.size() >= 5) {
					break;
				}
			}
		}

		// The footer is hidden when no song has been played, including when the input list was
		// non-empty but held only zero-play songs.
		if(displayMusicList.isEmpty()) {
			binding.footerLayout.setVisibility(View.GONE);
			return;
		}

		// Each listed song gets its own AggregateRankingView, bound with the level and difficulty
		// lists, and is appended to footerLayout.
		for(final JubeatMusicEntity entity : displayMusicList) {
			final AggregateRankingView rankingView = new AggregateRankingView(getContext());
			rankingView.bind(
				musicLevelList,
				difficultyList,
				entity);
			binding.footerLayout.addView(rankingView);
		}
	}

	/**
	 * 円グラフ表示
	 * @param pieChartData 表示データ
	 */
	private void showPieChart(LinkedHashMap<Integer, Float> pieChartData) {

		// グラフ表示
		binding.chartLayout.setVisibility(View.VISIBLE);
		binding.rankLayout.setVisibility(View.GONE);
		binding.footerLayout.setVisibility(View.GONE);

		if(binding.legendLayout.getChildCount() > 0) {
			// The old legend rows are removed so that a reload does not duplicate them.
			binding.legendLayout.removeAllViews();
		}

		// Clear mark mode uses addSimpleRows for the legend and rating mode uses addPairedRows. In
		// both, displayNumber from the arguments is passed through.
		final boolean filterClearMark = ListFilter.CLEAR_MARK.equals(displayType);

		// 円グラフ項目
		final List<PieChartView.PieChartItem> pieEntries = new ArrayList<>();

		// 円グラフの割合計算
		final int colorInvalid = AppUtils.getColor(getContext(), R.color.gray_026p);
		// An empty map draws a single gray slice with ratio 1, shows the empty-chart title and
		// skips the legend.
		if(pieChartData.size() == 0) {
			// 0表示
			final PieChartView.PieChartItem item = new PieChartView.PieChartItem("", colorInvalid, 100f);
			item.ratio = 1f;
			pieEntries.add(item);
			binding.chartView.setListData(pieEntries);

			// 空チャートテキスト
			binding.chartTitleText.setVisibility(View.VISIBLE);
			return;
		}
		binding.chartTitleText.setVisibility(View.GONE);

		// グラフ円の集計
		List<PieChartView.PieChartItem> legendList = getJubeatScreen().buildPieEntries(
			clearMarkList,
			ratingList,
			pieChartData,
			colorInvalid,
			filterClearMark);
		// The chart keeps the list from buildPieEntries. The mode builders below derive a new list
		// that is used only for the legend.
		binding.chartView.setListData(legendList);

		// 円グラフの項目色と数量表示追加
		if(filterClearMark) {
			// クリアマーク
			legendList = getJubeatScreen().buildClearMarkEntries(
				clearMarkList,
				legendList);

			// プレビュー用画像テーブル設定
			getJubeatScreen().addSimpleRows(
				getContext(),
				binding.legendLayout,
				legendList,
				displayNumber);
		}
		else {
			// 評価
			legendList = getJubeatScreen().buildRatingEntries(
				ratingList,
				legendList);

			// プレビュー用画像テーブル設定
			getJubeatScreen().addPairedRows(
				getContext(),
				binding.legendLayout,
				legendList,
				displayNumber);
		}
	}

	/**
	 * データセット
	 * @param entity プロフィールデータ
	 */
	private void bindProfile(JubeatIndexEntity.JubeatUserProfileEntity entity) {
		// A null profile leaves every view at its layout default.
		if(entity == null) {
			return;
		}
		// The title logo is loaded unconditionally, while each emblem image is loaded only when
		// its URL is non-empty.
		AppUtils.loadImage(
			getContext(),
			entity.save_title_logo_url,
			binding.gradeImage);

		if(!TextUtils.isEmpty(entity.emblem_url_1)) {
			AppUtils.loadImageCached(
				getContext(),
				entity.emblem_url_1,
				binding.iconImage);
		}

		if(!TextUtils.isEmpty(entity.emblem_url_2)) {
			AppUtils.loadImageCached(
				getContext(),
				entity.emblem_url_2,
				binding.bandImage);
		}

		if(!TextUtils.isEmpty(entity.emblem_url_3)) {
			AppUtils.loadImageCached(
				getContext(),
				entity.emblem_url_3,
				binding.emblemImage);
		}

		if(!TextUtils.isEmpty(entity.emblem_url_4)) {
			AppUtils.loadImageCached(
				getContext(),
				entity.emblem_url_4,
				binding.crownImage);
		}

		if(!TextUtils.isEmpty(entity.emblem_url_5)) {
			AppUtils.loadImageCached(
				getContext(),
				entity.emblem_url_5,
				binding.starImage);
		}

		binding.dateText.setText(entity.player_title);
		binding.timeText.setText(entity.player_name);
		// The name color defaults to opaque white. Any exception from parsing, such as from a
		// malformed or null color string, keeps that default.
		int nameColor = 0xFFFFFFFF;
		try {
			nameColor = Color.parseColor(entity.player_name_color);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		binding.timeText.setTextColor(nameColor);
		binding.valueText.setText(entity.player_id);

		// 統計数量更新
		String sT = TextHelper.intToString(entity.total_play_cnt);
		String fC = TextHelper.intToString(entity.total_full_combo_cnt);
		String eC = TextHelper.intToString(entity.total_excellent_cnt);
		binding.detailText.setText(sT);
		binding.scoreText.setText(fC);
		binding.ratingText.setText(eC);

		// Each settings flag shows or hides one layout: score controls detailLayout, clear mark
		// controls scoreLayout, and rating controls ratingLayout.
		boolean showScore = getJubeatScreen().isShowScore();
		boolean showClearMark = getJubeatScreen().isShowClearMark();
		boolean showRating = getJubeatScreen().isShowRating();
		binding.detailLayout.setVisibility(showScore ? View.VISIBLE : View.GONE);
		binding.scoreLayout.setVisibility(showClearMark ? View.VISIBLE : View.GONE);
		binding.ratingLayout.setVisibility(showRating ? View.VISIBLE : View.GONE);

		// プロフィール表示
		binding.footerContainer.setVisibility(View.VISIBLE);

		// ライバルのプロフィールURLを記憶
		rivalProfileUrl = entity.rival_profile_url;

		// ユーザースコア
		final String s = String.valueOf(entity.total_jubility);
		// The value is split at the decimal point, so "8543.5" shows "8543" and ".5". A string
		// with no dot, or with more than one, falls to parseIntSafe with ".0" as the fraction.
		if(TextUtils.isEmpty(s)) {
			binding.countText.setText("0");
			binding.rankText.setText(".0");
		}
		else {
			final String[] items = s.split("\\.");
			if(items.length == 2) {
				binding.countText.setText(items[0]);
				binding.rankText.setText("." + items[1]);
			}
			else {
				final int point = TextHelper.parseIntSafe(s);
				binding.countText.setText(TextHelper.intToString(point));
				binding.rankText.setText(".0");
			}
		}
	}

	/**
	 * タイトル更新
	 */
	private void updateTitle() {
		String title = "";
		boolean bHide = false;// ハードモードを含むかどうか

		// displayType must be non-null here, since switching on a null enum throws
		// NullPointerException. Each case reads its bounds and its hard-mode flag from its own
		// getters; bHide both goes to the loader and picks the footer's mode text.
		switch(displayType) {
			case LEVEL:
				// 楽曲レベルリスト
				title = getString(R.string.jubeat_profile_share_preview_avg_level);

				final int min = getJubeatScreen().getVersionMin();
				final int max = getJubeatScreen().getVersionMax();
				// Level mode's bounds come from getVersionMin and getVersionMax, and its hard-mode
				// flag from isFlagRecent.
				bHide = getJubeatScreen().isFlagRecent();

				// 楽曲レベル統計読み込み
				loadLevelStats(min, max, bHide);
				break;
			case DIFFICULTY:
				// 難易度
				title = getString(R.string.jubeat_profile_share_preview_avg_difficulty);
				final int targetMin = getJubeatScreen().getTargetMin();
				final int targetMax = getJubeatScreen().getTargetMax();
				boolean sort = getJubeatScreen().isShowAverage();
				bHide = getJubeatScreen().isFlagSorted();

				// 難易度統計読み込み
				loadDifficultyStats(targetMin, targetMax, sort, bHide);
				break;
			case CLEAR_MARK:
				// クリアマーク
				title = getString(R.string.jubeat_aggregate_title_clear_mark);

				final int v1Min = getJubeatScreen().getLevelMin();
				final int v1Max = getJubeatScreen().getLevelMax();
				final int v2Min = getJubeatScreen().getDifficultyMin();
				final int v2Max = getJubeatScreen().getDifficultyMax();
				bHide = getJubeatScreen().isFlagHidden();

				// クリアマーク絞り込み
				loadFilteredStats(v1Min, v1Max, v2Min, v2Max, true, bHide);
				// The filter labels are set right after the load starts, without waiting for its
				// result.
				updateFilterLabels(v1Min, v1Max, v2Min, v2Max);
				break;
			case RATING:
				// 評価
				title = getString(R.string.jubeat_aggregate_title_rating);

				final int v3Min = getJubeatScreen().getClearMarkMin();
				final int v3Max = getJubeatScreen().getClearMarkMax();
				final int v4Min = getJubeatScreen().getRatingMin();
				final int v4Max = getJubeatScreen().getRatingMax();
				bHide = getJubeatScreen().isFlagHighlight();

				// 評価絞り込み
				loadFilteredStats(v3Min, v3Max, v4Min, v4Max, false, bHide);
				updateFilterLabels(v3Min, v3Max, v4Min, v4Max);
				break;
			// The title is formatted with 5, matching the five-song cap in showRankingList.
			case RANKING:
				// ランキング
				title = getString(R.string.jubeat_profile_share_preview_best,
					5);

				bHide = false;// 属性なし

				// 上位ランキング読み込み
				loadRanking();
				break;
			default:
				break;
		}

		// Ranking shows the bare title. Every other mode joins the title with the hard or normal
		// mode text through the slash format.
		if(ListFilter.RANKING.equals(displayType)) {
			// ランキングはモード表示なし
			binding.footerValueText.setText(title);
		}
		else {
			final String footerTitle =
				getString(R.string.jubeat_profile_share_slash, title,
					getString(bHide ? R.string.jubeat_mode_hard : R.string.jubeat_mode_normal));
			binding.footerValueText.setText(footerTitle);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, displayType stays null and displayNumber stays false.
		if(getArguments() != null) {
			// 表示モード
			displayType =
				ListFilter.fromCode(getArguments()
					.getString("arg_jubeat_preview_select_type"));

			// 件数表示
			displayNumber = getArguments().getBoolean("arg_jubeat_preview_display_number");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The subscription holder and repository are created before any load, and loadRefineLists
		// runs before loadProfile so the lists exist before any renderer uses them.
		binding = DataBindingUtil.inflate(
			inflater,
			R.layout.fragment_jubeat_profile_share_preview,
			container,
			false);

		// 購読ホルダーを作成
		subscription = new rx.subscriptions.CompositeSubscription();

		// DB
		repository = new JubeatDbHelper(getContext());

		// ヘッダーツールバー設定
		setupToolbar();

		// リファインリストを読み込み
		loadRefineLists();

		// プロフィールを読み込み
		loadProfile();

		return binding.getRoot();
	}

	@Override
	public void onDetach() {
		// Unsubscribing stops pending results from being delivered to the views after the fragment
		// detaches.
		if(subscription != null) {
			subscription.unsubscribe();
		}
		super.onDetach();
	}
}
