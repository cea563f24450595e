/*
 * Shows one list of jubeat music in a RecyclerView, with an empty-state layout when the list is
 * empty. The view and adapter are created in onCreateView. A parent then calls setMusicList, which
 * hands the rows to the adapter together with the screen's music-level and difficulty caches.
 */
package jp.obririx.eam.link.fragment.aggregate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.JubilityListBinding;
import jp.obririx.eam.link.entities.JubeatMusicEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.adapter.JubilityAdapter;
import jp.obririx.eam.link.util.CardType;

public class JubilityListFragment extends NavigationFragment {
    private JubilityListBinding binding;
    private JubilityAdapter adapter = null;

    /**
     * Does nothing until onCreateView has run, because both binding and adapter are set there, and
     * a list passed earlier is not kept. The list must not be null, since its size is read.
     */
    public void setMusicList(List<JubeatMusicEntity> list) {
        if (binding == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (list.size() == 0) {
            binding.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the empty layout keeps its space in the layout while
            // rows are shown.
            binding.emptyLayout.setVisibility(View.INVISIBLE);
        }
        adapter.setData(list, getJubeatScreen().getMusicLevelCache(), getJubeatScreen().getDifficultyCache());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String code = getArguments().getString("arg_jubility_list_type");
            CardType.fromCode(code);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_jubeat_jubility_list, container, false);

        // The adapter starts with no data; setMusicList fills it later, and each call replaces the
        // rows along with both caches.
        adapter = new JubilityAdapter(getActivity(), null, null, null);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(adapter);

        return binding.getRoot();
    }
}
