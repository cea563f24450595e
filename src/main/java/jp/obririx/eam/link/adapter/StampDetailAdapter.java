/*
 * Shows the stamps of one stamp book as hexagon cells. Each cell's background is chosen by stamp
 * status, the stamp number is printed on it, and the stamp image is loaded when there is one.
 * onBindViewHolder binds each stamp and then runs an entrance animation that plays once per
 * position; a Boolean array created by setStamps records which positions have already animated.
 * Only stamps with an image are tappable, and a tap posts a StampDetailClickEvent with the image
 * url, title and description on the default EventBus.
 */
package jp.obririx.eam.link.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.StampDetailEntity;
import jp.obririx.eam.link.util.TextHelper;
import jp.obririx.eam.link.util.AppUtils;

/**
 * スタンプ帖詳細画面のリストのアダプタです。
 */
public class StampDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * スタンプリストの六角形のアイテムをクリックしたことを通知するイベントです。
     */
    public static class StampDetailClickEvent {
        public final String imageUrl;
        public final String stampTitle;
        public final String stampDescription;
        StampDetailClickEvent(String imageUrl, String stampTitle, String stampDescription) {
            this.imageUrl = imageUrl;
            this.stampTitle = stampTitle;
            this.stampDescription = stampDescription;
        }
    }

    private class StampDetailViewHolder extends RecyclerView.ViewHolder {
        final View itemView;
        final ImageView backgroundImage;
        final TextView numberText;
        final ImageView itemImage;
        StampDetailViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.backgroundImage = (ImageView)itemView.findViewById(R.id.stamp_detail_list_background);
            this.numberText = (TextView)itemView.findViewById(R.id.stamp_detail_list_number_text);
            this.itemImage = (ImageView)itemView.findViewById(R.id.stamp_detail_list_item_image);
        }
    }

    private Context context;
    private List<StampDetailEntity.StampEntity> stamps;

    /**
     * One entry per position, null until that position first animates. Only setStamps sizes or
     * resets it, so while it is null, as after the constructor, no entrance animation runs.
     */
    private Boolean[] checkedAnimated = null;

    public StampDetailAdapter(Context context, List<StampDetailEntity.StampEntity> stamps) {
        super();
        this.context = context;
        this.stamps = stamps;
    }

    // region 外部から更新できるメソッドです

    public void setStamps(List<StampDetailEntity.StampEntity> stamps) {
        this.stamps = stamps;

        if (stamps != null) {
            // A fresh array means every position animates again after the list is replaced.
            checkedAnimated = new Boolean[stamps.size()];
        } else {
            checkedAnimated = null;
        }

        notifyDataSetChanged();
    }

    // endregion

    // region 必須実装のRecyclerViewのメソッドです

    @Override
    public int getItemCount() {
        // 一覧が無いときは 0 を返します
        return stamps == null ? 0 : stamps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final StampDetailEntity.StampEntity stamp = stamps.get(position);

        StampDetailViewHolder viewHolder = (StampDetailViewHolder) holder;
        bindStamp(viewHolder, stamp);
        // Binds first and then animates, so the cell enters already showing its new content.
        animateItem(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stamp_detail_list, parent, false);
        return new StampDetailViewHolder(itemView);
    }

    // endregion

    // region アイテムを描画するメソッドです

    private void animateItem(final StampDetailViewHolder viewHolder, int position) {
        if (checkedAnimated == null) {
            return;
        }

        // A null entry counts as not yet animated.
        Boolean animated = checkedAnimated[position];
        if (animated != null && animated) {

            // Starting an empty set replaces any animation still attached to a recycled view, so a
            // cell that has already animated appears at once.
            AnimationSet animationSet = new AnimationSet(false);

            // 既にアニメーション済みの場合は、空のアニメーションを設定します
            viewHolder.itemView.startAnimation(animationSet);
        } else {
            // アニメーション済みであることを印をつけます
            checkedAnimated[position] = true;

            long duration = 300;
            // Staggers the cells by 10 ms per position, e.g. position 12 starts 120 ms later, so
            // the cells appear one after another.
            long offset = position * 10;

            // フェードイン
            AlphaAnimation alphaAnime = new AlphaAnimation(0, 1);
            alphaAnime.setDuration(duration);

            // 縮小アニメーション
            ScaleAnimation scaleAnime = new ScaleAnimation(2f, 1f, 2f, 1f);
            // The cell shrinks from twice its size to normal size; because no pivot is given, it
            // scales around the view's top-left corner.
            scaleAnime.setDuration(duration);

            // false keeps each child's own interpolator, and the start offset set below delays the
            // whole set.
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(alphaAnime);
            animationSet.addAnimation(scaleAnime);
            animationSet.setStartOffset(offset);

            viewHolder.itemView.startAnimation(animationSet);
        }
    }

    private void bindStamp(final StampDetailViewHolder viewHolder, final StampDetailEntity.StampEntity stamp) {

        // Statuses 1 to 4 select hexagon_01 to hexagon_04; any other value falls back to
        // hexagon_03, the same image as status 3.
        switch (stamp.stamp_status) {
            case 2:
                viewHolder.backgroundImage.setImageResource(R.drawable.hexagon_02);
                break;

            case 1:
                viewHolder.backgroundImage.setImageResource(R.drawable.hexagon_01);
                break;

            case 3:
                viewHolder.backgroundImage.setImageResource(R.drawable.hexagon_03);
                break;

            case 4:
                viewHolder.backgroundImage.setImageResource(R.drawable.hexagon_04);
                break;

            default:
                viewHolder.backgroundImage.setImageResource(R.drawable.hexagon_03);
                break;
        }

        // Number text is black on status 1 cells and white on all others, given as ARGB ints.
        if (stamp.stamp_status == 1) {
            viewHolder.numberText.setTextColor(0xff000000);
        } else {
            viewHolder.numberText.setTextColor(0xffffffff);
        }

        String stampNumber = TextHelper.intToString(stamp.stamp_no);
        viewHolder.numberText.setText(stampNumber);

        String imageUrl = stamp.stamp_image_url;
        // Without an image url, the image is hidden and the click listener is cleared, so a
        // recycled cell cannot report a previous stamp.
        if (TextUtils.isEmpty(imageUrl)) {
            viewHolder.itemImage.setVisibility(View.INVISIBLE);
            viewHolder.itemView.setOnClickListener(null);
        } else {
            viewHolder.itemImage.setVisibility(View.VISIBLE);
            AppUtils.loadImage(context, imageUrl, viewHolder.itemImage);

            // タップした時の動作を設定します
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                // The event values are read from the stamp captured when this cell was bound.
                @Override
                public void onClick(View view) {
                    // クリックされたことを通知します
                    org.greenrobot.eventbus.EventBus.getDefault().post(new StampDetailClickEvent(
                            stamp.stamp_image_url,
                            stamp.stamp_title,
                            stamp.stamp_description));
                }
            });
        }

    }

    // endregion
}
