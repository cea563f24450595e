/*
 * Holds a maintenance layout, a period layout and a period TextView as public final fields.
 * MaintenanceBindingImpl finds the views in the inflated layout and passes them in through the
 * protected constructor.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class MaintenanceBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout maintenanceLayout;
    @NonNull
    public final android.widget.LinearLayout periodLayout;
    @NonNull
    public final android.widget.TextView periodText;

    /**
     * Parameters arrive in a fixed order. The two LinearLayout parameters share a type, so
     * swapping them compiles but binds the wrong views.
     */
    protected MaintenanceBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView imageLayout
        , android.widget.LinearLayout maintenanceLayout
        , android.widget.LinearLayout periodLayout
        , android.widget.TextView periodText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.maintenanceLayout = maintenanceLayout;
        this.periodLayout = periodLayout;
        this.periodText = periodText;
    }
}
