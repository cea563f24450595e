/*
 * Concrete binding for a pie chart layout with a ScrollView root. The public constructor collects
 * the views into a seven-slot array with ViewDataBinding.mapBindings, and the private constructor
 * casts each slot and hands the views to PieChartBindingBase2. No variables or observable fields
 * are bound, so dirtyFlags only records whether a rebind is pending: invalidateAll sets it,
 * executeBindings clears it and hasPendingBindings reports it.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.views.widgets.PieChartView;

public class JubeatAggregatePieChartBinding extends PieChartBindingBase2 {
	
	private static final ViewDataBinding.IncludedLayouts INCLUDES;
	
	private static final SparseIntArray VIEW_INDICES;
	
	/**
	 * Starts at -1 so the binding reads as dirty even before the constructor calls invalidateAll;
	 * any nonzero value counts as pending.
	 */
	private long dirtyFlags = -1L;
	
	private final ScrollView rootScrollView;
	
	static {
		INCLUDES = null;
		
		// Ids take slots 1 to 6 and slot 0 holds the root, which is why the public constructor
		// asks mapBindings for 7 slots.
		VIEW_INDICES = new SparseIntArray();
		VIEW_INDICES.put(R.id.fragment_jubeat_aggregate_pie_chart_top_dummy_view, 1);
		VIEW_INDICES.put(R.id.fragment_jubeat_aggregate_pie_chart_view, 2);
		VIEW_INDICES.put(R.id.fragment_jubeat_aggregate_pie_chart_empty_text, 3);
		VIEW_INDICES.put(R.id.fragment_jubeat_aggregate_pie_chart_legend_linear_layout, 4);
		VIEW_INDICES.put(R.id.fragment_jubeat_aggregate_pie_chart_bottom_dummy_view, 5);
		VIEW_INDICES.put(R.id.fragment_jubeat_aggregate_pie_chart_click_layout, 6);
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
	
	public JubeatAggregatePieChartBinding(final DataBindingComponent bindingComponent,
			final View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(
						bindingComponent, root, 7, INCLUDES, VIEW_INDICES));
	}
	
	private JubeatAggregatePieChartBinding(final DataBindingComponent bindingComponent,
			final View root, final Object[] bindings) {
		// Arguments follow the superclass order, not slot order: the bottom dummy view from slot 5
		// comes first and the chart view from slot 2 comes last, right after the top dummy view
		// from slot 1.
		super(bindingComponent, root, 0, (View) bindings[5], (View) bindings[6], (TextView) bindings[3],
						(LinearLayout) bindings[4], (View) bindings[1], (PieChartView) bindings[2]);
		
		this.rootScrollView = (ScrollView) bindings[0];
		this.rootScrollView.setTag(null);
		
		this.setRootTag(root);
		this.invalidateAll();
	}
	
}
