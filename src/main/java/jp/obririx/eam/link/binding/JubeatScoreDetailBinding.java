/*
 * Concrete binding for a score detail screen whose root is a ScrollView. The public constructor
 * gathers the layout's views into an 18-slot array through ViewDataBinding.mapBindings, and the
 * private constructor casts the slots and passes them, in the order UserProfileBindingBase
 * expects, to that base class. Nothing is bound to variables, so the only state is dirtyFlags,
 * which invalidateAll sets, executeBindings clears and hasPendingBindings reads.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class JubeatScoreDetailBinding extends UserProfileBindingBase {
	
	private static final ViewDataBinding.IncludedLayouts INCLUDES;
	
	private static final SparseIntArray VIEW_INDICES;
	
	private long dirtyFlags = -1L;
	
	private final ScrollView rootScrollView;
	
	static {
		INCLUDES = null;
		
		// Ids map to slots 3 through 17; slots 0, 1 and 2 have no id entry here, so the array must
		// have 18 slots to reach index 17.
		VIEW_INDICES = new SparseIntArray();
		VIEW_INDICES.put(R.id.fragment_jubeat_score_detail_main_layout, 3);
		VIEW_INDICES.put(R.id.fragment_jubeat_score_detail_jacket_image, 4);
		VIEW_INDICES.put(R.id.fragment_jubeat_score_dettail_version_background, 5);
		VIEW_INDICES.put(R.id.fragment_jubeat_score_detail_level_and_difficulty_layout, 6);
		VIEW_INDICES.put(R.id.fragment_jubeat_score_detail_level_large, 7);
		VIEW_INDICES.put(R.id.fragment_jubeat_score_detail_level_small, 8);
		VIEW_INDICES.put(R.id.fragment_jubeat_score_detail_difficulty, 9);
		VIEW_INDICES.put(R.id.fragment_jubeat_score_detail_effected_and_illustrated_layout, 10);
		VIEW_INDICES.put(R.id.fragment_jubeat_score_detail_music_name, 11);
		VIEW_INDICES.put(R.id.fragment_jubeat_score_detail_artist_name, 12);
		VIEW_INDICES.put(R.id.item_jubeat_score_version, 13);
		VIEW_INDICES.put(R.id.fragment_jubeat_score_detail_normal_empty_layout, 14);
		VIEW_INDICES.put(R.id.fragment_jubeat_score_detail_hard_empty_layout, 15);
		VIEW_INDICES.put(R.id.fragment_jubeat_score_detail_license_text, 16);
		VIEW_INDICES.put(R.id.fragment_jubeat_score_detail_empty_layout, 17);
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
	
	public JubeatScoreDetailBinding(final DataBindingComponent bindingComponent,
			final View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(
						bindingComponent, root, 18, INCLUDES, VIEW_INDICES));
	}
	
	private JubeatScoreDetailBinding(final DataBindingComponent bindingComponent,
			final View root, final Object[] bindings) {
		// Each cast must match the view type found at that slot in the layout; a mismatch throws
		// ClassCastException while the binding is being built.
		super(bindingComponent, root, 0, (TextView) bindings[12], (TextView) bindings[9],
						(LinearLayout) bindings[10], (LinearLayout) bindings[17], (LinearLayout) bindings[15],
						(LinearLayout) bindings[2], (ImageView) bindings[4], (LinearLayout) bindings[6],
						(TextView) bindings[7], (TextView) bindings[8], (TextView) bindings[16],
						(LinearLayout) bindings[3], (TextView) bindings[11], (LinearLayout) bindings[14],
						(LinearLayout) bindings[1], (RelativeLayout) bindings[5], (TextView) bindings[13]);
		
		// footerLayout and contentLayout are inherited fields, so they can only be used here
		// because the super call has already assigned them.
		this.footerLayout.setTag(null);
		this.contentLayout.setTag(null);
		this.rootScrollView = (ScrollView) bindings[0];
		this.rootScrollView.setTag(null);
		
		this.setRootTag(root);
		// Leaves dirtyFlags at 1 and requests a rebind, so hasPendingBindings returns true until
		// executeBindings runs.
		this.invalidateAll();
	}
	
}
