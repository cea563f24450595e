/*
 * Wraps the stamp detail list screen so that callers get its RecyclerView as a public final field.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class StampDetailListBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    protected StampDetailListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }
}
