/*
 * Shows a player's jubeat profile: up to five emblem images, title, name in its own color, id,
 * play counts, last play details and total jubility split into whole and fractional parts.
 * onCreateView only inflates the view; setUserProfile fills it later and switches between the
 * content layouts and an empty layout.
 */
package jp.obririx.eam.link.fragment.aggregate;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.JubeatProfileBindingBase;
import jp.obririx.eam.link.entities.JubeatIndexEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.TextHelper;

public class ProfileFragment extends NavigationFragment {
    private JubeatProfileBindingBase binding;

    /**
     * Ignored before onCreateView. A null profile hides both content layouts and shows the empty
     * layout instead.
     */
    public void setUserProfile(JubeatIndexEntity.JubeatUserProfileEntity profile) {
        if (binding == null) {
            return;
        }
        if (profile == null) {
            binding.topLayout.setVisibility(View.GONE);
            binding.bottomLayout.setVisibility(View.GONE);
            binding.emptyLayout.setVisibility(View.VISIBLE);
            return;
        }

        binding.topLayout.setVisibility(View.VISIBLE);
        binding.bottomLayout.setVisibility(View.VISIBLE);
        binding.emptyLayout.setVisibility(View.GONE);

        // Each emblem loads only from a non-empty URL; otherwise that image view keeps whatever it
        // showed before.
        if (!TextUtils.isEmpty(profile.emblem_url_1)) {
            AppUtils.loadImageCached(getContext(), profile.emblem_url_1, binding.emblemImage1);
        }
        if (!TextUtils.isEmpty(profile.emblem_url_2)) {
            AppUtils.loadImageCached(getContext(), profile.emblem_url_2, binding.emblemImage2);
        }
        if (!TextUtils.isEmpty(profile.emblem_url_3)) {
            AppUtils.loadImageCached(getContext(), profile.emblem_url_3, binding.emblemImage3);
        }
        if (!TextUtils.isEmpty(profile.emblem_url_4)) {
            AppUtils.loadImageCached(getContext(), profile.emblem_url_4, binding.emblemImage4);
        }
        if (!TextUtils.isEmpty(profile.emblem_url_5)) {
            AppUtils.loadImageCached(getContext(), profile.emblem_url_5, binding.emblemImage5);
        }
        binding.playerTitleText.setText(profile.player_title);
        binding.playerNameText.setText(profile.player_name);
        // Opaque white is the fallback when the color string cannot be parsed; the exception is
        // printed and the name is still shown.
        int nameColor = 0xFFFFFFFF;
        try {
            nameColor = Color.parseColor(profile.player_name_color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        binding.playerNameText.setTextColor(nameColor);
        binding.playerIdText.setText(profile.player_id);
        // Both listeners are replaced on every call and capture this profile, so the link opens
        // the URL of the latest profile set.
        binding.officialWebsiteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebView(profile.easite_profile_url);
            }
        });
        binding.shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showJubeatProfileShare();
            }
        });

        String totalPlay = TextHelper.intToString(profile.total_play_cnt);
        String totalFc = TextHelper.intToString(profile.total_full_combo_cnt);
        String totalExellent = TextHelper.intToString(profile.total_excellent_cnt);
        binding.playCountText.setText(totalPlay);
        binding.fcCountText.setText(totalFc);
        binding.excCountText.setText(totalExellent);
        binding.lastPlayDateText.setText(profile.last_play_datetime_text);
        binding.lastPlayFacilityText.setText(profile.last_play_facility);

        // The jubility text is split into a large whole part and a small fraction: 1234.5 gives
        // 1234 and .5. Any text that does not split into exactly two parts, such as 1234, goes
        // through parseIntSafe and is shown with .0.
        String jubility = String.valueOf(profile.total_jubility);
        if (TextUtils.isEmpty(jubility)) {
            binding.jubilityLargeText.setText("0");
            binding.jubilitySmallText.setText(".0");
            return;
        }

        // The dot is escaped because split takes a regular expression.
        String[] splitted = jubility.split("\\.");
        if (splitted.length == 2) {
            binding.jubilityLargeText.setText(splitted[0]);
            binding.jubilitySmallText.setText("." + splitted[1]);
            return;
        }

        int jubilityInt = TextHelper.parseIntSafe(jubility);
        String number = TextHelper.intToString(jubilityInt);
        binding.jubilityLargeText.setText(number);
        binding.jubilitySmallText.setText(".0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_jubeat_profile, container, false);
        return binding.getRoot();
    }
}
