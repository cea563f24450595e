/*
 * Input form for an inquiry. onCreateView clears the shared inquiry on the contact screen, wires
 * the category button to open the category list, and attaches watchers to the mail and content
 * fields. clearTransientUi labels the button with the chosen category text. The mail and content
 * watchers, together with the chosen category, decide the starred state through isSubmittable. The
 * confirm action reads the three text fields and passes them to the confirm screen. As on the
 * confirm screen, scrolling fades a divider and switches the toolbar colour.
 */
package jp.obririx.eam.link.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.databinding.DataBindingUtil;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.FragmentCommentBinding;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.widgets.ObservableScrollView;
import jp.obririx.eam.link.views.widgets.TextChangeWatcher;

public class ContactFragment extends NavigationFragment {

    private FragmentCommentBinding binding;

    /**
     * showId comes from the arguments. mailEmpty and contentEmpty start true to match the empty
     * fields and are updated only by the text watchers.
     */
    private boolean showId = false;
    private boolean mailEmpty = true;
    private boolean contentEmpty = true;

    private int actionBarHeight = 0;
    private int contentHeight = 0;
    private float lastAlpha = 0.f;
    private boolean toolbarOpaque = false;

    /**
     * Same mapping as the confirm screen, but based on footerLayout's height. For example, a 300px
     * footer and a 100px toolbar give topHeight 200, so currentY 50 yields 0.25 and anything past
     * 200 yields 1.
     */
    private float calculateAlpha(int currentY) {
        if (binding == null || binding.footerLayout == null) {
            return 0;
        }

        if (contentHeight == 0) {
            contentHeight = binding.footerLayout.getHeight();
        }

        int topHeight = contentHeight - actionBarHeight;

        if (topHeight <= 0) {
            return 0;
        }

        float alpha = 0;

        if (currentY > topHeight) {
            alpha = 1.f;

            binding.divider.setAlpha(alpha);
        }
        else {
            alpha = Math.abs((float)currentY / (float)topHeight);
        }

        return alpha;
    }

    private void setupToolbar() {

        ToolbarConfig.ToolbarIcon icon;
        // A close icon is shown when the form slides in from the bottom; every other transition
        // gets the menu icon.
        if (getTransition() == TransitionType.SLIDE_IN_BOTTOM) {
            icon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);
        }
        else {
            icon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.MENU);
        }

        ToolbarConfig.ActionButton actionBtn = new ToolbarConfig.ActionButton(
                getString(R.string.contact_content_confirmation), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        setActionBarWithConfig(CustomToolbar.BarColor.WHITE, icon, actionBtn);
    }

    private void submit() {

        // commentEdit is read even when it stays hidden, in which case it normally yields an empty
        // string. The values are passed in the order ID, mail (titleEdit), content (bodyEdit).
        final String text_id = binding.commentEdit.getText().toString();
        final String text_title = binding.titleEdit.getText().toString();
        final String text_body = binding.bodyEdit.getText().toString();

        showContactConfirm(text_id, text_title, text_body);
    }

    /**
     * Works like the confirm screen, but drives the divider instead of a header overlay.
     */
    private void updateToolbarAlpha(int currentY) {
        float alpha = calculateAlpha(currentY);

        if (alpha == lastAlpha) {
            return;
        }

        binding.divider.setAlpha(alpha);

        lastAlpha = alpha;

        if (alpha == 1.f) {
            if (toolbarOpaque) {
                return;
            }

            updateActionBar(CustomToolbar.BarColor.WHITE, "",
                    AppUtils.getPrimaryColor(getContext()));

            toolbarOpaque = true;
        }
        else {
            if (!toolbarOpaque) {
                return;
            }

            updateActionBar(CustomToolbar.BarColor.WHITE, "", 0);

            toolbarOpaque = false;
        }
    }

    /**
     * Requires a chosen category and non-empty mail and content; the ID field is not checked.
     */
    private boolean isSubmittable() {
        if (TextUtils.isEmpty(getContactScreen().getInquiryBody())) {
            return false;
        }

        if (mailEmpty) {
            return false;
        }

        if (contentEmpty) {
            return false;
        }

        return true;
    }

    @Override
    public void clearTransientUi() {
        super.clearTransientUi();

        // Without a chosen category, the button text and starred state are left unchanged.
        if (TextUtils.isEmpty(getContactScreen().getInquiryBody())) {
            return;
        }

        binding.submitButton.setText(getContactScreen().getInquiryBody());

        setActionBarStarred(isSubmittable());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getBoolean returns false when the key is absent, so the ID field stays in its layout
        // state.
        if (getArguments() != null) {
            showId = getArguments().getBoolean("arg_is_show_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_contact, container, false);

        // Runs before any listener can read the inquiry body, so isSubmittable and
        // clearTransientUi see only what is chosen after this point.
        getContactScreen().clearInquiry();

        actionBarHeight = getToolbarHeight();

        setupToolbar();

        binding.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactCategoryList();
            }
        });

        // Only ever sets the ID views visible; otherwise their visibility is whatever the layout
        // declares.
        if (showId) {
            binding.titleText.setVisibility(View.VISIBLE);
            binding.commentEdit.setVisibility(View.VISIBLE);
        }

        binding.scrollView.setObservableScrollViewListener(new ObservableScrollView.ObservableScrollListener(){
            @Override
            public void onScrollChanged2(ObservableScrollView view, int x, int currentY, int oldX, int oldY) {
                // スクロール位置によってActionBarのアルファ値を変更する
                updateToolbarAlpha(currentY);
            }
        });

        // titleEdit is the field tracked as the mail address. Each emptiness change recomputes the
        // starred state from all three conditions.
        binding.titleEdit.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void onTextStateChanged (int state, boolean isEmpty) {
                mailEmpty = isEmpty;

                setActionBarStarred(isSubmittable());
            }
        });

        binding.bodyEdit.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void onTextStateChanged (int state, boolean isEmpty) {
                contentEmpty = isEmpty;

                setActionBarStarred(isSubmittable());
            }
        });

        // The links are looked up inside inputLayout; a missing id makes findViewById return null,
        // and the next line would throw.
        Button buttonEula = binding.inputLayout.findViewById(R.id.contact_eula_button);
        buttonEula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebView(ApiClient.getEulaUrl());
            }
        });

        Button buttonPrivacy = binding.inputLayout.findViewById(R.id.contact_privacy_policy_button);
        buttonPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebView(ApiClient.getPrivacyPolicyUrl());
            }
        });

        Button buttonHelp = binding.inputLayout.findViewById(R.id.contact_help_button);
        buttonHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebView(ApiClient.getHelpUrl(null));
            }
        });

        return binding.getRoot();
    }
}
