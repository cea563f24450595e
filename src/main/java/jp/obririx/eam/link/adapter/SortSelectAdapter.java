/*
 * Lists sort options as rows, each with a left and a right check mark and tap area. The selected
 * key and direction, set only in the constructor, decide which check is shown on. Tapping a side
 * posts a SortSelectEvent on the default EventBus with that option's key, sortOrder and title, and
 * with ascending false for the left side and true for the right side. Options whose key is null or
 * empty stay unchecked and post nothing.
 */
package jp.obririx.eam.link.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import jp.obririx.eam.link.R;

public class SortSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<SortOption> options;

	private String selectedKey;

	private boolean descending;

	public SortSelectAdapter(List<SortOption> options, String selectedKey, boolean descending)
	{
		this.options = options;
		this.selectedKey = selectedKey;
		this.descending = descending;
	}

	private void bindItem(SortViewHolder holder, final SortOption option, int position)
	{
		// The view held in rootView is the dummy view from the layout, so this shows that spacer
		// only on the first row, not the whole item.
		if (position == 0) {
			holder.rootView.setVisibility(View.VISIBLE);
		} else {
			holder.rootView.setVisibility(View.GONE);
		}

		holder.titleText.setText(option.title);

		// All three branches set both check images, so a recycled row never keeps a stale check.
		if (TextUtils.isEmpty(option.key)) {
			holder.leftCheck.setImageResource(R.drawable.common_check_icon_off);
			holder.rightCheck.setImageResource(R.drawable.common_check_icon_off);
			// Options without a key get no click handlers
			holder.leftLayout.setOnClickListener(null);
			holder.rightLayout.setOnClickListener(null);
			return;
		} else if (option.key.equals(selectedKey)) {
			holder.leftCheck.setImageResource(descending ? R.drawable.common_check_icon_off : R.drawable.common_check_icon_on);
			holder.rightCheck.setImageResource(descending ? R.drawable.common_check_icon_on : R.drawable.common_check_icon_off);
		} else {
			holder.leftCheck.setImageResource(R.drawable.common_check_icon_off);
			holder.rightCheck.setImageResource(R.drawable.common_check_icon_off);
		}

		// Listeners are replaced on each bind so a recycled row posts the option now bound to it.
		holder.leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				EventBus.getDefault().post(new SortSelectEvent(option.key, option.sortOrder, option.title, false));
			}
		});

		holder.rightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				EventBus.getDefault().post(new SortSelectEvent(option.key, option.sortOrder, option.title, true));
			}
		});
	}

	@Override
	public int getItemCount()
	{
		return options == null ? 0 : options.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		final SortOption option = options.get(position);
		bindItem((SortViewHolder) holder, option, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View itemView = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.item_select_sort, parent, false);
		return new SortViewHolder(itemView);
	}

	/**
	 * Constructor arguments come in the order title, key, sortOrder, which differs from the field
	 * order; an empty key makes the row inert.
	 */
	public static class SortOption
	{
		public String key;
		public String sortOrder;
		public String title;

		public SortOption(String title, String key, String sortOrder)
		{
			this.title = title;
			this.key = key;
			this.sortOrder = sortOrder;
		}
	}

	/**
	 * The ascending flag is false from the left tap area and true from the right.
	 */
	public static class SortSelectEvent
	{
		public final String sortKey;
		public final String sortOrder;
		public final String title;
		public final boolean ascending;

		SortSelectEvent(String sortKey, String sortOrder, String title, boolean ascending)
		{
			this.sortKey = sortKey;
			this.sortOrder = sortOrder;
			this.title = title;
			this.ascending = ascending;
		}
	}

	private class SortViewHolder extends RecyclerView.ViewHolder
	{
		final View rootView;

		final TextView titleText;

		final RelativeLayout leftLayout;

		final ImageView leftCheck;

		final RelativeLayout rightLayout;

		final ImageView rightCheck;

		SortViewHolder(View view)
		{
			super(view);

			// Holds the layout's dummy view rather than the inflated item root.
			rootView = view.findViewById(R.id.item_select_sort_dummy_view);

			titleText = (TextView) view.findViewById(R.id.item_select_sort_title);

			leftLayout = (RelativeLayout) view.findViewById(R.id.item_select_sort_layout_left);
			leftCheck = (ImageView) view.findViewById(R.id.item_select_sort_check_image_left);
			rightLayout = (RelativeLayout) view.findViewById(R.id.item_select_sort_layout_right);
			rightCheck = (ImageView) view.findViewById(R.id.item_select_sort_check_image_right);
		}
	}
}
