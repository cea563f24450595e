/*
 * Holds the button of an action button layout as a public final field, set once by the constructor
 * from the view a subclass has mapped out of the inflated tree.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

public abstract class ActionButtonBinding extends ViewDataBinding {
    public final Button actionButton;

    protected ActionButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button actionButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
    }
}
