/*
 * Keeps the list and its empty-state layout as public, non-null fields assigned once by the
 * protected constructor; showing one or the other is left to callers, since nothing here changes
 * visibility.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the play share list with its empty-state layout.
 */
public abstract class PlayShareBindingBase extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout emptyLayout;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    protected PlayShareBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout emptyLayout
        , androidx.recyclerview.widget.RecyclerView recyclerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyLayout = emptyLayout;
        this.recyclerView = recyclerView;
    }
}
