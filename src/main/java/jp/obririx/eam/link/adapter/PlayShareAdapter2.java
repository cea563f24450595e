/*
 * Lists play-share captures as image cards with a game name, last play date and a status label,
 * each image sized to keep its aspect ratio within a fixed box. The list starts null and shows
 * nothing until setPlayShares supplies one. Binding resizes the image view before loading the
 * image, picks a label from the posted and question flags, and adds a spacer below the last card
 * only. Tapping a card posts a PlayShareSelectedEvent with the file path, ids, choices and answer
 * limit on the default EventBus.
 */
package jp.obririx.eam.link.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.AnswerLimitEntity;
import jp.obririx.eam.link.entities.PlayShareListEntity;
import jp.obririx.eam.link.network.ApiClient;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.util.TextHelper;

public class PlayShareAdapter2
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Members
    private Context context;
    /**
     * Null until setPlayShares is called, and getItemCount reports 0 meanwhile.
     */
    private List<PlayShareListEntity.PlayShareEntity> playShares = null;


    /**
     * Constructor.
     *
     * @param context
     */
    public PlayShareAdapter2(Context context) {
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_play_share, parent, false);

        return new PlayShareViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PlayShareViewHolder viewHolder;
        PlayShareListEntity.PlayShareEntity playShare;

        playShare = playShares.get(position);
        viewHolder = (PlayShareViewHolder) holder;

        // The last-row flag comes from the list size; with 4 items only position 3 gets true.
        bindPlayShare(viewHolder, playShare, playShares.size() - 1 == position);
    }

    @Override
    public int getItemCount() {

        if (playShares == null) {
            return 0;
        }
        return playShares.size();
    }


    /**
     * データを設定します。
     *
     * @param items
     */
    public void setPlayShares(List<PlayShareListEntity.PlayShareEntity> items) {

        playShares = items;
        notifyDataSetChanged();
    }


    /*
     *  Private method
     * ============================================================================================ */
    private void bindPlayShare(PlayShareViewHolder holder,
                               final PlayShareListEntity.PlayShareEntity playShare,
                               final boolean lastItem) {

        if (playShare == null) {
            return;
        }

        // Space
        if (lastItem) {
            // The spacer appears only under the last card; GONE on the others removes its space
            // entirely.
            holder.spaceView.setVisibility(View.VISIBLE);
        } else {
            holder.spaceView.setVisibility(View.GONE);
        }

        // Image
        resizeImage(holder.imageView, playShare.image_width, playShare.image_height, 275.0f);
        // Resizing runs first, so the image loads into a view that already has the size computed
        // from the 275 dp box.
        AppUtils.loadImage(context,
                ApiClient.getWebdavDetailUrl(playShare.file_path),
                holder.imageView);

        // Text
        holder.titleText.setText(playShare.game_name);
        holder.dateText.setText(TextHelper.formatDate(playShare.last_play_date, false));
        // The posted flag wins when both flags are "1". Each branch sets alpha and label fully
        // because holders are recycled; for example, a dimmed posted card reused for a plain entry
        // gets alpha 1.0 back.
        if ("1".equals(playShare.post_flg)) {

            holder.imageView.setAlpha(0.4f);
            holder.markText.setVisibility(View.VISIBLE);
            holder.markText.setText(context.getString(R.string.play_share_posted_text));
            holder.markText.setTextColor(ContextCompat.getColor(context, R.color.gray_026p));
            holder.markText.setBackgroundResource(R.drawable.shape_10dp_gray_073p);

        } else if ("1".equals(playShare.question_flg)) {

            holder.imageView.setAlpha(1.0f);
            holder.markText.setVisibility(View.VISIBLE);
            holder.markText.setText(context.getString(R.string.play_share_vote_add_text));
            holder.markText.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.markText.setBackgroundResource(R.drawable.shape_10dp_pink);

        } else {

            holder.imageView.setAlpha(1.0f);
            // INVISIBLE keeps the label's space in the layout.
            holder.markText.setVisibility(View.INVISIBLE);
        }

        // OnClick
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            // The entity's answer_limit_list is handed over whole, and the event's constructor
            // splits it into limit and text.
            @Override
            public void onClick(View v) {

                // 通知
                EventBus.getDefault().post(new PlayShareSelectedEvent(
                        playShare.file_path,
                        playShare.game_id,
                        playShare.content_id,
                        playShare.question_choice_list,
                        playShare.answer_limit_list));
            }
        });
    }

    private void resizeImage(ImageView imageView,
                             int originalWidth,
                             int originalHeight,
                             float maxSize) {

        // maxSize is in dp; the longer side of the image gets this pixel size and the other side
        // is scaled to match.
        int size = AppUtils.dpToPx(context, maxSize);
        int width, height;

        // Tall images fill the height: 300 by 600 with size 550 gives width round(550 / 600 * 300)
        // = 275. Square images take the other branch.
        if (originalHeight > originalWidth) {

            height = size;
            width = Math.round((float) size / originalHeight * originalWidth);

        } else {

            // Otherwise the image fills the width and keeps its aspect ratio. For example, 800 by
            // 600 with size 550 gives 550 by 413, and a square image gives 550 by 550.
            width = size;
            // If both sides are 0, the float division gives infinity times 0, which is NaN, and
            // Math.round returns 0, so the height becomes 0.
            height = Math.round((float) size / originalWidth * originalHeight);
        }

        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // A view not yet laid out may have no params; a new MATCH_PARENT by WRAP_CONTENT set is
        // made and then overwritten with the computed size.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.width = width;
        lp.height = height;
        // setLayoutParams is called even when lp was changed in place, so the view requests a new
        // layout with the new size.
        imageView.setLayoutParams(lp);
    }


    /*
     *  Class
     * ============================================================================================ */
    private class PlayShareViewHolder
        extends RecyclerView.ViewHolder {

        final View itemView;
        final ImageView imageView;
        final TextView titleText;
        final TextView dateText;
        final TextView markText;
        final View spaceView;


        PlayShareViewHolder(View v) {

            super(v);

            itemView = v;
            imageView = (ImageView) v.findViewById(R.id.play_share_image);
            titleText = (TextView) v.findViewById(R.id.play_share_title);
            dateText = (TextView) v.findViewById(R.id.play_share_date);
            markText = (TextView) v.findViewById(R.id.play_share_mark);
            spaceView = v.findViewById(R.id.play_share_space_view);
        }
    }


    /*
     * EventBus
     * ============================================================================================ */
    public static class PlayShareSelectedEvent {
        public final String filePath;
        public final String gameId;
        public final String contentId;
        public final List<String> choiceList;
        public final String answerLimit;
        public final String answerLimitText;

        PlayShareSelectedEvent(String filePath, String gameId, String contentId,
                               List<String> choiceList, AnswerLimitEntity answerLimitEntity) {

            this.filePath = filePath;
            this.gameId = gameId;
            this.contentId = contentId;
            this.choiceList = choiceList;
            // A missing answer limit leaves both fields null, so building the event does not fail.
            if (answerLimitEntity == null) {

                this.answerLimit = null;
                this.answerLimitText = null;

            } else {

                this.answerLimit = answerLimitEntity.answer_limit;
                this.answerLimitText = answerLimitEntity.answer_limit_text;
            }
        }
    }
}
