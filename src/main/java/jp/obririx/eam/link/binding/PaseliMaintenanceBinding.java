/*
 * Concrete binding for a screen of three buttons under a ScrollView root. mapBindings gathers the
 * root and the buttons into a four-slot array, and the private constructor passes the buttons to
 * ThreeButtonBindingBase while keeping the root. No data is bound, so the class only tracks
 * whether a rebind is pending, through dirtyFlags.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class PaseliMaintenanceBinding extends ThreeButtonBindingBase {
	
	private static final ViewDataBinding.IncludedLayouts INCLUDES;
	
	private static final SparseIntArray VIEW_INDICES;
	
	private long dirtyFlags = -1L;
	
	private final ScrollView rootScrollView;
	
	static {
		INCLUDES = null;
		
		VIEW_INDICES = new SparseIntArray();
		VIEW_INDICES.put(R.id.paseli_maintenance_about_button, 1);
		VIEW_INDICES.put(R.id.paseli_maintenance_point_about_button, 2);
		VIEW_INDICES.put(R.id.paseli_maintenance_howto_url_button, 3);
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
	
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (this.dirtyFlags != 0L) {
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Returns false for every id, so the framework treats this layout as having no variables
		// to set.
		return false;
	}

	@Override
	protected boolean onFieldChange(final int index, final Object object,
			final int field) {
		return false;
	}
	
	public PaseliMaintenanceBinding(final DataBindingComponent bindingComponent,
			final View root) {
		// 4 slots: index 0 for the root plus the three ids mapped to 1, 2 and 3.
		this(bindingComponent, root, ViewDataBinding.mapBindings(
						bindingComponent, root, 4, INCLUDES, VIEW_INDICES));
	}
	
	private PaseliMaintenanceBinding(final DataBindingComponent bindingComponent,
			final View root, final Object[] bindings) {
		// Buttons are not passed in slot order but as slot 1, then 3, then 2, so the howto URL
		// button from slot 3 is the second argument.
		super(bindingComponent, root, 0, (Button) bindings[1], (Button) bindings[3],
						(Button) bindings[2]);
		
		this.rootScrollView = (ScrollView) bindings[0];
		this.rootScrollView.setTag(null);
		
		this.setRootTag(root);
		this.invalidateAll();
	}
	
}
