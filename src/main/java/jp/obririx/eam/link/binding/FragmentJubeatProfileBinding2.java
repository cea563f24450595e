/*
 * Binds the jubeat profile layout to fields. The id table places twenty views in slots 1 to 20:
 * the top layout and its emblems and texts, the bottom layout and its counts and links, and the
 * empty-state layout. mapBindings fills a 21-slot array from the ScrollView root, and the private
 * constructor casts the slots in the base class's parameter order. The layout has no variables or
 * observables, so the dirty flag is the only binding state: invalidateAll sets it and schedules a
 * rebind, and executeBindings clears it.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

/**
 * Binding for the jubeat player profile: a top and a bottom layout in a ScrollView, or an
 * empty-state layout.
 */
public class FragmentJubeatProfileBinding2 extends JubeatProfileBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot order follows the layout: the top layout at 1, its five emblem images at 2 to 6,
        // and its texts at 7 to 11. The bottom layout is at 12, its texts at 13 to 19, and the
        // empty-state layout at 20.
        sViewsWithIds.put(R.id.fragment_jubeat_profile_top_layout, 1);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_emblem_image_1, 2);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_emblem_image_2, 3);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_emblem_image_3, 4);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_emblem_image_4, 5);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_emblem_image_5, 6);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_player_title_text, 7);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_player_name_text, 8);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_player_id_text, 9);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_jubility_large_text, 10);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_jubility_small_text, 11);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_bottom_layout, 12);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_play_count_text, 13);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_fc_count_text, 14);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_exc_count_text, 15);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_last_play_date_text, 16);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_last_play_facility_text, 17);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_official_website_text, 18);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_text, 19);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_empty_layout, 20);
    }

    private final android.widget.ScrollView rootLayout;
    /**
     * -1 has every bit set, so a pending rebind is reported from the start; all reads and writes
     * are under this object's lock.
     */
    private long dirtyFlags = -1;

    public FragmentJubeatProfileBinding2(DataBindingComponent bindingComponent, View root) {
        // 21 slots: the root at 0 and the ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private FragmentJubeatProfileBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base class takes arguments in its own order, not slot order. For example, the bottom
        // layout in slot 12 goes first, then the emblem images in slots 2 to 6, then the empty
        // layout in slot 20. Adding a view means a new slot here, a larger array size above and a
        // matching parameter position.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[12]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.LinearLayout) bindings[20]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[17]
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[19]
                , (android.widget.LinearLayout) bindings[1]
        );
        // The root ScrollView is index 0 and is kept only in this class.
        this.rootLayout = (android.widget.ScrollView) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        // requestRebind schedules executeBindings instead of running it at once, so several
        // invalidations before the pass lead to a single pass.
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound from variables, so clearing the flag is the whole binding pass.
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
        // The layout declares no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
