/*
 * Prompts the user to upgrade the app, with no toolbar; the button opens the store page for this
 * app's own package.
 */
package jp.obririx.eam.link.status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ActionButtonBinding;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.network.ApiClient;

/**
 * Function:アプリのバージョンアップを促す画面
 */
public class UpgradeFragment extends NavigationFragment {

    /**
     * Viewのバインディング
     */
    private ActionButtonBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_upgrade, container, false);
        // With the toolbar hidden the screen has no close or back icon, so the button is its only
        // action.
        this.hideToolbar();
        this.binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name is read from the activity at tap time; without an attached
                // activity the tap does nothing.
                if (getActivity() == null) return;
                final String packageName = getActivity().getPackageName();
                openUrl(ApiClient.getStoreUrl(packageName));
            }
        });
        return this.binding.getRoot();
    }
}
