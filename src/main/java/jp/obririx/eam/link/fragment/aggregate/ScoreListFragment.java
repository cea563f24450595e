package jp.obririx.eam.link.fragment.aggregate;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.JubeatScoreBindingBase;
import jp.obririx.eam.link.entities.JubeatIndexEntity;
import jp.obririx.eam.link.entities.JubeatMusicEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.adapter.ScoreAdapter;
import jp.obririx.eam.link.util.ScoreSortType;
import jp.obririx.eam.link.util.TextHelper;

/**
 * Shows the score list. The sort and filter state lives in getJubeatScreen(), and this fragment
 * keeps its own copy of the last applied state. clearTransientUi compares the two and posts a
 * FilterChangedEvent when they differ.
 */
public class ScoreListFragment extends NavigationFragment {

	// Data binding.
	private JubeatScoreBindingBase binding;

	private ScoreAdapter adapter = null;

	private boolean descending = false;
	private boolean hardMode = false;
	private String sortKey = null;
	private String sortDateKey = null;
	private String filterKey = null;
	private String[] filterValues = null;

	/**
	 * Checks whether the filter has been changed.
	 *
	 * @param aKey Filter key value.
	 * @param aValues Filter set value.
	 *
	 * @return true if there are no changes, false otherwise.
	 */
	private boolean isFilterUnchanged(String aKey, String[] aValues) {

		// A blank key, or a null or empty value array, counts as "no filter". Two "no filter"
		// states are equal. Otherwise the key and the values must match element by element in
		// order, so {"1","2"} and {"2","1"} count as changed.
		boolean unchanged = false;
		if (!TextUtils.isEmpty(aKey) && (aValues != null) && (aValues.length > 0)) {
			boolean hasFilter = !TextUtils.isEmpty(this.filterKey) && (this.filterValues != null)
					&& (this.filterValues.length > 0);

			unchanged = hasFilter && aKey.equals(this.filterKey) && Arrays.equals(aValues, this.filterValues);
		} else {
			boolean hasFilter = !TextUtils.isEmpty(this.filterKey) && (this.filterValues != null)
					&& (this.filterValues.length > 0);

			unchanged = !hasFilter;
		}

		return unchanged;
	}

	/**
	 * Change filter button string.
	 *
	 * @param aIsHardMode Whether or not to map hard mode.
	 */
	private void setDefaultFilterText(boolean aIsHardMode) {
		if (aIsHardMode) {
			this.binding.filterButton.setText(getString(R.string.jubeat_score_filter_default_hard));
		} else {
			this.binding.filterButton.setText(getString(R.string.jubeat_score_filter_default));
		}
	}

	/**
	 * Change filter button string (number of filters).
	 *
	 * @param aIsHardMode Whether or not to map hard mode.
	 * @param aValue Number of filters.
	 */
	private void setFilterCountText(boolean aIsHardMode, int aValue) {
		if (aIsHardMode) {
			this.binding.filterButton.setText(getString(R.string.jubeat_score_filter_hard, aValue));
		} else {
			this.binding.filterButton.setText(getString(R.string.jubeat_score_filter, aValue));
		}
	}

	/**
	 * Change the sort button string.
	 *
	 * @param aDescending Whether the sort direction is descending.
	 * @param aItemTitle Title of sort item.
	 */
	private void setSortText(boolean aDescending, String aItemTitle) {
		if (aDescending) {
			this.binding.sortButton.setText(getString(R.string.jubeat_score_sort_descending, aItemTitle));
		} else {
			this.binding.sortButton.setText(getString(R.string.jubeat_score_sort_ascending, aItemTitle));
		}
	}

	/**
	 * Acquire filter value.
	 *
	 * @return filter value.
	 */
	public String[] getFilterValues() {
		return this.filterValues;
	}

	/**
	 * Acquire filter key.
	 *
	 * @return Filter key.
	 */
	public String getFilterKey() {
		return this.filterKey;
	}

	/**
	 * Get sort key.
	 *
	 * @return Sort key.
	 */
	public String getSortKey() {
		return this.sortKey;
	}

