/*
 * Shows a maintenance screen with an optional notice and retries app initialization when the
 * screen is tapped. The notice from the arguments fills the period area, which is hidden when the
 * notice is empty. A tap shows a tooltip and asks the login screen to initialize; the outcome
 * arrives as an EventBus InitializeEvent, which dismisses the tooltip and goes home only on a
 * successful result with a status code other than the maintenance one.
 */
package jp.obririx.eam.link.status;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.MaintenanceBinding;
import jp.obririx.eam.link.blog.SessionManager;
import jp.obririx.eam.link.entities.BaseEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;

import org.greenrobot.eventbus.Subscribe;

/**
 * Function:メンテナンス時に表示される画面
 */
public class MaintenanceFragment extends NavigationFragment {

    /**
     * Viewのバインディング
     */
    private MaintenanceBinding binding;
    private String notice = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getString returns null when the key is missing, replacing the empty default;
            // TextUtils.isEmpty below treats null and "" alike.
            this.notice = getArguments().getString("arg_maintenance_notice");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_maintenance, container, false);
        this.hideToolbar();

        if (TextUtils.isEmpty(this.notice)) {
            this.binding.periodLayout.setVisibility(View.GONE);
        } else {
            this.binding.periodLayout.setVisibility(View.VISIBLE);
            this.binding.periodText.setText(this.notice);
        }

        this.binding.maintenanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaintenanceFragment.this.retry();
            }
        });

        return this.binding.getRoot();
    }

    /**
     * リトライ
     */
    private void retry() {
        // The tooltip stays visible until onEvent dismisses it.
        showTooltip(this.binding.getRoot());
        this.getLoginScreen().initialize();
    }

    @Subscribe
    public void onEvent(@Nullable SessionManager.InitializeEvent event) {
        // The tooltip is dismissed before every early return, so it is removed whatever the
        // result.
        dismissTooltip();
        if (event == null) {
            return;
        }

        // On an error or a missing entity the screen stays, and the user can tap again to retry.
        if (event.error != null) {
            return;
        }

        BaseEntity entity = event.entity;
        if (entity == null) {
            return;
        }

        // This status code leaves the user on the maintenance screen; any other code reaching this
        // point counts as success.
        if (entity.status_code == 100999000) {
            // quit
            return;
        }

        // 正常
        this.showHome();
    }
}
