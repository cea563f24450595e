/*
 * Concrete binding for a profile row made of a left and a right half, each a layout holding a
 * title text and a value text, under a LinearLayout root. mapBindings fills a seven-slot array,
 * and the private constructor passes slots 1 to 6 in order to TextRowBindingBase and keeps slot 0
 * as the root. No variables or fields are bound, so a rebind does nothing but clear dirtyFlags.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class ProfileItemBinding extends TextRowBindingBase {
	
	private static final ViewDataBinding.IncludedLayouts INCLUDES;
	
	private static final SparseIntArray VIEW_INDICES;
	
	/**
	 * Is -1 until the constructor calls invalidateAll, which sets it to 1; both values report
	 * pending bindings.
	 */
	private long dirtyFlags = -1L;
	
	private final LinearLayout rootLinearLayout;
	
	static {
		INCLUDES = null;
		
		VIEW_INDICES = new SparseIntArray();
		VIEW_INDICES.put(R.id.profile_item_left_layout, 1);
		VIEW_INDICES.put(R.id.profile_item_left_title_text, 2);
		VIEW_INDICES.put(R.id.profile_item_left_value_text, 3);
		VIEW_INDICES.put(R.id.profile_item_right_layout, 4);
		VIEW_INDICES.put(R.id.profile_item_right_title_text, 5);
		VIEW_INDICES.put(R.id.profile_item_right_value_text, 6);
	}
	
	public void invalidateAll() {
		synchronized (this) {
			this.dirtyFlags = 0x1L;
		}
		
		this.requestRebind();
	}
	
	@Override
	protected void executeBindings() {
		synchronized (this) {
			this.dirtyFlags = 0L;
		}
	}
	
	/**
	 * The flag is read under the same lock that writes it, so a call racing invalidateAll sees
	 * a settled value.
	 */
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (this.dirtyFlags != 0L) {
				return true;
			}
		}
		
		// Reached only once executeBindings has cleared the flag to 0 since the last
		// invalidateAll.
		return false;
	}
	
	@Override
	public boolean setVariable(int variableId, Object variable) {
		return false;
	}

	@Override
	protected boolean onFieldChange(final int index, final Object object,
			final int field) {
		// Never reports a change, so no observable field can trigger a rebind of this layout.
		return false;
	}
	
	public ProfileItemBinding(final DataBindingComponent bindingComponent, final View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(
						bindingComponent, root, 7, INCLUDES, VIEW_INDICES));
	}
	
	private ProfileItemBinding(final DataBindingComponent bindingComponent,
			final View root, final Object[] bindings) {
		super(bindingComponent, root, 0, (LinearLayout) bindings[1], (TextView) bindings[2],
						(TextView) bindings[3], (LinearLayout) bindings[4], (TextView) bindings[5],
						(TextView) bindings[6]);
		
		this.rootLinearLayout = (LinearLayout) bindings[0];
		this.rootLinearLayout.setTag(null);
		
		this.setRootTag(root);
		this.invalidateAll();
	}
	
}
