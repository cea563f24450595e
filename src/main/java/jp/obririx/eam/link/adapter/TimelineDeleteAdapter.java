/*
 * Renders one kind of timeline row for PostListAdapter: an advertisement entry, or a shared post
 * whose share_info carries a message. isForViewType accepts a post when advertisement_id is set,
 * or when post_id is set and share_info has a non-empty message. onBindViewHolder then fills the
 * user header, the posting date and either the advertisement id or the comment plus the shared
 * message. Taps on the thumbnail and on the delete button post UserSelectEvent and PostDeleteEvent
 * on the default EventBus.
 */
package jp.obririx.eam.link.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.PostEntity;
import jp.obririx.eam.link.util.AppUtils;
import jp.obririx.eam.link.views.originals.UserThumbnail;

public class TimelineDeleteAdapter extends com.hannesdorfmann.adapterdelegates4.AdapterDelegate<List<PostEntity>> {
    private Context context;
    /**
     * Allows the delete button to appear at all; it is combined per post with owner_flg.
     */
    private boolean showDelete;

    TimelineDeleteAdapter(Context context, boolean showDelete) {
        this.context = context;
        this.showDelete = showDelete;
    }

    /**
     * Each call inflates a new item_timeline_delete row without attaching it, since RecyclerView
     * adds it itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_delete, parent, false);
        return new TimelineDeleteHolder(v);
    }

    /**
     * A null entry is rejected, and a non-empty advertisement_id accepts the entry before post_id
     * or share_info are looked at. For example, an entry with no advertisement_id, a post_id and
     * an empty share_info.message is rejected.
     */
    @Override
    public boolean isForViewType(List<PostEntity> posts, int position) {
        final PostEntity entity = posts.get(position);
        if (entity == null) {
            return false;
        }
        if (TextUtils.isEmpty(entity.advertisement_id)) {
            if (TextUtils.isEmpty(entity.post_id)) {
                return false;
            }
            if (entity.share_info == null) {
                return false;
            }
            return !TextUtils.isEmpty(entity.share_info.message);
        }
        return true;
    }

    @Override
    public void onBindViewHolder(List<PostEntity> posts,
                  int position,
                  RecyclerView.ViewHolder baseHolder,
                  List<Object> payloads) {
        final TimelineDeleteHolder holder = (TimelineDeleteHolder)baseHolder;
        // This is the same list and position the manager checked with isForViewType, so the entry
        // here is non-null.
        final PostEntity entity = posts.get(position);
        bindItem(context, holder, entity, showDelete);
    }

    private void bindItem(Context context, TimelineDeleteHolder holder, final PostEntity entity, boolean showDelete) {
        // The delete button appears only when deletion is enabled for this list and owner_flg is
        // "1"; otherwise it is INVISIBLE, which keeps its space in the row.
        if (showDelete && "1".equals(entity.owner_flg)) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event carries false as its flag along with this post's id.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new PostListAdapter.PostDeleteEvent(false, entity.post_id));
                }
            });
        } else {
            holder.deleteButton.setVisibility(View.INVISIBLE);
        }
        // Thumbnail images come from profile_url and achievement_image_url, and a tap posts the
        // author's uuid.
        holder.thumbnail.bindImages(entity.profile_url, entity.achievement_image_url);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new PostListAdapter.UserSelectEvent(entity.uuid));
            }
        });
        holder.nickname.setText(entity.nick_name);
        // Every optional field below sets its visibility in both branches, because a recycled
        // holder would otherwise keep the previous row's state.
        if ("1".equals(entity.user_type)) {
            holder.officialMark.setVisibility(View.VISIBLE);
        } else {
            holder.officialMark.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(entity.user_description)) {
            holder.description.setVisibility(View.GONE);
        } else {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(entity.user_description);
        }
        if (TextUtils.isEmpty(entity.entry_time)) {
            holder.postDate.setVisibility(View.GONE);
        } else {
            holder.postDate.setVisibility(View.VISIBLE);
            // entry_time is turned into elapsed-time text by AppUtils.formatElapsedTimeString.
            holder.postDate.setText(AppUtils.formatElapsedTimeString(context, entity.entry_time));
        }
        // From isForViewType(), a null share_info can only reach here for an entry with advertisement_id set.
        if (entity.share_info == null) {
            holder.userLayout.setVisibility(View.GONE);
            holder.comment.setVisibility(View.GONE);
            // 広告の場合
            holder.message.setVisibility(View.VISIBLE);
            holder.border.setVisibility(View.GONE);
            holder.message.setText(entity.advertisement_id);
            // The background is set in both branches so that a recycled holder switches correctly
            // between the blue_sky and gray_093p colours.
            holder.message.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.blue_sky));
        } else {
            holder.userLayout.setVisibility(View.VISIBLE);
            holder.message.setVisibility(View.VISIBLE);
            holder.border.setVisibility(View.VISIBLE);
            // The sharer's comment is shown only when content is non-empty.
            if (TextUtils.isEmpty(entity.content)) {
                holder.comment.setVisibility(View.GONE);
            } else {
                holder.comment.setVisibility(View.VISIBLE);
                holder.comment.setText(entity.content);
            }
            holder.message.setText(entity.share_info.message);
            holder.message.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.gray_093p));
        }
    }

    /**
     * Holds the row's views, looked up once per inflated item_timeline_delete layout.
     */
    static class TimelineDeleteHolder extends RecyclerView.ViewHolder {
        final LinearLayout userLayout;
        final UserThumbnail thumbnail;
        final TextView nickname;
        final TextView officialMark;
        final TextView description;
        final TextView postDate;
        final TextView comment;
        final TextView message;
        final View border;
        final ImageButton deleteButton;


        TimelineDeleteHolder(View v) {
            super(v);
            this.userLayout = (LinearLayout)v.findViewById(R.id.timeline_user_layout);
            this.thumbnail = (UserThumbnail)v.findViewById(R.id.user_thumbnail);
            this.nickname = (TextView)v.findViewById(R.id.user_nickname);
            this.officialMark = (TextView)v.findViewById(R.id.user_official_mark);
            this.description = (TextView)v.findViewById(R.id.user_description);
            this.postDate = (TextView)v.findViewById(R.id.user_post_date);
            this.comment = (TextView)v.findViewById(R.id.timeline_share_delete_comment);
            this.message = (TextView)v.findViewById(R.id.timeline_share_delete_message);
            this.border = v.findViewById(R.id.timeline_share_delete_border);
            this.deleteButton = (ImageButton)v.findViewById(R.id.timeline_share_delete_post_delete_button);
        }
    }
}
