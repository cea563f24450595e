/*
 * Holds a menu ImageButton, a cancel Button and a content LinearLayout as public final fields, and
 * adds static helpers that inflate the popup_window_menu layout. The one-argument inflate passes
 * DataBindingUtil's default component to the two-argument form. That form inflates without a
 * parent and casts the result to this type.
 */
package jp.obririx.eam.link.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public abstract class PopupWindowMenuBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageButton menuButton;
    @NonNull
    public final android.widget.Button cancelButton;
    @NonNull
    public final android.widget.LinearLayout contentLayout;

    /**
     * The parameter order (menuButton, contentLayout, cancelButton) differs from the field
     * declaration order. Callers must follow the parameters, not the fields.
     */
    protected PopupWindowMenuBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout menuRoot
        , android.widget.ImageButton menuButton
        , android.widget.LinearLayout contentLayout
        , android.widget.Button cancelButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.menuButton = menuButton;
        this.contentLayout = contentLayout;
        this.cancelButton = cancelButton;
    }

    public static PopupWindowMenuBinding inflate(LayoutInflater inflater) {
        // Uses whatever default component DataBindingUtil currently holds.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PopupWindowMenuBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        // A null parent with attach set to false leaves the inflated root unattached, so its
        // layout_ attributes have no parent to resolve against. The cast throws a
        // ClassCastException if the binding for popup_window_menu is not a PopupWindowMenuBinding.
        return (PopupWindowMenuBinding) ViewDataBinding.inflateInternal(inflater, R.layout.popup_window_menu, null, false, bindingComponent);
    }
}
