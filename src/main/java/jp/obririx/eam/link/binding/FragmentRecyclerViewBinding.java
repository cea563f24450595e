/*
 * Holds the RecyclerView of a list layout as a public final field, set once by the constructor;
 * adapters and layout managers are attached elsewhere.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentRecyclerViewBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;

    protected FragmentRecyclerViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }
}
