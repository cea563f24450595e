/*
 * Shows a pie chart of either clear types or score grades, loaded from the local score database.
 * onCreate picks the mode from the arguments. onCreateView builds the subscription set and the
 * database, reads the all/latest flag, sets the toolbar, loads the label entries and runs an
 * unfiltered query. queryChart adds a played-songs condition, loads the items on a new thread and
 * passes them on the main thread to showChart. showChart normalises the values, draws the slices,
 * builds the label rows and animates them in. clearTransientUi runs the query again only when the
 * search filter or the flag differs from the last query, which is tracked in the last* fields.
 */
package jp.obririx.eam.link.profileshare;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.PieChartBindingBase;
import jp.obririx.eam.link.db.SdvxDatabase;
import jp.obririx.eam.link.entities.SdvxIndexEntity;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.navigation.TransitionType;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.RecordKind;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.originals.ScorePieChartView;
import jp.obririx.eam.link.views.widgets.PieChartView;

import rx.schedulers.Schedulers;

public class SdvxAggregatePieChartActivity extends NavigationFragment {
    
    private PieChartBindingBase binding;
    private rx.subscriptions.CompositeSubscription subscriptions;
    private SdvxDatabase dataRepository;
    /**
     * Defaults to clear-type mode. onCreate switches to grade mode only when arguments are present
     * and the key is not "clear_type".
     */
    private boolean isClearTypeMode = true;
    /**
     * Holds the flag and filter of the most recent query; clearTransientUi compares them with the
     * current values to decide whether to reload.
     */
    private boolean lastShowAll = false;
    private String lastQuery = null;
    private String[] lastQueryArgs = null;
    private List<SdvxIndexEntity.SdvxRefineClearTypeEntity> clearTypeEntries = null;
    private List<SdvxIndexEntity.SdvxRefineScoreGradeEntity> gradeEntries = null;
    /**
     * Holds the label rows from the latest non-empty chart, so that a tap can switch all of them
     * between count and percent.
     */
    private List<ScorePieChartView> chartLabels = null;
    private boolean showPercent = false;

    
    /**
     * A screen that slides in from the bottom gets a close icon and no menu icon. Any other
     * transition gets a back icon and a menu. The title is the mode title followed by "all" or
     * "latest" in full-width parentheses.
     */
    private void setupToolbar(boolean showAll) {
        CustomToolbar.IconType closeOrBack;
        ToolbarConfig.ToolbarIcon leftIcon;
        ToolbarConfig.ToolbarIcon rightIcon;
        String title;
        CharSequence charSequence;
        if (getTransition() == TransitionType.SLIDE_IN_BOTTOM) {
            closeOrBack = CustomToolbar.IconType.CLOSE;
        } else {
            closeOrBack = CustomToolbar.IconType.BACK;
        }
        leftIcon = new ToolbarConfig.ToolbarIcon(closeOrBack);
        if (getTransition() == TransitionType.SLIDE_IN_BOTTOM) {
            rightIcon = null;
        } else {
            rightIcon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.MENU);
        }
        ToolbarConfig.ToolbarIcon modeIcon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.SELECT, new View.OnClickListener() {
            public void onClick(View v) {
                if (isClearTypeMode) {
                    showSdvxScoreFilterSelect(RecordKind.CLEAR);
                } else {
                    showSdvxScoreFilterSelect(RecordKind.GRADE);
                }
            }
        });
        
        if (showAll) {
            charSequence = "（" + getString(R.string.sdvx_title_all) + "）";
        } else {
            charSequence = "（" + getString(R.string.sdvx_title_latest) + "）";
        }
        
        if (this.isClearTypeMode) {
            title = getString(R.string.sdvx_aggregate_title_clear_type) + charSequence;
        } else {
            title = getString(R.string.sdvx_aggregate_title_grade) + charSequence;
        }
        
        setActionBarFull(CustomToolbar.BarColor.WHITE, title, leftIcon, rightIcon, modeIcon, null, 0);
    }

    // True when the filter equals the one last queried; two empty filters count as equal.
    private boolean isSameQuery(String where, String[] args) {
        boolean isFinalWhereEmpty = false;
        // A filter counts as empty when its where text is empty or its args are null or have no
        // elements. An empty new filter matches only when the last filter is empty by the same
        // test.
        if (TextUtils.isEmpty(where) || args == null || args.length <= 0) {
            if (!TextUtils.isEmpty(this.lastQuery) && this.lastQueryArgs != null) {
                if (this.lastQueryArgs.length > 0) {
                    isFinalWhereEmpty = true;
                }
            }
            if (!isFinalWhereEmpty) {
                return true;
            }
            return false;
        }
        // A non-empty new filter can match only a non-empty last filter, and then both the where
        // text and each argument must be equal. For example, ("level = ?", ["18"]) against a last
        // query of null gives false.
        isFinalWhereEmpty = (TextUtils.isEmpty(this.lastQuery) || this.lastQueryArgs == null || this.lastQueryArgs.length <= 0) ? false : true;
        return isFinalWhereEmpty && where.equals(this.lastQuery) && Arrays.equals(args, this.lastQueryArgs);
    }

    private void loadClearTypeChart(String where, String[] args, boolean showAll) {
        // The query runs on a new thread and the items arrive on the main thread, where views can
        // be touched. Adding the subscription to the set lets onDetach cancel a pending delivery.
        this.subscriptions.add(dataRepository.observeClearTypeChart(getContext(), where, args, showAll).subscribeOn(Schedulers.newThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<List<PieChartView.PieChartItem>>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                onChartError(e);
            }

            public void onNext(List<PieChartView.PieChartItem> items) {
                showChart(items);
            }
        }));
    }

    private void onChartError(Throwable e) {
        // Every load error ends in the same overcapacity screen, and the throwable is not
        // examined.
        showOvercapacity();
    }

    /**
     * Adds a play condition to the caller's filter. Its placeholder comes last, so its argument is
     * appended last to keep the positions aligned. For example, a latest-mode filter of "level =
     * ?" with ["18"] becomes "level = ? AND played_flg IN (?)" with ["18", "1"]. In all mode, the
     * filter is first mapped through toAllColumnNames and then gets "all_number_of_plays > ?" with
     * "0".
     */
    private void queryChart(String where, String[] args, boolean showAll) {
        String finalWhere;
        String[] finalWhereArgs;
        if (showAll) {
            String whereWithoutState = dataRepository.toAllColumnNames(where);
            if (!TextUtils.isEmpty(whereWithoutState)) {
                finalWhere = whereWithoutState + " AND all_number_of_plays > ?";
            } else {
                finalWhere = "all_number_of_plays > ?";
            }
            // The args are copied into a new ArrayList because Arrays.asList is fixed-size, so add
            // on it would throw, and the caller's array stays unchanged.
            List<String> argsList = (args == null || args.length <= 0) ? new ArrayList() : Arrays.asList(args);
            List<String> finalArgsList = new ArrayList(argsList);
            finalArgsList.add("0");
            finalWhereArgs = (String[]) finalArgsList.toArray(new String[finalArgsList.size()]);
        } else {
            if (!TextUtils.isEmpty(where)) {
                finalWhere = where + " AND played_flg IN (?)";
            } else {
                finalWhere = "played_flg IN (?)";
            }
            List<String> argsList = (args == null || args.length <= 0) ? new ArrayList() : Arrays.asList(args);
            List<String> finalArgsList = new ArrayList(argsList);
            finalArgsList.add("1");
            finalWhereArgs = (String[]) finalArgsList.toArray(new String[finalArgsList.size()]);
        }
        if (this.isClearTypeMode) {
            loadClearTypeChart(finalWhere, finalWhereArgs, showAll);
        } else {
            loadGradeChart(finalWhere, finalWhereArgs, showAll);
        }
    }

    private void loadGradeChart(String where, String[] args, boolean showAll) {
        this.subscriptions.add(dataRepository.observeScoreGradeChart(getContext(), where, args, showAll).subscribeOn(Schedulers.newThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<List<PieChartView.PieChartItem>>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                onChartError(e);
            }

            public void onNext(List<PieChartView.PieChartItem> items) {
                showChart(items);
            }
        }));
    }

    /**
     * Runs once per view. Collections.reverse reverses the returned lists in place, and these
     * lists are the ordering later passed to the label builders.
     */
    private void loadEntries() {
        this.clearTypeEntries = getSdvxScreen().getClearTypeSelection();
        this.gradeEntries = getSdvxScreen().getGradeSelection();
        Collections.reverse(this.clearTypeEntries);
        Collections.reverse(this.gradeEntries);
    }

    private void toggleDisplayText() {
        if (this.chartLabels == null) {
            return;
        }
        // The flag stays flipped for later charts because showChart passes it to addChartRows.
        this.showPercent = !this.showPercent;
        Iterator<ScorePieChartView> iterator = this.chartLabels.iterator();
        while (iterator.hasNext()) {
            ScorePieChartView label = iterator.next();
            if (label != null) {
                label.setDisplayText(this.showPercent);
            }
        }
    }

    private void animateChart() {
        // Sweeps from 0 to 360 degrees over 1000 ms while fading in. Alpha is angle / 360, so at
        // 180 degrees half the pie is drawn at 0.5 alpha.
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0f, 360.0f});
        animator.setDuration(1000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float angle = ((Float) animation.getAnimatedValue()).floatValue();
                float alpha = angle / 360.0f;
                binding.pieChart.setAlpha(alpha);
                binding.pieChart.setMaxAngle(angle);
                binding.labelContainer.setAlpha(alpha);
                binding.labelContainer.postInvalidate();
            }
        });
        animator.start();
    }

    private void showChart(List<PieChartView.PieChartItem> chartItems) {
        // Old rows and the tap handler are cleared first, so an empty result leaves a chart that
        // has no labels and cannot be tapped.
        if (binding.labelContainer.getChildCount() > 0) {
            binding.labelContainer.removeAllViews();
        }
        binding.chartArea.setOnClickListener(null);
        binding.chartArea.setBackgroundColor(0);
        // When the list is empty, one pale blue placeholder slice with ratio 1 fills the circle
        // and the empty text is shown. The placeholder is added to the list that was passed in.
        // There are no labels and no animation.
        if (chartItems.size() == 0) {
            PieChartView.PieChartItem emptyItem = new PieChartView.PieChartItem("", AppUtils.getColor(getContext(), R.color.blue_pale), 100.0f);
            emptyItem.ratio = 1.0f;
            chartItems.add(emptyItem);
            binding.pieChart.setListData(chartItems);
            binding.emptyText.setVisibility(View.VISIBLE);
            return;
        }
        binding.emptyText.setVisibility(View.GONE);
        int valueSum = 0;
        Iterator<PieChartView.PieChartItem> iterator = chartItems.iterator();
        while (iterator.hasNext()) {
            // The running sum is cut to an int at each step, so fractional values lose their
            // fractions. For example, values 30 and 10 give a sum of 40.
            valueSum = (int) (((float) valueSum) + iterator.next().value);
        }
        // Each item keeps the total as its offset, value / total as its ratio, and its percent
        // rounded to two decimals as its weight. For example, 1 of 3 gives a ratio of 0.3333, then
        // 3333.33 rounds to 3333, and the weight is 33.33.
        for (PieChartView.PieChartItem item : chartItems) {
            item.offset = (float) valueSum;
            item.ratio = item.value / item.offset;
            float weight = item.ratio * 10000.0f;
            item.weight = Math.round(weight) / 100.0d;
        }
        binding.pieChart.setListData(chartItems);
        // The pie already has the normalised items. From here, chartItems refers to the list built
        // for the label rows, in the reversed entry order.
        chartItems = isClearTypeMode ? getSdvxScreen().buildClearTypeItems(this.clearTypeEntries, chartItems) : getSdvxScreen().buildScoreGradeItems(this.gradeEntries, chartItems);
        if (this.chartLabels == null) {
            this.chartLabels = new ArrayList();
        } else {
            this.chartLabels.clear();
        }
        // The list kept for toggling is the one that addChartRows returns.
        this.chartLabels = getSdvxScreen().addChartRows(getContext(), binding.labelContainer, chartItems, this.showPercent);
        animateChart();
        // The tap target and its pressed-state background are set only after a non-empty chart is
        // drawn.
        binding.chartArea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleDisplayText();
            }
        });
        binding.chartArea.setBackgroundResource(R.drawable.selector_clickable_transparent_black);
    }

    /**
     * Runs again when the screen's temporary UI is reset, for example after a filter is chosen. It
     * reloads only when the filter or the all/latest flag changed. The last* fields are updated
     * after the query starts, so the next call compares against this query.
     */
    @Override
    public void clearTransientUi() {
        super.clearTransientUi();
        String where = getSdvxScreen().getSearchWhere();
        String[] args = getSdvxScreen().getSearchArgs();
        boolean isSameQuery = isSameQuery(where, args);
        boolean showAll = false;
        if (this.isClearTypeMode) {
            showAll = getSdvxScreen().readSdvxFlag(getContext(), RecordKind.CLEAR);
        } else {
            showAll = getSdvxScreen().readSdvxFlag(getContext(), RecordKind.GRADE);
        }
        boolean isSameTerm;
        // The term is the same exactly when both flags are equal. If the filter is unchanged but
        // the flag moves from latest to all, the chart is still reloaded.
        if (this.lastShowAll && showAll) {
            isSameTerm = true;
        } else if (!this.lastShowAll && !showAll) {
            isSameTerm = true;
        } else {
            isSameTerm = false;
        }
        if (!isSameQuery || !isSameTerm) {
            setupToolbar(showAll);
            queryChart(where, args, showAll);
            this.lastQuery = where;
            this.lastQueryArgs = args;
            this.lastShowAll = showAll;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key gives null, which does not equal "clear_type", so grade mode is
            // chosen.
            this.isClearTypeMode = "clear_type".equals(getArguments().getString("arg_sdvx_pie_chart_key"));
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sdvx_aggregate_pie_chart, container, false);
        // If the view is being rebuilt, earlier subscriptions are cancelled so their results
        // cannot reach the new binding.
        if (this.subscriptions != null) {
            this.subscriptions.unsubscribe();
        }
        this.subscriptions = new rx.subscriptions.CompositeSubscription();
        this.dataRepository = new SdvxDatabase(getContext());
        // lastShowAll is set from the stored flag here, so the first clearTransientUi reloads only
        // if the flag or filter has changed since.
        if (this.isClearTypeMode) {
            this.lastShowAll = getSdvxScreen().readSdvxFlag(getContext(), RecordKind.CLEAR);
        } else {
            this.lastShowAll = getSdvxScreen().readSdvxFlag(getContext(), RecordKind.GRADE);
        }
        setupToolbar(this.lastShowAll);
        getSdvxScreen().resetDetails();
        loadEntries();
        // The first query has no filter and leaves lastQuery null, which isSameQuery treats as the
        // empty filter.
        queryChart(null, null, this.lastShowAll);
        return this.binding.getRoot();
    }

    public void onDetach() {
        // Cancels pending loads so that no results are delivered after the fragment has detached.
        if (this.subscriptions != null) {
            this.subscriptions.unsubscribe();
        }
        super.onDetach();
    }
}
