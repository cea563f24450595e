/*
 * Binds a layout whose only exposed view is a RecyclerView. It is kept in a public final field
 * that the constructor sets once from the view a subclass supplies.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerBindingBase extends ViewDataBinding {
    protected RecyclerBindingBase(final Object o, final View view, final int n, final RecyclerView recyclerView) {
        super(o, view, n);
        this.recyclerView = recyclerView;
    }

    public final RecyclerView recyclerView;
}
