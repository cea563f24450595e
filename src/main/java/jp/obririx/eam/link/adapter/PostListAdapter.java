/*
 * Renders a list of posts in a RecyclerView with one trailing footer row, handing every post row
 * to an AdapterDelegatesManager and drawing only the footer itself. The constructor registers four
 * delegates, for normal, shared, deleted-share and pickup posts. The footer sits at position
 * posts.size() with view type -2, and every other position gets the type chosen by the manager.
 * The footer shows a spinner or loading text while posts exist, and an empty or error message with
 * an optional retry button when the list is empty. Messages and flags are held in fields and read
 * at bind time, so setters that do not notify take effect on the next rebind.
 */
package jp.obririx.eam.link.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.entities.PostEntity;
import jp.obririx.eam.link.util.ImageSize;

public class PostListAdapter extends RecyclerView.Adapter {
    /**
     * Chooses, creates and binds every non-footer row from the posts list; it is filled in the
     * six-argument constructor.
     */
    private com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager<List<PostEntity>> delegates;
    private List<PostEntity> posts = null;
    private String loadingMessage = null;
    private String errorMessage = null;
    private String emptyMessage = null;
    /**
     * Selects Color.BLACK when true and Color.WHITE when false for footer text and spinner tint;
     * it is also passed to PickupAdapter.
     */
    private boolean blackText = true;
    /**
     * Retry handler for the error footer; when it is null the retry button is hidden.
     */
    private View.OnClickListener retryListener = null;

    private class PostFooterHolder extends RecyclerView.ViewHolder {
        final ProgressBar progressBar;
        final TextView progressText;
        final LinearLayout errorLayout;
        final ImageView errorImage;
        final TextView errorText;
        final Button errorButton;

        PostFooterHolder(View v) {
            super(v);
            this.progressBar = (ProgressBar)v.findViewById(R.id.footer_progress_bar);
            this.progressText = (TextView)v.findViewById(R.id.footer_progress_text);
            this.errorLayout = (LinearLayout)v.findViewById(R.id.footer_progress_error_layout);
            this.errorImage = (ImageView)v.findViewById(R.id.footer_progress_error_image);
            this.errorText = (TextView)v.findViewById(R.id.footer_progress_error_text);
            this.errorButton = (Button)v.findViewById(R.id.footer_progress_error_button);
        }
    }

    public PostListAdapter(Context context, List<PostEntity> posts, ImageSize im, String emptyMessage, boolean blackText) {
      // Convenience form that leaves delete buttons off by passing showDelete as false.
      this(context, posts, im, emptyMessage, blackText, false);
    }

    public static class TextFlagPair {
        public final String text;
        public final boolean flag;

        TextFlagPair(String text, boolean flag) {
            this.text = text;
            this.flag = flag;
        }
    }

    public static class PostFlagPair {
        public final PostEntity post;
        public final boolean flag;

        PostFlagPair(PostEntity post, boolean flag) {
            this.post = post;
            this.flag = flag;
        }
    }

    public static class UserSelectEvent {
        public final String uuid;
        UserSelectEvent(String uuid) {
            this.uuid = uuid;
        }
    }

    public static class KeywordEvent {
        public final String value;

        public KeywordEvent(String value) {
            this.value = value;
        }
    }

    public static class TitleBodyPair {
        public final String title;
        public final String body;

        TitleBodyPair(String title, String body) {
            this.title = title;
            this.body = body;
        }
    }

    public static class PostSelectEvent {
        public final PostEntity post;

        public PostSelectEvent(PostEntity post) {
            this.post = post;
        }
    }

    public static class TextFlagsEvent {
        public final String text;
        public final boolean flagOne;
        public final boolean flagTwo;

        TextFlagsEvent(String text, boolean flagOne, boolean flagTwo) {
            this.text = text;
            this.flagOne = flagOne;
            this.flagTwo = flagTwo;
        }
    }

