/*
 * Edits which facilities are linked and whether they are public, using a chain of asynchronous
 * calls on the facility screen whose results come back as bus events. onCreateView shows the
 * indicator and requests the list, and FacilityListEvent either fills the adapter or shows the
 * empty layout. The decide button sends the selected codes with registerFacilityList.
 * FacilityListRegistEvent then calls updateStoreFlag with storePublic, and StoreUpdateEvent closes
 * the screen. The indicator therefore stays up across both requests and is dismissed only on an
 * error or at the end.
 */
package jp.obririx.eam.link.fragment.facility;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.FragmentFacilityEditBindingBase;
import jp.obririx.eam.link.blog.FacilityRepository;
import jp.obririx.eam.link.entities.FacilityEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.adapter.FacilityEditAdapter;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import org.greenrobot.eventbus.Subscribe;

public class FacilityEditFragment extends NavigationFragment {

    private FragmentFacilityEditBindingBase binding;
    private FacilityEditAdapter adapter;
    /**
     * Public flag that is sent after the facility list has been registered. It starts from the
     * arg_is_store_public argument, follows each RangeSwitchEvent from the adapter, and stays
     * false when no arguments are given.
     */
    private boolean storePublic = false;

    //--------------------------------------------------------------------------
    // Private
    //--------------------------------------------------------------------------

    private void submitFacilities() {
        // Shows the indicator first; it is dismissed later by the registration or store-update
        // handlers, not here.
        showTooltip(this.binding.getRoot());
        List<String> checkedCodes = getFacilityScreen().getSelectedFacilityCodes();
        // The follow-up requests depend on registration succeeding. An empty selection still goes
        // out, as a zero-length array.
        String[] codeArray = checkedCodes.toArray(new String[0]);
        getFacilityScreen().registerFacilityList(codeArray);
    }

    private void setupToolbar () {
        ToolbarConfig.ToolbarIcon leftButton = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        ToolbarConfig.ActionButton button = new ToolbarConfig.ActionButton(getString(R.string.common_words_decide), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFacilities();
            }
        });
        setActionBarWithTitleConfig(CustomToolbar.BarColor.WHITE, getString(R.string.profile_facility_edit_title), leftButton, button);
    }

    private void loadFacilities() {
        // Opens the help page for the "facility" key in a web view. It is reached from the
        // empty-state help button and from a SelectLimitEvent whose limit is not reached.
        openWebView(ApiClient.getHelpUrl("facility"));
    }


    /** 施設リストの表示切替 */
    private void updateFacilityVisibility() {
        List<FacilityEntity> list = getFacilityScreen().getFacilities();
        // A null list and an empty list are treated alike: the list, clear button and bottom bar
        // are hidden, the empty layout with its help button is shown, and the star is turned off.
        if (list == null || list.isEmpty()) {
            this.binding.recyclerView.setVisibility(View.INVISIBLE);
            this.binding.clearButton.setVisibility(View.INVISIBLE);
            this.binding.bottomLayout.setVisibility(View.INVISIBLE);
            this.binding.emptyLayout.setVisibility(View.VISIBLE);
            setActionBarStarred(false);

            this.binding.helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadFacilities();
                }
            });

        } else {

            // データがある場合、リストに設定
            this.adapter.setFacilities(list);

            // This branch reverses the empty case. The help listener is removed so the hidden
            // button no longer reacts.
            this.binding.recyclerView.setVisibility(View.VISIBLE);
            this.binding.clearButton.setVisibility(View.VISIBLE);
            this.binding.bottomLayout.setVisibility(View.VISIBLE);
            this.binding.emptyLayout.setVisibility(View.INVISIBLE);
            this.binding.helpButton.setOnClickListener(null);
            setActionBarStarred(true);
        }
    }

    //--------------------------------------------------------------------------
    // Lifecycle
    //--------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Bundle.getBoolean returns false when the key is missing, so storePublic stays false
            // in that case too.
            this.storePublic = getArguments().getBoolean("arg_is_store_public");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_facility_edit, container, false);

        setupToolbar();

        // The adapter starts with no data and is filled by updateFacilityVisibility once
        // FacilityListEvent arrives. storePublic is read here, so onCreate must have set it before
        // the view is built.
        this.adapter = new FacilityEditAdapter(null, this.storePublic);
        this.binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.binding.recyclerView.setAdapter(this.adapter);

        this.binding.clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This clears the adapter's selection only; nothing is sent until the decide
                // button is pressed.
                adapter.clearSelection();
            }
        });

        // The indicator stays up until the FacilityListEvent handler dismisses it, whether or not
        // an error came back.
        showTooltip(this.binding.getRoot());

        // 施設リストの取得
        getFacilityScreen().loadFacilities();

        return this.binding.getRoot();
    }

    //--------------------------------------------------------------------------
    // Delegate
    //--------------------------------------------------------------------------

    @Subscribe
    public void onEvent(FacilityRepository.FacilityListEvent event) {

        // インジゲータを止める
        dismissTooltip();

        // When handleError takes the error, the list and visibility are left as they were.
        if (handleError(event.error, true, event.entity)) {
            return;
        }

        // アダプタにデータを設定
        updateFacilityVisibility();
    }

    /** 施設リストの登録 */
    @Subscribe
    public void onEvent(FacilityRepository.FacilityListRegistEvent event) {

        // インジゲータを止めない
        if (handleError(event.error, true, event.entity)) {

            // エラーだったら止める
            dismissTooltip();
            // Only this error path dismisses the indicator. On success it stays up while
            // updateStoreFlag runs, and StoreUpdateEvent dismisses it later.
            return;
        }

        // 施設公開設定
        getFacilityScreen().updateStoreFlag(this.storePublic);
    }

    /** 施設公開設定の更新 */
    @Subscribe
    public void onEvent(FacilityRepository.StoreUpdateEvent event) {

        // インジゲータを止める
        dismissTooltip();

        if (handleError(event.error, true, event.entity)) {
            return;
        }

        // Both the registration and the store-flag update succeeded, so the edit screen is closed
        // by clearing the back stack.
        clearBackStack();
    }

    //--------------------------------------------------------------------------
    // Listener
    //--------------------------------------------------------------------------

    /** 最大数への到達通知 */
    @Subscribe
    public void onEvent(FacilityEditAdapter.SelectLimitEvent event) {

        // The event can arrive while the fragment has no context, and the dialog cannot be built
        // without one.
        if (getContext() == null) {
            return;
        }

        // A reached limit shows a one-button alert; any other SelectLimitEvent opens the facility
        // help page instead.
        if (event.limitReached) {
            // 最大数以上選択している場合、アラートを出す。
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(R.string.dialog_facility_edit_limit);
            builder.setPositiveButton(R.string.common_words_ok, null);
            builder.show();

        } else {
            // 「ヘルプ」ボタンを押下したときの処理
            loadFacilities();
        }
    }

    /** 公開設定の切替 */
    @Subscribe
    public void onEvent(FacilityEditAdapter.RangeSwitchEvent event) {
        // Only the field changes here. The value is sent with updateStoreFlag after the next
        // successful registration.
        this.storePublic = event.checked;
    }
}