	/**
	 * Get sort date key.
	 *
	 * @return Sort date key.
	 */
	public String getSortDateKey() {
		return this.sortDateKey;
	}

	/**
	 * Get whether the sort direction is descending.
	 *
	 * @return true if descending, false otherwise.
	 */
	public boolean isDescending() {
		return this.descending;
	}

	/**
	 * Reset filter.
	 */
	public void resetFilter() {
		// The list is emptied and the progress bar shown until showResults delivers data. Both
		// null checks allow this to be called before the view exists.
		if (this.adapter != null) {
			this.adapter.resetData(new ArrayList<JubeatMusicEntity>());
		}

		if (this.binding != null) {
			this.binding.recyclerView.scrollToPosition(0);
			setDefaultFilterText(this.hardMode);
			this.binding.emptyLayout.setVisibility(View.INVISIBLE);
			this.binding.progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reflect the search results.
	 *
	 * @param aResults List of search results.
	 * @param aMusicLevels List of Music Level master.
	 * @param aDifficulties Difficulty master list.
	 * @param aRatings List of Rating master.
	 * @param aVersions List of Version master.
	 */
	public void showResults(List<JubeatMusicEntity> aResults,
							List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> aMusicLevels,
							List<JubeatIndexEntity.JubeatRefineDifficultyEntity> aDifficulties,
							List<JubeatIndexEntity.JubeatRefineRatingEntity> aRatings,
							List<JubeatIndexEntity.JubeatRefineVersionEntity> aVersions) {
		if (this.binding == null) {
			return;
		}

		// The progress bar is hidden even when there is no adapter to fill.
		this.binding.progressBar.setVisibility(View.INVISIBLE);

		if (this.adapter == null) {
			return;
		}

		this.binding.recyclerView.scrollToPosition(0);

		// aResults must not be null. A count of zero shows the empty layout.
		int count = aResults.size();

		if (count == 0) {
			this.binding.emptyLayout.setVisibility(View.VISIBLE);
		} else {
			this.binding.emptyLayout.setVisibility(View.INVISIBLE);
		}

		this.adapter.setData(aResults, aMusicLevels, aDifficulties, aRatings, aVersions);

		// The filter button text shows the number of results.
		setFilterCountText(this.hardMode, count);
	}

	/**
	 * Override "onCreateView".
	 *
	 * @param inflater Layout inflater.
	 * @param container Parent View.
	 * @param savedInstanceState Saved instance.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate.
		this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_jubeat_score, container, false);

		// Setup list.
		List<JubeatMusicEntity> musics = null;
		List<JubeatIndexEntity.JubeatRefineMusicLevelEntity> levels = null;
		List<JubeatIndexEntity.JubeatRefineDifficultyEntity> modes = null;
		List<JubeatIndexEntity.JubeatRefineRatingEntity> ratings = null;
		List<JubeatIndexEntity.JubeatRefineVersionEntity> versions = null;

		// The adapter starts with null lists. Real data arrives only through showResults.
		this.adapter = new ScoreAdapter(getContext(), musics, levels, modes, ratings, versions);

		// Setup recycler view.
		this.binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		this.binding.recyclerView.setAdapter(this.adapter);

		// Setup sort button.
		this.binding.sortButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showJubeatScoreSortSelect();
			}
		});

		// Setup filter button.
		this.binding.filterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showJubeatScoreFilterSelect(ScoreSortType.SCORE);
			}
		});

		// Get default setting.
		this.descending = true;
		this.hardMode = getJubeatScreen().isFlagEnabled(getContext(), ScoreSortType.SCORE);
		this.sortKey = "normal_hi_score";
		this.sortDateKey = "normal_hi_score_date";

		// Set default value.
		final String title = getString(R.string.jubeat_score_item_key_score_normal);
		getJubeatScreen().setScoreSortTitle(title);
		getJubeatScreen().setScoreSortKey(this.sortKey);
		getJubeatScreen().setScoreSortDateKey(this.sortDateKey);
		getJubeatScreen().setScoreSortDescending(this.descending);

		setSortText(this.descending, title);
		setDefaultFilterText(this.hardMode);

		// Start progress.
		this.binding.progressBar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
		this.binding.progressBar.setVisibility(View.VISIBLE);

		return this.binding.getRoot();
	}

	@Subscribe
	public void onEvent(ScoreAdapter.ScoreSelectEvent aEvent) {
		String musicId = aEvent.musicId;
		// The ints are converted to strings because the detail fragment reads these arguments as
		// strings.
		String musicLevel = TextHelper.intToString(aEvent.musicLevel);
		String difficulty = TextHelper.intToString(aEvent.difficulty);
		if (!TextUtils.isEmpty(musicId) && !TextUtils.isEmpty(musicLevel) && !TextUtils.isEmpty(difficulty)) {
			showJubeatScoreDetail(musicId, musicLevel, difficulty);
		}
	}

	@Override
	public void clearTransientUi() {
		super.clearTransientUi();
		
		// Get sort status.
		String sortKey = getJubeatScreen().getScoreSortKey();
		String sortDateKey = getJubeatScreen().getScoreSortDateKey();
		boolean descending = getJubeatScreen().isScoreSortDescending();

		// Get current hard mode.
		boolean hardMode = getJubeatScreen().isFlagEnabled(getContext(), ScoreSortType.SCORE);

		// Whether the sort is changed.
		boolean sameSort = true;

		// Only the direction and sortKey are compared here. A change to sortDateKey alone leaves
		// sameSort true.
		if (!this.descending && descending) {
			// Ascending -> Descending
			sameSort = false;
		} else if (this.descending && !descending) {
			// Descending -> Ascending
			sameSort = false;
		} else { // State is not changed.
			if (!TextUtils.isEmpty(this.sortKey)) {
				// Is the sort item changed?
				boolean keySame = this.sortKey.equals(sortKey);
				if (!keySame) {
					sameSort = false;
				}
			} else { // It was empty.
				if (!TextUtils.isEmpty(sortKey)) {
					sameSort = false;
				}
			}
		}

		// Whether the filter is changed.
		String filterKey = getJubeatScreen().getSelectedCourse();
		String[] filterValues = getJubeatScreen().getCourseIds();
		boolean sameFilter = isFilterUnchanged(filterKey, filterValues);

		// Whether the display mode is changed.
		boolean sameMode = true;

		if (!this.hardMode && hardMode) {
			// Normal -> Hard
			sameMode = false;
		} else if (this.hardMode && !hardMode) {
			// Hard -> Normal
			sameMode = false;
		} else { // State is not changed.
			// When hard mode is unchanged, the filter comparison decides whether the mode counts
			// as changed. A filter change is therefore reported through sameMode.
			sameMode = sameFilter;
		}

		// If nothing changed, the fields are left as they are and no event is posted.
		if (sameSort && sameMode) {
			return;
		}

		// Change sort button.
		String sortTitle = getJubeatScreen().getScoreSortTitle();
		setSortText(descending, sortTitle);

		// Keep sort setup.
		this.descending = descending;
		this.hardMode = hardMode;
		this.sortKey = sortKey;
		this.sortDateKey = sortDateKey;

		// Keep filter setup.
		this.filterKey = filterKey;
		this.filterValues = filterValues;

		FilterChangedEvent event = new FilterChangedEvent(this.filterKey, this.filterValues,
				this.sortKey, this.sortDateKey, this.descending);
		org.greenrobot.eventbus.EventBus.getDefault().post(event);
	}

	/**
	 * This is a snapshot of the applied filter and sort state. filterValues holds the same array
	 * reference as the fragment field.
	 */
	public static class FilterChangedEvent {

		public final String filterKey;
		public final String[] filterValues;
		public final String sortKey;
		public final String sortDateKey;
		public final boolean descending;

		FilterChangedEvent(String aFilterKey, String[] aFilterValues, String aSortKey, String aSortDateKey,
						   boolean aDescending) {
			this.filterKey = aFilterKey;
			this.filterValues = aFilterValues;
			this.sortKey = aSortKey;
			this.sortDateKey = aSortDateKey;
			this.descending = aDescending;
		}

	}

}
