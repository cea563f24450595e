/*
 * Binds stamp book entries into rows showing an image, title, expiry text, description, extra-time
 * text, and the collected and total stamp counts. RecyclerView inflates item_stamp in
 * onCreateViewHolder, and onBindViewHolder passes the entry at each position to bindItem. bindItem
 * fills every view and replaces the row's click listener. A tap posts a StampBookClickEvent with
 * the book's numeric id on the default EventBus, and setStampBooks swaps the list and redraws
 * every row.
 */
package jp.obririx.eam.link.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.StampIndexEntity;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.TextHelper;

/**
 * スタンプ帖一覧のアイテムを表示するリストのアダプタです。
 */
public class StampBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * スタンプ帖一覧のアイテムをクリックしたことを通知するイベントです。
     */
    public static class StampBookClickEvent {
        /**
         * Id of the tapped stamp book as an int, unlike the String ids carried by the events of
         * the other adapters in this package.
         */
        public final int stampBookId;
        StampBookClickEvent(int stampBookId) {
            this.stampBookId = stampBookId;
        }
    }

    private class StampBookViewHolder extends RecyclerView.ViewHolder {
        final View itemView;
        final ImageView stampImage;
        final TextView titleText;
        final TextView expireText;
        final TextView descriptionText;
        final TextView moreTimeText;
        final TextView getCountText;
        final TextView totalCountText;
        StampBookViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.stampImage = (ImageView)itemView.findViewById(R.id.stamp_image);
            this.titleText = (TextView)itemView.findViewById(R.id.stamp_title);
            this.expireText = (TextView)itemView.findViewById(R.id.stamp_expire);
            this.descriptionText = (TextView)itemView.findViewById(R.id.stamp_description);
            this.moreTimeText = (TextView)itemView.findViewById(R.id.stamp_more_text);
            this.getCountText = (TextView)itemView.findViewById(R.id.stamp_count_get);
            this.totalCountText = (TextView)itemView.findViewById(R.id.stamp_count_total);
        }
    }

    private Context context;
    /**
     * May be null, in which case getItemCount reports no rows and onBindViewHolder is never
     * called.
     */
    private List<StampIndexEntity.StampBookEntity> stampBooks;

    public StampBookAdapter(Context context, List<StampIndexEntity.StampBookEntity> stampBooks) {
        super();
        this.context = context;
        this.stampBooks = stampBooks;
    }

    // region 外部から更新できるメソッドです

    public void setStampBooks(List<StampIndexEntity.StampBookEntity> stampBooks) {
        this.stampBooks = stampBooks;
        notifyDataSetChanged();
    }

    // endregion

    // region 必須実装のRecyclerViewのメソッドです

    @Override
    public int getItemCount() {
        // 一覧が無いときは 0 を返します
        return stampBooks == null ? 0 : stampBooks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final StampIndexEntity.StampBookEntity stampBook = stampBooks.get(position);
        // There is only one view type, so the cast always matches the holder that
        // onCreateViewHolder built.
        bindItem((StampBookViewHolder)holder, stampBook);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stamp, parent, false);
        return new StampBookViewHolder(itemView);
    }

    // endregion

    // region アイテムを描画するメソッドです

    private void bindItem(final StampBookViewHolder viewHolder, final StampIndexEntity.StampBookEntity stampBook) {

        // Loaded with AppUtils.loadImage, which takes no corner radius, unlike the tag and
        // achievement images that use loadImageWithSize.
        AppUtils.loadImage(context, stampBook.stamp_book_image, viewHolder.stampImage);

        viewHolder.titleText.setText(stampBook.stamp_book_title);
        viewHolder.expireText.setText(stampBook.expire_text);
        viewHolder.descriptionText.setText(stampBook.description);
        viewHolder.moreTimeText.setText(stampBook.more_time_desctiption);

        // 回数を表示します
        String stampGetCount = TextHelper.intToString(stampBook.get_stamp_count);
        String stampTotalCount = TextHelper.intToString(stampBook.total_stamp_count);
        // The collected and total counts go into two separate text views rather than one combined
        // string.
        viewHolder.getCountText.setText(stampGetCount);
        viewHolder.totalCountText.setText(stampTotalCount);

        // タップした時の動作を設定します
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            // Each bind installs a new listener that captures the current entry, so a recycled row
            // reports the book it now shows.
            @Override
            public void onClick(View view) {
                // クリックされたことを通知します
                org.greenrobot.eventbus.EventBus.getDefault().post(new StampBookClickEvent(stampBook.stamp_book_id));
            }
        });
    }

    // endregion
}
