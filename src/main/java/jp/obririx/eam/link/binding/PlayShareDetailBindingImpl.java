/*
 * Builds the play-share detail binding from a tree rooted at a RelativeLayout. mapBindings fills
 * five slots, and the private constructor casts four into the base fields and keeps slot 0 as
 * rootLayout. It then clears that view's tag, registers the binding on root and calls
 * invalidateAll. After construction, mDirtyFlags is the only state that changes, and it is always
 * touched under the instance lock.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class PlayShareDetailBindingImpl extends PlayShareDetailBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The image, decide layout, decide button and header background take slots 1 to 4, and the
        // root takes slot 0.
        sViewsWithIds.put(R.id.play_share_detail_image, 1);
        sViewsWithIds.put(R.id.play_share_detail_decide_layout, 2);
        sViewsWithIds.put(R.id.play_share_detail_decide_button, 3);
        sViewsWithIds.put(R.id.play_share_detail_header_background_layout, 4);
    }
    // non-zero while a rebind is pending
    private long mDirtyFlags = -1L;
    private final android.widget.RelativeLayout rootLayout;

    public PlayShareDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Asks for 5 slots, the root plus four ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5,
            sIncludes, sViewsWithIds));
    }
    private PlayShareDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        // decideButton is slot 3, decideLayout slot 2, headerBackgroundLayout slot 4 and image
        // slot 1. The image cast needs the layout to declare an ImageViewTouch for that id.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.FrameLayout) bindings[2]
            , (android.view.View) bindings[4]
            , (jp.obririx.eam.link.views.zoom.ImageViewTouch) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's inflation tag, and setRootTag then stores this binding on root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        // Sets the one dirty bit before requestRebind, so the scheduled pass sees pending work.
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to evaluate, so executing bindings only zeroes the flag.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, since no variable is bound.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
