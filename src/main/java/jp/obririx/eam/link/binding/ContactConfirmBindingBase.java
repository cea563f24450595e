/*
 * Exposes the views of the contact confirmation layout as public final fields. These are the
 * konamiId title and value texts, the mail, category and content texts, a content layout, a header
 * layout with an overlay view, and the enclosing ObservableScrollView. The constructor passes its
 * first three arguments to ViewDataBinding and stores each view in the field of the same name.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.views.widgets.ObservableScrollView;

public abstract class ContactConfirmBindingBase extends ViewDataBinding {
    /**
     * The argument order must match the subclass call, which passes slots 7, 8, 1, 5, 4, 6, 2, 3
     * and 0 in that order.
     */
    protected ContactConfirmBindingBase(final Object o, final View view, final int n, final TextView categoryText, final TextView contentText, final LinearLayout contentLayout, final TextView konamiIdText, final TextView konamiIdTitleText, final TextView mailText, final LinearLayout headerLayout, final View headerOverlayView, final ObservableScrollView scrollView) {
        super(o, view, n);
        this.categoryText = categoryText;
        this.contentText = contentText;
        this.contentLayout = contentLayout;
        this.konamiIdText = konamiIdText;
        this.konamiIdTitleText = konamiIdTitleText;
        this.mailText = mailText;
        this.headerLayout = headerLayout;
        this.headerOverlayView = headerOverlayView;
        this.scrollView = scrollView;
    }

    public final TextView categoryText;
    public final TextView contentText;
    public final LinearLayout contentLayout;
    public final TextView konamiIdText;
    public final TextView konamiIdTitleText;
    public final TextView mailText;
    public final LinearLayout headerLayout;
    public final View headerOverlayView;
    public final ObservableScrollView scrollView;
}
