/*
 * Shows a list of eight sort choices, each with a label, a primary key and a secondary key, and
 * writes the chosen one back to the screen object from getSdvxScreen(). The adapter is built with
 * the screen's current sort key and descending flag. A tap comes back as a SortSelectEvent, whose
 * title, keys and flag are stored on the screen before clearBackStack leaves this view. These are
 * the same settings that ScoreFragment's clearTransientUi reads and compares.
 */
package jp.obririx.eam.link.profileshare;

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
import jp.obririx.eam.link.binding.RecyclerBindingBase;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.adapter.SortSelectAdapter;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

public class SortSelectFragment extends NavigationFragment {
	/** 表示 */
	private RecyclerBindingBase binding;
	/** リストアダプター */
	private SortSelectAdapter adapter = null;

	////////////////////////////////////////////////////////////////////////////////
	// Private
	////////////////////////////////////////////////////////////////////////////////

	private void setupToolbar() {
		// The toolbar gets a close icon and the sort selection title on a white bar.
		ToolbarConfig.ToolbarIcon itemBackIcon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
		setActionBarWithTitle(CustomToolbar.BarColor.WHITE, getString(R.string.sdvx_score_sort_select_title), itemBackIcon, null);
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
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sdvx_score_sort_select, container, false);

		// ツールバーの設定
		setupToolbar();

		// リスト設定
		List<SortSelectAdapter.SortOption> optionList = new ArrayList<>();
		// The order of these additions is the order of the list. Last play time has no secondary
		// key, music name falls back to level, and every other key falls back to the name reading
		// text.
		optionList.add(new SortSelectAdapter.SortOption(getString(R.string.sdvx_score_item_key_last_play_datetime), "last_play_datetime", null));
		optionList.add(new SortSelectAdapter.SortOption(getString(R.string.sdvx_score_item_key_music_name), "music_name_reading_text", "music_level"));
		optionList.add(new SortSelectAdapter.SortOption(getString(R.string.sdvx_score_item_key_music_level), "music_level", "music_name_reading_text"));
		optionList.add(new SortSelectAdapter.SortOption(getString(R.string.sdvx_score_item_key_difficulty), "difficulty", "music_name_reading_text"));
		optionList.add(new SortSelectAdapter.SortOption(getString(R.string.sdvx_score_item_key_clear_type), "clear_type", "music_name_reading_text"));
		optionList.add(new SortSelectAdapter.SortOption(getString(R.string.sdvx_score_item_key_grade), "score_grade", "music_name_reading_text"));
		optionList.add(new SortSelectAdapter.SortOption(getString(R.string.sdvx_score_item_key_score), "hi_score", "music_name_reading_text"));
		optionList.add(new SortSelectAdapter.SortOption(getString(R.string.sdvx_score_item_key_volforce), "volforce", "music_name_reading_text"));

		// リストの生成
		adapter = new SortSelectAdapter(optionList, getSdvxScreen().getSortKey(), getSdvxScreen().isDescending());
		binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		binding.recyclerView.setAdapter(adapter);

		return binding.getRoot();
	}

	////////////////////////////////////////////////////////////////////////////////
	// EventBus Listeners
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * ソート選択
	 *
	 * @param event クリックデータ
	 */
	@Subscribe
	public void onEvent(SortSelectAdapter.SortSelectEvent event) {
		// ソートを設定
		getSdvxScreen().setSortTitle(event.title);
		// The event's sortOrder is stored as the secondary key, matching the second key of the
		// chosen option.
		getSdvxScreen().setSortKey(event.sortKey);
		getSdvxScreen().setSecondarySortKey(event.sortOrder);
		getSdvxScreen().setDescending(event.ascending);

		// The settings are stored before the back stack is cleared, so they are already on the
		// screen when the score list next reads them.
		clearBackStack();
	}
}
