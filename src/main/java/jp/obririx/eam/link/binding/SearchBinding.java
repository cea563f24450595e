/*
 * Concrete binding for a search screen: a RelativeLayout root holding an app bar, an edit text
 * with back and cancel image buttons, and a RecyclerView. The public constructor collects the
 * views into a ten-slot array through mapBindings. The private constructor casts them for
 * SearchListBindingBase, keeps the root, and clears the tags of the root and of two inherited
 * layouts. Only dirtyFlags changes afterwards: invalidateAll sets it and executeBindings clears
 * it.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import jp.obririx.eam.link.R;

public class SearchBinding extends SearchListBindingBase {
	
	private static final ViewDataBinding.IncludedLayouts INCLUDES;
	
	private static final SparseIntArray VIEW_INDICES;
	
	private long dirtyFlags = -1L;
	
	private final RelativeLayout rootRelativeLayout;
	
	static {
		INCLUDES = null;
		
		// Ids cover slots 3 to 9. Slots 0 to 2 have no id entry; slots 1 and 2 reach the base
		// class as LinearLayouts.
		VIEW_INDICES = new SparseIntArray();
		VIEW_INDICES.put(R.id.fragment_search_header_app_bar, 3);
		VIEW_INDICES.put(R.id.fragment_search_tag_select_layout, 4);
		VIEW_INDICES.put(R.id.fragment_search_narrowing_down_timeline_title, 5);
		VIEW_INDICES.put(R.id.fragment_search_recycler_view, 6);
		VIEW_INDICES.put(R.id.fragment_search_back_button, 7);
		VIEW_INDICES.put(R.id.fragment_search_edit_text, 8);
		VIEW_INDICES.put(R.id.fragment_search_chancel_button, 9);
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
	
	public SearchBinding(final DataBindingComponent bindingComponent, final View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(
						bindingComponent, root, 10, INCLUDES, VIEW_INDICES));
	}
	
	private SearchBinding(final DataBindingComponent bindingComponent,
			final View root, final Object[] bindings) {
		// The order is fixed by the superclass: back button from slot 7, cancel button from slot
		// 9, then the edit text from slot 8, and so on.
		super(bindingComponent, root, 0, (ImageButton) bindings[7], (ImageButton) bindings[9],
						(EditText) bindings[8], (AppBarLayout) bindings[3], (TextView) bindings[5],
						(RecyclerView) bindings[6], (LinearLayout) bindings[2], (RelativeLayout) bindings[4],
						(LinearLayout) bindings[1]);
		
		// searchLayout and footerLayout are inherited fields, usable here only because the super
		// call above has already assigned them.
		this.searchLayout.setTag(null);
		this.rootRelativeLayout = (RelativeLayout) bindings[0];
		this.rootRelativeLayout.setTag(null);
		this.footerLayout.setTag(null);
		
		this.setRootTag(root);
		this.invalidateAll();
	}
	
}
