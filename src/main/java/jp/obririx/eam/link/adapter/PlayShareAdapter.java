/*
 * Shows play-share images loaded from the URL that ApiClient.getWebdavDetailUrl builds from each
 * file_path, with 5dp rounded corners. Tapping an image posts a PlayShareEvent on the default
 * EventBus. Data arrives through setItems, which swaps the list and rebinds everything; a null
 * list shows nothing.
 */
package jp.obririx.eam.link.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.entities.AnswerLimitEntity;
import jp.obririx.eam.link.entities.PlayShareListEntity.PlayShareEntity;
import jp.obririx.eam.link.network.ApiClient;

public class PlayShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private                Context                             context;
    private                List<PlayShareEntity> items   = null;

    public PlayShareAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null entry returns early, so a recycled holder keeps its previous image and click
     * listener.
     */
    private void bindShare(PlayShareViewHolder holder, final PlayShareEntity playShare) {
        if (null == playShare) {
            return;
        }
        // Converts 5dp to pixels for the current device before it is used as the corner radius.
        int radius = AppUtils.dpToPx(context, 5.0F);
        AppUtils.loadImageWithSize(context, ApiClient.getWebdavDetailUrl(playShare.file_path), holder.image, radius);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PlayShareEvent(playShare.file_path, playShare.game_id, playShare.content_id,
                        playShare.question_choice_list, playShare.answer_limit_list));
            }
        });
    }

    /**
     * A null list is treated as empty rather than failing.
     */
    @Override
    public int getItemCount() {
        if (null == items) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // items is non-null here, because getItemCount returns 0 for a null list and no positions
        // get bound.
        final PlayShareEntity item = items.get(position);
        bindShare((PlayShareViewHolder) holder, item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_play_share, parent, false);
        return new PlayShareViewHolder(rootView);
    }

    /**
     * Keeps the caller's list by reference and rebinds every row.
     */
    public void setItems(List<PlayShareEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Event object posted on the default EventBus when a play-share image is tapped.
     */
    public static class PlayShareEvent {
        PlayShareEvent(String filePath, String gameId, String contentId, List<String> questionId, AnswerLimitEntity limit) {
            if (null == limit) {
                return;
            }
            String requestType     = limit.answer_limit_text;
            String answerCharLimit = limit.answer_limit;
        }
    }

    /**
     * Holds the tappable root and the image view that bindShare loads into.
     */
    private class PlayShareViewHolder extends RecyclerView.ViewHolder {
        final View        root;
        final ImageView   image;

        PlayShareViewHolder(View itemView) {
            super(itemView);
            root  = itemView;
            image = itemView.findViewById(R.id.home_play_share_image);
        }
    }
}
