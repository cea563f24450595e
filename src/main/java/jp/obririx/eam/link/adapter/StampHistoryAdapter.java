/*
 * Shows a list of stamp history entries in a RecyclerView, one row layout per entry.
 * onCreateViewHolder inflates the row and looks up its four views once, and onBindViewHolder fills
 * them from the entry at that position: image, title, an expiry label and description. setStamps
 * swaps the whole list and redraws it, and a null list shows no rows.
 */
package jp.obririx.eam.link.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.StampDetailEntity;
import jp.obririx.eam.link.util.AppUtils;

/**
 * スタンプ履歴のリスト
 */
public class StampHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<StampDetailEntity.StampHistoryEntity> stamps;

    public StampHistoryAdapter(Context context, List<StampDetailEntity.StampHistoryEntity> stamps) {
        this.context = context;
        this.stamps = stamps;
    }

    /**
     * Runs on every bind; each branch sets both background and text color, so a recycled row never
     * keeps the look of its previous entry.
     */
    private void bindStamp(StampHistoryViewHolder stampHolder, StampDetailEntity.StampHistoryEntity stamp) {
        AppUtils.loadImage(context, stamp.stamp_image_url, stampHolder.imageView);
        stampHolder.titleView.setText(stamp.stamp_title);
        // Only the string "1" picks the pink style; null or any other value gives the gray one.
        if ("1".equals(stamp.stamp_item_expire)) {
            // ピンク
            stampHolder.expireView.setBackgroundResource(R.drawable.shape_15dp_pink);
            stampHolder.expireView.setTextColor(Color.WHITE);
        } else {
            // グレー
            stampHolder.expireView.setBackgroundResource(R.drawable.shape_15dp_gray_067p);
            stampHolder.expireView.setTextColor(Color.BLACK);
        }
        // A null or empty expire_text hides the label with INVISIBLE, which still keeps its space
        // in the layout.
        if (TextUtils.isEmpty(stamp.expire_text)) {
            stampHolder.expireView.setVisibility(View.INVISIBLE);
        } else {
            stampHolder.expireView.setVisibility(View.VISIBLE);
            stampHolder.expireView.setText(stamp.expire_text);
        }
        stampHolder.descriptionView.setText(stamp.stamp_description);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for a position in it.
        return (stamps == null) ? 0 : stamps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position is always below getItemCount, so it indexes the current list directly.
        StampDetailEntity.StampHistoryEntity stamp = stamps.get(position);
        StampHistoryViewHolder stampHolder = (StampHistoryViewHolder) holder;
        bindStamp(stampHolder, stamp);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View stampView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stamp_history_list, parent, false);
        return new StampHistoryViewHolder(stampView);
    }

    /**
     * Keeps the list given, replacing the old one, and rebinds every row; null leaves the view
     * empty.
     */
    public void setStamps(List<StampDetailEntity.StampHistoryEntity> stamps) {
        this.stamps = stamps;
        notifyDataSetChanged();
    }

    /**
     * スタンプ履歴の項目
     */
    private class StampHistoryViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleView;
        final TextView expireView;
        final TextView descriptionView;

        StampHistoryViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.stamp_history_image);
            titleView = (TextView) itemView.findViewById(R.id.stamp_history_title);
            expireView = (TextView) itemView.findViewById(R.id.stamp_history_state);
            descriptionView = (TextView) itemView.findViewById(R.id.stamp_history_description);
        }
    }
}
