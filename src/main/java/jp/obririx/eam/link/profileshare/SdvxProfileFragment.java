/*
 * Fills a profile summary from one profile entity: a null profile hides the header, action and
 * content areas and shows the footer. Otherwise bindProfile sets the header image, name, title and
 * id, an optional badge, a grid of title-value rows, last-play info and streak counts. It also
 * wires two taps, one opening the web profile and one opening the share screen. addTitleValueRows
 * builds the grid two entries per ProfileItemView. bindProfile does nothing until onCreateView has
 * set the binding.
 */
package jp.obririx.eam.link.profileshare;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.ProfileSummaryBindingBase;
import jp.obririx.eam.link.entities.SdvxIndexEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.views.originals.ProfileItemView;

public class SdvxProfileFragment extends NavigationFragment {

    /**
     * Null until onCreateView inflates the layout; bindProfile checks it first.
     */
    private ProfileSummaryBindingBase binding;

    // Lays out the items two per row; an odd last item gets a row of its own.
    private void addTitleValueRows(List<SdvxIndexEntity.SdvxProfileItemEntity> rowList) {
        // Example: 5 items give rowFull 2 and rowAdditional 1, so the rows are items 0 and 1,
        // items 2 and 3, then item 4 alone.
        if (null == rowList) return;
        int rows = rowList.size();
        if (0 == rows) return;
        Context context = getContext();
        int rowFull = rows / 2;
        int rowAdditional = rows % 2;
        for ( int i = 0; i < rowFull; ++i) {
            ProfileItemView row = new ProfileItemView(context);
            row.setValues(
                    rowList.get(i*2  ).title,
                    rowList.get(i*2  ).value,
                    rowList.get(i*2+1).title,
                    rowList.get(i*2+1).value);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            binding.contentLayout.addView(row, params);
        }
        if (0 < rowAdditional) {
            ProfileItemView row = new ProfileItemView(context);
            row.setSingleValue(
                    rowList.get(2*rowFull  ).title,
                    rowList.get(2*rowFull  ).value);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            binding.contentLayout.addView(row, params);
        }
    }

    public void bindProfile(final SdvxIndexEntity.SdvxUserProfileEntity profile) {
        if (null == binding) return;
        if (null == profile) {
            binding.actionLayout.setVisibility(View.GONE);
            binding.contentLayout.setVisibility(View.GONE);
            binding.headerLayout.setVisibility(View.GONE);
            binding.footerLayout.setVisibility(View.VISIBLE);
        } else {
            binding.actionLayout.setVisibility(View.VISIBLE);
            binding.contentLayout.setVisibility(View.VISIBLE);
            binding.headerLayout.setVisibility(View.VISIBLE);
            binding.footerLayout.setVisibility(View.GONE);

            AppUtils.loadImage(getContext(), profile.appeal_card_url, binding.headerIcon);

            binding.summaryText.setText(profile.player_name);
            binding.noteText.setText(profile.player_title);
            binding.detailText.setText(profile.player_id);

            String skill = profile.skill;
            String title_plate = profile.title_plate;
            // The badge is hidden only when both strings are empty, so it still shows when only
            // one of them is set.
            if (TextUtils.isEmpty(skill) && TextUtils.isEmpty(title_plate)) {
                binding.badgeLayout.setVisibility(View.GONE);
            } else {
                binding.badgeLayout.setVisibility(View.VISIBLE);
                binding.badgeText.setText(profile.skill);
                // If skill_color cannot be parsed, the badge keeps its current text color.
                int color = binding.badgeText.getCurrentTextColor();
                // Color.parseColor throws on a malformed string, and the catch keeps the badge's
                // current color instead.
                try {
                    color = Color.parseColor(profile.skill_color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                binding.badgeText.setTextColor(color);
                AppUtils.loadImage(getContext(), profile.title_plate, binding.badgeIcon);
            }

            // The listeners capture this profile, which is why it is final, and binding again
            // replaces them with ones for the new profile.
            binding.labelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWebView(profile.easite_profile_url);
                }
            });

            binding.statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSdvxProfileShare();
                }
            });

            List<SdvxIndexEntity.SdvxProfileItemEntity> contentList = profile.title_value_list;
            if (null != contentList && 0 < contentList.size()) {
                // Earlier rows are removed so rebinding does not duplicate the grid.
                if (0 < binding.contentLayout.getChildCount()) {
                    binding.contentLayout.removeAllViews();
                }

                binding.contentLayout.setVisibility(View.VISIBLE);
                addTitleValueRows(profile.title_value_list);
            } else {
                binding.contentLayout.setVisibility(View.GONE);
            }
            binding.subtitleText.setText(profile.last_play_datetime_text);
            binding.valueText.setText(profile.last_play_facility);

            // Counts above 1000 go through formatThousands, while 1000 and below use intToString.
            binding.titleText.setText(profile.continuous_playing_days > 1000 ? TextHelper.formatThousands(profile.continuous_playing_days) : TextHelper.intToString(profile.continuous_playing_days));
            binding.actionText.setText(profile.continuous_playing_weeks > 1000 ? TextHelper.formatThousands(profile.continuous_playing_weeks) : TextHelper.intToString(profile.continuous_playing_weeks));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sdvx_profile, container, false);
        return binding.getRoot();
    }
}
