/*
 * Concrete binding for a layout whose ScrollView root holds a single FrameLayout reached by id.
 * The public constructor maps the views into a two-slot array, and the private one passes the
 * frame to FrameBindingBase and keeps the root. It binds no variables, so dirtyFlags alone tells
 * hasPendingBindings whether invalidateAll has run since the last executeBindings.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class ProfileBackgroundBinding extends FrameBindingBase {
	
	private static final ViewDataBinding.IncludedLayouts INCLUDES;
	
	private static final SparseIntArray VIEW_INDICES;
	
	private long dirtyFlags = -1L;
	
	private final ScrollView rootScrollView;
	
	static {
		INCLUDES = null;
		
		VIEW_INDICES = new SparseIntArray();
		// The one id entry uses slot 1, so mapBindings is asked for 2 slots, with slot 0 being the
		// root.
		VIEW_INDICES.put(R.id.fragment_profile_background_album_button, 1);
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
		return false;
	}

	@Override
	protected boolean onFieldChange(final int index, final Object object,
			final int field) {
		return false;
	}
	
	public ProfileBackgroundBinding(final DataBindingComponent bindingComponent,
			final View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(
						bindingComponent, root, 2, INCLUDES, VIEW_INDICES));
	}
	
	private ProfileBackgroundBinding(final DataBindingComponent bindingComponent,
			final View root, final Object[] bindings) {
		// The album button id is cast to FrameLayout, so that view must be a FrameLayout in the
		// layout or construction throws ClassCastException.
		super(bindingComponent, root, 0, (FrameLayout) bindings[1]);
		
		this.rootScrollView = (ScrollView) bindings[0];
		this.rootScrollView.setTag(null);
		
		this.setRootTag(root);
		this.invalidateAll();
	}
	
}
