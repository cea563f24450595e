/*
 * Adapter delegate for ordinary timeline posts: rows with a non-empty post id and no share info.
 * Binding hands the post to a UserTimelinePost view and forwards each of its action callbacks,
 * plus taps on the row and on the optional delete button, as PostListAdapter events on the default
 * EventBus. It matches ShareTimelineAdapter except in which rows it claims, the false flags it
 * passes, and a row tap that targets the post itself.
 */
package jp.obririx.eam.link.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.util.ImageSize;
import jp.obririx.eam.link.entities.PostEntity;
import jp.obririx.eam.link.views.originals.UserTimelinePost;

public class TimelineNormalAdapter extends com.hannesdorfmann.adapterdelegates4.AdapterDelegate<List<PostEntity>> {
    private ImageSize listener;
    private boolean   showDeleteButton;

    TimelineNormalAdapter(Context context, ImageSize listener, boolean delete) {
        this.listener         = listener;
        this.showDeleteButton = delete;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_normal, parent, false);
        return new NormalViewHolder(rootView);
    }

    /**
     * A null share_info is what separates these rows from the share delegate's rows. Posts with an
     * empty or null post_id are not claimed.
     */
    @Override
    public boolean isForViewType(List<PostEntity> items, int position) {
        final PostEntity item = items.get(position);
        return null != item && !TextUtils.isEmpty(item.post_id)
                && null == item.share_info;
    }

    @Override
    public void onBindViewHolder(List<PostEntity> items, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        final NormalViewHolder normalHolder = (NormalViewHolder) holder;
        bindPost(normalHolder, items.get(position), listener, showDeleteButton);
    }

    private void bindPost(final NormalViewHolder holder, final PostEntity post, ImageSize listener, boolean showDeleteButton) {
        // Shown only with deletion enabled and owner_flg "1". PostDeleteEvent gets false here,
        // where the share delegate passes true.
        if (showDeleteButton && "1".equals(post.owner_flg)) {
            holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            EventBus.getDefault().post(new PostListAdapter.PostDeleteEvent(false, post.post_id));
                        }
                    });
        } else {
            // Reset on every bind, so a recycled holder that showed the button for an owned post
            // hides it for the next post.
            holder.deleteButton.setVisibility(View.INVISIBLE);
        }
        // The third argument is false here, against true in the share delegate.
        holder.postView.bind(post, listener, false);
                    // Rebound on every bind so the callbacks post events for the post currently in
                    // this holder.
                    holder.postView.setUserTimelinePostClickListener(new UserTimelinePost.PostActionListener() {
            @Override
            public void onEmpathyClick(String postId) {
                EventBus.getDefault().post(new PostListAdapter.KeywordEvent(postId));
            }

            @Override
            public void onCommentClick(String postId, boolean share) {
                // Comment taps pass true in the second slot; the row tap below passes false.
                EventBus.getDefault().post(new PostListAdapter.TextFlagsEvent(postId, true, share));
            }

            @Override
            public void onUserClick(String userId) {
                EventBus.getDefault().post(new PostListAdapter.UserSelectEvent(userId));
            }

            @Override
            public void onShareClick(PostEntity post) {
                EventBus.getDefault().post(new PostListAdapter.PostSelectEvent(post));
            }

            @Override
            public void onImageClick(PostEntity post, boolean share) {
                EventBus.getDefault().post(new PostListAdapter.PostFlagPair(post, share));
            }

            @Override
            public void onUrlClick(String url, boolean isClick) {
                EventBus.getDefault().post(new PostListAdapter.TextFlagPair(url, isClick));
            }

            @Override
            public void onTagClick(String title, String body) {
                EventBus.getDefault().post(new PostListAdapter.TitleBodyPair(title, body));
            }
        });
        // The row tap uses this post's own post_id and owner_flg, where the share delegate uses
        // share_info's values.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PostListAdapter.TextFlagsEvent(post.post_id, false, "1".equals(post.owner_flg)));
            }
        });
    }

    /**
     * Caches the root, the post view and the delete button of item_timeline_normal.
     */
    static class NormalViewHolder extends RecyclerView.ViewHolder {
        final View               root;
        final UserTimelinePost   postView;
        final ImageButton        deleteButton;

        NormalViewHolder(View itemView) {
            super(itemView);
            root         = itemView;
            postView     = itemView.findViewById(R.id.timeline_post_view);
            deleteButton = itemView.findViewById(R.id.timeline_delete_button);
        }
    }
}
