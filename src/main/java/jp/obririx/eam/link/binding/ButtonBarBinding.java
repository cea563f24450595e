/*
 * Abstract data-binding base holding three buttons of a layout as public final fields; a concrete
 * subclass finds the views and passes them, with its observed-field count, to this constructor,
 * which sets each field once.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

public abstract class ButtonBarBinding extends ViewDataBinding {

    public final Button firstButton;
    public final Button secondButton;
    public final Button thirdButton;

    protected ButtonBarBinding(Object bindingComponent, View root, int localFieldCount
            , Button firstButton
            , Button secondButton
            , Button thirdButton) {
        super(bindingComponent, root, localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
    }
}
