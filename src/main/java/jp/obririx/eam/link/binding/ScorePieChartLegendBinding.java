/*
 * Binds a two-sided pie chart legend in which the left and the right side each have a container, a
 * colour view, a title, a percent layout and text, and a key text. mapBindings fills thirteen
 * slots. The private constructor passes twelve of them to ContentBaseBinding, grouped by kind with
 * left before right, and keeps the LinearLayout root here. With no variables, executeBindings only
 * clears the dirty flag.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class ScorePieChartLegendBinding extends ContentBaseBinding {

    public ScorePieChartLegendBinding(DataBindingComponent bindingComponent, View view) {
        // Thirteen slots: the root at 0, the left side ids at 1 to 6 and the right side ids at 7
        // to 12.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 13, sIncludes, sViewsWithIds));
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.score_pie_chart_legend_layout_left, 1);
        sViewsWithIds.put(R.id.score_pie_chart_legend_color_view_left, 2);
        sViewsWithIds.put(R.id.score_pie_chart_legend_title_left, 3);
        sViewsWithIds.put(R.id.score_pie_chart_legend_percent_layout_left, 4);
        sViewsWithIds.put(R.id.score_pie_chart_legend_percent_left, 5);
        sViewsWithIds.put(R.id.score_pie_chart_legend_key_text_left, 6);
        sViewsWithIds.put(R.id.score_pie_chart_legend_layout_right, 7);
        sViewsWithIds.put(R.id.score_pie_chart_legend_color_view_right, 8);
        sViewsWithIds.put(R.id.score_pie_chart_legend_title_right, 9);
        sViewsWithIds.put(R.id.score_pie_chart_legend_percent_layout_right, 10);
        sViewsWithIds.put(R.id.score_pie_chart_legend_percent_right, 11);
        sViewsWithIds.put(R.id.score_pie_chart_legend_key_text_right, 12);
    }

    private ScorePieChartLegendBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Each left view is paired with its right twin in this order: colour views 2 and 8, key
        // texts 6 and 12, containers 1 and 7, percent layouts 4 and 10, percent texts 5 and 11,
        // then titles 3 and 9.
        super(bindingComponent, view, 0
            , (View) bindings[2]
            , (View) bindings[8]
            , (TextView) bindings[6]
            , (TextView) bindings[12]
            , (RelativeLayout) bindings[1]
            , (RelativeLayout) bindings[7]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[10]
            , (TextView) bindings[5]
            , (TextView) bindings[11]
            , (TextView) bindings[3]
            , (TextView) bindings[9]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    /**
     * All bits are set until the constructor's invalidateAll sets the value to 1.
     * hasPendingBindings stays true until executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;
}
