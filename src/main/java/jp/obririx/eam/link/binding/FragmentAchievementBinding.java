/*
 * Declares the views of the achievement screen as public final fields. These are a header layout
 * with a CircleView and button layout, detail and history tab texts with their layouts, a no-data
 * text, and the ScrollView and content layout that hold them. A subclass supplies every view
 * through the constructor after mapping the inflated tree, and the fields never change afterwards.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.views.widgets.CircleView;

public abstract class FragmentAchievementBinding extends ViewDataBinding {
    public final FrameLayout buttonLayout;
    public final CircleView circleView;
    public final LinearLayout detailLayout;
    public final FrameLayout headerLayout;
    public final LinearLayout historyLayout;
    public final TextView noDataText;
    public final LinearLayout contentLayout;
    public final ScrollView scrollView;
    public final TextView detailTab;
    public final TextView historyTab;

    protected FragmentAchievementBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout buttonLayout, CircleView circleView, LinearLayout detailLayout,
            FrameLayout headerLayout, LinearLayout historyLayout, TextView noDataText,
            LinearLayout contentLayout, ScrollView scrollView, TextView detailTab,
            TextView historyTab) {
        // The third argument is the number of observable fields the binding tracks.
        // FragmentAchievementBindingImpl passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonLayout = buttonLayout;
        this.circleView = circleView;
        this.detailLayout = detailLayout;
        this.headerLayout = headerLayout;
        this.historyLayout = historyLayout;
        this.noDataText = noDataText;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        this.detailTab = detailTab;
        this.historyTab = historyTab;
    }
}
