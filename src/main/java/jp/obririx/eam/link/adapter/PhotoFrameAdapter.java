/*
 * Shows photo frame entries as cards whose background color, image, new badge, title and opened
 * count all come from each entity. setPhotoFrames swaps the list and redraws every row; a null
 * list shows no rows. Tapping a card posts a PhotoFrameSelectedEvent with the game and package ids
 * on the default EventBus, which leaves the response to its subscriber.
 */
package jp.obririx.eam.link.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.PhotoFrameListEntity;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.TextHelper;

public class PhotoFrameAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Members
    private Context context;
    private List<PhotoFrameListEntity.PhotoFrameTitleEntity> photoFrames;


    /**
     * Constructor.
     *
     * @param context
     * @param photoFrames
     */
    public PhotoFrameAdapter(Context context, List<PhotoFrameListEntity.PhotoFrameTitleEntity> photoFrames) {
        this.context = context;
        this.photoFrames = photoFrames;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo_frame, parent, false);

        return new PhotoFrameViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PhotoFrameViewHolder viewHolder;
        PhotoFrameListEntity.PhotoFrameTitleEntity photoFrame;

        // The list is assumed non-null here, which holds whenever getItemCount has returned a
        // positive count.
        photoFrame = photoFrames.get(position);
        viewHolder = (PhotoFrameViewHolder) holder;
        bindPhotoFrame(viewHolder, photoFrame);
    }

    @Override
    public int getItemCount() {

        if (photoFrames == null) {
            return 0;
        }
        return photoFrames.size();
    }


    /**
     * データを設定します。
     *
     * @param items
     */
    public void setPhotoFrames(List<PhotoFrameListEntity.PhotoFrameTitleEntity> items) {

        // The list is kept by reference and every row is redrawn.
        photoFrames = items;
        notifyDataSetChanged();
    }


    /*
     *  Private method
     * ============================================================================================ */
    private void bindPhotoFrame(PhotoFrameViewHolder holder,
                                final PhotoFrameListEntity.PhotoFrameTitleEntity photoFrame) {

        int bgColor;
        int cornerRadius;

        // Background color
        bgColor = TextHelper.parseColorSafe(photoFrame.bg_color);
        // One parsed color paints both the top view and the bottom layout, so the card's two parts
        // match.
        holder.topView.setBackgroundColor(bgColor);
        holder.bottomLayout.setBackgroundColor(bgColor);

        // Image
        cornerRadius = AppUtils.dpToPx(context, 10.0f);
        // The corner radius is 10 dp, converted to pixels for the current display before the image
        // is loaded.
        AppUtils.loadImageWithSize(context, photoFrame.img_path_large, holder.image, cornerRadius);

        // New Icon
        if ("1".equals(photoFrame.new_flg)) {
            // Only the string "1" marks a frame as new; the else branch resets holders that last
            // showed a new frame.
            holder.newIconImage.setVisibility(View.VISIBLE);
        } else {
            holder.newIconImage.setVisibility(View.INVISIBLE);
        }

        // Text
        holder.titleText.setText(photoFrame.game_title);
        // Shows opened over total; for example, user_open_count 3 and total_count 12 give "3/12".
        holder.countText.setText(photoFrame.user_open_count + "/" + photoFrame.total_count);

        // OnClick
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            // The listener captures this row's entity and is replaced on every bind, so a recycled
            // card reports its current ids.
            @Override
            public void onClick(View v) {

                // 通知
                EventBus.getDefault().post(new PhotoFrameSelectedEvent(
                        photoFrame.game_id, photoFrame.package_id));
            }
        });
    }


    /*
     *  Class
     * ============================================================================================ */
    private class PhotoFrameViewHolder
        extends RecyclerView.ViewHolder {

        final View itemView;
        final View topView;
        final ImageView image;
        final ImageView newIconImage;
        final LinearLayout bottomLayout;
        final TextView titleText;
        final TextView countText;


        PhotoFrameViewHolder(View v) {

            super(v);

            itemView = v;
            topView = v.findViewById(R.id.photo_frame_background_top_view);
            image = (ImageView) v.findViewById(R.id.photo_frame_image);
            newIconImage = (ImageView) v.findViewById(R.id.photo_frame_new_icon_image);
            bottomLayout = (LinearLayout) v.findViewById(R.id.photo_frame_bottom_layout);
            titleText = (TextView) v.findViewById(R.id.photo_frame_title);
            countText = (TextView) v.findViewById(R.id.photo_frame_count);
        }
    }


    /*
     * EventBus
     * ============================================================================================ */
    public static class PhotoFrameSelectedEvent {
        /**
         * Game and package ids of the tapped frame, taken from the entity as is.
         */
        public final String gameId;
        public final String packageId;

        PhotoFrameSelectedEvent(String gameId, String packageId) {

            this.gameId = gameId;
            this.packageId = packageId;
        }
    }
}
