/*
 * Holds a LinearLayout, an action Button and a RecyclerView as public final fields. A subclass
 * must locate all three views and pass them in through the protected constructor.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ListPanelBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout listLayout;
    @NonNull
    public final android.widget.Button actionButton;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    /**
     * Views are assigned only here and never replaced. Because the fields are final, a subclass
     * cannot defer any of them, and the NonNull marks are not enforced at run time.
     */
    protected ListPanelBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout listLayout
        , android.widget.Button actionButton
        , androidx.recyclerview.widget.RecyclerView recyclerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listLayout = listLayout;
        this.actionButton = actionButton;
        this.recyclerView = recyclerView;
    }
}
