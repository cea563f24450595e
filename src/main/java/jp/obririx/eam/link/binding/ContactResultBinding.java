/*
 * Binds a contact-result layout whose root is a scroll view. The public constructor has
 * mapBindings collect the inflated views into a six-slot array, and the private constructor hands
 * those slots to ContactResultBindingBase. The layout declares no variables and observes no
 * fields, so the only binding state is one dirty flag: invalidateAll sets it and requests a
 * rebind, executeBindings clears it, and hasPendingBindings reports it.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class ContactResultBinding extends ContactResultBindingBase
{
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Lists ids for slots 2 to 5 only; slots 0 and 1 have no entry here and are read by the
     * constructor as the root scroll view and the content layout.
     */
    private static final SparseIntArray VIEWS_WITH_IDS;
    private long mDirtyFlags;

    private final ScrollView rootScrollView;

    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        ContactResultBinding.VIEWS_WITH_IDS.put(R.id.contact_result_attention_mark_1, 2);
        ContactResultBinding.VIEWS_WITH_IDS.put(R.id.contact_result_attention_message, 3);
        ContactResultBinding.VIEWS_WITH_IDS.put(R.id.contact_result_attention_mark_2, 4);
        ContactResultBinding.VIEWS_WITH_IDS.put(R.id.contact_result_attention_mark_3, 5);
    }

    public ContactResultBinding(final DataBindingComponent bindingComponent, final View view) {
        // 6 is the slot count: the root, the content layout and the four listed ids.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, ContactResultBinding.INCLUDES, ContactResultBinding.VIEWS_WITH_IDS));
    }

    private ContactResultBinding(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        super(bindingComponent, view, 0, (TextView)array[2], (TextView)array[4], (TextView)array[5], (TextView)array[3], (LinearLayout)array[1]);
        // -1 marks everything dirty until invalidateAll, at the end of this constructor, replaces
        // it with the single flag 1.
        this.mDirtyFlags = -1L;
        this.contentLayout.setTag((Object)null);
        this.rootScrollView = (ScrollView)array[0];
        this.rootScrollView.setTag((Object)null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // No view depends on data, so a pass only resets the flag, which makes hasPendingBindings
        // false afterwards.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no variables, so every id is refused and the caller learns nothing was set.
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }
}
