/*
 * Keeps the sort selection list as a non-null public RecyclerView, which a subclass passes in once
 * when it is constructed.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentJubeatSortSelectBindingBase extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    protected FragmentJubeatSortSelectBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView fragmentJubeatSortSelectRecyclerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = fragmentJubeatSortSelectRecyclerView;
    }
}
