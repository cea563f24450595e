/*
 * Binds a menu layout of five items, each made of a RelativeLayout, an ImageView and a TextView
 * found by id, and hands them to ItemListBinding. The public constructor has mapBindings gather
 * the root LinearLayout and the fifteen item views into an array, and the private constructor
 * passes them up in the order the superclass expects, then tags the root and marks the binding
 * dirty. No variables or observed fields exist, so executeBindings only clears the dirty flag.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class MenuItemsBinding extends ItemListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes
            = null;
    /**
     * Ids are numbered in groups of three per item, layout, icon, then name; for example the 3rd
     * item uses slots 7, 8 and 9.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.menu_item_1st_layout, 1);
        sViewsWithIds.put(R.id.menu_item_1st_icon, 2);
        sViewsWithIds.put(R.id.menu_item_1st_name, 3);
        sViewsWithIds.put(R.id.menu_item_2nd_layout, 4);
        sViewsWithIds.put(R.id.menu_item_2nd_icon, 5);
        sViewsWithIds.put(R.id.menu_item_2nd_name, 6);
        sViewsWithIds.put(R.id.menu_item_3rd_layout, 7);
        sViewsWithIds.put(R.id.menu_item_3rd_icon, 8);
        sViewsWithIds.put(R.id.menu_item_3rd_name, 9);
        sViewsWithIds.put(R.id.menu_item_4th_layout, 10);
        sViewsWithIds.put(R.id.menu_item_4th_icon, 11);
        sViewsWithIds.put(R.id.menu_item_4th_name, 12);
        sViewsWithIds.put(R.id.menu_item_5th_layout, 13);
        sViewsWithIds.put(R.id.menu_item_5th_icon, 14);
        sViewsWithIds.put(R.id.menu_item_5th_name, 15);
    }

    private final android.widget.LinearLayout rootLayout;
    private long dirtyFlags = -1;

    public MenuItemsBinding(DataBindingComponent bindingComponent, View root) {
        // Sixteen slots: slot 0 holds the root and slots 1 to 15 the mapped item views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private MenuItemsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Within each item the arguments go icon, layout, name, so slots are passed as 2, 1, 3 for
        // the first item and 5, 4, 6 for the second; the superclass's parameter order, not the
        // slot order, decides this.
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[2]
                , (android.widget.RelativeLayout) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.RelativeLayout) bindings[4]
                , (android.widget.TextView) bindings[6]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.RelativeLayout) bindings[7]
                , (android.widget.TextView) bindings[9]
                , (android.widget.ImageView) bindings[11]
                , (android.widget.RelativeLayout) bindings[10]
                , (android.widget.TextView) bindings[12]
                , (android.widget.ImageView) bindings[14]
                , (android.widget.RelativeLayout) bindings[13]
                , (android.widget.TextView) bindings[15]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
