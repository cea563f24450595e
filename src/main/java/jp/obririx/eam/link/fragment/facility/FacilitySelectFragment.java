/*
 * Lets the user pick one facility for a post. onCreateView builds the toolbar and an empty
 * adapter, then asks the facility screen to load facilities. FacilityListEvent passes the list and
 * the post's current facility code to the adapter and shows or hides the empty layout. A
 * FacilitySelectEvent either opens the shop help page or stores the chosen code on the post screen
 * and closes the screen.
 */
package jp.obririx.eam.link.fragment.facility;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.FacilitySelectBindingBase;
import jp.obririx.eam.link.blog.FacilityRepository;
import jp.obririx.eam.link.entities.FacilityEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.adapter.FacilitySelectAdapter;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import org.greenrobot.eventbus.Subscribe;

public class FacilitySelectFragment extends NavigationFragment {

    private FacilitySelectBindingBase binding;
    private FacilitySelectAdapter adapter = null;

    //--------------------------------------------------------------------------
    // Private
    //--------------------------------------------------------------------------

    private void setupToolbar () {
        ToolbarConfig.ToolbarIcon leftButton = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        // Null is passed for the right action, so this screen has no decide button; a choice takes
        // effect as soon as a row reports it.
        setActionBarWithTitle(CustomToolbar.BarColor.WHITE, getString(R.string.facility_select_title), leftButton, null);
    }

    private void loadShops() {
        // Opens the help page for the "shop" key. It is reached from the empty-state help button
        // and from a FacilitySelectEvent with isClear set.
        openWebView(ApiClient.getHelpUrl("shop"));
    }

    private void updateShopVisibility() {
        // The adapter is updated before the null check, so it receives a null list too. The post's
        // current facility code lets it mark the existing choice.
        List<FacilityEntity> list = getFacilityScreen().getFacilities();

        // 選択済みにする
        this.adapter.updateFacilities(list, getPostScreen().getFacilityCode());

        // There are three cases. Null and empty lists both show the empty layout and attach the
        // help listener below, while a non-empty list hides the layout, removes the listener and
        // returns early.
        if (list == null) {
            // 「見つかりませんでした」表示に切替え
            binding.emptyLayout.setVisibility(View.VISIBLE);

        } else {
            if (!list.isEmpty()) {

                binding.emptyLayout.setVisibility(View.INVISIBLE);
                binding.helpButton.setOnClickListener(null);
                return;
            }

            binding.emptyLayout.setVisibility(View.VISIBLE);
        }

        binding.helpButton.setOnClickListener(new View.OnClickListener() {
            //「ヘルプ」ボタンを押下したときの処理
            @Override
            public void onClick(View v) {
                loadShops();
            }
        });
    }

    //--------------------------------------------------------------------------
    // LifeCycle
    //--------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_facility_select, container, false);

        setupToolbar();

        // The adapter starts empty and gets its data through updateShopVisibility. No indicator is
        // shown on this screen while loading.
        this.adapter = new FacilitySelectAdapter(null);
        this.binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.binding.recyclerView.setAdapter(this.adapter);

        getFacilityScreen().loadFacilities();

        return this.binding.getRoot();
    }

    //--------------------------------------------------------------------------
    // Delegate
    //--------------------------------------------------------------------------

    @Subscribe
    public void onEvent(FacilityRepository.FacilityListEvent event) {

        // When handleError takes the error, the adapter and empty layout keep their previous
        // state.
        if (handleError(event.error, true, event.entity)) {
            return;
        }

        // 施設一覧の再読み込み
        updateShopVisibility();
    }

    //--------------------------------------------------------------------------
    // Listener
    //--------------------------------------------------------------------------

    /** 施設を選択時イベント */
    @Subscribe
    public void onEvent(FacilitySelectAdapter.FacilitySelectEvent event) {

        // isClear routes to the help page. Otherwise the code is saved on the post screen before
        // the back stack is cleared, so it is already stored when this screen closes.
        if (event.isClear) {
            // 「ヘルプ」ボタンを押下したときの処理
            loadShops();

        } else {
            getPostScreen().setFacilityCode(event.facilityCode);
            clearBackStack();
        }
    }
}
