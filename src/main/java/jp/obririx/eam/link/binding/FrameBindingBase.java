/*
 * Base binding that exposes one FrameLayout as a public final field, set once by the subclass
 * constructor after the shared setup goes to ViewDataBinding.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class FrameBindingBase extends ViewDataBinding
{
    public final FrameLayout frameLayout;

    protected FrameBindingBase(final Object bindingComponent, final View view, final int localFieldCount, final FrameLayout frameLayout) {
        super(bindingComponent, view, localFieldCount);
        this.frameLayout = frameLayout;
    }
}
