/*
 * Shows one pie chart page of the profile-share screen, for either clear types or score grades
 * depending on the category code passed in its arguments. onCreate reads that code, and
 * onCreateView inflates the layout and loads the refine entity lists in reverse order. The host
 * then pushes slices through setPieChartData, which computes percentages, fills the legend rows
 * and arms a tap that toggles the slice text. The toggle state survives data reloads, and the host
 * reads it back when it opens a preview.
 */
package jp.obririx.eam.link.profileshare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import java.util.Collections;
import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.SdvxProfileSharePieBinding;
import jp.obririx.eam.link.entities.SdvxIndexEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.RankingCategory;
import jp.obririx.eam.link.views.originals.ScorePieChartView;
import jp.obririx.eam.link.views.widgets.PieChartView;

public class SdvxPieChartFragment extends NavigationFragment {

	SdvxProfileSharePieBinding binding;
	private RankingCategory chartType;
	private List<SdvxIndexEntity.SdvxRefineClearTypeEntity> clearTypeEntities = null;
	private List<SdvxIndexEntity.SdvxRefineScoreGradeEntity> scoreGradeEntities = null;

	private List<ScorePieChartView> pieLabels = null;
	/**
	 * Starts false and is never reset, so a reload through setPieChartData builds its new legend
	 * rows in the same text mode.
	 */
	private boolean displayTextToggled = false;

	public boolean isDisplayTextToggled() {
		return displayTextToggled;
	}

	// テキストの表示を切り替え
	private void toggleDisplayText() {
		// Stays null until the first non-empty data set builds legend rows, so a tap before that
		// leaves the flag unchanged.
		if (pieLabels == null) {
			return;
		}
		displayTextToggled = !displayTextToggled;
		for (ScorePieChartView pieChartView : pieLabels) {
			if (pieChartView == null) {
				continue;
			}
			pieChartView.setDisplayText(displayTextToggled);
		}
	}

	private void loadRefineData() {
		clearTypeEntities = getUserScoreModel().getClearTypeSelection();
		scoreGradeEntities = getUserScoreModel().getGradeSelection();
		// 逆順にする
		Collections.reverse(clearTypeEntities);
		Collections.reverse(scoreGradeEntities);
	}

	private void backToProfile() {
		showSdvxProfileShareFilter(chartType);
	}

	/**
	 * Uses binding, so it may only run after onCreateView. chartType picks the title and the
	 * legend builder, and a null chartType falls into the score-grade builder.
	 */
	public void setPieChartData(List<PieChartView.PieChartItem> items) {
		// 一度リセット
		if (binding.legendLayout.getChildCount() > 0) {
			binding.legendLayout.removeAllViews();
		}
		if (RankingCategory.CLEAR_TYPE == chartType) {
			binding.title.setText(getString(R.string.sdvx_profile_share_pie_chart_clear_title));
		} else if (RankingCategory.SCORE_GRADE == chartType) {
			binding.title.setText(getString(R.string.sdvx_profile_share_pie_chart_grade_title));
		}

		// 一旦タッチを無効化し、リップルも無効化
		binding.clickLayout.setOnClickListener(null);
		binding.clickLayout.setBackgroundColor(0);

		// An empty list is padded with one unlabeled pale item at ratio 1, which draws a full disc
		// behind the empty text. The legend stays empty and pieLabels keeps any earlier rows.
		if (items.size() == 0) {
			PieChartView.PieChartItem item = new PieChartView.PieChartItem("", AppUtils.getColor(getContext(), R.color.blue_pale), 100);
			item.ratio = 1f;
			items.add(item);
			binding.pieChartView.setListData(items);
			binding.emptyText.setVisibility(View.VISIBLE);
			return;
		}
		binding.emptyText.setVisibility(View.GONE);

		// 合計値を計算
		int sum = 0;
		for (PieChartView.PieChartItem item : items) {
			sum += item.value;
		}
		// Example: values 3 and 1 give a sum of 4 and ratios of 0.75 and 0.25. Their weights are
		// round(7500)/100 = 75.0 and 25.0, a percentage with two decimals.
		for (PieChartView.PieChartItem item : items) {
			item.offset = sum;
			item.ratio = item.value / (float)sum;
			item.weight = (double) Math.round(item.ratio * 10000) / 100;
		}
		binding.pieChartView.setListData(items);

		final List<PieChartView.PieChartItem> itemList = chartType == RankingCategory.CLEAR_TYPE ? getUserScoreModel().buildClearTypeItems(clearTypeEntities, items) : getUserScoreModel().buildScoreGradeItems(scoreGradeEntities, items);
		// Passing displayTextToggled keeps the new rows in step with the current mode. The
		// returned views are the ones toggleDisplayText walks.
		pieLabels = getUserScoreModel().addChartRows(getContext(), binding.legendLayout, itemList, displayTextToggled);

		// テキスト表示切り替えリスナ
		binding.clickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleDisplayText();
			}
		});
		binding.clickLayout.setBackgroundResource(R.drawable.selector_clickable_transparent_black);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments chartType stays null.
			String argId = bundle.getString("arg_sdvx_profile_share_pie_chart_key");
			chartType = RankingCategory.fromCode(argId);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sdvx_profile_share_pie_chart, container, false);
		binding.editView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToProfile();
			}
		});

		loadRefineData();

		return binding.getRoot();
	}

	@Override
	public void onDetach() {

		super.onDetach();
	}
}
