/*
 * Exposes six views of an aggregate menu screen as public, non-null fields, filled once by the
 * protected constructor and never reassigned; a subclass such as SdvxAggregatePieChartBinding
 * locates the views and passes them in.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the aggregate menu: four buttons and the layout that holds them, or an
 * empty-state layout.
 */
public abstract class PieChartBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button averageButton;
    @NonNull
    public final android.widget.Button clearTypeButton;
    @NonNull
    public final android.widget.LinearLayout emptyLayout;
    @NonNull
    public final android.widget.LinearLayout menuLayout;
    @NonNull
    public final android.widget.Button rankingButton;
    @NonNull
    public final android.widget.Button scoreGradeButton;

    /**
     * The four Buttons appear in alphabetical name order (average, clear type, ranking, score
     * grade) with the two LinearLayouts between them, so a subclass that swaps two buttons still
     * compiles but wires the wrong one.
     */
    protected PieChartBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button averageButton
        , android.widget.Button clearTypeButton
        , android.widget.LinearLayout emptyLayout
        , android.widget.LinearLayout menuLayout
        , android.widget.Button rankingButton
        , android.widget.Button scoreGradeButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.averageButton = averageButton;
        this.clearTypeButton = clearTypeButton;
        this.emptyLayout = emptyLayout;
        this.menuLayout = menuLayout;
        this.rankingButton = rankingButton;
        this.scoreGradeButton = scoreGradeButton;
    }
}
