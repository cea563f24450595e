/*
 * Holds the facility-select layout's empty layout, help button and recycler view as public final
 * fields, each set once by a subclass constructor after ViewDataBinding receives the component,
 * root and local field count.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FacilitySelectBindingBase extends ViewDataBinding {
    public final LinearLayout emptyLayout;
    public final Button helpButton;
    public final RecyclerView recyclerView;

    protected FacilitySelectBindingBase(final Object bindingComponent, final View root, final int localFieldCount, final LinearLayout emptyLayout, final Button helpButton, final RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.emptyLayout = emptyLayout;
        this.helpButton = helpButton;
        this.recyclerView = recyclerView;
    }
}
