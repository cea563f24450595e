/*
 * Binds the timeline share layout, a ScrollView root holding an EditText and a UserTimelinePost
 * view, to UserTimelinePostBinding's fields. The public constructor maps three slots. The private
 * one casts slots 1 and 2 into the parent, keeps slot 0 as rootScrollView, registers this binding
 * on the root and queues a first pass. That pass only clears the dirty flag, because no variables
 * exist.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class TimelineShareBindingImpl extends UserTimelinePostBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Two ids fill slots 1 and 2. Slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.timeline_share_edit_text, 1);
        sViewsWithIds.put(R.id.timeline_share_view, 2);
    }
    private final android.widget.ScrollView rootScrollView;

    public TimelineShareBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 3 slots: root, edit text, post view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TimelineShareBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The edit text (1) and post view (2) are passed in slot order. The post view is cast to
        // UserTimelinePost, so a different widget there throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[1]
            , (jp.obririx.eam.link.views.originals.UserTimelinePost) bindings[2]
            );
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        // Clears the plain tag mapBindings used to find the root.
        this.rootScrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a pass is still pending.
            if (mDirtyFlags != 0) {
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts as all ones, but the constructor's invalidateAll sets it to 1. The initializer runs
     * as soon as super returns, before that call.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
