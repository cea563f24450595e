/*
 * Inflates an aggregate menu and switches between a main panel and an empty placeholder. When the
 * main panel is shown, each of five labels is wired to open a different aggregate screen through
 * navigation methods inherited from NavigationFragment. updateView is public, so it may be called
 * before the view exists as well as after.
 */
package jp.obririx.eam.link.fragment.aggregate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.JubeatAggregateBindingBase;
import jp.obririx.eam.link.fragment.NavigationFragment;

public class AggregateMenuFragment extends NavigationFragment {

    private JubeatAggregateBindingBase binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_jubeat_aggregate, container, false);

        // The menu starts in the non-empty state, so the main panel is visible and its listeners
        // are attached until a caller passes true.
        updateView(false);

        return binding.getRoot();
    }

    public void updateView(boolean emptyScore) {
        // A call that arrives before onCreateView has set the binding is ignored, and the next
        // onCreateView always renders with false, whatever was requested earlier.
        if (binding == null) {
            return;
        }

        if (emptyScore) {
            binding.mainLayout.setVisibility(View.GONE);
            binding.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            binding.mainLayout.setVisibility(View.VISIBLE);
            binding.emptyLayout.setVisibility(View.GONE);

            // Every non-empty call reassigns the listeners, and setOnClickListener replaces the
            // previous one, so repeated calls do not stack handlers. An empty call leaves the
            // earlier listeners in place on the hidden panel. The string passed to
            // showJubeatAggregatePieChart selects which pie chart opens.
            binding.clearTypeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showJubeatAggregatePieChart("clear_mark");
                }
            });
            binding.ratingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showJubeatAggregatePieChart("rating");
                }
            });

            binding.averageScoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showJubeatAggregateAverage();
                }
            });
            binding.playCountRankingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showJubeatAggregateRanking();
                }
            });
            binding.jubilityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showJubeatJubility();
                }
            });
        }
    }
}
