/*
 * Lists sort options, each row with a title and a left and right check area, and posts a
 * SortSelectEvent on the default EventBus naming the tapped item and side. The item whose id
 * equals selectedId is marked: its left check is on, or its right check when invertChecks is set.
 * Items with an empty id show both checks off and ignore taps. The first row also shows a dummy
 * view that the other rows hide.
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

import java.util.List;

import jp.obririx.eam.link.R;
import org.greenrobot.eventbus.EventBus;

public class SortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<SortItem> items;
	private String selectedId;
	private boolean invertChecks;

	/**
	 * One option: the title that is shown, the id compared with selectedId, and the sortKey passed
	 * on in the event.
	 */
	public static class SortItem {
		public String title;
		public String id;
		public String sortKey;

		public SortItem(String title, String id, String sortKey) {
			this.title = title;
			this.id = id;
			this.sortKey = sortKey;
		}
	}

	/**
	 * isRightSide is false for a tap on the left area and true for a tap on the right one.
	 */
	public static class SortSelectEvent {
		public final String id;
		public final String key;
		public final String title;
		public final boolean isRightSide;

		SortSelectEvent(String id, String key, String title, boolean isRightSide) {
			this.id = id;
			this.key = key;
			this.title = title;
			this.isRightSide = isRightSide;
		}
	}

	public SortAdapter(List<SortItem> items, String selectedId, boolean invertChecks) {
		this.items = items;
		this.selectedId = selectedId;
		this.invertChecks = invertChecks;
	}

	private void bindItem(final SortViewHolder holder, final SortItem item, int position) {
		// Only the first row shows the dummy view; the else branch resets holders reused from row
		// 0.
		if (position == 0) {
			holder.dummyView.setVisibility(View.VISIBLE);
		} else {
			holder.dummyView.setVisibility(View.GONE);
		}

		holder.titleText.setText(item.title);

		// TextUtils.isEmpty also covers a null id, so the equals call below never runs on null; a
		// null selectedId simply matches no item.
		if (TextUtils.isEmpty(item.id)) {
			holder.leftCheckImage.setImageResource(R.drawable.common_check_icon_off);
			holder.rightCheckImage.setImageResource(R.drawable.common_check_icon_off);
			// Items without an id get no click handling.
			holder.leftLayout.setOnClickListener(null);
			// Both listeners are cleared because a recycled holder may still carry listeners from
			// an item that had an id.
			holder.rightLayout.setOnClickListener(null);
			return;
		} else if (item.id.equals(selectedId)) {
			// The selected item gets exactly one check on: the left one normally, the right one
			// when invertChecks is true.
			holder.leftCheckImage.setImageResource(invertChecks ? R.drawable.common_check_icon_off : R.drawable.common_check_icon_on);
			holder.rightCheckImage.setImageResource(invertChecks ? R.drawable.common_check_icon_on : R.drawable.common_check_icon_off);
		} else {
			holder.leftCheckImage.setImageResource(R.drawable.common_check_icon_off);
			holder.rightCheckImage.setImageResource(R.drawable.common_check_icon_off);
		}

		// Listeners are replaced on every bind so each captures this item, not the one the
		// recycled holder showed before.
		holder.leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new SortSelectEvent(item.id, item.sortKey, item.title, false));
			}
		});

		holder.rightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new SortSelectEvent(item.id, item.sortKey, item.title, true));
			}
		});
	}


	@Override
	public int getItemCount() {
		// A null list is treated as empty.
		if (items == null) {
			return 0;
		} else {
			return items.size();
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final SortItem item = items.get(position);
		// The cast holds because onCreateViewHolder only ever creates SortViewHolder.
		bindItem((SortViewHolder) holder, item, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.item_select_sort, parent, false);
		return new SortViewHolder(view);
	}


	private class SortViewHolder extends RecyclerView.ViewHolder {
		final View dummyView;
		final TextView titleText;
		final RelativeLayout leftLayout;
		final ImageView leftCheckImage;
		final RelativeLayout rightLayout;
		final ImageView rightCheckImage;

		SortViewHolder(View view) {
			super(view);
			this.dummyView = view.findViewById(R.id.item_select_sort_dummy_view);
			this.titleText = view.findViewById(R.id.item_select_sort_title);
			this.leftLayout = view.findViewById(R.id.item_select_sort_layout_left);
			this.leftCheckImage = view.findViewById(R.id.item_select_sort_check_image_left);
			this.rightLayout = view.findViewById(R.id.item_select_sort_layout_right);
			this.rightCheckImage = view.findViewById(R.id.item_select_sort_check_image_right);
		}
	}
}
