/*
 * Binds the achievement detail layout to the view fields declared by InfoCardBinding. The public
 * constructor calls mapBindings to collect 11 views into an array indexed by sViewsWithIds, and
 * the private constructor casts each slot and passes it up. A dirty flag guarded by the instance
 * lock is the only state: invalidateAll sets it and requests a rebind, executeBindings clears it,
 * and hasPendingBindings reports it. The layout has no variables or observed fields, so
 * setVariable and onFieldChange always return false.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class AchievementDetailBinding extends InfoCardBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root, so the highest
     * slot, 10, gives an array size of 11.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * No initializer; the constructor sets it to -1 and then invalidateAll sets it to 1.
     */
    private long mDirtyFlags;
    private final LinearLayout rootLayout;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.achievement_detail_horizontal_layout, 1);
        sViewsWithIds.put(R.id.achievement_detail_animation_layout, 2);
        sViewsWithIds.put(R.id.achievement_detail_large_thumbnail, 3);
        sViewsWithIds.put(R.id.achievement_detail_description_layout, 4);
        sViewsWithIds.put(R.id.achievement_detail_description_title, 5);
        sViewsWithIds.put(R.id.achievement_detail_description_text, 6);
        sViewsWithIds.put(R.id.achievement_detail_time_and_point_layout, 7);
        sViewsWithIds.put(R.id.achievement_detail_achieved_time_text, 8);
        sViewsWithIds.put(R.id.achievement_detail_achieved_point_text, 9);
        sViewsWithIds.put(R.id.achievement_detail_add_button, 10);
    }

    public AchievementDetailBinding(DataBindingComponent bindingComponent, View root) {
        // 11 is the ten mapped ids plus the root; for example, the add button id maps to 10, so
        // bindings[10] is cast to Button below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // requestRebind schedules executeBindings, which clears the flag again.
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No expressions are bound to views, so clearing the flag is the whole rebind.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        boolean pending = false;
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                pending = true;
            }
        }
        return pending;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private AchievementDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass's parameter order, not index order, so each cast must
        // match both the view type in the layout and the id mapped to that slot.
        super(bindingComponent, root, 0, (TextView) bindings[9], (TextView) bindings[8], (Button) bindings[10], (RelativeLayout) bindings[2], (LinearLayout) bindings[4], (TextView) bindings[6], (TextView) bindings[5], (LinearLayout) bindings[1], (ImageView) bindings[3], (LinearLayout) bindings[7]);
        this.mDirtyFlags = -1;
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root view's tag before setRootTag stores this binding on root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves the flag at 1 and queues the first rebind.
        invalidateAll();
    }
}
