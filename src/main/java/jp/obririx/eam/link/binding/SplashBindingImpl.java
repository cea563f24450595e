/*
 * Builds the splash binding from a tree rooted at a FrameLayout. mapBindings fills a four-slot
 * array, and the private constructor passes all four views, root included, to
 * ImageFrameBindingBase. Construction then tags the root and requests a first bind, and since
 * nothing is bound, a rebind only clears the dirty flag.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import jp.obririx.eam.link.R;

public class SplashBindingImpl extends ImageFrameBindingBase {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Three ids mapped to slots 1 to 3: a FrameLayout, an ImageView and a loading LinearLayout.
     * Slot 0 is the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.splash_konami_logo_image_layout, 1);
        sViewsWithIds.put(R.id.splash_ea_logo_image, 2);
        sViewsWithIds.put(R.id.splash_loading_layout, 3);
    }

    public SplashBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus three ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SplashBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow ImageFrameBindingBase's order, 2, 1, 3, 0, with the root FrameLayout
        // passed last.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[0]
            );
        // Clears the tag on the inherited overlayFrame field, which received the slot-0 root
        // above. setRootTag then ties this binding to the root view.
        this.overlayFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the flag to 1 under the lock, then schedules executeBindings.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a bind is owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions exist, so the bind is just clearing the flag.
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is unhandled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, because the local field count is 0.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
