/*
 * Shows up to five of the most-played songs in a recycler list, with an empty-state layout. A
 * caller passes an already loaded list to showRanking, which ranks songs by play count with ties
 * sharing a rank. The ranked songs then go to a lazily created adapter together with the level and
 * difficulty caches.
 */
package jp.obririx.eam.link.fragment.aggregate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.EmptyRecyclerBaseBinding;
import jp.obririx.eam.link.entities.JubeatMusicEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.adapter.JubeatRankingAdapter;
import jp.obririx.eam.link.util.TextHelper;

/**
 * 上位ランキング共有画面フラグメント
 */
public class JubeatProfileShareRankingFragment extends NavigationFragment {

	/** バインディング */
	private EmptyRecyclerBaseBinding binding;
	private JubeatRankingAdapter adapter = null;

	/**
	 * ランキング表示
	 * @param rankingList 設定リスト
	 */
	public void showRanking(final List<JubeatMusicEntity> rankingList) {
		// The adapter is created once, and it and the layout manager are attached only when the
		// recycler does not already hold it, so repeat calls reuse it. binding must exist, so
		// onCreateView has to run first.
		if(adapter == null) {
			adapter = new JubeatRankingAdapter(
				getActivity(),
				null,
				null,
				null,
				false);
		}
		if(binding.recyclerView.getAdapter() != adapter) {
			binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
			binding.recyclerView.setAdapter(adapter);
		}

		final List<JubeatMusicEntity> displayMusicList = new ArrayList<>();
		if(rankingList == null ||
			rankingList.isEmpty()) {
			// 空表示
			binding.emptyLayout.setVisibility(View.VISIBLE);
		}
		else {
			binding.emptyLayout.setVisibility(View.INVISIBLE);

			// Ranks follow input order and are dense per distinct play count, so 40, 40 and 12
			// give 1, 1 and 2. The input must already be sorted by play count descending for rank
			// 1 to be the most played. Zero-play songs are skipped, and the loop stops at rank 101
			// or after five songs.
			final HashMap<String, Integer> rankMap = new HashMap<>();
			for(final JubeatMusicEntity entity : rankingList) {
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
				entity.play_count_rank = rank;

				// 表示対象に追加
				displayMusicList.add(entity);

				if(displayMusicList.size() >= 5) {
					break;
				}
			}
		}

		// The empty state is checked again after filtering, because an input holding only
		// zero-play songs ends up empty.
		if(displayMusicList.isEmpty()) {
			// 空表示
			binding.emptyLayout.setVisibility(View.VISIBLE);
		}
		else {
			binding.emptyLayout.setVisibility(View.INVISIBLE);
		}

		// setData is called even when the filtered list is empty.
		adapter.setData(
			displayMusicList,
			getJubeatScreen().getMusicLevelCache(),
			getJubeatScreen().getDifficultyCache());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(
			inflater,
			R.layout.fragment_jubeat_profile_share_ranking,
			container,
			false);

		return binding.getRoot();
	}
}
