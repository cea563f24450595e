/*
 * Shows a list of score records with sort and filter buttons, and turns changes in the shared sort
 * and filter settings into a ScoreFilterEvent posted on the default EventBus. onCreateView sets
 * the starting sort (last play time, descending) both in this fragment and on the screen object
 * from getSdvxScreen(), then shows the progress bar. clearTransientUi later compares the screen's
 * current settings with the copies kept in this fragment's fields, and posts an event only when
 * they differ. The public resetList and showList put the list back into the loading state or fill
 * it, updating the empty view and the count on the filter button. A tapped row arrives as a
 * ScoreSelectEvent and opens the detail view.
 */
package jp.obririx.eam.link.profileshare;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.RecyclerProgressBinding;
import jp.obririx.eam.link.entities.SdvxMusicEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.adapter.SdvxScoreAdapter;
import jp.obririx.eam.link.util.RecordKind;
import jp.obririx.eam.link.util.TextHelper;

public class ScoreFragment extends NavigationFragment {
	/** 表示 */
	private RecyclerProgressBinding binding;
	/** リストアダプター */
	private SdvxScoreAdapter adapter = null;

	/** ソート：降順指定 */
	private boolean descending = false;
	/** フィルター有効？ */
	private boolean filterEnabled = false;
	/** ソートキー */
	private String sortKey = null;
	/** ソートキー（第２） */
	private String secondarySortKey = null;
	/** フィルターキー */
	private String filterKey = null;
	/** フィルター値 */
	private String[] filterValues = null;

	public String[] getFilterValues() {
		return filterValues;
	}

	public String getFilterKey() {
		return filterKey;
	}

	public String getSortKey() {
		return sortKey;
	}

	public String getSecondarySortKey() {
		return secondarySortKey;
	}

	public boolean isFilterEnabled() {
		return filterEnabled;
	}

	public boolean isDescending() {
		return descending;
	}

	/**
	 * Returns true when the new filter and the stored one are both absent, or when both have the
	 * same key and equal values. A filter counts as absent when its key is empty or its values
	 * array is null or empty, so a null array and an empty array match. For example, a new key
	 * with one value checked against a stored null key returns false.
	 */
	private boolean isSameFilter(String filterKey, String[] filterValues) {
		if (TextUtils.isEmpty(filterKey) || filterValues == null || filterValues.length <= 0) { // 新フィルターが無状態
			boolean hasValue = (!TextUtils.isEmpty(this.filterKey)
					&& this.filterValues != null && this.filterValues.length > 0); // 旧フィルターあり？
			return !hasValue;
		}

		boolean hasValue = (!TextUtils.isEmpty(this.filterKey)
				&& this.filterValues != null && this.filterValues.length > 0); // 旧フィルターあり？
		// Arrays.equals compares element by element in order, so {"a","b"} and {"b","a"} count as
		// different filters.
		if (!hasValue || !filterKey.equals(this.filterKey) // 旧フィルターなし？またはキー差
				|| !Arrays.equals(filterValues, this.filterValues)) // 値差？
			return false; // 変更あり
		return true;
	}

	/**
	 * Sets the button label without a count, used while the list is loading; the enabled flag
	 * picks one of two strings.
	 */
	private void updateDefaultFilterText(boolean filterEnabled) {
		if (filterEnabled) {
			binding.filterButton.setText(getString(R.string.sdvx_score_filter_default_all));
		} else {
			binding.filterButton.setText(getString(R.string.sdvx_score_filter_default));
		}
	}

	/**
	 * The count is passed as a format argument to the chosen string resource.
	 */
	private void updateFilterCount(boolean filterEnabled, int count) {
		if (filterEnabled) {
			binding.filterButton.setText(getString(R.string.sdvx_score_filter_all, count));
		} else {
			binding.filterButton.setText(getString(R.string.sdvx_score_filter, count));
		}
	}

