/*
 * Lists photo frame titles in a two-column grid. onCreateView sets up the adapter with no data and
 * asks the shared photo frame screen to load the title index; the PhotoFrameEvent that follows
 * dismisses the tooltip and, unless handleError handles an error, gives the screen's title list to
 * the adapter. A PhotoFrameSelectedEvent from the adapter opens that title's detail screen.
 */
package jp.obririx.eam.link.photoframe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.RecyclerListBinding2;
import jp.obririx.eam.link.blog.PhotoFrameViewModel;
import jp.obririx.eam.link.entities.PhotoFrameListEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.adapter.PhotoFrameAdapter;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import org.greenrobot.eventbus.Subscribe;

public class PhotoFrameListFragment extends NavigationFragment {

    // ---------------------------------------------------------------------------------------------------
    // Fields

    private RecyclerListBinding2 binding = null;
    private PhotoFrameAdapter adapter = null;

    // ---------------------------------------------------------------------------------------------------
    // Lifecycle entries

    /**
     * 最初に呼ばれる(このタイミングでDBをセットする)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_photo_frame, container, false);

        setupActionBar();

        // Starts with no titles; updateList fills it once the index event arrives.
        adapter = new PhotoFrameAdapter(getActivity(), null);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);

        showTooltip(binding.getRoot());

        // The result comes back as a PhotoFrameEvent, handled below.
        getPhotoFrameScreen().loadTitleIndex();

        return binding.getRoot();
    }

    // ---------------------------------------------------------------------------------------------------
    // Control

    private void setupActionBar() {
        // As a bottom modal the left icon closes the screen; otherwise it opens the menu.
        ToolbarConfig.ToolbarIcon left = new ToolbarConfig.ToolbarIcon(getTransition() == TransitionType.SLIDE_IN_BOTTOM ? CustomToolbar.IconType.CLOSE : CustomToolbar.IconType.MENU);

        setActionBarSimple(
                CustomToolbar.BarColor.WHITE,
                left,
                null
        );
    }

    private void updateList() {
        // Events arriving before the adapter exists are ignored.
        if (adapter == null) return;

        List<PhotoFrameListEntity.PhotoFrameTitleEntity> titles = getPhotoFrameScreen().getTitleList();
        adapter.setPhotoFrames(titles);
    }

    // ---------------------------------------------------------------------------------------------------
    // EventBus event receiver

    @Subscribe
    public void onEvent(final PhotoFrameViewModel.PhotoFrameEvent event) {
        dismissTooltip();

        if (handleError(event.error, true, event.entity)) {
            return;
        }

        updateList();
    }

    @Subscribe
    public void onEvent(PhotoFrameAdapter.PhotoFrameSelectedEvent event) {
        // No contents id is passed, so the detail screen marks no thumbnail as selected, and
        // sliding in from the right gives it the back and menu bar and the camera path after a
        // pick.
        showPhotoFrameDetail(event.gameId, event.packageId, null, TransitionType.SLIDE_IN_RIGHT);
    }
}
