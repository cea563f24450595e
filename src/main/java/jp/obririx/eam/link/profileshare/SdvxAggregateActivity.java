/*
 * A screen that offers the aggregate views of the score data. onCreateView inflates the layout and
 * keeps its binding. setSummaryMode then either shows the empty layout alone, or shows the menu
 * and wires its four buttons: two open the pie chart with different keys, one opens the average
 * and one opens the ranking. setSummaryMode does nothing until onCreateView has run.
 */
package jp.obririx.eam.link.profileshare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.PieChartBaseBinding;
import jp.obririx.eam.link.fragment.NavigationFragment;

public class SdvxAggregateActivity extends NavigationFragment {
    
    private PieChartBaseBinding binding;

    /**
     * Passing true hides the menu and shows the empty layout without touching the buttons. Passing
     * false shows the menu and registers the listeners.
     */
    public void setSummaryMode(boolean showEnabled) {
        if (this.binding == null) {
            return;
        }
        if (showEnabled) {
            this.binding.menuLayout.setVisibility(View.GONE);
            this.binding.emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.binding.menuLayout.setVisibility(View.VISIBLE);
        this.binding.emptyLayout.setVisibility(View.GONE);
        // Each call sets the listeners again, replacing the earlier ones, so calling this more
        // than once does not stack handlers.
        this.binding.clearTypeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The pie chart screen enters clear-type mode only when its key argument equals
                // "clear_type". Any other key, such as "score_grade", gives grade mode.
                showSdvxAggregatePieChart("clear_type");
            }
        });
        this.binding.scoreGradeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSdvxAggregatePieChart("score_grade");
            }
        });
        this.binding.averageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSdvxAggregateAverage();
            }
        });
        this.binding.rankingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSdvxAggregateRanking();
            }
        });
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sdvx_aggregate, container, false);
        return this.binding.getRoot();
    }
}
