/*
 * Adapter delegate for shared posts in a timeline: rows with a post id and share info whose share
 * message is empty. Binding hands the post to a UserTimelinePost view and turns each of its action
 * callbacks, plus a tap on the row itself, into a PostListAdapter event on the default EventBus.
 * The screen therefore reacts through subscribers rather than direct references. A delete button
 * shows only when deletion is enabled for this delegate and the post's owner_flg is "1".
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

public class ShareTimelineAdapter extends com.hannesdorfmann.adapterdelegates4.AdapterDelegate<List<PostEntity>> {
    private ImageSize listener;
    private boolean   showDeleteButton;

    ShareTimelineAdapter(Context context, ImageSize listener, boolean delete) {
        this.listener         = listener;
        this.showDeleteButton = delete;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_share, parent, false);
        return new ShareViewHolder(rootView);
    }

    /**
     * Only share rows with an empty share message are claimed. Rows without share info, or with a
     * non-empty message, are not claimed here.
     */
    @Override
    public boolean isForViewType(List<PostEntity> items, int position) {
        final PostEntity item = items.get(position);
        return null != item && !TextUtils.isEmpty(item.post_id)
                && null != item.share_info && TextUtils.isEmpty(item.share_info.message);
    }

    @Override
    public void onBindViewHolder(List<PostEntity> items, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        final ShareViewHolder shareHolder = (ShareViewHolder) holder;
        bindPost(shareHolder, items.get(position), listener, showDeleteButton);
    }

    private void bindPost(final ShareViewHolder holder, final PostEntity post, ImageSize listener, boolean showDeleteButton) {
        // Both the adapter flag and owner_flg "1" are required. PostDeleteEvent gets true here,
        // where TimelineNormalAdapter passes false.
        if (showDeleteButton && "1".equals(post.owner_flg)) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new PostListAdapter.PostDeleteEvent(true, post.post_id));
                }
            });
        } else {
            // Set in the else branch as well, so a recycled holder that showed the button for an
            // owned post hides it for the next post. INVISIBLE keeps its space, so rows lay out
            // the same either way.
            holder.deleteButton.setVisibility(View.INVISIBLE);
        }
        // The third argument is true here and false in TimelineNormalAdapter.
        holder.postView.bind(post, listener, true);
        // A new listener on every bind replaces the one from whichever post this recycled holder
        // showed before.
        holder.postView.setUserTimelinePostClickListener(new UserTimelinePost.PostActionListener() {
            @Override
            public void onEmpathyClick(String postId) {
                EventBus.getDefault().post(new PostListAdapter.KeywordEvent(postId));
            }

            @Override
            public void onCommentClick(String postId, boolean share) {
                // Comment taps pass true in the second slot, where the row tap below passes false.
                // The third flag comes from the post view.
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
        // The row tap targets the shared post: it uses share_info.post_id and
        // share_info.owner_flg, not the outer post's values. It assumes share_info is non-null,
        // which isForViewType guarantees for rows this delegate claims.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PostListAdapter.TextFlagsEvent(post.share_info.post_id, false, "1".equals(post.share_info.owner_flg)));
            }
        });
    }

    /**
     * Caches the root, the post view and the delete button of item_timeline_share.
     */
    static class ShareViewHolder extends RecyclerView.ViewHolder {
        final View               root;
        final UserTimelinePost   postView;
        final ImageButton        deleteButton;

        ShareViewHolder(View itemView) {
            super(itemView);
            root         = itemView;
            postView     = itemView.findViewById(R.id.timeline_share_post_view);
            deleteButton = itemView.findViewById(R.id.timeline_share_delete_button);
        }
    }
}
