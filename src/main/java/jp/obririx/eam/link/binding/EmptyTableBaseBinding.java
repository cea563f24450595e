/*
 * Holds the empty-state layout and the TableLayout as final fields for subclasses that bind a
 * concrete layout. The constructor forwards the component, root and local field count to
 * ViewDataBinding.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for a table of rows with an empty-state layout.
 */
public abstract class EmptyTableBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout emptyLayout;
    @NonNull
    public final android.widget.TableLayout tableLayout;

    /**
     * Each view is stored as the subclass cast it and never reassigned.
     */
    protected EmptyTableBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout emptyLayout
        , android.widget.TableLayout tableLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyLayout = emptyLayout;
        this.tableLayout = tableLayout;
    }
}
