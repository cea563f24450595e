/*
 * Binds the views of an achievement history row to fields. The static table maps five view ids to
 * slots 1 to 5, and the public constructor has mapBindings fill a six-slot array from the inflated
 * tree. The private constructor then casts each slot for the base class. The layout declares no
 * variables or observables, so binding only moves the dirty flag: invalidateAll sets it and
 * schedules a rebind, and executeBindings clears it.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

/**
 * Binding for an achievement history row: an image and four texts in a LinearLayout.
 */
public class AchievementHistoryBinding extends SimpleTextBinding {

    /**
     * No included layouts, so mapBindings resolves only the root and the ids in the table below.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each value is an index into the bindings array; index 0 is kept for the root, so
        // numbering starts at 1 and the array needs 5 + 1 = 6 slots.
        sViewsWithIds.put(R.id.view_row_achievement_history_image, 1);
        sViewsWithIds.put(R.id.view_row_achievement_history_first_text, 2);
        sViewsWithIds.put(R.id.view_row_achievement_history_second_text, 3);
        sViewsWithIds.put(R.id.view_row_achievement_history_third_text, 4);
        sViewsWithIds.put(R.id.view_row_achievement_history_fourth_text, 5);
    }

    private final android.widget.LinearLayout rootLayout;
    /**
     * Starts at -1, with all bits set, so hasPendingBindings is already true before the
     * constructor calls invalidateAll; every access is under this object's lock.
     */
    private long dirtyFlags = -1;

    public AchievementHistoryBinding(DataBindingComponent bindingComponent, View root) {
        // 6 slots: the root at 0 and the ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private AchievementHistoryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order: slots 2, 3 and 4 come
        // before the ImageView in slot 1. A view of another type at one of these ids throws
        // ClassCastException here, and 0 local fields means nothing is observed.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[5]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that mapBindings read from the root; setRootTag then stores this
        // binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first binding pass.
        invalidateAll();
    }

    @Override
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
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout has no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
