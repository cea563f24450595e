/*
 * Abstract data-binding base holding a content LinearLayout and a RecyclerView as public final
 * fields, which a concrete subclass sets once through the constructor along with its
 * observed-field count.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListContentBinding extends ViewDataBinding {

    public final LinearLayout contentLayout;
    public final RecyclerView recyclerView;

    protected ListContentBinding(Object bindingComponent, View root, int localFieldCount
            , LinearLayout contentLayout
            , RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
    }
}
