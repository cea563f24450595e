/*
 * Shows up to five of the caller's songs in a list, ranked by play count, and toggles an
 * empty-state layout. The adapter is created in onCreateView, and setRankingMusics does nothing
 * before that.
 */
package jp.obririx.eam.link.profileshare;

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
import jp.obririx.eam.link.binding.ListContentBinding;
import jp.obririx.eam.link.adapter.SdvxAggregateAdapter;
import jp.obririx.eam.link.entities.SdvxMusicEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.TextHelper;

/**
 * SOUND VOLTEX Profile Share Ranking Fragment
 */
public class SdvxProfileShareRankingFragment extends NavigationFragment {
    private ListContentBinding binding;

    /**
     * Expects songs sorted by play count, highest first. Zero-play songs are skipped, and equal
     * counts share a dense rank, so 50, 50, 20 gives 1, 1, 2. contentLayout is shown when no song
     * is kept (null, empty or all zero) and hidden otherwise; the final check decides.
     */
    public void setRankingMusics(List<SdvxMusicEntity> musics) {
        if (adapter == null) {
            return;
        }
        List<SdvxMusicEntity> list = new ArrayList<>();
        if (musics != null && !musics.isEmpty()) {
            binding.contentLayout.setVisibility(View.INVISIBLE);

            HashMap<String, Integer> eachRankMap = new HashMap<String, Integer>();
            for (SdvxMusicEntity musicEntity : musics) {
                if (musicEntity.all_number_of_plays == 0) {
                    continue;
                }
                String keyPlayCount = TextHelper.intToString(musicEntity.all_number_of_plays);
                int eachRank = 0;
                if (eachRankMap.containsKey(keyPlayCount)) {
                    eachRank = eachRankMap.get(keyPlayCount);
                } else {
                    // Only a new play count enlarges the map, so size plus one gives the next
                    // dense rank.
                    eachRank = eachRankMap.size() + 1;
                    eachRankMap.put(keyPlayCount, eachRank);
                }
                musicEntity.play_count_rank = eachRank;
                list.add(musicEntity);
                if (list.size() >= SHOW_RANKING_ITEM_COUNT) {
                    break;
                }
            }
        } else {
            binding.contentLayout.setVisibility(View.VISIBLE);
        }
        if (list.isEmpty()) {
            binding.contentLayout.setVisibility(View.VISIBLE);
        } else {
            binding.contentLayout.setVisibility(View.INVISIBLE);
        }
        adapter.setSongs(list, true);
    }

    private SdvxAggregateAdapter adapter = null;

    @Override
    public View onCreateView(
            final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sdvx_profile_share_ranking, container, false);

        adapter = new SdvxAggregateAdapter(getActivity(), null, true, false);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(adapter);

        return binding.getRoot();
    }

    /**
     * Caps how many songs are handed to the adapter.
     */
    private static final int SHOW_RANKING_ITEM_COUNT = 5;
}
