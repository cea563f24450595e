/*
 * Shows the stamps of the current book in a five-column grid and opens a reusable StampPopup when
 * an item is tapped. The grid is filled only when a successful StampManager.StampDetailEvent
 * arrives, reading the list from getStampScreen(). Taps arrive as
 * StampDetailAdapter.StampDetailClickEvent.
 */
package jp.obririx.eam.link.stamp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.StampDetailListBinding;
import jp.obririx.eam.link.blog.StampManager;
import jp.obririx.eam.link.entities.StampDetailEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.adapter.StampDetailAdapter;
import jp.obririx.eam.link.views.originals.StampPopup;

import org.greenrobot.eventbus.Subscribe;

/**
 * スタンプ詳細一覧画面のUIロジック
 *
 * スタンプアイテムをグリッド表示し、詳細ポップアップを管理する。
 */
public class StampDetailListFragment extends NavigationFragment {

    private StampDetailListBinding binding;
    private StampDetailAdapter stampAdapter = null;
    /**
     * Created on the first tap and reused afterwards, so at most one popup instance exists per
     * fragment.
     */
    private StampPopup detailDialog = null;

    /**
     * StampManagerからスタンプ一覧を取得してグリッド表示する
     */
    private void loadStamps() {
        List<StampDetailEntity.StampEntity> items = getStampScreen().getStamps();
        // Replaces the adapter's data with the shared list, which may be null.
        stampAdapter.setStamps(items);
    }

    /**
     * スタンプ詳細ポップアップを表示する
     * 既にポップアップを生成済みの場合は内容を更新する
     */
    public void showDetailDialog(String imageUrl, String title, String description) {
        if (binding.getRoot() == null)
            return;

        if (detailDialog == null) {
            detailDialog = new StampPopup(getContext(), imageUrl,
                    title, description);
        } else {
            // On the reuse path only the content is replaced, always with the fixed false and 0
            // arguments.
            detailDialog.setContent(imageUrl,
                    title, description,
                    false, 0);
        }

        detailDialog.showAt(binding.getRoot());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_stamp_detail_list, container, false);

        // Starts with no data; the grid stays empty until the first successful event.
        stampAdapter = new StampDetailAdapter(getActivity(), null);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        binding.recyclerView.setAdapter(stampAdapter);

        return binding.getRoot();
    }

    @Subscribe
    public void onEvent(StampManager.StampDetailEvent event) {
        // Events with an error, or whose entity status is false, leave the grid as it was; the
        // entity is read only when error is null.
        if (event.error != null || !event.entity.status)
            return;

        loadStamps();
    }

    @Subscribe
    public void onEvent(StampDetailAdapter.StampDetailClickEvent event) {
        showDetailDialog(event.imageUrl, event.stampTitle, event.stampDescription);
    }

}
