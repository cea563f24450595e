/*
 * Exposes a notification list and the SwipeRefreshLayout that holds it as public final fields. A
 * subclass passes both views, and the constructor forwards the binding component, root and local
 * field count to ViewDataBinding before storing them.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class NotificationListBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView notificationRecyclerView;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    protected NotificationListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView notificationRecyclerView, SwipeRefreshLayout swipeRefreshLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.notificationRecyclerView = notificationRecyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
}
