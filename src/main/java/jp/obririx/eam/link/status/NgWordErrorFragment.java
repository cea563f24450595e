/*
 * Shows the text that triggered an NG word error, passed in as an argument, under a white toolbar
 * with a close icon. The OK button clears the back stack.
 */
package jp.obririx.eam.link.status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.NgWordBindingBase;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

/**
 * Function:NGワードが検出された時に表示される画面
 */
public class NgWordErrorFragment extends NavigationFragment {
    private NgWordBindingBase binding;

    /**
     * NGワードの対象箇所
     */
    @Nullable
    private String message = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // message stays null when the argument is missing, and setText then shows empty text.
            this.message = getArguments().getString("arg_ng_word_message");
        }
    }

    /**
     * ToolBar設定
     */
    private void setupToolbar() {
        final ToolbarConfig.ToolbarIcon toolbarIcon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        this.setActionBarSimple(CustomToolbar.BarColor.WHITE, toolbarIcon, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_ng_word_error, container, false);
        // onCreate runs before onCreateView, so the message read from the arguments is available
        // when the inflated text view is filled.
        this.binding.ngWordText.setText(this.message);
        this.setupToolbar();
        this.binding.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole back stack is cleared instead of popping only this screen.
                NgWordErrorFragment.this.clearBackStack();
            }
        });
        return this.binding.getRoot();
    }
}