    /**
     * Chooses among three footer states. An empty or null list shows the error layout: with no
     * errorMessage it shows emptyMessage with the explanation icon and no button, and with one it
     * shows the error icon, plus the retry button only if retryListener is set. A non-empty list
     * hides the error layout and shows the spinner when loadingMessage is null or empty, or the
     * loading text otherwise.
     */
    private void bindFooter(PostFooterHolder holder) {
        if (this.posts == null || this.posts.isEmpty()) {
            if (TextUtils.isEmpty(this.errorMessage)) {
                holder.errorImage.setImageResource(R.drawable.eam_explanation_black);
                holder.errorText.setText(this.emptyMessage);
                holder.errorText.setTextColor(this.blackText ? Color.BLACK : Color.WHITE);
                holder.errorButton.setVisibility(View.GONE);
                // The listener is cleared as well as hidden because the footer holder is recycled
                // and could keep an earlier retry handler.
                holder.errorButton.setOnClickListener(null);
            } else {
                holder.errorImage.setImageResource(R.drawable.eam_error_black);
                holder.errorText.setText(this.errorMessage);
                holder.errorText.setTextColor(this.blackText ? Color.BLACK : Color.WHITE);
                if (this.retryListener != null) {
                    holder.errorButton.setVisibility(View.VISIBLE);
                    holder.errorButton.setOnClickListener(this.retryListener);
                } else {
                    holder.errorButton.setVisibility(View.GONE);
                    holder.errorButton.setOnClickListener(null);
                }
            }
            holder.progressBar.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.errorLayout.setVisibility(View.VISIBLE);
        } else {
            holder.errorLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(this.loadingMessage)) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.INVISIBLE);
                // SRC_IN recolours the spinner to the chosen text colour while keeping its shape.
                holder.progressBar.getIndeterminateDrawable().setColorFilter(this.blackText ? Color.BLACK : Color.WHITE, PorterDuff.Mode.SRC_IN);
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText(this.loadingMessage);
                holder.progressText.setTextColor(this.blackText ? Color.BLACK : Color.WHITE);
            }
        }
    }
    /**
     * Position of the footer, or -1 when posts is null so that no position can match it.
     */
    private int postCount() {
        if (this.posts == null) {
            return -1;
        }
        return this.posts.size();
    }

    /**
     * Rebinds only the footer; with a null list there is no footer row, so nothing is notified.
     */
    public void setLoadingMessage(String message) {
        this.loadingMessage = message;
        final int postCount = postCount();
        if (postCount < 0) {
            return;
        }
        this.notifyItemChanged(postCount);
    }

    /**
     * Copies the new empathy count and pushed flag into every post whose post_id matches and into
     * every shared post whose share_info.post_id matches; one entry can match both ways.
     * selectedPostId must be non-null since equals is called on it. Null entries are skipped, and
     * the whole list is redrawn afterwards.
     */
    public void updateEmpathy(String selectedPostId, String empathyCount, String pushed) {
        if (this.posts == null) {
            return;
        }
        for (final PostEntity postEntity : this.posts) {
            if (postEntity == null) {
                continue;
            }
            // ポストエントリーの共感変更
            if (selectedPostId.equals(postEntity.post_id)) {
                postEntity.empathy_count = empathyCount;
                postEntity.post_empathy_flg = pushed;
            }
            // シェアポストエントリーの共感変更
            if ((postEntity.share_info != null) && selectedPostId.equals(postEntity.share_info.post_id)) {
                postEntity.share_info.empathy_count = empathyCount;
                postEntity.share_info.post_empathy_flg = pushed;
            }
        }
        this.notifyDataSetChanged();
    }

    public static class PostDeleteEvent {
        public final boolean flag;
        public final String postId;

        PostDeleteEvent(boolean flag, String postId) {
            this.flag = flag;
            this.postId = postId;
        }
    }

    /**
     * Replaces the list and loading message and redraws all rows; a null list hides everything,
     * including the footer.
     */
    public void setPosts(
            List<PostEntity> posts,
            String loadingMessage) {
        this.posts = posts;
        this.loadingMessage = loadingMessage;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (this.posts == null) {
            return 0;
        }
        // Posts plus one footer; 5 posts give 6 rows with the footer at 5.
        return this.posts.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == this.postCount()) {
            // footer view type
            return -2;
        }
        // The manager returns the type of the first registered delegate whose isForViewType
        // accepts the post.
        return this.delegates.getItemViewType(this.posts, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        // The footer is recognised by holder class; every other holder belongs to the delegate
        // that created it.
        if (baseHolder instanceof PostFooterHolder) {
            this.bindFooter((PostFooterHolder)baseHolder);
            return;
        }
        this.delegates.onBindViewHolder(this.posts, position, baseHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -2) {
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false);
            return new PostFooterHolder(v);
        }
        return this.delegates.onCreateViewHolder(parent, viewType);
    }

    /**
     * Only stores the message; the footer shows it the next time it is bound with an empty list.
     */
    public void setErrorMessage(String message) {
        this.errorMessage = message;
    }

    /**
     * Switches to the error state. The list becomes a new empty one, so getItemCount is 1 and the
     * single footer row shows errorMessage and, if listener is non-null, a retry button.
     */
    public void setError(
            String errorMessage,
            View.OnClickListener listener) {
        this.errorMessage = errorMessage;
        this.retryListener = listener;
        this.posts = new ArrayList<>();
        this.notifyDataSetChanged();
    }

    public PostListAdapter(
            Context context,
            List<PostEntity> posts,
            ImageSize im,
            String emptyMessage,
            boolean blackText,
            boolean showDelete) {
        this.posts = posts;
        this.blackText = blackText;
        this.emptyMessage = emptyMessage;
        this.delegates = new com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager<>();
        final TimelineNormalAdapter normalAdapter = new TimelineNormalAdapter(context, im, showDelete);
        final ShareTimelineAdapter shareAdapter = new ShareTimelineAdapter(context, im, showDelete);
        final TimelineDeleteAdapter deleteAdapter = new TimelineDeleteAdapter(context, showDelete);
        final PickupAdapter pickupAdapter = new PickupAdapter(context, im, blackText);
        // Registration order matters: for each post the manager asks the delegates in this order,
        // and the first whose isForViewType returns true renders it.
        this.delegates.addDelegate(normalAdapter);
        this.delegates.addDelegate(shareAdapter);
        this.delegates.addDelegate(deleteAdapter);
        this.delegates.addDelegate(pickupAdapter);
    }
}
