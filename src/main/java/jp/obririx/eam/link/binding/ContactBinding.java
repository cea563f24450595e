/*
 * Wires the contact form layout into the views taken by the FragmentCommentBinding constructor,
 * and exposes no data variables. The public constructor has mapBindings fill a nine-slot array
 * from the inflated tree, and the private constructor casts each slot into a superclass parameter.
 * dirtyFlags records whether a rebind is owed. invalidateAll sets that flag and schedules a pass,
 * and executeBindings, the only work of that pass, clears it.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.views.widgets.ObservableScrollView;

public class ContactBinding extends FragmentCommentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 2 to 8 are filled through these id entries; slots 0 and 1 have no entry here.
        sViewsWithIds.put(R.id.fragment_contact_header_layout, 2);
        sViewsWithIds.put(R.id.fragment_contact_header_overlay_view, 3);
        sViewsWithIds.put(R.id.fragment_contact_id_title, 4);
        sViewsWithIds.put(R.id.fragment_contact_edit_id, 5);
        sViewsWithIds.put(R.id.fragment_mail_address_id, 6);
        sViewsWithIds.put(R.id.fragment_contact_category_button, 7);
        sViewsWithIds.put(R.id.fragment_contact_text, 8);
    }

    private long dirtyFlags = -1L;

    public ContactBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The size 9 is one past the highest slot, 8, which the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ContactBinding(androidx.databinding.DataBindingComponent bindingComponent,  View root,  Object[] bindings

            ) {
        // Arguments follow the superclass parameter order rather than slot order, so each index
        // must match its cast. For example, the Button is slot 7, filled from
        // fragment_contact_category_button.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[1]
                , (Button) bindings[7]
                , (EditText) bindings[5]
                , (LinearLayout) bindings[2]
                , (View) bindings[3]
                , (TextView) bindings[4]
                , (ObservableScrollView) bindings[0]
                , (EditText) bindings[8]
                , (EditText) bindings[6]
        );

        this.inputLayout.setTag(null);
        this.scrollView.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