	private void updateSortLabel(boolean descending, String title) {
		if (descending) {
			binding.sortButton.setText(getString(R.string.sdvx_score_sort_descending, title));
		} else {
			binding.sortButton.setText(getString(R.string.sdvx_score_sort_ascending, title));
		}
	}

	/**
	 * リストをクリアします。
	 *
	 */
	public void resetList() {
		// An empty list clears the rows while new data loads; both null checks let this run before
		// onCreateView has built the view.
		if (adapter != null)
			adapter.updateEntries(new ArrayList<SdvxMusicEntity>(), filterEnabled);

		if (binding != null) {
			binding.recyclerView.scrollToPosition(0);

			// 既定値を設定
			updateDefaultFilterText(filterEnabled);

			// Hides the empty message and shows the spinner, the loading state that showList
			// reverses.
			binding.emptyLayout.setVisibility(View.INVISIBLE);
			binding.progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * リストを表示します。
	 *
	 * @param musicList 表示データ
	 */
	public void showList(List<SdvxMusicEntity> musicList) {
		if (binding == null)
			return;

		// The spinner is hidden before the adapter check, so it does not stay visible when there
		// is no adapter.
		binding.progressBar.setVisibility(View.INVISIBLE);
		if (adapter == null)
			return;

		binding.recyclerView.scrollToPosition(0);

		// musicList is read without a null check, so callers must pass a list, possibly empty.
		int count = musicList.size();
		if (count == 0) {
			binding.emptyLayout.setVisibility(View.VISIBLE);
		} else {
			binding.emptyLayout.setVisibility(View.INVISIBLE);
		}
		adapter.updateEntries(musicList, filterEnabled);

		// The label shows the number of entries passed in, e.g. 25 entries gives the count 25.
		updateFilterCount(filterEnabled, count);
	}

	////////////////////////////////////////////////////////////////////////////////
	// Override
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * ソート・フィルター条件の変更を反映します。
	 *
	 */
	@Override
	public void clearTransientUi() {
		super.clearTransientUi();

		// 新しい条件を取得
		String sortKey = getSdvxScreen().getSortKey();
		String sortOrder = getSdvxScreen().getSecondarySortKey();
		boolean descending = getSdvxScreen().isDescending();
		// The enabled flag is read fresh from the screen for the score record kind, not taken from
		// this fragment's field.
		boolean filterEnabled = getSdvxScreen().readSdvxFlag(getContext(), RecordKind.SCORE);
		boolean sameAttr = false;
		// This branch is taken when the old and new descending flags differ. When the direction is
		// equal, only the primary sort key decides the result; the secondary key is copied below
		// but never compared.
		if ((!this.descending && descending) || (this.descending && !descending)) { // 昇順/降順差？
			sameAttr = false; // 変更あり
		} else if (!TextUtils.isEmpty(this.sortKey)) { // 旧ソートあり？
			sameAttr = this.sortKey.equals(sortKey); // ソートキー差？
		} else { // 旧ソートなし
			// With no stored key, the sort counts as unchanged only if the new key is also empty.
			sameAttr = TextUtils.isEmpty(sortKey);
		}

		String filterKey = getSdvxScreen().getFilterKey();
		String[] filterValues = getSdvxScreen().getFilterValues();
		boolean sameFilter = isSameFilter(filterKey, filterValues);

		// The condition holds when the old and new enabled flags are equal, so toggling the flag
		// counts as a filter change even when the key and values stay the same.
		if ((this.filterEnabled || !filterEnabled) && (!this.filterEnabled || filterEnabled)) {
			// 維持
		} else {
			sameFilter = false; // 変更あり
		}
		// When nothing changed, no event is posted, so repeated calls with the same settings post
		// nothing.
		if (sameAttr && sameFilter) // 全体状態に変更なし
			return; // スキップ

		// ソート見出しを更新
		updateSortLabel(descending, getSdvxScreen().getSortTitle());

		// 選択を変更
		this.descending = descending;
		// The fields are updated before posting, so the next call compares against the settings
		// just sent, and the public getters already return them.
		this.filterEnabled = filterEnabled;
		this.sortKey = sortKey;
		this.secondarySortKey = sortOrder;
		this.filterKey = filterKey;
		this.filterValues = filterValues;

		EventBus.getDefault().post(new ScoreFilterEvent(filterKey, filterValues, sortKey, sortOrder, descending, filterEnabled));
	}

	////////////////////////////////////////////////////////////////////////////////
	// Fragment
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * 画面生成
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//
		// 画面生成
		//
		// データバインディング
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sdvx_score, container, false);

		// リストの生成
		adapter = new SdvxScoreAdapter(getContext(), null, filterEnabled);
		binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		binding.recyclerView.setAdapter(adapter);

		// ソート選択時のクリック
		binding.sortButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSdvxScoreSortSelect();
			}
		});

		// フィルター選択時のクリック
		binding.filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSdvxScoreFilterSelect(RecordKind.SCORE);
			}
		});

		//
		// 画面初期化
		//
		String sortKey = "last_play_datetime";
		// The starting sort is last play time, descending, with no secondary key. The same values
		// are written to the screen so that SortSelectFragment reads them as the current choice.
		String secondarySortKey = null;
		String sortTitle = getString(R.string.sdvx_score_item_key_last_play_datetime);

		// ソート条件を保持
		this.descending = true;
		// The fields now match the screen, so the first clearTransientUi call sees no change
		// unless a filter key and values are already set on the screen.
		this.filterEnabled = getSdvxScreen().readSdvxFlag(getContext(), RecordKind.SCORE);
		this.sortKey = sortKey;
		this.secondarySortKey = secondarySortKey;
		getSdvxScreen().setSortTitle(sortTitle);
		getSdvxScreen().setSortKey(sortKey);
		getSdvxScreen().setSecondarySortKey(secondarySortKey);
		// The unqualified name here is the field just set to true.
		getSdvxScreen().setDescending(descending);

		// ソート見出しを更新
		updateSortLabel(descending, sortTitle);

		// 既定値を設定
		updateDefaultFilterText(filterEnabled);

		// 読み込み中へ変更
		binding.progressBar.getIndeterminateDrawable().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN);
		// The SRC_IN filter tints the spinner drawable with the given colour.
		binding.progressBar.setVisibility(View.VISIBLE);

		return binding.getRoot();
	}

	////////////////////////////////////////////////////////////////////////////////
	// EventBus Listeners
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * 楽曲詳細
	 *
	 * @param event クリックデータ
	 */
	@Subscribe
	public void onEvent(SdvxScoreAdapter.ScoreSelectEvent event) {
		// The level and difficulty ints are turned into strings by TextHelper; if any of the three
		// is empty, the detail view is not opened.
		String musicId = event.musicId;
		String musicLevel = TextHelper.intToString(event.musicLevel);
		String difficulty = TextHelper.intToString(event.difficulty);

		if (TextUtils.isEmpty(musicId) || TextUtils.isEmpty(musicLevel) || TextUtils.isEmpty(difficulty)) {
			return;
		}

		showSdvxScoreDetail(musicId, musicLevel, difficulty);
	}

	////////////////////////////////////////////////////////////////////////////////
	// Event
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * ソート・フィルター変更イベント
	 *
	 */
	public static class ScoreFilterEvent
	{
		/**
		 * All fields are final. The values array is the same reference the fragment also stores in
		 * its own field.
		 */
		public final String	filterKey;
		public final String[] filterValues;
		public final String	sortKey;
		public final String	secondarySortKey;
		public final boolean descending;
		public final boolean filterEnabled;

		/**
		 * The secondary key arrives under the parameter name sortOrder.
		 */
		ScoreFilterEvent(String filterKey, String[] filterValues, String sortKey, String sortOrder, boolean descending, boolean filterEnabled)
		{
			this.filterKey	  = filterKey;
			this.filterValues = filterValues;
			this.sortKey	  = sortKey;
			this.secondarySortKey = sortOrder;
			this.descending   = descending;
			this.filterEnabled = filterEnabled;
		}
	}
}
