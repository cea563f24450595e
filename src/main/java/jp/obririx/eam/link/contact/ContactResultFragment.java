/*
 * Final screen after an inquiry is sent. It sets a menu-icon toolbar and shows an attention
 * message built from three string resources, with the middle one colored. It also wires the same
 * EULA, privacy policy and help buttons as the other contact screens, each opening its page in a
 * web view. The binding is the only state it keeps.
 */
package jp.obririx.eam.link.contact;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.databinding.DataBindingUtil;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ContactResultBindingBase;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

public class ContactResultFragment extends NavigationFragment {

    private ContactResultBindingBase binding;

    private void setupToolbar() {

        ToolbarConfig.ToolbarIcon icon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.MENU);

        setActionBarSimple(CustomToolbar.BarColor.WHITE, icon, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_contact_result, container, false);

        setupToolbar();

        // The middle resource is wrapped in a font colour tag, and Html.fromHtml turns the joined
        // string into styled text. The start and end resources pass through the same parser, so
        // any markup-like characters in them are read as HTML as well.
        String colorTag1 = "<font color=#ff186e>";
        String colorTag2 = "</font>";

        String text = getString(R.string.contact_attention_message_start)
                + colorTag1
                + getString(R.string.contact_attention_message_center)
                + colorTag2
                + getString(R.string.contact_attention_message_end);

        binding.attentionMessage.setText(Html.fromHtml(text));

        // As on the other contact screens, these ids must exist inside contentLayout, or setting
        // the listener throws on a null button.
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
}
