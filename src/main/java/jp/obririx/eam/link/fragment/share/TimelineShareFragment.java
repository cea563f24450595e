/*
 * Lets the user write a comment of up to 150 characters on the timeline screen's current post and
 * share it. The edit field's listener passes each length to updateCharacterCount, which sets the
 * remaining-count subtitle and the toolbar's starred state and can open the over-limit dialog. The
 * share button calls submitComment, which shows a tooltip and asks the timeline screen to share.
 * The ShareResultEvent that follows dismisses the tooltip and, unless handleError handles it,
 * clears the back stack.
 */
package jp.obririx.eam.link.fragment.share;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.UserTimelinePostBinding;
import jp.obririx.eam.link.entities.PostEntity;
import jp.obririx.eam.link.blog.BlogTimelineLoader.ShareResultEvent;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.util.ImageSize;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;
import jp.obririx.eam.link.views.widgets.TextChangeWatcher;

import org.greenrobot.eventbus.Subscribe;

public class TimelineShareFragment extends NavigationFragment {

    private UserTimelinePostBinding binding;
    /**
     * Keeps a second limit dialog from opening while one is up. Closing the dialog in any way sets
     * it back to false.
     */
    private boolean shareInProgress = false;
    /**
     * Taken from the timeline screen in onCreateView; it is used both for display and for the id
     * that gets shared.
     */
    private PostEntity post;

    // ----------------------------------------------------------
    // Private
    // ----------------------------------------------------------


    private void setupToolbar() {
        ToolbarConfig.ToolbarIcon icon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);

        ToolbarConfig.ActionButton actionButton = new ToolbarConfig.ActionButton(
                getString(R.string.common_words_share),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitComment();
                    }
                });

        // The subtitle starts at the full 150 before any text is typed.
        String limitText = getString(R.string.post_detail_share_comment_limit, 150);

        setActionBarWithTitleConfig(CustomToolbar.BarColor.GRAY, limitText, icon, actionButton);
    }


    private void submitComment() {
        // Nothing is sent until onCreateView has fetched a post, and a post without an id is
        // dropped below as well.
        if (post == null) return;

        String postId = post.post_id;
        String comment = binding.commentEdit.getText() == null ? "" : binding.commentEdit.getText().toString();

        if (TextUtils.isEmpty(postId)) {
            return;
        }

        // The tooltip stays up until the share result arrives and onEvent dismisses it.
        showTooltip(binding.getRoot());
        getTimelineScreen().sharePost(postId, comment);
    }


    private void showLimitDialog() {
        // Every text change past the limit calls this method, so the flag keeps only one dialog
        // open at a time.
        if (shareInProgress) return;

        shareInProgress = true;

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
        alertBuilder.setMessage(getString(R.string.dialog_share_comment_text_max, 150));
        alertBuilder.setPositiveButton(R.string.common_words_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                shareInProgress = false;
            }
        });
        alertBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing by back or by tapping outside also resets the flag, so it does not stay
                // true after the dialog is gone.
                shareInProgress = false;
            }
        });

        alertBuilder.show();
    }


    private void updateCharacterCount(int count, int remaining) {
        // With the filter capped at 151 characters, remaining can fall to -1 at most. For 151
        // characters the subtitle shows 0, the dialog opens and the starred state is cleared.
        if (remaining < 0) {
            setActionBarSubtitle(getString(R.string.post_detail_share_comment_limit, 0));

            showLimitDialog();

            setActionBarStarred(false);

            return;
        }

        setActionBarSubtitle(getString(R.string.post_detail_share_comment_limit, remaining));

        // Within the limit, the starred state is on only when there is at least one character; for
        // example, 0 characters gives 150 remaining and the state off.
        setActionBarStarred(count > 0);
    }


    // ----------------------------------------------------------
    // Fragment Lifecycle
    // ----------------------------------------------------------


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_timeline_share, container, false);

        setupToolbar();

        // 文字数の制限
        InputFilter[] fs = new InputFilter[1];
        // This is one more than the 150 allowed, so typing can cross the limit by exactly one
        // character and trigger the warning instead of stopping silently.
        fs[0] = new InputFilter.LengthFilter(151);

        binding.commentEdit.setFilters(fs);
        binding.commentEdit.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void onTextStateChanged(int count, boolean isValid) {
                // The isValid flag is ignored and only the count decides; for example, 140
                // characters leaves 10.
                updateCharacterCount(count, 150 - count);
            }
        });

        post = getTimelineScreen().getPost();

        ImageSize imageSize = getAppState().thumbnailType.get();
        binding.postView.bindWithOptions(post, imageSize, false, true);
        binding.postView.setUserTimelinePostClickListener(null);

        return binding.getRoot();
    }


    // ----------------------------------------------------------
    // Events
    // ----------------------------------------------------------


    @Subscribe
    public void onEvent(ShareResultEvent event) {
        dismissTooltip();
        // When handleError returns true the fragment stays open; otherwise the share is finished
        // and the back stack is cleared.
        if (handleError(event.error, true, event.entity)) return;
        clearBackStack();
    }

}
