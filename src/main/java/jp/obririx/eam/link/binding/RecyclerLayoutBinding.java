/*
 * Abstract holder for a content layout, a RecyclerView and an action button that subclasses pass
 * in once; it has no binding logic of its own.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerLayoutBinding extends ViewDataBinding {
    public final Button actionButton;
    public final LinearLayout contentLayout;
    public final RecyclerView recyclerView;

    /**
     * Subclasses must pass the content layout, then the recycler view, then the button.
     */
    protected RecyclerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout contentLayout, RecyclerView recyclerView, Button actionButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.actionButton = actionButton;
    }
}
