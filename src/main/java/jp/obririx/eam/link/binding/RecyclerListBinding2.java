/*
 * Abstract holder with one final RecyclerView field, set from the constructor argument after the
 * ViewDataBinding base is initialised; it keeps no other state.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerListBinding2 extends ViewDataBinding {
	
	public final RecyclerView recyclerView;
	
	protected RecyclerListBinding2(final Object bindingComponent, final View root,
			final int localFieldId, final RecyclerView recyclerView) {
		super(bindingComponent, root, localFieldId);
		
		this.recyclerView = recyclerView;
	}
	
}
