/*
 * Holds a layout's linear container and its recycler list as public final views, set once by a
 * subclass constructor that first passes the binding component, root view and local field count to
 * ViewDataBinding.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ContainerListBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout containerLayout;

    @NonNull
    public final RecyclerView listRecyclerView;

    protected ContainerListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout containerLayout, RecyclerView listRecyclerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerLayout = containerLayout;
        this.listRecyclerView = listRecyclerView;
    }
}
