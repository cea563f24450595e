/*
 * Binds a photo-frame thumbnail row: a root LinearLayout containing an image, a second "new" image
 * and an ArrowView, which are passed to ArrowBindingBase as arrow, image, then new image. Nothing
 * in the layout is data-bound, so the class only keeps the dirty flag that invalidateAll sets and
 * executeBindings clears, which keeps hasPendingBindings accurate.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.views.widgets.ArrowView;

public class PhotoFrameThumbnailBinding extends ArrowBindingBase
{
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * The three listed ids fill slots 1 to 3; slot 0 has no entry and is the root LinearLayout.
     */
    private static final SparseIntArray VIEWS_WITH_IDS;
    private long mDirtyFlags;

    private final LinearLayout rootLinearLayout;

    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        PhotoFrameThumbnailBinding.VIEWS_WITH_IDS.put(R.id.photo_frame_thumbnail_image, 1);
        PhotoFrameThumbnailBinding.VIEWS_WITH_IDS.put(R.id.photo_frame_thumbnail_image_new, 2);
        PhotoFrameThumbnailBinding.VIEWS_WITH_IDS.put(R.id.photo_frame_thumbnail_arrow_view, 3);
    }

    public PhotoFrameThumbnailBinding(final DataBindingComponent bindingComponent, final View view) {
        // 4 is the slot count: the root plus the three listed ids.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, PhotoFrameThumbnailBinding.INCLUDES, PhotoFrameThumbnailBinding.VIEWS_WITH_IDS));
    }

    private PhotoFrameThumbnailBinding(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        super(bindingComponent, view, 0, (ArrowView)array[3], (ImageView)array[1], (ImageView)array[2]);
        // The placeholder -1 is overwritten by invalidateAll at the end of this constructor.
        this.mDirtyFlags = -1L;
        this.rootLinearLayout = (LinearLayout)array[0];
        this.rootLinearLayout.setTag((Object)null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // There are no bound expressions, so a pass only resets the flag.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any id, because the layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // localFieldCount is 0, so there is never a field to react to.
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }
}
