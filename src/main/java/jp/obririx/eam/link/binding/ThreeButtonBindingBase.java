/*
 * Base binding that exposes three buttons as public final fields named first, second and third,
 * each set once from the views the subclass passes to the constructor.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

public abstract class ThreeButtonBindingBase extends ViewDataBinding
{
    public final Button firstButton;

    public final Button secondButton;

    public final Button thirdButton;

    protected ThreeButtonBindingBase(final Object bindingComponent, final View view, final int localFieldCount, final Button firstButton, final Button secondButton, final Button thirdButton) {
        super(bindingComponent, view, localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
    }
}
