/*
 * Base binding for a layout whose only exposed view is a RecyclerView, stored as a non-null public
 * field by the constructor.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerBindingBase2 extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    protected RecyclerBindingBase2(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView recyclerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }
}
