/*
 * Holds one RecyclerView as a public final field, set once after ViewDataBinding receives the
 * component, root and local field count.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerBindingBase3 extends ViewDataBinding {
    public final RecyclerView recyclerView;

    protected RecyclerBindingBase3(final Object bindingComponent, final View root, final int localFieldCount, final RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
    }
}
