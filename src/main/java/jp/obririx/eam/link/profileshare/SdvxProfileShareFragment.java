/*
 * Hosts the profile-share screen: a header with the player's profile and a four-page pager holding
 * a clear-type pie, a score-grade pie, bar charts and a ranking. onCreateView creates a fresh
 * subscription set and database helper and builds the pages. It then starts one chained load:
 * profile, clear-type pie, score-grade pie, both bar-chart data sets, then the music list. Each
 * step starts the next from its onNext on the main thread. Each result reaches its child fragment
 * only after an instanceof check. After a filter edit, clearTransientUi reloads only the chart
 * named by the model's sort type, without chaining.
 */
package jp.obririx.eam.link.profileshare;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ProfileViewPagerBinding;
import jp.obririx.eam.link.blog.SdvxUserScoreModel;
import jp.obririx.eam.link.db.SdvxDatabase;
import jp.obririx.eam.link.entities.SdvxIndexEntity;
import jp.obririx.eam.link.entities.SdvxMusicEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.FragmentNavigator;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.adapter.FragmentPagerAdapter;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.RankingCategory;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.widgets.PieChartView;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SdvxProfileShareFragment extends NavigationFragment {

	ProfileViewPagerBinding binding;
	/**
	 * Created anew in each onCreateView, and every query in this class goes through it.
	 */
	private SdvxDatabase imageLoader;
	private FragmentPagerAdapter pagerAdapter = null;

	/**
	 * The four page fragments in pager order 0 to 3. They are held as NavigationFragment and cast
	 * only after an instanceof check.
	 */
	private NavigationFragment clearTypeFragment;
	private NavigationFragment scoreGradeFragment;
	private NavigationFragment barChartFragment;
	private NavigationFragment rankingFragment;           // ランキング

	/**
	 * Collects every in-flight query so that onCreateView and onDetach can cancel them together.
	 */
	private CompositeSubscription subscriptions;

	private void updateRankingData(List<SdvxMusicEntity> records) {
		if (rankingFragment instanceof SdvxProfileShareRankingFragment) {
			SdvxProfileShareRankingFragment rankingFragment = (SdvxProfileShareRankingFragment) this.rankingFragment;
			rankingFragment.setRankingMusics(records);
		}
	}

	/**
	 * Previews whichever page the pager shows. The pie pages pass their own text-toggle state. The
	 * bar page picks DIFFICULTY or LEVEL from its mode and, like the ranking page, always passes
	 * true. Any other index does nothing.
	 */
	private void onPreviewClicked() {
		final int currentItem = binding.pager.getCurrentItem();
		switch (currentItem) {
			case 0:{
				if (clearTypeFragment instanceof SdvxPieChartFragment) {
					SdvxPieChartFragment fragment = ((SdvxPieChartFragment) clearTypeFragment);
					showSdvxProfileSharePreview(RankingCategory.CLEAR_TYPE, fragment.isDisplayTextToggled());
				}
			}break;

			case 1:{
				if (scoreGradeFragment instanceof SdvxPieChartFragment) {
					SdvxPieChartFragment fragment = ((SdvxPieChartFragment) scoreGradeFragment);
					showSdvxProfileSharePreview(RankingCategory.SCORE_GRADE, fragment.isDisplayTextToggled());
				}

			}break;

			case 2: {
				if (barChartFragment instanceof SdvxBarChartFragment) {
					SdvxBarChartFragment fragment = ((SdvxBarChartFragment) barChartFragment);
					if (fragment.isDifficultyMode()) {
						showSdvxProfileSharePreview(RankingCategory.DIFFICULTY, true);
					} else {
						showSdvxProfileSharePreview(RankingCategory.LEVEL, true);
					}
				}
			}break;

			case 3:{
				showSdvxProfileSharePreview(RankingCategory.RANKING, true);
			}break;
		}
	}

	private void setupViewPager() {
		// クリアタイプの円グラフ
		Bundle clearTypeBundle = new Bundle();
		// Both pie pages are the same screen type and differ only by this category code, which
		// SdvxPieChartFragment.onCreate reads back under the same key.
		clearTypeBundle.putString("arg_sdvx_profile_share_pie_chart_key", RankingCategory.CLEAR_TYPE.getCode());
		clearTypeFragment = (NavigationFragment) FragmentNavigator.createFragment(Screen.SDVX_PROFILE_SHARE_PIE_CHART, clearTypeBundle);

		// スコアグレードの円グラフ
		Bundle scoreGradeBundle = new Bundle();
		scoreGradeBundle.putString("arg_sdvx_profile_share_pie_chart_key", RankingCategory.SCORE_GRADE.getCode());
		scoreGradeFragment = (NavigationFragment) FragmentNavigator.createFragment(Screen.SDVX_PROFILE_SHARE_PIE_CHART, scoreGradeBundle);

		// 棒グラフ
		barChartFragment = (NavigationFragment) FragmentNavigator.createFragment(Screen.SDVX_PROFILE_SHARE_BAR_CHART, null);

		// ランキング
		rankingFragment = (NavigationFragment) FragmentNavigator.createFragment(Screen.SDVX_PROFILE_SHARE_RANKING, null);

		// Constructor order fixes the page indexes that onPreviewClicked, updateTabs and the tab
		// click listeners all assume: 0 clear type, 1 score grade, 2 bar chart, 3 ranking.
		pagerAdapter = new FragmentPagerAdapter(
			getChildFragmentManager(),          //子ViewPagerにセットするフラグメントを親Viewから引き渡す。
			clearTypeFragment,
			scoreGradeFragment,
			barChartFragment,
			rankingFragment
		);
		binding.pager.setAdapter(pagerAdapter);
		binding.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				updateTabs(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// With four pages, a limit of 3 keeps all pages retained whichever one is current. Data
		// pushed to a page that is not on screen therefore lands in a live view.
		binding.pager.setOffscreenPageLimit(3);
	}

	private void setupToolbar() {
		final ToolbarConfig.ToolbarIcon leftIcon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
		ToolbarConfig.ActionButton actionButton = new ToolbarConfig.ActionButton(getString(R.string.sdvx_profile_share_preview), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPreviewClicked();
			}
		});
		setActionBarWithTitleConfig(CustomToolbar.BarColor.WHITE, getString(R.string.sdvx_profile_share_title), leftIcon, actionButton);
		setActionBarStarred(true);
	}

	// クリアタイプチャートを読み込む
	private void loadClearTypePie(String whereClause, String[] whereParams, boolean ascending, final boolean chainNext) {
		subscriptions.add(imageLoader.observeClearTypeChart(getContext(), whereClause, whereParams, ascending)
			.subscribeOn(Schedulers.newThread())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<List<PieChartView.PieChartItem>>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					handleError(e);
				}

				@Override
				public void onNext(List<PieChartView.PieChartItem> clearTypeItems) {
					applyClearTypePie(clearTypeItems);
					if (chainNext) {
						loadPieChart(null, null, true, "score_grade", chainNext);
					}
				}
			})
		);
	}

	/**
	 * Every load here reports failure this same way, and the throwable is not inspected. A failed
	 * step ends the chain because its onNext never runs.
	 */
	private void handleError(Throwable e) {
		showOvercapacity();
	}

	// バーチャートのデータをまとめて読み込む
	private void loadCombinedCharts(boolean ascending, final boolean chainNext) {
		subscriptions.add(Observable.zip( //
			imageLoader.observeDifficultyStats(ascending), //
			imageLoader.observeMusicLevelStats(ascending), //
			new Func2<List<SdvxUserScoreModel.ChartItem>, List<SdvxUserScoreModel.ChartItem>, Pair<List<SdvxUserScoreModel.ChartItem>, List<SdvxUserScoreModel.ChartItem>>>() {
				@Override
				public Pair<List<SdvxUserScoreModel.ChartItem>, List<SdvxUserScoreModel.ChartItem>> call(List<SdvxUserScoreModel.ChartItem> difficulty, List<SdvxUserScoreModel.ChartItem> musicLevel) {
					return Pair.create(difficulty, musicLevel);
				}
			})
			.subscribeOn(Schedulers.newThread())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<Pair<List<SdvxUserScoreModel.ChartItem>, List<SdvxUserScoreModel.ChartItem>>>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					handleError(e);
				}

				@Override
				public void onNext(Pair<List<SdvxUserScoreModel.ChartItem>, List<SdvxUserScoreModel.ChartItem>> res) {
					applyCombinedCharts(res);

					if (chainNext) {
						loadMusicList(true);
					}
				}
			}));
	}

	// バーチャートのデータを読み込む
	private void loadClearTypeData(boolean ascending, final boolean chainNext) {
		subscriptions.add(imageLoader.observeDifficultyStats(ascending)
			.subscribeOn(Schedulers.newThread())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<List<SdvxUserScoreModel.ChartItem>>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					handleError(e);
				}

				@Override
				public void onNext(List<SdvxUserScoreModel.ChartItem> records) {
					applyClearTypeList(records);

					if (chainNext) {
						loadScoreGradeData(ascending, chainNext);
					}
				}
			})
		);
	}

	// バーチャートのデータを読み込む
	private void loadScoreGradeData(boolean ascending, final boolean chainNext) {
		subscriptions.add(imageLoader.observeMusicLevelStats(ascending)
			.subscribeOn(Schedulers.newThread())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<List<SdvxUserScoreModel.ChartItem>>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					handleError(e);
				}

				@Override
				public void onNext(List<SdvxUserScoreModel.ChartItem> records) {
					applyScoreGradeList(records);

					if (chainNext) {
						loadMusicList(true);
					}
				}
			})
		);
	}

	// 円グラフチャートを読み込む
	private void loadPieChart(String whereClause, String[] whereParams, boolean ascending, String tag, boolean chainNext) {
		if (TextUtils.isEmpty(tag)) {
			return;
		}
		// With the flag true, the filter passes through toAllColumnNames and gets
		// "all_number_of_plays > ?" with "0" appended. For example, caller params ["5"] become
		// ["5", "0"], and a filter whose converted form is empty becomes just the condition with
		// ["0"].
		if (ascending) {
			String condition = imageLoader.toAllColumnNames(whereClause);
			if (TextUtils.isEmpty(condition)) {
				condition = "all_number_of_plays > ?";
			} else {
				condition += " AND all_number_of_plays > ?";
			}
			List<String> params = whereParams == null || whereParams.length <= 0 ? new ArrayList<String>() : Arrays.asList(whereParams);
			// Arrays.asList returns a fixed-size list, so this copy is what lets the add below
			// succeed.
			params = new ArrayList<>(params);
			params.add("0");
			whereClause = condition;
			whereParams = params.toArray(new String[params.size()]);
		} else {
			// Otherwise the condition is "played_flg IN (?)" bound to "1", prefixed by the
			// caller's filter with AND when one is given, and no column-name conversion runs.
			String condition = "played_flg IN (?)";
			if (!TextUtils.isEmpty(whereClause)) {
				condition = whereClause + " AND " + condition;
			}
			List<String> params = whereParams == null || whereParams.length <= 0 ? new ArrayList<String>() : Arrays.asList(whereParams);
			params = new ArrayList<>(params);
			params.add("1");
			whereClause = condition;
			whereParams = params.toArray(new String[params.size()]);
		}
		if ("clear_type".equals(tag)) {
			loadClearTypePie(whereClause, whereParams, ascending, chainNext);
		} else if ("score_grade".equals(tag)) {
			loadScoreGradePie(whereClause, whereParams, ascending, chainNext);
		}
	}

	// ランキング用楽曲を読み込む
	private void loadMusicList(boolean ascending) {
		String orderBy = ascending ? "all_number_of_plays DESC, " : "number_of_plays DESC, ";
		orderBy += "music_name_reading_text ASC";
		subscriptions.add(imageLoader.observeUserMusic(null, null, orderBy)
			.subscribeOn(Schedulers.newThread())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<List<SdvxMusicEntity>>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					handleError(e);
				}

				@Override
				public void onNext(List<SdvxMusicEntity> records) {
					updateRankingData(records);
				}
			}));
	}

	// プロフィールデータを読み込む
	private void loadProfile(final boolean chainNext) {
		subscriptions.add(imageLoader.observeUserProfile()
			.subscribeOn(Schedulers.newThread())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<SdvxIndexEntity.SdvxUserProfileEntity>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					handleError(e);
				}

				@Override
				public void onNext(SdvxIndexEntity.SdvxUserProfileEntity entity) {
					bindProfile(entity);

					loadPieChart(null, null, true, "clear_type", chainNext);
				}
			})
		);
	}

	// スコアグレードチャートを読み込む
	private void loadScoreGradePie(String whereClause, String[] whereParams, boolean ascending, final boolean chainNext) {
		subscriptions.add(imageLoader.observeScoreGradeChart(getContext(), whereClause, whereParams, ascending)
			.subscribeOn(Schedulers.newThread())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<List<PieChartView.PieChartItem>>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					handleError(e);
				}

				@Override
				public void onNext(List<PieChartView.PieChartItem> scoreGradeItems) {
					applyScoreGradePie(scoreGradeItems);
					if (chainNext) {
						loadCombinedCharts(true, chainNext);
					}
				}
			})
		);
	}

	private void setProfileVisible(boolean visible) {
		if (visible) {
			binding.layoutInfo.setVisibility(View.VISIBLE);
		} else {
			binding.layoutInfo.setVisibility(View.GONE);
		}
	}

	private void openProfile() {
		showSdvxProfileShareFilter(RankingCategory.PROFILE);
	}

	/**
	 * Changing the page fires onPageSelected, which restyles the tabs.
	 */
	private void selectPage(int page) {
		binding.pager.setCurrentItem(page);
	}

	/**
	 * Gives exactly one tab frame the vivid background and one image full opacity, and sets the
	 * rest pale and half transparent. The pairs by index are 0 frameCenter with imageBottom, 1
	 * frameBottom with imageNew, 2 frameTop with imageTop, and 3 frameExtra with imageCenter. Any
	 * other index changes nothing.
	 */
	private void updateTabs(int index) {
		switch (index) {
			case 0:{
				binding.frameCenter.setBackgroundResource(R.drawable.shape_5dp_blue_vivid_tab);
				binding.imageBottom.setAlpha(1f);
				binding.frameBottom.setBackgroundResource(R.drawable.shape_5dp_blue_pale_tab);
				binding.imageNew.setAlpha(0.5f);
				binding.frameTop.setBackgroundResource(R.drawable.shape_5dp_blue_pale_tab);
				binding.imageTop.setAlpha(0.5f);
				binding.frameExtra.setBackgroundResource(R.drawable.shape_5dp_blue_pale_tab);
				binding.imageCenter.setAlpha(0.5f);
			}break;

			case 1:{
				binding.frameCenter.setBackgroundResource(R.drawable.shape_5dp_blue_pale_tab);
				binding.imageBottom.setAlpha(0.5f);
				binding.frameBottom.setBackgroundResource(R.drawable.shape_5dp_blue_vivid_tab);
				binding.imageNew.setAlpha(1f);
				binding.frameTop.setBackgroundResource(R.drawable.shape_5dp_blue_pale_tab);
				binding.imageTop.setAlpha(0.5f);
				binding.frameExtra.setBackgroundResource(R.drawable.shape_5dp_blue_pale_tab);
				binding.imageCenter.setAlpha(0.5f);
			}break;

			case 2:{
				binding.frameCenter.setBackgroundResource(R.drawable.shape_5dp_blue_pale_tab);
				binding.imageBottom.setAlpha(0.5f);
				binding.frameBottom.setBackgroundResource(R.drawable.shape_5dp_blue_pale_tab);
				binding.imageNew.setAlpha(0.5f);
				binding.frameTop.setBackgroundResource(R.drawable.shape_5dp_blue_vivid_tab);
				binding.imageTop.setAlpha(1f);
				binding.frameExtra.setBackgroundResource(R.drawable.shape_5dp_blue_pale_tab);
				binding.imageCenter.setAlpha(0.5f);

				// Only the bar-chart page is asked to refresh when it becomes current.
				if (barChartFragment instanceof SdvxBarChartFragment) {
					((SdvxBarChartFragment) barChartFragment).refreshTab();
				}
			}break;

			case 3:{
				binding.frameCenter.setBackgroundResource(R.drawable.shape_5dp_blue_pale_tab);
				binding.imageBottom.setAlpha(0.5f);
				binding.frameBottom.setBackgroundResource(R.drawable.shape_5dp_blue_pale_tab);
				binding.imageNew.setAlpha(0.5f);
				binding.frameTop.setBackgroundResource(R.drawable.shape_5dp_blue_pale_tab);
				binding.imageTop.setAlpha(0.5f);
				binding.frameExtra.setBackgroundResource(R.drawable.shape_5dp_blue_vivid_tab);
				binding.imageCenter.setAlpha(1f);
			}break;
		}
	}

	/**
	 * A null profile hides the whole right-hand block and returns, leaving the other views as they
	 * were.
	 */
	private void bindProfile(SdvxIndexEntity.SdvxUserProfileEntity profileEntity) {
		if (binding == null) {
			return;
		}
		if (profileEntity == null) {
			binding.layoutRight.setVisibility(View.GONE);
			return;
		}
		binding.layoutRight.setVisibility(View.VISIBLE);

		AppUtils.loadImage(getContext(), profileEntity.appeal_card_url, binding.imageView);

		binding.textCount.setText(profileEntity.player_name);
		binding.textSub.setText(profileEntity.player_title);
		// The info layout's visibility follows the model's getAscending flag, the same rule
		// clearTransientUi applies for PROFILE.
		setProfileVisible(getUserScoreModel().getAscending());

		binding.textTitle.setText(profileEntity.player_id);
		binding.textFirst.setText(String.valueOf(profileEntity.player_force));
		binding.textLabel.setText(String.valueOf(profileEntity.total_number_of_plays));

		String skill = profileEntity.skill;
		String titlePlate = profileEntity.title_plate;
		// The left block is shown when either the skill or the title plate is non-empty, so it
		// also appears when only one of the two is present.
		if (TextUtils.isEmpty(skill) && TextUtils.isEmpty(titlePlate)) {
			binding.layoutLeft.setVisibility(View.GONE);
		} else {
			binding.layoutLeft.setVisibility(View.VISIBLE);

			binding.textSecond.setText(profileEntity.skill);
			// A missing or malformed skill_color keeps the skill text's current color.
			int color = binding.textSecond.getCurrentTextColor();
			try {
				color = Color.parseColor(profileEntity.skill_color);
			} catch (Exception e) {
				e.printStackTrace();
			}
			binding.textSecond.setTextColor(color);

			AppUtils.loadImage(getContext(), profileEntity.title_plate, binding.imageIcon);
		}
	}

	/**
	 * Each apply method forwards to its page only when that page has the expected type; otherwise
	 * the data is dropped.
	 */
	private void applyCombinedCharts(Pair<List<SdvxUserScoreModel.ChartItem>, List<SdvxUserScoreModel.ChartItem>> pairs) {
		if (barChartFragment instanceof SdvxBarChartFragment) {
			((SdvxBarChartFragment) barChartFragment).setChartData(pairs);
		}
	}

	private void applyClearTypePie(List<PieChartView.PieChartItem> pieChartItems) {
		if (clearTypeFragment instanceof SdvxPieChartFragment) {
			((SdvxPieChartFragment) clearTypeFragment).setPieChartData(pieChartItems);
		}
	}

	/**
	 * Receives the difficulty stats from loadClearTypeData and passes them to the bar chart as
	 * music-level items.
	 */
	private void applyClearTypeList(List<SdvxUserScoreModel.ChartItem> itemList) {
		if (barChartFragment instanceof SdvxBarChartFragment) {
			((SdvxBarChartFragment) barChartFragment).setMusicLevelItems(itemList);
		}
	}

	private void applyScoreGradePie(List<PieChartView.PieChartItem> pieChartItems) {
		if (scoreGradeFragment instanceof SdvxPieChartFragment) {
			((SdvxPieChartFragment) scoreGradeFragment).setPieChartData(pieChartItems);
		}
	}

	/**
	 * Receives the music-level stats from loadScoreGradeData and passes them to the bar chart as
	 * difficulty items.
	 */
	private void applyScoreGradeList(List<SdvxUserScoreModel.ChartItem> itemList) {
		if (barChartFragment instanceof SdvxBarChartFragment) {
			((SdvxBarChartFragment) barChartFragment).setDifficultyItems(itemList);
		}
	}

	@Override
	public void clearTransientUi() {
		super.clearTransientUi();
		final RankingCategory sortType = getUserScoreModel().getSortType();
		if (sortType == null) {
			return;
		}

		switch (sortType) {
			case PROFILE:{
				setProfileVisible(getUserScoreModel().getAscending());

			}break;

			case CLEAR_TYPE:{
				// Clear-type filter built from the model's score and clear ranges. buildWhereArgs
				// receives the same four bounds in the same order so that placeholders and values
				// line up.
				String condition = getUserScoreModel().buildWhereClause("music_level", "difficulty",
						getUserScoreModel().getScoreMin(), getUserScoreModel().getScoreMax(),
						getUserScoreModel().getClearMin(), getUserScoreModel().getClearMax());
				String[] params = getUserScoreModel().buildWhereArgs(getUserScoreModel().getScoreMin(), getUserScoreModel().getScoreMax(),
						getUserScoreModel().getClearMin(), getUserScoreModel().getClearMax());

				loadPieChart(condition, params, true, "clear_type", false);

			}break;

			case SCORE_GRADE:{
				// The score-grade filter uses the grade and average ranges in the same order
				// instead.
				String condition = getUserScoreModel().buildWhereClause("music_level", "difficulty",
						getUserScoreModel().getGradeMin(), getUserScoreModel().getGradeMax(),
						getUserScoreModel().getAverageMin(), getUserScoreModel().getAverageMax());
				String[] params = getUserScoreModel().buildWhereArgs(getUserScoreModel().getGradeMin(), getUserScoreModel().getGradeMax(),
						getUserScoreModel().getAverageMin(), getUserScoreModel().getAverageMax());

				loadPieChart(condition, params, true, "score_grade", false);

			}break;

			case LEVEL:{
				loadScoreGradeData(true, false);

			}break;

			case DIFFICULTY:{
				loadClearTypeData(true, false);

			}break;
		}

		getUserScoreModel().setSortType(null);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sdvx_profile_share, container, false);
		// A recreated view first cancels the previous view's queries, whose callbacks would
		// otherwise write into the old binding. An unsubscribed CompositeSubscription cancels
		// anything added to it later, which is why a new one is created.
		if (subscriptions != null) {
			subscriptions.unsubscribe();
		}
		subscriptions = new CompositeSubscription();
		imageLoader = new SdvxDatabase(getContext());

		setupToolbar();
		// The reset runs before the pages are built and the chain starts, so bindProfile's
		// getAscending read sees the reset state.
		getUserScoreModel().resetDefaults();

		setupViewPager();

		// Starts the whole chain: profile, clear-type pie, score-grade pie, bar data, then the
		// music list.
		loadProfile(true);

		// The four tab frames select pages 0 to 3, matching the pager order set in setupViewPager.
		binding.frameCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPage(0);
			}
		});
		binding.frameBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPage(1);
			}
		});
		binding.frameTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPage(2);
			}
		});
		binding.frameExtra.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPage(3);
			}
		});
		binding.textInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openProfile();
			}
		});

		return binding.getRoot();
	}

	@Override
	public void onDetach() {
		// Cancels any pending loads so that no result is delivered to this fragment after it is
		// detached.
		if (subscriptions != null) {
			subscriptions.unsubscribe();
		}

		super.onDetach();
	}

}
