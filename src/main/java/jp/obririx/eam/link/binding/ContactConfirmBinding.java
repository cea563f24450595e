/*
 * Binds a contact confirmation layout that has no variables. It looks up nine views once, hands
 * them to ContactConfirmBindingBase and keeps only a dirty flag. The constructor marks the binding
 * dirty through invalidateAll, which schedules executeBindings. That call just clears the flag,
 * since no expression writes to any view. hasPendingBindings reports the flag, and setVariable and
 * onFieldChange both refuse every request.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.views.widgets.ObservableScrollView;

public class ContactConfirmBinding extends ContactConfirmBindingBase {
    private long dirtyFlags;
    private static final ViewDataBinding.IncludedLayouts includes;
    /**
     * Maps layout ids to slots in the array that mapBindings fills. Slots 0 and 1 are not listed,
     * so mapBindings finds those views by their binding tags.
     */
    private static final SparseIntArray viewIds;

    static {
        includes = null;
        viewIds = new SparseIntArray();
        viewIds.put(R.id.fragment_contact_confirm_header_layout, 2);
        viewIds.put(R.id.fragment_contact_confirm_header_overlay_view, 3);
        viewIds.put(R.id.contact_confirm_konami_id_title, 4);
        viewIds.put(R.id.contact_confirm_konami_id, 5);
        viewIds.put(R.id.contact_confirm_mail, 6);
        viewIds.put(R.id.contact_confirm_category, 7);
        viewIds.put(R.id.contact_confirm_content, 8);
    }

    public ContactConfirmBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
        // The size 9 gives one slot for each index from 0 to 8.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, ContactConfirmBinding.includes, ContactConfirmBinding.viewIds));
    }

    private ContactConfirmBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Casts each slot in the base constructor's parameter order, not in slot order. For
        // example, slot 7 becomes categoryText and slot 0 becomes scrollView. If a view's type
        // does not match its cast, a ClassCastException is thrown here.
        super(bindingComponent, root, 0, (TextView) bindings[7], (TextView) bindings[8], (LinearLayout) bindings[1], (TextView) bindings[5], (TextView) bindings[4], (TextView) bindings[6], (LinearLayout) bindings[2], (View) bindings[3], (ObservableScrollView) bindings[0]);
        this.dirtyFlags = -1L;
        ((LinearLayout) bindings[1]).setTag(null);
        // Together with the line above, clears the binding tags by which mapBindings found slots 1
        // and 0.
        this.scrollView.setTag(null);
        this.setRootTag(root);
        // Sets the flag to 1 and requests a rebind, so hasPendingBindings returns true until
        // executeBindings first runs.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
}
