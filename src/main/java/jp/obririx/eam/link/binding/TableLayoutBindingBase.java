/*
 * Holds two tables, two buttons, a title and a row layout as public final fields, each set once
 * after ViewDataBinding receives the component, root and local field count. The header and body
 * tables share a type, as do the header and footer buttons, so a subclass that swaps either pair
 * still compiles and only binds the wrong views.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TableLayoutBindingBase extends ViewDataBinding {
    public final TableLayout headerTable;
    public final Button headerButton;
    public final TextView titleText;
    public final LinearLayout rowLayout;
    public final TableLayout bodyTable;
    public final Button footerButton;

    protected TableLayoutBindingBase(final Object bindingComponent, final View root, final int localFieldCount, final TableLayout headerTable, final Button headerButton, final TextView titleText, final LinearLayout rowLayout, final TableLayout bodyTable, final Button footerButton) {
        super(bindingComponent, root, localFieldCount);
        this.headerTable = headerTable;
        this.headerButton = headerButton;
        this.titleText = titleText;
        this.rowLayout = rowLayout;
        this.bodyTable = bodyTable;
        this.footerButton = footerButton;
    }
}
