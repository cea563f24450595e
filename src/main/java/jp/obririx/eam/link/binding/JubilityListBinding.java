/*
 * Holds an empty-state LinearLayout and a RecyclerView as public final fields.
 * JubilityListBindingImpl locates both views and passes them to the protected constructor.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class JubilityListBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout emptyLayout;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    /**
     * Both fields are final and assigned only here. The NonNull marks tell callers to pass real
     * views, but nothing checks this at run time.
     */
    protected JubilityListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout emptyLayout
        , androidx.recyclerview.widget.RecyclerView recyclerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyLayout = emptyLayout;
        this.recyclerView = recyclerView;
    }
}
