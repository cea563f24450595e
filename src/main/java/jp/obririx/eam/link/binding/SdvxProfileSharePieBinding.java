/*
 * Holds the SDVX profile share pie screen's views as public final fields. These are a title, an
 * edit label, an empty-state text, a legend layout, a PieChartView and a clickable layout. A
 * concrete subclass resolves the views and passes them to the protected constructor.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.views.widgets.PieChartView;

public abstract class SdvxProfileSharePieBinding extends ViewDataBinding {
    public final View clickLayout;
    public final TextView editView;
    public final TextView emptyText;
    public final LinearLayout legendLayout;
    public final PieChartView pieChartView;
    public final TextView title;
    /**
     * Runs the base constructor, then stores the six views that have fields, each under the name
     * of its parameter.
     */
    protected SdvxProfileSharePieBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View bottomDummyView, View clickLayout, TextView editView, TextView emptyText,
            LinearLayout legendLayout, RelativeLayout topDummyView, PieChartView pieChartView,
            TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clickLayout = clickLayout;
        this.editView = editView;
        this.emptyText = emptyText;
        this.legendLayout = legendLayout;
        this.pieChartView = pieChartView;
        this.title = title;
    }
}
