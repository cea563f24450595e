/*
 * Binds the review dialog layout to ButtonBarBinding: three buttons for write, never write and
 * later, inside a ScrollView root. The public constructor maps four slots, and the private one
 * forwards the buttons. A dirty flag guarded by the instance lock tracks pending rebinds, which do
 * nothing beyond clearing it.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class ReviewDialogBinding extends ButtonBarBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1;
    /**
     * The root from slot 0 of the bindings array.
     */
    private final ScrollView scrollView;

    static {
        sViewsWithIds.put(R.id.review_write_button, 1);
        sViewsWithIds.put(R.id.review_never_write_button, 2);
        sViewsWithIds.put(R.id.review_later_button, 3);
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        // Queues executeBindings, which resets the flag to 0.
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        boolean pending = false;
        synchronized (this) {
            if (mDirtyFlags != 0) {
                pending = true;
            }
        }
        return pending;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The dialog has no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public ReviewDialogBinding(DataBindingComponent bindingComponent, View root) {
        // 4 is the three button ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ReviewDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in reverse: later (3), never write (2), then write (1).
        super(bindingComponent, root, 0, (Button) bindings[3], (Button) bindings[2], (Button) bindings[1]);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and queues the first rebind.
        invalidateAll();
    }
}
