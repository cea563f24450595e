/*
 * Concrete binding for a vote edit screen under a ScrollView root. mapBindings maps six ids to
 * slots 1 to 6 of a seven-slot array. The private constructor casts those slots to an image
 * button, three buttons, a text view and a linear layout for ButtonBarBindingBase. dirtyFlags is
 * the only mutable state: invalidateAll sets it and executeBindings clears it.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class VoteEditBinding extends ButtonBarBindingBase {
	
	private static final ViewDataBinding.IncludedLayouts INCLUDES;
	
	private static final SparseIntArray VIEW_INDICES;
	
	private long dirtyFlags = -1L;
	
	private final ScrollView rootScrollView;
	
	static {
		INCLUDES = null;
		
		VIEW_INDICES = new SparseIntArray();
		VIEW_INDICES.put(R.id.fragment_vote_edit_help_button, 1);
		VIEW_INDICES.put(R.id.fragment_vote_edit_limit_count, 2);
		VIEW_INDICES.put(R.id.fragment_vote_edit_linear_layout, 3);
		VIEW_INDICES.put(R.id.fragment_vote_edit_add_item_button, 4);
		VIEW_INDICES.put(R.id.fragment_vote_edit_answer_limit_select_button, 5);
		VIEW_INDICES.put(R.id.fragment_vote_edit_anonymous_vote_button, 6);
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
	
	public VoteEditBinding(final DataBindingComponent bindingComponent, final View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(
						bindingComponent, root, 7, INCLUDES, VIEW_INDICES));
	}
	
	private VoteEditBinding(final DataBindingComponent bindingComponent,
			final View root, final Object[] bindings) {
		// Arguments follow the superclass order, not slot order: the add item button from slot 4
		// comes first as an ImageButton, then the anonymous vote button from slot 6.
		super(bindingComponent, root, 0, (ImageButton) bindings[4], (Button) bindings[6],
						(Button) bindings[5], (Button) bindings[1], (TextView) bindings[2],
						(LinearLayout) bindings[3]);
		
		this.rootScrollView = (ScrollView) bindings[0];
		this.rootScrollView.setTag(null);
		
		this.setRootTag(root);
		// Leaves dirtyFlags at 1, so hasPendingBindings is true until the scheduled
		// executeBindings runs.
		this.invalidateAll();
	}
	
}
