/*
 * Abstract data-binding base exposing an edit screen's views, a title TextView, a submit Button,
 * an EditText, a content LinearLayout, a plain View and an ObservableScrollView, as public final
 * fields.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.views.widgets.ObservableScrollView;

public abstract class ProfileEditBinding extends ViewDataBinding {

    public final TextView titleText;
    public final Button submitButton;
    public final EditText inputEdit;
    public final LinearLayout contentLayout;
    public final View divider;
    public final ObservableScrollView scrollView;

    /**
     * A concrete subclass passes the views in this parameter order; ViewDataBinding is initialized
     * with the binding component, root and observed-field count before the fields are assigned.
     */
    protected ProfileEditBinding(Object bindingComponent, View root, int localFieldCount
            , TextView titleText
            , Button submitButton
            , EditText inputEdit
            , LinearLayout contentLayout
            , View divider
            , ObservableScrollView scrollView) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.submitButton = submitButton;
        this.inputEdit = inputEdit;
        this.contentLayout = contentLayout;
        this.divider = divider;
        this.scrollView = scrollView;
    }
}
