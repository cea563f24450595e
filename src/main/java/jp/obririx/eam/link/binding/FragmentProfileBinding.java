/*
 * Binds the profile layout: mapBindings collects the root ScrollView and four FrameLayouts into a
 * five-slot array, and the private constructor hands the FrameLayouts to QuadFrameBinding.
 * dirtyFlags records whether a rebind is pending. The layout has no variables or observed fields,
 * so executeBindings only clears the flag.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class FragmentProfileBinding extends QuadFrameBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so the
     * size passed to mapBindings is one more than the highest slot: 4 + 1 = 5.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_profile_album_button, 1);
        sViewsWithIds.put(R.id.fragment_profile_camera_button, 2);
        sViewsWithIds.put(R.id.fragment_profile_achievement_add_layout, 3);
        sViewsWithIds.put(R.id.fragment_profile_achievement_delete_layout, 4);
    }
    /**
     * With -1 every bit is set, so the binding counts as pending until executeBindings() clears it.
     */
    private long dirtyFlags = -1L;
    // views
    private final ScrollView scrollRoot;

    public FragmentProfileBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentProfileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, so slots 3, 4, 1 and 2 are passed in
        // that order. If a slot holds a view of another type, its cast throws ClassCastException.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[3]
            , (FrameLayout) bindings[4]
            , (FrameLayout) bindings[1]
            , (FrameLayout) bindings[2]
            );
        this.scrollRoot = (ScrollView) bindings[0];
        this.scrollRoot.setTag(null);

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
        // This layout declares no variables, so every id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

}
