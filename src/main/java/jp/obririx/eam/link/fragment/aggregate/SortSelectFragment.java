/*
 * Lets the user pick how the score list is sorted. onCreateView builds a fixed list of eight
 * choices, each with a title and two column names. It gives them to an adapter together with the
 * sort key and direction stored on the screen. When the adapter posts a selection event, onEvent
 * writes the title, both keys and the direction back to the screen and returns one step.
 * ScoreListFragment compares those stored values with its own in clearTransientUi.
 */
package jp.obririx.eam.link.fragment.aggregate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.FragmentJubeatSortSelectBindingBase;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.adapter.SortAdapter;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

public class SortSelectFragment extends NavigationFragment {
	
	private FragmentJubeatSortSelectBindingBase binding;
	private SortAdapter adapter = null;

	/**
	 * The toolbar has a close icon and the sort-select title, with null for the remaining slot.
	 */
	private void setupToolbar() {
		ToolbarConfig.ToolbarIcon leftIcon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
		setActionBarWithTitle(CustomToolbar.BarColor.WHITE, getString(R.string.jubeat_score_sort_select_title),
				leftIcon, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate.
		this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_jubeat_score_sort_select, container, false);
		
		// Setup toolbar.
		setupToolbar();

		// Setup list.
		List<SortAdapter.SortItem> items = new ArrayList<>();
		// Items appear in the order they are added. The second argument is a column name. For the
		// two score items, the third is the matching date column; the other items use another sort
		// column there.
		items.add(new SortAdapter.SortItem(
				getString(R.string.jubeat_score_item_key_music_name), "music_name_reading_text", "music_level"));
		items.add(new SortAdapter.SortItem(
				getString(R.string.jubeat_score_item_key_music_level), "music_level", "music_name_reading_text"));
		items.add(new SortAdapter.SortItem(
				getString(R.string.jubeat_score_item_key_difficulty), "difficulty", "music_name_reading_text"));
		items.add(new SortAdapter.SortItem(
				getString(R.string.jubeat_score_item_key_rating_normal), "normal_rating", "music_name_reading_text"));
		items.add(new SortAdapter.SortItem(
				getString(R.string.jubeat_score_item_key_rating_hard), "hard_rating", "music_name_reading_text"));
		items.add(new SortAdapter.SortItem(
				getString(R.string.jubeat_score_item_key_score_normal), "normal_hi_score", "normal_hi_score_date"));
		items.add(new SortAdapter.SortItem(
				getString(R.string.jubeat_score_item_key_score_hard), "hard_hi_score", "hard_hi_score_date"));
		items.add(new SortAdapter.SortItem(
				getString(R.string.jubeat_score_item_key_jubility), "jubility", "music_name_reading_text"));

		// The adapter receives the currently stored key and direction.
		this.adapter = new SortAdapter(items, getJubeatScreen().getScoreSortKey(),
				getJubeatScreen().isScoreSortDescending());
		
		// Setup recycler view.
		this.binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		this.binding.recyclerView.setAdapter(this.adapter);
		
		return this.binding.getRoot();
	}
	
	@Subscribe
	public void onEvent(SortAdapter.SortSelectEvent aEvent) {
		// The event's id becomes the sort key, its key becomes the date key, and isRightSide
		// becomes the descending flag.
		getJubeatScreen().setScoreSortTitle(aEvent.title);
		getJubeatScreen().setScoreSortKey(aEvent.id);
		getJubeatScreen().setScoreSortDateKey(aEvent.key);
		getJubeatScreen().setScoreSortDescending(aEvent.isRightSide);
		
		// The screen stack goes back by exactly one screen.
		goBack(1);
	}

}
