/*
 * Concrete binding for a ranking list under a RelativeLayout root. mapBindings places the progress
 * bar, recycler view and empty layout in slots 1 to 3 of a four-slot array, and the private
 * constructor hands them to RecyclerListBindingBase in the order empty layout, progress bar,
 * recycler view. With no bound data, invalidateAll and executeBindings only set and clear
 * dirtyFlags.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.obririx.eam.link.R;

public class SdvxAggregateRankingBinding extends RecyclerListBindingBase {
	
	private static final ViewDataBinding.IncludedLayouts INCLUDES;
	
	private static final SparseIntArray VIEW_INDICES;
	
	private long dirtyFlags = -1L;
	
	private final RelativeLayout rootRelativeLayout;
	
	static {
		INCLUDES = null;
		
		VIEW_INDICES = new SparseIntArray();
		VIEW_INDICES.put(R.id.fragment_sdvx_aggregate_ranking_progress_bar, 1);
		VIEW_INDICES.put(R.id.fragment_sdvx_aggregate_ranking_recycler_view, 2);
		VIEW_INDICES.put(R.id.fragment_sdvx_aggregate_ranking_empty_layout, 3);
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
			// Clearing the flag is all a rebind does here, because no variables or fields feed the
			// views.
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
	
	public SdvxAggregateRankingBinding(final DataBindingComponent bindingComponent,
			final View root) {
		// The size 4 is the highest mapped index, 3, plus one.
		this(bindingComponent, root, ViewDataBinding.mapBindings(
						bindingComponent, root, 4, INCLUDES, VIEW_INDICES));
	}
	
	private SdvxAggregateRankingBinding(final DataBindingComponent bindingComponent,
			final View root, final Object[] bindings) {
		super(bindingComponent, root, 0, (LinearLayout) bindings[3], (ProgressBar) bindings[1],
						(RecyclerView) bindings[2]);
		
		this.rootRelativeLayout = (RelativeLayout) bindings[0];
		this.rootRelativeLayout.setTag(null);
		
		this.setRootTag(root);
		this.invalidateAll();
	}
	
}
