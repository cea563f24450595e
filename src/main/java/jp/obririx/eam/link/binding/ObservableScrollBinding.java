/*
 * Abstract holder for a header-over-scroll layout: an ObservableScrollView, an overlay view, and
 * header, title and description texts. Subclasses hand the views in once, and callers read them
 * from the public final fields.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.views.widgets.ObservableScrollView;

public abstract class ObservableScrollBinding extends ViewDataBinding {
    public final LinearLayout contentLayout;
    public final TextView descriptionText;
    public final TextView headerText;
    public final View overlayView;
    public final ObservableScrollView scrollView;
    public final TextView titleText;

    /**
     * Parameter names differ from the fields they fill; for example, headerLayout is stored in
     * contentLayout and contentText in descriptionText, so subclasses must follow this parameter
     * order.
     */
    protected ObservableScrollBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout headerLayout, View overlayView, ObservableScrollView scrollView, TextView titleText, TextView headerText, TextView contentText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = headerLayout;
        this.overlayView = overlayView;
        this.scrollView = scrollView;
        this.headerText = headerText;
        this.titleText = titleText;
        this.descriptionText = contentText;
    }
}
