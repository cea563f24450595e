/*
 * Binds a points screen whose one variable is an entity that carries two point strings. The two
 * strings are shown in two TextViews, with "-" in place of null. setEntity, or setVariable with id
 * 2, stores the entity, sets a dirty bit and requests a rebind; invalidateAll sets a second bit.
 * executeBindings takes and clears the flags under the lock, reads the entity once, and writes
 * both texts only if either bit was set. The constructor finds sixteen views through mapBindings,
 * passes thirteen to PaseliBindingBase and keeps the root and the two texts.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.PaseliEntity;

public class PaseliBinding extends PaseliBindingBase {
    /**
     * Read and written only inside synchronized(this). executeBindings takes a copy and resets the
     * field in one locked step.
     */
    private long dirtyFlags;
    private final ScrollView scrollView;
    private final TextView paseliPointText;
    /**
     * Slots 1 and 2 have no entry in viewIds, so mapBindings finds them, like the root, by their
     * binding tags. They show the entity's point and paseli_point values.
     */
    private final TextView pointText;
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;

    static {
        includes = null;
        viewIds = new SparseIntArray();
        viewIds.put(R.id.paseli_top_logo_image, 3);
        viewIds.put(R.id.paseli_background_image, 4);
        viewIds.put(R.id.paseli_top_linear, 5);
        viewIds.put(R.id.paseli_charge_button, 6);
        viewIds.put(R.id.paseli_center_linear, 7);
        viewIds.put(R.id.paseli_faq_button, 8);
        viewIds.put(R.id.paseli_about_button, 9);
        viewIds.put(R.id.paseli_point_background_image, 10);
        viewIds.put(R.id.paseli_point_center_linear, 11);
        viewIds.put(R.id.paseli_point_bottom_linear, 12);
        viewIds.put(R.id.point_exchange_button, 13);
        viewIds.put(R.id.point_faq_button, 14);
        viewIds.put(R.id.point_about_button, 15);
    }

    public PaseliBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
        // The size 16 covers slots 0 to 15.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, PaseliBinding.includes, PaseliBinding.viewIds));
    }

    private PaseliBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Passes the thirteen id-mapped views in the base parameter order. For example, slot 9
        // goes to aboutButton and slot 15 goes to pointAboutButton.
        super(bindingComponent, root, 0, (ImageButton) bindings[9], (ImageView) bindings[4], (LinearLayout) bindings[7], (ImageButton) bindings[6], (ImageButton) bindings[8], (ImageView) bindings[10], (LinearLayout) bindings[12], (LinearLayout) bindings[11], (LinearLayout) bindings[5], (ImageView) bindings[3], (ImageButton) bindings[15], (ImageButton) bindings[13], (ImageButton) bindings[14]);
        this.dirtyFlags = -1L;
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.pointText = (TextView) bindings[1];
        this.pointText.setTag(null);
        this.paseliPointText = (TextView) bindings[2];
        this.paseliPointText.setTag(null);
        this.setRootTag(root);
        // Replaces the -1 with 2, so the first executeBindings fills both texts even before any
        // entity is set.
        this.invalidateAll();
    }

    @Override
    public void setEntity(final PaseliEntity entity) {
        // The entity is stored before the flag is set, so the rebind this method schedules reads
        // the new entity.
        this.entity = entity;
        synchronized (this) {
            // Bit 0x1 marks that the entity changed. invalidateAll uses 0x2, and executeBindings
            // tests both with the mask 0x3.
            this.dirtyFlags |= 0x1L;
        }
        // Uses 2, the same variable id that setVariable accepts.
        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and resetting in one locked step means that a setEntity arriving while this
            // runs sets fresh bits, and its rebind still happens.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Reads the field once, so both texts come from the same entity even if setEntity runs
        // meanwhile.
        final PaseliEntity entity = this.entity;
        String pointValue = null;
        boolean pointIsNull = false;
        // For example, after invalidateAll 0x2 & 0x3 = 0x2, so the texts are set even if no entity
        // was ever given.
        long entityDirty = dirtyFlags & 0x3L;
        String point;
        String paseliPoint;
        boolean paseliPointIsNull;
        if (entityDirty != 0L) {
            // A null entity is handled like one whose two values are both null.
            if (entity != null) {
                point = entity.point;
                paseliPoint = entity.paseli_point;
            } else {
                paseliPoint = null;
                point = null;
            }
            // For example, an entity with point "120" and a null paseli_point gives pointIsNull
            // false and paseliPointIsNull true. The texts then become "120" and "-".
            pointIsNull = point == null;
            paseliPointIsNull = paseliPoint == null;
            if (entityDirty != 0L) {
                dirtyFlags |= pointIsNull ? 0x8L : 0x4L;
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                dirtyFlags |= paseliPointIsNull ? 0x20L : 0x10L;
            }
        } else {
            paseliPoint = null;
            point = null;
            // These values are not read on this path, because textDirty is then 0 and neither text
            // is written.
            paseliPointIsNull = false;
        }
        long textDirty = dirtyFlags & 0x3L;
        String paseliPointValue;
        // missing values are shown as "-"
        if (textDirty != 0L) {
            pointValue = pointIsNull ? "-" : point;
            paseliPointValue = paseliPointIsNull ? "-" : paseliPoint;
        } else {
            paseliPointValue = null;
        }
        // If neither bit was set, both views keep their current text.
        if (textDirty != 0L) {
            TextViewBindingAdapter.setText(this.pointText, pointValue);
            TextViewBindingAdapter.setText(this.paseliPointText, paseliPointValue);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any id other than 2 is refused with false. For id 2 the value is cast to PaseliEntity,
        // so an object of another type throws ClassCastException. A null value is accepted and
        // shows "-" in both texts.
        if (variableId != 2) {
            return false;
        }
        setEntity((PaseliEntity) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No observable fields are watched; the shown texts change only through setEntity or
        // invalidateAll.
        return false;
    }
}
