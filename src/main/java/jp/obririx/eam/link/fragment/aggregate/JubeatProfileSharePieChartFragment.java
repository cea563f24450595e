/*
 * Draws a pie chart of a jubeat profile's clear-mark or rating shares, with the kind chosen by a
 * filter code read from the fragment arguments. onCreate resolves that kind, onCreateView inflates
 * the layout and loads both cached entity lists from the host screen, and showChart is then called
 * with an entry map and the hard/normal mode. Each showChart call rebuilds the title, chart data
 * and legend rows, then makes the chart area tappable. A tap flips the text display of every
 * legend row, and the flag persists across redraws, so new legends start in the current state.
 */
package jp.obririx.eam.link.fragment.aggregate;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.PieChartBinding;
import jp.obririx.eam.link.entities.JubeatIndexEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.ListFilter;
import jp.obririx.eam.link.views.originals.ScorePieChartView;
import jp.obririx.eam.link.views.widgets.PieChartView;

public class JubeatProfileSharePieChartFragment extends NavigationFragment {

    private PieChartBinding binding;
    /**
     * Stays null when there are no arguments, and showChart then draws the rating variant, because
     * only an exact CLEAR_MARK match selects clear marks.
     */
    private ListFilter chartType = null;
    private List<JubeatIndexEntity.JubeatRefineClearMarkEntity> clearMarkEntities;
    private List<JubeatIndexEntity.JubeatRefineRatingEntity> ratingEntities;
    /**
     * Null until a non-empty chart has been drawn; while null, toggleDisplayText does nothing.
     */
    private List<ScorePieChartView> labelViews = null;
    private boolean displayText = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String code = getArguments().getString("arg_jubeat_share_pie_chart_type");
            chartType = ListFilter.fromCode(code);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_jubeat_profile_share_pie_chart, container, false);

        loadEntities();

        binding.filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showJubeatProfileShareFilter(chartType);
            }
        });

        return binding.getRoot();
    }

    private void toggleDisplayText() {
        if (labelViews == null) {
            return;
        }
        // The flag flips once per tap no matter how many rows exist, and null rows are skipped
        // rather than aborting the loop.
        displayText = !displayText;
        for (ScorePieChartView label : labelViews) {
            if (label == null) {
                continue;
            }
            label.setDisplayText(displayText);
        }
    }

    private void loadEntities() {
        clearMarkEntities = getJubeatScreen().getClearMarkCache();
        ratingEntities = getJubeatScreen().getRatingCache();
        // Both lists are reversed in place, and this runs on every onCreateView, so each view
        // creation reverses whatever list objects the cache returns.
        Collections.reverse(clearMarkEntities);
        Collections.reverse(ratingEntities);
    }

    public boolean isDisplayText() {
        return displayText;
    }

    public void showChart(LinkedHashMap<Integer, Float> entryMap, boolean isHardMode) {
        // Clearing the old legend and tap handler first keeps repeated calls from stacking rows or
        // leaving the chart clickable when there is no data.
        if (binding.legendContainer.getChildCount() > 0) {
            binding.legendContainer.removeAllViews();
        }

        binding.chartArea.setOnClickListener(null);
        binding.chartArea.setBackgroundColor(Color.TRANSPARENT);

        boolean clearMarkEnable = ListFilter.CLEAR_MARK.equals(chartType);
        // The title is built from the chosen type and mode through the slash format string.
        String titleType = getString(clearMarkEnable ? R.string.jubeat_aggregate_title_clear_mark : R.string.jubeat_aggregate_title_rating);
        String titleMode = getString(isHardMode ? R.string.jubeat_mode_hard : R.string.jubeat_mode_normal);
        String title = getString(R.string.jubeat_profile_share_slash, titleType, titleMode);
        binding.titleText.setText(title);

        List<PieChartView.PieChartItem> listData = new ArrayList<>();
        int transparentColor = AppUtils.getColor(getContext(), R.color.gray_026p);
        // With an empty map, a single gray item with ratio 1.0 fills the whole circle and the
        // no-data text appears. The method returns before any legend or tap handler is attached.
        if(entryMap.size() == 0){
            PieChartView.PieChartItem dummyItem = new PieChartView.PieChartItem("", transparentColor, 100.0F);
            dummyItem.ratio = 1.0F;
            listData.add(dummyItem);
            binding.pieChart.setListData(listData);
            binding.noDataText.setVisibility(View.VISIBLE);
            return;
        }
        binding.noDataText.setVisibility(View.GONE);

        listData = getJubeatScreen().buildPieEntries(clearMarkEntities, ratingEntities, entryMap, transparentColor, clearMarkEnable);
        binding.pieChart.setListData(listData);

        if (labelViews == null) {
            labelViews = new ArrayList<>();
        } else {
            labelViews.clear();
        }

        // Clear-mark legends use single rows and rating legends use paired rows. Both are derived
        // from the chart's own listData together with the matching entity list.
        if (clearMarkEnable) {
            List<PieChartView.PieChartItem> labelItems = getJubeatScreen().buildClearMarkEntries(clearMarkEntities, listData);
            labelViews = getJubeatScreen().addSimpleRows(getContext(), binding.legendContainer, labelItems, displayText);
        } else {
            List<PieChartView.PieChartItem> labelItems = getJubeatScreen().buildRatingEntries(ratingEntities, listData);
            labelViews = getJubeatScreen().addPairedRows(getContext(), binding.legendContainer, labelItems, displayText);
        }

        // Tapping the chart toggles the legend's text display
        binding.chartArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDisplayText();
            }
        });
        // The clickable selector background is set only here, after real data is drawn, together
        // with the tap handler.
        binding.chartArea.setBackgroundResource(R.drawable.selector_clickable_transparent_black);
    }
}
