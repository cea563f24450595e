/*
 * Declares the views of the comment screen as public final fields. These are an
 * ObservableScrollView with title and body edit texts, a title text, a divider, and a footer whose
 * input layout holds a comment edit text and a submit button. The constructor only stores the
 * views a subclass maps from the inflated tree, and the fields never change after that.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.views.widgets.ObservableScrollView;

public abstract class FragmentCommentBinding extends ViewDataBinding {
    public final LinearLayout inputLayout;
    public final Button submitButton;
    public final EditText commentEdit;
    public final LinearLayout footerLayout;
    public final View divider;
    public final TextView titleText;
    public final ObservableScrollView scrollView;
    public final EditText bodyEdit;
    public final EditText titleEdit;

    protected FragmentCommentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout inputLayout, Button submitButton, EditText commentEdit,
            LinearLayout footerLayout, View divider, TextView titleText,
            ObservableScrollView scrollView, EditText bodyEdit, EditText titleEdit) {
        // Java requires this call before the final fields below can be assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.inputLayout = inputLayout;
        this.submitButton = submitButton;
        this.commentEdit = commentEdit;
        this.footerLayout = footerLayout;
        this.divider = divider;
        this.titleText = titleText;
        this.scrollView = scrollView;
        this.bodyEdit = bodyEdit;
        this.titleEdit = titleEdit;
    }
}
