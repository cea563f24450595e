package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for a list inside a layout that is shown once the list has loaded.
 */
public abstract class FollowSelectBindingBase extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout listLayout;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    protected FollowSelectBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout listLayout
        , androidx.recyclerview.widget.RecyclerView recyclerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listLayout = listLayout;
        this.recyclerView = recyclerView;
    }
}
