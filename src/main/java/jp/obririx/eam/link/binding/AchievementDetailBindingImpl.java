/*
 * Binds the achievement detail layout, a LinearLayout root holding a thumbnail image, an effect
 * image and an ArrowView. Those three views become ArrowBinding's fields. The public constructor
 * maps the inflated tree into a four-slot array. The private one casts each slot, keeps the root
 * and registers this binding on it, then invalidateAll queues the first pass. No variables or
 * observable fields exist, so executeBindings only clears the dirty flag.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class AchievementDetailBindingImpl extends ArrowBinding  {

    /**
     * Null because this layout includes no other binding layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so the ids
     * take 1 to 3.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.achievement_detail_thumbnail_image, 1);
        sViewsWithIds.put(R.id.achievement_detail_thumbnail_effect_image, 2);
        sViewsWithIds.put(R.id.achievement_detail_thumbnail_arrow_view, 3);
    }
    private final android.widget.LinearLayout rootLayout;

    public AchievementDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 4 is the array size: the root plus the three ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private AchievementDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in the order 3, 2, 1 that the parent constructor takes. A slot whose view is
        // not of the cast type throws ClassCastException here.
        super(bindingComponent, root, 0
            , (jp.obririx.eam.link.views.widgets.ArrowView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets mDirtyFlags to 1, replacing the all-ones initializer, which Java runs as soon as
        // super returns.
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
     * Only bit 0 is used. Any nonzero value means a rebind is pending.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
