/*
 * Shows an over-capacity screen under a white toolbar with a close icon; a tap anywhere on its
 * layout goes to the home screen.
 */
package jp.obririx.eam.link.status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.LinearLayoutBaseBinding;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

/**
 * Function:EAMの容量超過時に表示される画面
 */
public class OverCapacityFragment extends NavigationFragment {
    private LinearLayoutBaseBinding binding;

    /**
     * ToolBar設定
     */
    private void setupToolbar() {
        final ToolbarConfig.ToolbarIcon toolbarIcon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        this.setActionBarSimple(CustomToolbar.BarColor.WHITE, toolbarIcon, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_over_capacity, container, false);
        this.setupToolbar();
        // The listener sits on the whole linear layout rather than a single button, so any tap
        // within it calls showHome.
        this.binding.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OverCapacityFragment.this.showHome();
            }
        });
        return this.binding.getRoot();
    }
}
