/*
 * Holds a content LinearLayout and a TableLayout as public final fields, set once by the
 * constructor from views a subclass maps out of its layout. No table rows are created here.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentTableLayoutBinding extends ViewDataBinding {
    public final LinearLayout contentLayout;
    public final TableLayout tableLayout;

    protected FragmentTableLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout contentLayout, TableLayout tableLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.tableLayout = tableLayout;
    }
}
