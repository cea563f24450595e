/*
 * Shows the stamp history of the current book in a vertical list. It makes no request of its own:
 * on each successful StampManager.StampDetailEvent it reads getStampScreen().getStampHistory() and
 * switches between the list and an empty-state container.
 */
package jp.obririx.eam.link.stamp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ContainerListBinding;
import jp.obririx.eam.link.blog.StampManager;
import jp.obririx.eam.link.entities.StampDetailEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.adapter.StampHistoryAdapter;

import org.greenrobot.eventbus.Subscribe;

/**
 * スタンプ取得履歴画面のUIロジック
 *
 * 過去に取得したスタンプの履歴をRecyclerViewで表示する。
 */
public class StampHistoryListFragment extends NavigationFragment {

    private ContainerListBinding binding;
    private StampHistoryAdapter historyAdapter = null;

    /**
     * StampManagerからスタンプ履歴を取得して表示する
     * 履歴が空の場合は空状態の案内テキストを表示
     */
    private void updateHistory() {
        List<StampDetailEntity.StampHistoryEntity> stamps = getStampScreen().getStampHistory();
        // Null and empty are both treated as no history; the adapter keeps its earlier data
        // because only visibility changes.
        if (stamps == null || stamps.isEmpty()) {
            binding.containerLayout.setVisibility(View.VISIBLE);
            binding.listRecyclerView.setVisibility(View.INVISIBLE);
            return;
        }

        binding.containerLayout.setVisibility(View.INVISIBLE);
        binding.listRecyclerView.setVisibility(View.VISIBLE);

        historyAdapter.setStamps(stamps);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_stamp_history_list, container, false);

        // Starts with no data and is filled only by updateHistory.
        historyAdapter = new StampHistoryAdapter(getActivity(), null);
        binding.listRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.listRecyclerView.setAdapter(historyAdapter);

        return binding.getRoot();
    }

    @Subscribe
    public void onEvent(StampManager.StampDetailEvent event) {
        // An error or a false status keeps the current view; the entity is read only when error is
        // null.
        if (event.error != null || !event.entity.status)
            return;

        updateHistory();
    }

}
