/*
 * Binds the achievement list layout, a point text and a RecyclerView, to the fields of
 * TitledListBinding, and keeps the LinearLayout root privately. The public constructor gathers
 * three views with mapBindings, and the private one casts them and forwards them. A dirty flag
 * guarded by the instance lock records whether a rebind is pending.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.obririx.eam.link.R;

public class AchievementListBinding extends TitledListBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Becomes -1 when the field initializer runs after super returns; invalidateAll in the
     * constructor then sets it to 1.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.fragment_achievement_point, 1);
        sViewsWithIds.put(R.id.fragment_achievement_recycler_view, 2);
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
        // The layout has no variables, so every id is reported as unhandled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public AchievementListBinding(DataBindingComponent bindingComponent, View root) {
        // Size 3: the root in slot 0, the point text in slot 1 and the recycler view in slot 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private AchievementListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1], (RecyclerView) bindings[2]);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag; setRootTag then records this binding on root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
