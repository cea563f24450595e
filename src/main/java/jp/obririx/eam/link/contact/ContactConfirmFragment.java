/*
 * Shows a read-only summary of an inquiry before it is sent. The ID, mail and content come from
 * fragment arguments, and the category text comes from the contact screen's inquiry body. The
 * toolbar's send button shows a tooltip and calls registerInquiry with those values and the
 * screen's subject. The InquiryRegistEvent handler dismisses the tooltip and opens the result
 * screen unless handleError takes the event. Scrolling fades a header overlay and switches the
 * toolbar between a plain and a primary-colored background.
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
import jp.obririx.eam.link.binding.ContactConfirmBindingBase;
import jp.obririx.eam.link.blog.InquiryRepository;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.widgets.ObservableScrollView;

import org.greenrobot.eventbus.Subscribe;

public class ContactConfirmFragment extends NavigationFragment {

    private ContactConfirmBindingBase binding;

    /**
     * actionBarHeight is set in onCreateView and contentHeight on first use; lastAlpha and
     * toolbarOpaque let updateToolbarAlpha skip work when nothing changed.
     */
    private int actionBarHeight = 0;
    private int contentHeight = 0;
    private float lastAlpha = 0.f;
    private boolean toolbarOpaque = false;

    private String konamiId = null;
    private String mailAddress = null;
    private String content = null;

    /**
     * Maps the scroll offset to an alpha from 0 to 1 over the header height minus the toolbar
     * height. For example, with a 600px header and a 150px toolbar, topHeight is 450: currentY 225
     * gives 0.5, and anything above 450 gives 1. It returns 0 when the binding is missing or
     * topHeight is not positive.
     */
    private float calculateAlpha(int currentY) {
        if (binding == null || binding.headerLayout == null) {
            return 0;
        }

        // The header height is only known after layout, so it is measured lazily. A result of 0 is
        // not cached, so it is measured again on the next call.
        if (contentHeight == 0) {
            contentHeight = binding.headerLayout.getHeight();
        }

        int topHeight = contentHeight - actionBarHeight;

        if (topHeight <= 0) {
            return 0;
        }

        float alpha = 0;

        if (currentY > topHeight) {
            alpha = 1.f;

            binding.headerOverlayView.setAlpha(alpha);
        }
        else {
            // abs keeps a negative overscroll offset positive, so -90 over 450 gives 0.2 rather
            // than -0.2.
            alpha = Math.abs((float)currentY / (float)topHeight);
        }

        return alpha;
    }

    private void setupToolbar() {

        ToolbarConfig.ToolbarIcon icon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.BACK);

        ToolbarConfig.ActionButton actionBtn = new ToolbarConfig.ActionButton(
                getString(R.string.contact_content_send), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendContact();
            }
        });

        setActionBarWithConfig(CustomToolbar.BarColor.WHITE, icon, actionBtn);
    }

    private void sendContact() {

        showTooltip(binding.getRoot());

        getContactScreen().registerInquiry(
                konamiId, mailAddress, getContactScreen().getInquirySubject(), content);
    }

    /**
     * The overlay alpha follows every change. The toolbar colour changes only at transitions:
     * reaching exactly 1 applies the primary colour once, and any lower value after that resets it
     * to 0 once.
     */
    private void updateToolbarAlpha(int currentY) {
        float alpha = calculateAlpha(currentY);

        if (alpha == lastAlpha) {
            return;
        }

        binding.headerOverlayView.setAlpha(alpha);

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Keys missing from the arguments leave these fields null.
            konamiId = getArguments().getString("arg_konami_id");
            mailAddress = getArguments().getString("arg_mail");
            content = getArguments().getString("arg_content");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_contact_confirm, container, false);

        // Must be read before the scroll listener is attached, because calculateAlpha subtracts
        // it.
        actionBarHeight = getToolbarHeight();

        setupToolbar();

        binding.scrollView.setObservableScrollViewListener(new ObservableScrollView.ObservableScrollListener(){
            @Override
            public void onScrollChanged2(ObservableScrollView view, int x, int currentY, int oldX, int oldY) {
                updateToolbarAlpha(currentY);
            }
        });

        // A null or empty ID hides both the ID label and its value.
        if (TextUtils.isEmpty(konamiId)) {

            binding.konamiIdTitleText.setVisibility(View.GONE);
            binding.konamiIdText.setVisibility(View.GONE);
        }
        else {

            binding.konamiIdTitleText.setVisibility(View.VISIBLE);
            binding.konamiIdText.setVisibility(View.VISIBLE);

            binding.konamiIdText.setText(konamiId);
        }

        binding.mailText.setText(mailAddress);
        binding.categoryText.setText(getContactScreen().getInquiryBody());
        binding.contentText.setText(content);

        // Passed true outright, whereas ContactFragment passes the result of isSubmittable().
        setActionBarStarred(true);

        // The three buttons are looked up inside contentLayout; if that layout lacks one of these
        // ids, findViewById returns null and setting the listener throws.
        Button buttonEula = binding.contentLayout.findViewById(R.id.contact_eula_button);
        buttonEula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebView(ApiClient.getEulaUrl());
            }
        });

        Button buttonPrivacy = binding.contentLayout.findViewById(R.id.contact_privacy_policy_button);
        buttonPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebView(ApiClient.getPrivacyPolicyUrl());
            }
        });

        Button buttonHelp = binding.contentLayout.findViewById(R.id.contact_help_button);
        buttonHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebView(ApiClient.getHelpUrl(null));
            }
        });

        return binding.getRoot();
    }

    @Subscribe
    public void onEvent(InquiryRepository.InquiryRegistEvent event) {

        dismissTooltip();

        // On an error the screen stays as it is, and the send button can be pressed again.
        if (handleError(event.error, true, event.entity)) {
            return;
        }
        else {
            showContactResult();
        }
    }
}
