/*
 * Binds a layout whose root is a ScrollView holding a single user thumbnail view, located by id
 * with the data-binding library's mapBindings. The public constructor collects the views into an
 * array, and the private one passes the thumbnail to the base class, tags the root with this
 * binding and marks it dirty. With no variables or observed fields, a rebind only clears the dirty
 * flag, and hasPendingBindings reports whether that flag is nonzero.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class AchievementAddProfileBinding extends UserThumbnailBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.fragment_achievement_add_profile_image, 1);
    }

    private final android.widget.ScrollView rootScroll;
    private long dirtyFlags = -1;

    public AchievementAddProfileBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a two-slot array: slot 0 gets the root and slot 1 the view whose id
        // sViewsWithIds maps to 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private AchievementAddProfileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (jp.obririx.eam.link.views.originals.UserThumbnail) bindings[1]
        );
        this.rootScroll = (android.widget.ScrollView) bindings[0];
        this.rootScroll.setTag(null);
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
