/*
 * Abstract data-binding base holding a title TextView and a RecyclerView as public final fields,
 * set once by the constructor a concrete subclass calls with its views and observed-field count.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class TitledListBinding extends ViewDataBinding {

    public final TextView titleText;
    public final RecyclerView listView;

    protected TitledListBinding(Object bindingComponent, View root, int localFieldCount
            , TextView titleText
            , RecyclerView listView) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.listView = listView;
    }
}
